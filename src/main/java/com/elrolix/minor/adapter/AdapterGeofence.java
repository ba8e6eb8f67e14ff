/*
 * Lists geofences, each row showing its name, coordinates, a small map with a marker, a details
 * button and a delete icon. The adapter keeps its own copy of the given list. The add, remove and
 * update methods change that copy and send the matching RecyclerView notification. Row clicks and
 * long clicks report the holder's current position to listeners set from outside. Delete reports
 * the position captured at bind time, together with the item. Each holder loads its map
 * asynchronously and draws the marker once both the map and a location are present, whichever
 * arrives last.
 */
package com.elrolix.minor.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elrolix.minor.R;
import com.elrolix.minor.networkresponce.GeofenceItem;
import com.elrolix.minor.ui.GeofenceListActivity;
import com.elrolix.minor.ui.MapActivity;

import java.util.ArrayList;

/**
 * The Adapter which shows list of Geofences in GeofenceListActivity
 */

public class AdapterGeofence extends RecyclerView.Adapter<AdapterGeofence.ViewHolder> {
    public final GeofenceListActivity activity;
    public OnClickListener clickListener;
    public OnLongClickListener longClickListener;
    public OnDeleteClickListener deleteClickListener;
    /**
     * Filled in the constructor as a copy, so later changes to the caller's list do not reach the
     * adapter.
     */
    private ArrayList<GeofenceItem> mFilteredDataset;


    public AdapterGeofence(GeofenceListActivity activityGeofence, ArrayList<GeofenceItem> myDataset) {
        activity = activityGeofence;
        mFilteredDataset = new ArrayList<>();
        mFilteredDataset.addAll(myDataset);
    }

