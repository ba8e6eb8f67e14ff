/*
 * Shows the same paged location list inside a fragment, fetching ten items at a time for the
 * current user id stored in Config. onCreateView builds the list and requests the page at the
 * current mOffSet, and the scroll listener requests the next page when the last rows come into
 * view. mHasMore and mScrollLoading are shared between the scroll listener and the response
 * callback so that only one page request is in flight at a time. This version shows no progress
 * dialog or empty view, and tapping a row opens an alert-info screen with the item's place id and
 * coordinates.
 */
package com.elrolix.minor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.adapter.AdapterLocation;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.GetLocationResponce;
import com.elrolix.minor.networkresponce.LocationItem;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Connectivity;
import com.elrolix.minor.util.ErrorHandler;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationListFragment extends Fragment {

    private int mHasMore = 0;
    /**
     * True from the moment a scroll-triggered request is made until its page is loaded or has
     * failed, blocking duplicate page requests meanwhile.
     */
    public boolean mScrollLoading = false;
    private final int mVisibleThreshold = 1;
    private int mOffSet = 0;
    private AdapterLocation mAdapterHistory;
    /**
     * initControls replaces this list before the adapter is built, so the adapter is always
     * constructed with the list created there.
     */
    private ArrayList<LocationItem> mLocationList = new ArrayList<>();
    private int mVisibleItemCount;
    private RecyclerView mRecyclerLocationList;
    private int mTotalItemCount;
    private int mFirstVisibleItem;

    public LocationListFragment() {
    }

    /**
     * Creates the fragment without arguments.
     */
    public static LocationListFragment newInstance() {
        return new LocationListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_list, container, false);
        initControls(view);
        setUpRecycler();
        // The new view's list is empty, so it is filled again from the first page.
        getLocationListResponse(mOffSet);
        return view;
    }

    private void initControls(View view) {
        mLocationList = new ArrayList<>();
        mOffSet = 0;
        mScrollLoading = false;
        mRecyclerLocationList = view.findViewById(R.id.recycler_location_list);
    }

    private void setUpRecycler() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerLocationList.setLayoutManager(layoutManager);
        mRecyclerLocationList.setHasFixedSize(false);
        mAdapterHistory = new AdapterLocation(getActivity(), mLocationList);
        mRecyclerLocationList.setAdapter(mAdapterHistory);
        mRecyclerLocationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls are checked; positions are stored in fields through the
                // assignments below and read back for the test that follows.
                if (dy > 0) {
                    mVisibleItemCount = mRecyclerLocationList.getChildCount();
                    mTotalItemCount = layoutManager.getItemCount();
                    mFirstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    // The page trigger fires when first + visible >= total - 1, e.g. total 20,
                    // first 15, visible 4 gives 19 >= 19.
                    if ((mFirstVisibleItem + mVisibleItemCount) >= (mTotalItemCount - mVisibleThreshold)) {
                        if (LogWriter.isValidLevel(Log.INFO))
                            LogWriter.write("setOnScrollChangeListener--> scrollLoading [" + mScrollLoading + "], hasMore [" + mHasMore + "]");
                        // Requests the next page only when hasMore is 1 and no request is pending,
                        // advancing the offset by 10 first, e.g. 0 to 10; otherwise the list is
                        // scrolled toward its end.
                        if (!mScrollLoading && mHasMore == 1) {
                            mScrollLoading = true;
                            mOffSet += 10;
                            getLocationListResponse(mOffSet);
                        } else
                            mRecyclerLocationList.smoothScrollToPosition(mAdapterHistory.getItemCount());
                    }
                }
            }
        });
        mAdapterHistory.setOnClickListener(new AdapterLocation.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                // getLocation may yield null, so the screen is opened only for an existing item.
                LocationItem locationItem = mAdapterHistory.getLocation(position);
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("locationItem : " + locationItem);
                if (null != locationItem) {
                    // The alert-info screen also receives the item's place id under
                    // "map_place_name", in addition to the item, its range and its coordinates.
                    Intent intent = new Intent(getActivity(), AlertInfoActivity.class);
                    intent.putExtra("map_title", "Location");
                    intent.putExtra("map_place_name", locationItem.getPlaceId());
                    intent.putExtra("location_object", locationItem);
                    intent.putExtra("map_range", locationItem.getRange());
                    intent.putExtra("map_lat", locationItem.getLatitude());
                    intent.putExtra("map_lag", locationItem.getLongitude());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Always uses the stored user id. Without a connection an alert is shown and no request is
     * made; otherwise it requests 10 items starting at offset. A scroll page that is not loaded
     * is asked for again on the next scroll.
     */
    private void getLocationListResponse(int offset) {
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("getLocationListResponse:: Offset: " + offset + ", auth: " + Config.getAuthId() + ", imei: " + Config.getValue(Config.USERID));

        if (!Connectivity.isConnected(getActivity())) {
            Connectivity.showNetworkAlertMessage(getActivity());
            releaseScrollPage();
            return;
        }
        Call<GetLocationResponce> call = ApiUtils.getSafeMonitorService().getLocationListResponce(Config.getAuthId(), Config.getValue(Config.USERID), offset, 10, "", "");
        call.enqueue(new Callback<GetLocationResponce>() {
            @Override
            public void onResponse(Call<GetLocationResponce> call, Response<GetLocationResponce> response) {
                if (response.isSuccessful()) {
                    if (null != response.body()) {
                        // Items are appended only for a successful HTTP response whose body status
                        // ErrorHandler does not flag as an error.
                        if (!ErrorHandler.isErrorResponse("", response.body().getStatus())) {
                            GetLocationResponce.LocationData locationData = response.body().getData();
                            if (null != locationData) {
                                if (LogWriter.isValidLevel(Log.DEBUG))
                                    LogWriter.write("Location response size: " + locationData.getLocations().size());
                                // hasMore arrives as a string and is parsed to an int; only 1
                                // enables further scroll paging, and the loading flag is cleared
                                // on the next line.
                                mHasMore = Integer.parseInt(locationData.getHasMore());
                                mScrollLoading = false;
                                try {
                                    mAdapterHistory.addItems(locationData.getLocations());
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
                releaseScrollPage();
            }

            @Override
            public void onFailure(Call<GetLocationResponce> call, Throwable t) {
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("Fail : " + t);
                releaseScrollPage();
            }
        });
    }

    private void releaseScrollPage() {
        if (mScrollLoading) {
            mScrollLoading = false;
            mOffSet -= 10;
        }
    }

    /**
     * Replaces mLocationList with the list stored as a Serializable under "LocationList" in the
     * arguments; when there are no arguments nothing changes.
     */
    private void getDataFromActivity() {
        Bundle args = getArguments();
        if (args != null) {
            mLocationList = (ArrayList<LocationItem>) args.getSerializable("LocationList");
            if (LogWriter.isValidLevel(Log.DEBUG))
                LogWriter.write("getArguments() :: location count: " + mLocationList.size());
        }
    }
}
