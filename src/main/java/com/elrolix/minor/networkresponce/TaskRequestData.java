/*
 * Represents one task request as Gson reads it from a list reply: app id and title, description,
 * timing values, repeat text, status, file id lists and an optional Attachment whose File entries
 * carry id, type, url and name. Each constructor fills only a subset of fields and leaves the rest
 * at 0 or null. The two static comparators sort lists newest-first by time or highest-first by
 * status. toString and the nested toString methods build multi-line log text.
 */
package com.elrolix.minor.networkresponce;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TaskRequestData {
    @SerializedName("app_id")
    @Expose
    private String appId;
    @SerializedName("attachment")
    @Expose
    private Attachment attachment;
    @SerializedName("attachment_id")
    @Expose
    private String attachment_id;
    @SerializedName("blockDuration")
    @Expose
    private long blockDuration;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("duration")
    @Expose
    private long duration;
    @SerializedName("endtime")
    @Expose
    private long endtime;
    /**
     * Both id lists hold Long values and stay null when the key is absent.
     */
    @SerializedName("file_id")
    @Expose
    private ArrayList<Long> file_id;
    @SerializedName("removed_file_id")
    @Expose
    private ArrayList<Long> removed_file_id;
    @SerializedName("repeat")
    @Expose
    private String repeat;
    @SerializedName("starttime")
    @Expose
    private long starttime;
    /**
     * This int also drives sortByStatusComparator, and an absent status reads as 0.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("time")
    @Expose
    private long time;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("updatetime")
    @Expose
    private long updatetime;

    /**
     * Fills only the title, app id and time; duration, status, updatetime and the rest keep 0 or
     * null.
     */
    public TaskRequestData(String title, String appId, long time) {
        this.title = title;
        this.appId = appId;
        this.time = time;
    }

    /**
     * Sets every field that the shorter constructors set: title, app id, duration, status, time
     * and updatetime. Attachment, description and the other timing fields stay at their defaults.
     */
    public TaskRequestData(String title, String appId, long duration, int status, long time, long updatetime) {
        this.title = title;
        this.appId = appId;
        this.duration = duration;
        this.status = status;
        this.time = time;
        this.updatetime = updatetime;
    }

    /**
     * Leaves time at 0, so under sortByTimeComparator such an item sorts after any item with a
     * positive time.
     */
    public TaskRequestData(String title, String appId, long duration, int status, long updatetime) {
        this.title = title;
        this.appId = appId;
        this.duration = duration;
        this.status = status;
        this.updatetime = updatetime;
    }

    /**
     * Sets the title, app id, status and time, leaving duration and updatetime at 0.
     */
    public TaskRequestData(String title, String appId, int status, long time) {
        this.title = title;
        this.appId = appId;
        this.status = status;
        this.time = time;
    }

    /**
     * The no-argument form for building an item field by field through the setters; Gson can also
     * instantiate the class through it.
     */
    public TaskRequestData() {
    }


    public String getAppId() {
        return appId;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public String getAttachment_id() {
        return attachment_id;
    }

    public long getBlockDuration() {
        return blockDuration;
    }

    public String getDescription() {
        return description;
    }

    public long getDuration() {
        return duration;
    }

    public long getEndtime() {
        return endtime;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this item.
     */
    public ArrayList<Long> getFile_id() {
        return file_id;
    }

    public ArrayList<Long> getRemoved_file_id() {
        return removed_file_id;
    }

    public String getRepeat() {
        return repeat;
    }

    public long getStarttime() {
        return starttime;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public void setAttachment_id(String attachment_id) {
        this.attachment_id = attachment_id;
    }

    public void setBlockDuration(long blockDuration) {
        this.blockDuration = blockDuration;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public void setFile_id(ArrayList<Long> file_id) {
        this.file_id = file_id;
    }

    public void setRemoved_file_id(ArrayList<Long> removed_file_id) {
        this.removed_file_id = removed_file_id;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * Starts with a newline and puts each field in a tab-separated segment through its getter, so
     * null fields print as "null" and the attachment goes through Attachment.toString.
     */
    @NonNull
    @Override
    public String toString() {
        return "\nTaskRequest Data : [ "
                + "\tApp Title : " + getTitle() + ","
                + "\tApp Id : " + getAppId() + ","
                + "\tDescription : " + getDescription() + ","
                + "\tStatus : " + getStatus() + ","
                + "\tTime : " + getTime() + ","
                + "\tDuration : " + getDuration() + ","
                + "\tStart Time : " + getStarttime() + ","
                + "\tEnd Time : " + getEndtime() + ","
                + "\tUpdated Time : " + getUpdatetime() + ","
                + "\tRepeat : " + getRepeat() + ","
                + "\tFile Ids : " + getFile_id() + ","
                + "\tRemove File Ids : " + getRemoved_file_id() + ","
                + "\tAttachment : " + getAttachment()
                + " ]";
    }


    /**
     * A non-static inner class holding one attachment id and its File list; each instance keeps a
     * reference to an enclosing TaskRequestData.
     */
    public class Attachment {
        @SerializedName("attachment_id")
        @Expose
        private String attachmentId;
        /**
         * Null when the reply omits files; getFiles returns this same list object.
         */
        @SerializedName("files")
        @Expose
        private List<File> files = null;

        public String getAttachmentId() {
            return attachmentId;
        }

        public void setAttachmentId(String attachmentId) {
            this.attachmentId = attachmentId;
        }

        public List<File> getFiles() {
            return files;
        }

        public void setFiles(List<File> files) {
            this.files = files;
        }

        /**
         * The text starts with a tab and embeds the File list through List.toString, which calls
         * File.toString for each entry.
         */
        @NonNull
        @Override
        public String toString() {
            return "\tAttachment : [ "
                    + "\tattachment_id : " + getAttachmentId() + ","
                    + "\tFiles : " + getFiles();
        }

    }

    /**
     * One attached file as the server describes it: id, type, url and name, all kept as strings.
     */
    public class File {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("type")
        @Expose
        private String type;
        @SerializedName("url")
        @Expose
        private String url;
        @SerializedName("name")
        @Expose
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }


        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }


        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }


        /**
         * Prints the id, name, type and url in that order, with a comma only after the type.
         */
        @NonNull
        @Override
        public String toString() {
            return "\tFiles : [ "
                    + "\tId : " + getId()
                    + "\tName : " + getName()
                    + "\tType : " + getType() + ","
                    + "\tURL : " + getUrl();
        }
    }


    /**
     * Compares the second item's time with the first, reversing the natural order, so sorting
     * gives newest first: times 100, 300, 200 come out as 300, 200, 100. Long.compare avoids the
     * overflow that subtracting two longs could cause.
     */
    public static Comparator<TaskRequestData> sortByTimeComparator = new Comparator<TaskRequestData>() {

        @Override
        public int compare(TaskRequestData taskRequestData1, TaskRequestData taskRequestData2) {
            return Long.compare(taskRequestData2.getTime(), taskRequestData1.getTime());
        }
    };

    /**
     * Applies the same reversal to status: statuses 0, 2, 1 sort to 2, 1, 0. Items with equal
     * status keep their relative order under Collections.sort or List.sort, which are stable.
     */
    public static Comparator<TaskRequestData> sortByStatusComparator = new Comparator<TaskRequestData>() {

        @Override
        public int compare(TaskRequestData taskRequestData1, TaskRequestData taskRequestData2) {
            return Integer.compare(taskRequestData2.getStatus(), taskRequestData1.getStatus());
        }
    };


}