    @Override
    public AdapterGeofence.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_geofence, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterGeofence.ViewHolder holder, final int position) {

        final GeofenceItem geofence = mFilteredDataset.get(position);
        if (geofence != null) {
            // An empty name leaves whatever text the view already holds.
            if (!TextUtils.isEmpty(geofence.getName())) {
                holder.geofenceName.setText(geofence.getName());
            }
            holder.geofenceLatLong.setText(activity.getResources().getString(R.string.latitude)
                    + " : " + geofence.getLatitude() + "\n" + activity.getResources().getString(R.string.longitide)
                    + " : " + geofence.getLongitude());
            // Hands the point to the holder, which draws it now, or later when its map becomes
            // ready.
            if (holder.mapView != null)
                holder.setMapLocation(new LatLng(geofence.getLatitude(), geofence.getLongitude()));

            holder.detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the map screen for this geofence with request code 102, so the result
                    // comes back to the activity's onActivityResult.
                    Intent intent = new Intent(activity, MapActivity.class);
                    intent.putExtra("map_title", activity.getResources().getString(R.string.geofence));
                    intent.putExtra("geofence_object", geofence);
                    intent.putExtra("map_range", geofence.getDistance() * 1000); // km to metres
                    intent.putExtra("map_place_name", geofence.getName());
                    intent.putExtra("map_lat", geofence.getLatitude());
                    intent.putExtra("map_lag", geofence.getLongitude());
                    intent.putExtra("isfromgeofence", true);
                    activity.startActivityForResult(intent, 102);
                }
            });

            // Reports the position from this bind, not the holder's current one; nothing happens
            // when no delete listener is set.
            holder.mImgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteClickListener != null)
                        deleteClickListener.onDeleteClick(v, position, geofence);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mFilteredDataset.size();
    }


    /**
     * New geofences go to the top, at position 0.
     */
    public void addGeofence(GeofenceItem geofence) {
        mFilteredDataset.add(0, geofence);
        notifyItemInserted(0);
    }

    /**
     * Appends to the end and redraws every row.
     */
    public void addItems(ArrayList items) {
        mFilteredDataset.addAll(items);
        notifyDataSetChanged();
    }

    public OnClickListener getOnClickListener() {
        return clickListener;
    }

    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public OnLongClickListener getOnLongClickListener() {
        return longClickListener;
    }

    public void setOnLongClickListener(OnLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * Returns null for any position outside the list, such as -1.
     */
    public GeofenceItem getGeofence(int position) {
        if (position >= 0 && position < mFilteredDataset.size()) {
            return mFilteredDataset.get(position);
        }
        return null;
    }

    public OnDeleteClickListener getOnDeleteClickListener() {
        return deleteClickListener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        deleteClickListener = listener;
    }

    public void removeAllGeofence() {
        mFilteredDataset.clear();
        notifyDataSetChanged();
    }

    /**
     * indexOf matches with equals, so only the first equal item is removed; items not in the list
     * are ignored.
     */
    public void removeGeofence(GeofenceItem geofence) {
        int position = mFilteredDataset.indexOf(geofence);
        if (position > -1) {
            mFilteredDataset.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Null or empty ids are ignored. Entries whose id equals the given id are removed, and each
     * removal is notified at the index where it was found.
     */
    public void removeGeofenceById(String geofenceId) {
        if (geofenceId == null || TextUtils.isEmpty(geofenceId))
            return;
        for (int position = 0; position < mFilteredDataset.size(); position++) {
            GeofenceItem geofence = mFilteredDataset.get(position);
            if (geofence.getId().equals(geofenceId)) {
                mFilteredDataset.remove(geofence);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Replaces only the first item with the same id and rebinds that row; with no match nothing
     * changes.
     */
    public void updateGeofence(GeofenceItem geofence) {
        for (int position = 0; position < mFilteredDataset.size(); position++) {
            GeofenceItem geofenceItem = mFilteredDataset.get(position);
            if (geofenceItem.getId().equals(geofence.getId())) {
                mFilteredDataset.set(position, geofence);
                notifyItemChanged(position);
                break;
            }
        }
    }

    public interface OnLongClickListener {
        void onLongClick(View view, int position);
    }

    public interface OnClickListener {
        void onClick(View v, int position);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(View v, int position, GeofenceItem geofence);
    }

    /**
     * The holder itself handles item clicks, long clicks and the map becoming ready.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnLongClickListener, View.OnClickListener, OnMapReadyCallback {

        private TextView geofenceName;
        private TextView geofenceLatLong;
        private ImageView mImgDelete;
        public MapView mapView;
        public LatLng location;
        public GoogleMap googleMap;
        private Button detail;

        public ViewHolder(View v) {
            super(v);
            geofenceName = v.findViewById(R.id.geofence_name);
            geofenceLatLong = v.findViewById(R.id.geofence_lat_long);
            mapView = v.findViewById(R.id.geofence_map_view);
            detail = v.findViewById(R.id.view_details_button);
            // The map view is created with no saved state and requests its map at once, so
            // onMapReady may run before or after setMapLocation.
            mapView.onCreate(null);
            mapView.getMapAsync(this);
            mImgDelete = v.findViewById(R.id.img_delete_geofence);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);

        }

        /**
         * Needs both googleMap and location to be set, which both callers check first. Clearing
         * removes the marker from an earlier bind before the new one is added.
         */
        public final void showLocationOnMap() {
            googleMap.clear();
            googleMap.addMarker(new MarkerOptions().position(location));
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the current position, or RecyclerView.NO_POSITION while the
            // holder is not bound to data.
            if (clickListener != null)
                clickListener.onClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null)
                longClickListener.onLongClick(v, getAdapterPosition());
            // Returning true consumes the long click, so no normal click follows it.
            return true;
        }


        @Override
        public void onMapReady(GoogleMap map) {
            googleMap = map;
            // Gestures and zoom controls are turned off, so the map only shows the point.
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(false);

            if (location != null) {
                showLocationOnMap();
            }
        }

        public void setMapLocation(LatLng location) {
            this.location = location;
            if (googleMap != null) {
                showLocationOnMap();
            }
        }
    }

}
