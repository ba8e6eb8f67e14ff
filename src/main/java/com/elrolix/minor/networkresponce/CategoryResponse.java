package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * status is an Integer, so it is null when the key is absent, unlike the int status of the
 * Get...Responce classes.
 */
public class CategoryResponse
{
    @SerializedName("data")
    @Expose
    private ArrayList<GetCategoryResponse> data = null;
    @SerializedName("status")
    @Expose
    private Integer status;

    public ArrayList<GetCategoryResponse> getData()
    {
        return data;
    }

    public Integer getStatus()
    {
        return status;
    }

    public void setData(ArrayList<GetCategoryResponse> data)
    {
        this.data = data;
    }

    public void setStatus(Integer status)
    {
        this.status = status;
    }

}
