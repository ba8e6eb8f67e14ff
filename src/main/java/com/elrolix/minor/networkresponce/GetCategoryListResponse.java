package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * data is a plain list of strings, unlike the object list in CategoryResponse.
 */
public class GetCategoryListResponse
{
    @SerializedName("data")
    @Expose
    private ArrayList<String> data = null;
    @SerializedName("status")
    @Expose
    private Integer status;

    public ArrayList<String> getData()
    {
        return data;
    }

    public Integer getStatus()
    {
        return status;
    }

    public void setData(ArrayList<String> data)
    {
        this.data = data;
    }

    public void setStatus(Integer status)
    {
        this.status = status;
    }

    /**
     * Requires data to be non-null. A null status prints as "null".
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer( "Status:" ).append(status ).append( "\tData: " ).append( data.toString() );

        return sb.toString();
    }
}
