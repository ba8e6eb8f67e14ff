/*
 * Lists recorded locations, each row showing the time, an optional geofence place name, an unread
 * mark, coordinates, accuracy and a map with a marker. The layout depends on the context. Inside
 * LocationHistoryActivity, rows use the history layout and also look up an address with Geocoder
 * on a background thread, then post it back to the main thread. The adapter keeps its own copy of
 * the starting list, which the add, remove and update methods change before sending the matching
 * notification. Clicks report the holder's current position to listeners set from outside.
 */
package com.elrolix.minor.adapter;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elrolix.minor.R;
import com.elrolix.minor.networkresponce.LocationItem;
import com.elrolix.minor.ui.LocationHistoryActivity;
import com.elrolix.minor.util.GeocoderCallback;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The adapter which shows list of location details
 */

public class AdapterLocation extends RecyclerView.Adapter<AdapterLocation.ViewHolder> {
    public final Context context;
    public OnClickListener clickListener;
    public OnLongClickListener longClickListener;
    /**
     * Holds the last address received by any row's lookup, not one per row.
     */
    public String address;
    private ArrayList<LocationItem> mFilteredDataset;
    /**
     * Set in onCreateViewHolder and read in onBindViewHolder. It depends only on the context, so
     * it is the same for every row.
     */
    private boolean isLocationHistoryItem;


    public AdapterLocation(Context context, ArrayList<LocationItem> myDataset) {
        this.context = context;
        mFilteredDataset = new ArrayList<>();
        mFilteredDataset.addAll(myDataset);
    }

    /**
     * A blocking call that asks Geocoder for at most one address at the item's coordinates. A null
     * item returns without calling back, and an IOException goes to onGeocodingError instead. The
     * callback runs on the calling thread.
     */
    private static void reverseGeocode(LocationItem item, Geocoder geocoder, GeocoderCallback callback) {
        try {
            if (item == null) {
                return;
            }

            List<Address> locations = geocoder.getFromLocation(item.getLatitude(), item.getLongitude(), 1);
            if (callback != null) callback.onLocationsReceived(locations);
        }
        catch (IOException e) {
            if (callback != null) callback.onGeocodingError(e);
        }
    }

