/*
 * Keeps two app lists: apps always allowed, and installed apps that can be moved into that list.
 * onFragmentUpdate receives allowed names and installed-app items, matches them against the
 * current user's stored usage and settings data from Config, and fills the two adapters.
 * onItemClick moves an app between the adapters, and an empty-state layout follows the allowed
 * adapter's count. The views and adapters exist only after onCreateView, so the other methods
 * depend on it having run. onFragmentUpdate also does nothing unless the fragment is added.
 */
package com.elrolix.minor.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.R;
import com.elrolix.minor.adapter.AdapterAllowedApps;
import com.elrolix.minor.networkresponce.AppListItem;
import com.elrolix.minor.networkresponce.AppUsageData;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.LogWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppBlockAlwaysAllowedFragment extends Fragment implements AdapterAllowedApps.OnItemClicked {
    /**
     * mAdapterAllowedApps holds the always-allowed apps and mAdapterInstalledApps the candidates;
     * both report clicks to this fragment.
     */
    private AdapterAllowedApps mAdapterAllowedApps = null, mAdapterInstalledApps;
    private RecyclerView mRecyclerAllowedApps = null;
    private RecyclerView mRecyclerInstalledApps = null;
    private LinearLayout mEmptyLayout = null;
    /**
     * These collect the inputs that arrive while the stored usage or settings data is missing; in
     * this class they are only ever appended to.
     */
    private ArrayList<String> updatedAllowedList=null;
    private ArrayList<AppListItem> updatedAppUsageList=null;

    public AppBlockAlwaysAllowedFragment() {
    }

    private void initControls(View view) {
        mEmptyLayout = view.findViewById(R.id.layout_empty_list);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        final LinearLayoutManager layoutManagerAllowed = new LinearLayoutManager(getActivity());
        mRecyclerInstalledApps = view.findViewById(R.id.recycler_limit_installed_apps);
        mRecyclerInstalledApps.setHasFixedSize(false);
        mRecyclerInstalledApps.setNestedScrollingEnabled(false);
        mRecyclerInstalledApps.setLayoutManager(layoutManager);
        // The boolean argument is the only setup difference between the installed (true) and
        // allowed (false) adapters.
        mAdapterInstalledApps=new AdapterAllowedApps(getContext(),true);
        mRecyclerInstalledApps.setAdapter(mAdapterInstalledApps);
        mAdapterInstalledApps.setOnClick(this);
        mRecyclerAllowedApps = view.findViewById(R.id.recycler_always_allowed);
        mRecyclerAllowedApps.setHasFixedSize(false);
        mRecyclerAllowedApps.setNestedScrollingEnabled(false);
        mRecyclerAllowedApps.setLayoutManager(layoutManagerAllowed);
        mAdapterAllowedApps=new AdapterAllowedApps(getContext(),false);
        mRecyclerAllowedApps.setAdapter(mAdapterAllowedApps);
        mAdapterAllowedApps.setOnClick(this);
        // Sets the empty-state layout from the allowed adapter's count right after it is created.
        setVisibility(mAdapterAllowedApps.getItemCount());

    }

    private void setVisibility(int itemCount) {
        // The empty layout appears only when the allowed list has no items.
        if (itemCount == 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    public ArrayList<String> getAlwaysAllowed() {

        // mAdapterAllowedApps is null until initControls runs, so this needs onCreateView to have
        // completed.
        return mAdapterAllowedApps.getList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appblock_always_allowed, container, false);
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("AppBlockAlwaysAllowedFragment : onCreateView....");
        initControls(view);
        return view;
    }

    public void onFragmentUpdate(ArrayList<String> allowedAppList, ArrayList<AppListItem> appListItems) {
        // Everything below uses getResources and the adapters, so the update is dropped when the
        // fragment is not attached.
        if (isAdded()) {

            String userID = Config.getUserId();
            ArrayList<AppListItem> itemsToAdd;
            if (allowedAppList != null) {
                if (LogWriter.isValidLevel(Log.DEBUG))
                    LogWriter.write("onFragmentUpdate::  Allowed List:" + allowedAppList.size());
                itemsToAdd = new ArrayList<>();
                // Allowed names are resolved into full app items using the usage data cached for
                // the current user.
                AppUsageData appUsageResponse = Config.getAppUsageResponse(userID);
                if (appUsageResponse != null) {
                    try {
                        List<AppListItem> appList = appUsageResponse.getAppList();
                        if (appList != null) {
                            // For each name, the first app whose name or app id matches
                            // case-insensitively is taken and the inner loop breaks. A name adds
                            // at most one item, but a repeated name adds the same app twice.
                            for (String name : allowedAppList) {
                                for (AppListItem item : appList) {

                                    if (item.getName().equalsIgnoreCase(name) || item.getAppId().equalsIgnoreCase(name)) {
                                        // Phone and telecom apps, matched by the localized phone
                                        // strings or two system package names, are also passed to
                                        // addPhone before being added with the rest.
                                        if (item.getName().equalsIgnoreCase(getResources().getString(R.string.phone))
                                                || item.getName().equalsIgnoreCase(getResources().getString(R.string.phone_package))
                                                || item.getName().equalsIgnoreCase("com.android.server.telecom")
                                                || item.getName().equalsIgnoreCase("com.android.phone")
                                                || item.getAppId().equalsIgnoreCase("com.android.server.telecom")
                                                || item.getAppId().equalsIgnoreCase("com.android.phone")) {

                                            mAdapterAllowedApps.addPhone(item);
                                        }
                                        itemsToAdd.add(item);
                                        break;
                                    }
                                }

                            }

                            // The matches are sorted with the item comparator, then added to the
                            // allowed adapter in one call.
                            Collections.sort(itemsToAdd, AppListItem.appListItemComparator);
                            mAdapterAllowedApps.addAll(itemsToAdd);
                            setVisibility(mAdapterAllowedApps.getItemCount());
                        }
                    } catch (Exception e) {

                    }
                }else {
                    // With no usage data, the names are only stored in updatedAllowedList and
                    // nothing reaches the adapter.
                    if (updatedAllowedList==null)
                        updatedAllowedList=new ArrayList<>();
                    updatedAllowedList.addAll(allowedAppList);
                }
            }
            if (appListItems != null) {

                if (LogWriter.isValidLevel(Log.DEBUG))
                    LogWriter.write("onFragmentUpdate:: AppListItems Size : " + appListItems.size());
                itemsToAdd = new ArrayList<>();
                // Each link of the settings chain is fetched again from Config and null-checked
                // before the always-allowed list is read.
                if (Config.getSettingResponseConfig(userID) != null && Config.getSettingResponseConfig(userID).getData() != null && Config.getSettingResponseConfig(userID).getData().getDeviceSetting() != null && Config.getSettingResponseConfig(userID).getData().getDeviceSetting().getScreenTime() != null && Config.getSettingResponseConfig(userID).getData().getDeviceSetting().getScreenTime().getAlwaysAllowed() != null) {

                    ArrayList<String> alwaysAllowedList = Config.getSettingResponseConfig(userID).getData().getDeviceSetting().getScreenTime().getAlwaysAllowed();
                    if (alwaysAllowedList != null) {

                        try {


                            for (AppListItem appListItem : appListItems) {
                                // contains is an exact, case-sensitive check. Apps already on the
                                // stored always-allowed list are skipped here, because they reach
                                // the allowed adapter through allowedAppList.
                                if (alwaysAllowedList.contains(appListItem.getName()) || alwaysAllowedList.contains(appListItem.getAppId())) {
                                    if (LogWriter.isValidLevel(Log.DEBUG))
                                        LogWriter.write("Name: " + appListItem.getName() + "\tFound in allowed apps");
                                    continue;

                                } else if (appListItem.getName().equalsIgnoreCase(getResources().getString(R.string.phone))
                                        || appListItem.getName().equalsIgnoreCase(getResources().getString(R.string.phone_package))
                                        || appListItem.getName().equalsIgnoreCase("com.android.server.telecom")
                                        || appListItem.getName().equalsIgnoreCase("com.android.phone")
                                        || appListItem.getAppId().equalsIgnoreCase("com.android.server.telecom")
                                        || appListItem.getAppId().equalsIgnoreCase("com.android.phone")) {


                                    // Phone apps go straight to the allowed adapter, never to the
                                    // installed list, and the empty state is refreshed at once.
                                    mAdapterAllowedApps.addPhone(appListItem);
                                    setVisibility(mAdapterAllowedApps.getItemCount());

                                } else if (appListItem.getType().equalsIgnoreCase("2") || appListItem.getType().equalsIgnoreCase("3"))
                                    itemsToAdd.add(appListItem);
                            }
                            // Candidates are sorted before being added, so the installed list
                            // shows in comparator order.
                            Collections.sort(itemsToAdd, AppListItem.appListItemComparator);
                            mAdapterInstalledApps.addAll(itemsToAdd);

                        } catch (Exception e) {

                        }


                    }
                }else {
                    // Without settings data the items are stored and still filtered for phone apps
                    // and types. Already-allowed apps are not skipped in this branch, and the
                    // candidates are not sorted.
                    if (updatedAppUsageList==null)
                        updatedAppUsageList=new ArrayList<>();
                    updatedAppUsageList.addAll(appListItems);

                    try {


                        for (AppListItem appListItem : appListItems) {

                            if (appListItem.getName().equalsIgnoreCase(getResources().getString(R.string.phone))
                                    || appListItem.getName().equalsIgnoreCase(getResources().getString(R.string.phone_package))
                                    || appListItem.getName().equalsIgnoreCase("com.android.server.telecom")
                                    || appListItem.getName().equalsIgnoreCase("com.android.phone")
                                    || appListItem.getAppId().equalsIgnoreCase("com.android.server.telecom")
                                    || appListItem.getAppId().equalsIgnoreCase("com.android.phone")) {


                                mAdapterAllowedApps.addPhone(appListItem);
                                setVisibility(mAdapterAllowedApps.getItemCount());

                            } else if (appListItem.getType().equalsIgnoreCase("2") || appListItem.getType().equalsIgnoreCase("3"))
                                itemsToAdd.add(appListItem);
                        }
                        if (mAdapterInstalledApps != null) {
                            mAdapterInstalledApps.addAll(itemsToAdd);
                        }
                    } catch (Exception e) {

                    }

                }
            }
        }

    }

    @Override
    public void onItemClick(AppListItem item, int position, int code) {
        // The click code is the drawable id of the button tapped. Adding appends the app to the
        // end of the allowed list and takes it out of the installed list.
        if (code == R.drawable.ic_add_circle) {
            mAdapterAllowedApps.addItem(item, mAdapterAllowedApps.getItemCount());
            mAdapterInstalledApps.removeItem(item);
            setVisibility(mAdapterAllowedApps.getItemCount());

        } else if (code == R.drawable.ic_remove_circle) {
            // Removing returns the app to the top of the installed list at position 0, not to its
            // sorted place.
            mAdapterAllowedApps.removeItem(item);
            mAdapterInstalledApps.addItem(item, 0);
            setVisibility(mAdapterAllowedApps.getItemCount());
        }
    }
}
