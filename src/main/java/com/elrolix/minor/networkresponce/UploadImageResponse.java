/*
 * Gson maps an upload reply into this holder; its nested Data receives the ids as strings, and
 * getId converts them to Long values on each call.
 */
package com.elrolix.minor.networkresponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UploadImageResponse {
    @SerializedName("data")
    @Expose
    private Data data;
    @SerializedName("status")
    @Expose
    private Integer status;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public class Data {
        @SerializedName("id")
        @Expose
        private List<String> id = null;

        /**
         * Returns null for a missing or empty list, otherwise a new list parsed in order, so
         * ["12", "40"] gives [12, 40]; a non-numeric entry throws NumberFormatException.
         */
        public List<Long> getId() {
            if (id == null || id.size() == 0) return null;
            ArrayList<Long> longList = new ArrayList<>();
            for (String string : id) {
                longList.add(Long.parseLong(string));
            }
            return longList;
        }

        public void setId(List<String> id) {
            this.id = id;
        }

    }
}
