/*
 * The task list, on the parent (TaskListActivity) and on the child (ChildHomeActivity's task tab).
 * The rows come from the cached task response for the current device and are then fetched again
 * from the server, which also refreshes that cache. A row opens the task in FragmentTaskViewEdit
 * (argument "data" = the task's JSON); the parent can also add a task (FragmentTaskViewEdit with no
 * arguments). Both open under the tag "FragmentTaskViewEdit", which the image crop result is
 * delivered to. The argument "isUpdate" (set after a task was added, changed or deleted) skips the
 * cached rows, which are then out of date. Opening the list on the parent clears the task unread
 * count of that child.
 */
package com.elrolix.minor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrolix.minor.adapter.AdapterTask;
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

public class FragmentTaskList extends Fragment implements AdapterTask.OnItemClicked, View.OnClickListener {

    private AdapterTask mAdapter;
    private View mLayoutEmpty;
    private RecyclerView mRecyclerView;

    /** The device whose tasks are listed: the selected child on a parent, this device on a child. */
    private static String getDeviceKey() {
        return Config.getValue(Config.isParent() ? Config.USERID : Config.DEVICE_IMEI);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_list, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_task_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new AdapterTask(getActivity());
        mAdapter.setOnClick(this);
        mRecyclerView.setAdapter(mAdapter);

        mLayoutEmpty = view.findViewById(R.id.layout_empty_tasks);
        ((TextView) view.findViewById(R.id.textView_empty_view)).setText(Config.isParent()
                ? R.string.hint_no_tasks_parent : R.string.hint_no_tasks_child);

        View addTask = view.findViewById(R.id.card_add_new_task);
        addTask.setVisibility(Config.isParent() ? View.VISIBLE : View.GONE);
        addTask.setOnClickListener(this);

        if (Config.isParent())
            Config.setValue("feature_unread_count" + "task" + getDeviceKey(), "0");

        boolean isUpdate = getArguments() != null && getArguments().getBoolean("isUpdate");
        if (!isUpdate)
            loadIncomingTasks(Config.getIncomingTaskResponse(getDeviceKey()), false, getFragmentManager());
        else
            showEmptyView(true);
        fetchTasks();
        return view;
    }

    /**
     * Shows the tasks of the response. A null response (nothing cached) leaves the rows as they
     * are; when it comes from an update push, the tasks are fetched from the server instead.
     */
    public void loadIncomingTasks(GetTaskRequestResponse response, boolean isUpdate, FragmentManager fragmentManager) {
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("FragmentTaskList :: loadIncomingTasks : isUpdate " + isUpdate + ", manager " + fragmentManager);
        if (mAdapter == null)
            return;
        if (response == null || response.getData() == null) {
            if (isUpdate)
                fetchTasks();
            else
                showEmptyView(mAdapter.getItemCount() == 0);
            return;
        }
        mAdapter.setIncomingTaskList(response.getData());
        showEmptyView(response.getData().isEmpty());
    }

    private void showEmptyView(boolean empty) {
        mLayoutEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void fetchTasks() {
        if (getActivity() == null || !Connectivity.isConnected(getActivity()))
            return;
        final String deviceKey = getDeviceKey();
        String user = Config.isParent() ? Config.getStringValue(Config.EMAIL_ID) : Config.getUserId();
        ApiUtils.getSafeMonitorService().getTaskRequest(user, Config.getStringValue(Config.USER_PASS), deviceKey,
                "TASK", "", "", "").enqueue(new Callback<GetTaskRequestResponse>() {
            @Override
            public void onResponse(Call<GetTaskRequestResponse> call, Response<GetTaskRequestResponse> response) {
                if (response.body() == null || ErrorHandler.isErrorResponse("", response.body().getStatus()))
                    return;
                Config.setIncomingTaskResponse(response.body(), deviceKey);
                if (isAdded())
                    loadIncomingTasks(response.body(), false, getFragmentManager());
            }

            @Override
            public void onFailure(Call<GetTaskRequestResponse> call, Throwable t) {
                LogWriter.err(t);
            }
        });
    }

    @Override
    public void onItemClick(int position, TaskRequestData data) {
        Bundle args = new Bundle();
        args.putString("data", new Gson().toJson(data));
        openTaskViewEdit(args);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.card_add_new_task)
            openTaskViewEdit(null);
    }

    private void openTaskViewEdit(Bundle args) {
        if (getFragmentManager() == null)
            return;
        FragmentTaskViewEdit fragment = new FragmentTaskViewEdit();
        if (args != null)
            fragment.setArguments(args);
        if (getActivity() != null)
            getActivity().setTitle(R.string.task);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.nav_host_fragment, fragment, "FragmentTaskViewEdit");
        transaction.commitAllowingStateLoss();
    }
}
