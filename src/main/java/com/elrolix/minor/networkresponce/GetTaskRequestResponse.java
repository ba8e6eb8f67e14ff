/*
 * Gson maps a task-request reply into this holder, where "data" is a JSON array turned into an
 * ArrayList of TaskRequestData and "status" is an int.
 */
package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetTaskRequestResponse {

    /**
     * Null when the key is absent.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<TaskRequestData> data;
    @SerializedName("status")
    @Expose
    private int status;

    public ArrayList<TaskRequestData> getData() {
        return data;
    }

    public void setData(ArrayList<TaskRequestData> data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
