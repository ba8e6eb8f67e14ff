/*
 * The child's request list (ChildHomeActivity's request tab): the requests for more time that this
 * device sent and what the parent answered. The rows come from the cached request response and
 * are then fetched again from the server, which also refreshes that cache. A row opens
 * FragmentRequestDetails (argument "data" = the request's JSON) under the tag
 * "FragmentRequestDetails".
 */
package com.elrolix.minor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.adapter.AdapterRequest;
import com.elrolix.minor.network.ApiUtils;
import com.elrolix.minor.networkresponce.GetTaskRequestResponse;
import com.elrolix.minor.networkresponce.TaskRequestData;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Connectivity;
import com.elrolix.minor.util.ErrorHandler;
import com.elrolix.minor.util.LogWriter;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentRequestList extends Fragment implements AdapterRequest.OnItemClickListener {

    private AdapterRequest mAdapter;
    private View mLayoutEmpty;
    private RecyclerView mRecyclerView;

    /** The device whose requests are listed: the selected child on a parent, this device on a child. */
    private static String getDeviceKey() {
        return Config.getValue(Config.isParent() ? Config.USERID : Config.DEVICE_IMEI);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request_list, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_requests_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new AdapterRequest(getActivity());
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mLayoutEmpty = view.findViewById(R.id.layout_empty_requests);

        loadIncomingRequests(Config.getIncomingRequestsResponse(getDeviceKey()), false, getFragmentManager());
        fetchRequests();
        return view;
    }

    /**
     * Shows the requests of the response. A null response (nothing cached) leaves the rows as
     * they are; when it comes from an update push, the requests are fetched from the server instead.
     */
    public void loadIncomingRequests(GetTaskRequestResponse response, boolean isUpdate, FragmentManager fragmentManager) {
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("FragmentRequestList :: loadIncomingRequests : isUpdate " + isUpdate + ", manager " + fragmentManager);
        if (mAdapter == null)
            return;
        if (response == null || response.getData() == null) {
            if (isUpdate)
                fetchRequests();
            else
                showEmptyView(mAdapter.getItemCount() == 0);
            return;
        }
        mAdapter.setIncomingRequestList(response.getData());
        showEmptyView(response.getData().isEmpty());
    }

    private void showEmptyView(boolean empty) {
        mLayoutEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void fetchRequests() {
        if (getActivity() == null || !Connectivity.isConnected(getActivity()))
            return;
        final String deviceKey = getDeviceKey();
        String user = Config.isParent() ? Config.getStringValue(Config.EMAIL_ID) : Config.getUserId();
        ApiUtils.getSafeMonitorService().getTaskRequest(user, Config.getStringValue(Config.USER_PASS), deviceKey,
                "REQUEST", "", "", "").enqueue(new Callback<GetTaskRequestResponse>() {
            @Override
            public void onResponse(Call<GetTaskRequestResponse> call, Response<GetTaskRequestResponse> response) {
                if (response.body() == null || ErrorHandler.isErrorResponse("", response.body().getStatus()))
                    return;
                Config.setIncomingRequestsResponse(response.body(), deviceKey);
                if (isAdded())
                    loadIncomingRequests(response.body(), false, getFragmentManager());
            }

            @Override
            public void onFailure(Call<GetTaskRequestResponse> call, Throwable t) {
                LogWriter.err(t);
            }
        });
    }

    @Override
    public void onItemClick(TaskRequestData request, int position) {
        if (getFragmentManager() == null)
            return;
        FragmentRequestDetails fragment = new FragmentRequestDetails();
        Bundle args = new Bundle();
        args.putString("data", new Gson().toJson(request));
        fragment.setArguments(args);
        if (getActivity() != null)
            getActivity().setTitle(R.string.request);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.nav_host_fragment, fragment, "FragmentRequestDetails");
        transaction.commitAllowingStateLoss();
    }
}