    @Override
    public AdapterLocation.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view;
        // LocationHistoryActivity gets the history layout; any other context, or null, gets the
        // standard one.
        if (context != null && context instanceof LocationHistoryActivity) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_history_item, parent, false);
            isLocationHistoryItem = true;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_location_new, parent, false);
            isLocationHistoryItem = false;
        }


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterLocation.ViewHolder holder, final int position) {

        final LocationItem item = mFilteredDataset.get(position);

        if (item != null) {
            holder.locationTime.setText(Helper.getDateStrFromMillisNormal(item.getTime(), "dd MMM yyyy, hh:mm aaa"));

            // With a place id, Helper.getGeofencePlacename supplies a name shown after the
            // inside_geoplace text. The line is hidden when that name is empty, and also when
            // there is no place id.
            if (!TextUtils.isEmpty(item.getPlaceId())) {
                String locationName = Helper.getGeofencePlacename(item.getPlaceId());
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("locationItem.getPlaceId() : " + item.getPlaceId() + " Location Name : " + locationName);
                if (!TextUtils.isEmpty(locationName)) {
                    holder.locationPlace.setVisibility(View.VISIBLE);
                    holder.locationPlace.setText(context.getResources().getString(R.string.inside_geoplace) + " " + locationName);
                } else {
                    holder.locationPlace.setVisibility(View.GONE);
                }

                // Read status "1" hides the unread mark; the mark's visibility is only set when
                // the item has a place id.
                if (item.getReadStatus().equals("1")) {
                    holder.locationStatus.setVisibility(View.GONE);
                } else {
                    holder.locationStatus.setVisibility(View.VISIBLE);
                }
            } else {
                holder.locationPlace.setVisibility(View.GONE);
            }


            holder.locationLatitude.setText(context.getString(R.string.latitude) + " : " + item.getLatitude());
            holder.locationLongitude.setText(context.getString(R.string.longitide) + " : " + item.getLongitude());
            // The "xxxxxx" placeholder in the string is replaced by the range cut to a whole
            // number, so 12.7 shows as 12.
            holder.locationAccuracy.setText(context.getString(R.string.accuracy_within)
                    .replace("xxxxxx", String.valueOf((int) item.getRange())));

            holder.locationLatitude.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_icon_map_locate), null, null, null);
            holder.locationLongitude.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_icon_map_locate), null, null, null);
            holder.locationAccuracy.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_accuracy_24dp), null, null, null);
            // Each bind asks for the map again. The callback clears the previous marker and
            // centres on this item, with gestures, zoom and toolbar off.
            if (holder.mapView != null) {
                holder.mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        googleMap.clear();

                        googleMap.getUiSettings().setAllGesturesEnabled(false);
                        googleMap.getUiSettings().setZoomControlsEnabled(false);
                        googleMap.getUiSettings().setMapToolbarEnabled(false);
                        LatLng location = new LatLng(item.getLatitude(), item.getLongitude());
                        googleMap.addMarker(new MarkerOptions().position(location));
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(location));

                    }
                });
            }


            // History rows hide the latitude line, show the time in the longitude view, and show
            // the address in the time view once this item's lookup has found one.
            if (isLocationHistoryItem) {
                holder.locationLatitude.setVisibility(View.GONE);
                performGeocoding(context, item, new GeocoderCallback() {
                    @Override
                    public void onLocationsReceived(List<Address> locations) {
                        if (locations != null && !locations.isEmpty()) {
                            // Builds feature, sublocality, locality and admin area, using a space
                            // when there is no sublocality. F, null, L, A gives "F, L, A"; with
                            // sublocality S it gives "F,S,L, A".
                            final String name = locations.get(0).getFeatureName()
                                    + "," + (locations.get(0).getSubLocality() == null ? " " : locations.get(0).getSubLocality() + ",")
                                    + locations.get(0).getLocality()
                                    + ", " + locations.get(0).getAdminArea();
                            // The lookup ends on its own thread: the address is shown on the main
                            // thread, and only while the holder still shows this item.
                            holder.itemView.post(new Runnable() {
                                @Override
                                public void run() {
                                    address = name;
                                    LogWriter.write("strAddress :" + address);
                                    if (getLocation(holder.getAdapterPosition()) == item) {
                                        holder.locationTime.setText(address);
                                    }
                                }
                            });
                        }

                    }

                    @Override
                    public void onGeocodingError(Exception e) {
                    }
                });

                holder.locationLongitude.setText(Helper.getDateStrFromMillisNormal(item.getTime(), "dd MMM yyyy, hh:mm aaa"));
            }
        }
    }

    /**
     * Performs geocoding to convert the location into a human-readable address
     * @param context   The context
     * @param item      The LocationItem containing latitude and longitude
     * @param callback  The GeocoderCallback for handling the result
     */
    private void performGeocoding(Context context, LocationItem item, GeocoderCallback callback) {
            // Each call makes a new Geocoder and a new thread, so every bind of a history row
            // starts one lookup, and the result arrives through the callback.
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            Thread thread = new Thread(() -> reverseGeocode(item, geocoder, callback));
            thread.start();
    }

    @Override
    public int getItemCount() {
        return mFilteredDataset.size();
    }


    /**
     * Inserts at the top, at position 0.
     */
    public void addLocation(LocationItem location) {
        mFilteredDataset.add(0, location);
        notifyItemInserted(0);
    }

    /**
     * Appends to the end and redraws all rows.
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
     * Returns null for positions outside the list, including RecyclerView.NO_POSITION. The address
     * lookup relies on this to check that the row still shows its item.
     */
    public LocationItem getLocation(int position) {
        if (position >= 0 && position < mFilteredDataset.size()) {
            return mFilteredDataset.get(position);
        }
        return null;
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it send no notification.
     */
    public ArrayList<LocationItem> getLocationList() {
        return mFilteredDataset;
    }


    public void removeAllLocation() {
        mFilteredDataset.clear();
        notifyDataSetChanged();
    }

    /**
     * indexOf matches with equals, so only the first equal item is removed; items not in the list
     * are ignored.
     */
    public void removeLocation(LocationItem location) {
        int position = mFilteredDataset.indexOf(location);
        if (position > -1) {
            mFilteredDataset.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Items are matched by their time value. Only the first match is replaced and rebound, and
     * with no match nothing changes.
     */
    public void updateLocation(LocationItem model) {
        for (int position = 0; position < mFilteredDataset.size(); position++) {
            LocationItem locationModel = mFilteredDataset.get(position);
            if (locationModel.getTime() == model.getTime()) {
                mFilteredDataset.set(position, model);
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

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnLongClickListener, View.OnClickListener {

        private TextView locationTime;
        private TextView locationPlace;
        private TextView locationLatitude;
        private TextView locationLongitude;
        private TextView locationAccuracy;
        private TextView locationStatus;
        private MapView mapView;


        public ViewHolder(View view) {
            super(view);


            locationTime = view.findViewById(R.id.location_time);
            locationPlace = view.findViewById(R.id.location_place);
            locationLatitude = view.findViewById(R.id.location_latitude);
            locationLongitude = view.findViewById(R.id.location_longitude);
            locationAccuracy = view.findViewById(R.id.location_accuracy);
            locationStatus = view.findViewById(R.id.location_read_status);
            mapView = view.findViewById(R.id.map_adapter);
            // The map view is created with no saved state; its map is requested during each bind.
            mapView.onCreate(null);


            view.setOnLongClickListener(this);
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Reports the holder's current position, which is RecyclerView.NO_POSITION while the
            // holder is unbound.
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

    }

}
