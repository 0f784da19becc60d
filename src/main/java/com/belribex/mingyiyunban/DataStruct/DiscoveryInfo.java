/*
 * Holds a decoded list reply: a success code, a message and a list of Data items, each one record
 * with a title, dates, a publisher, a photo URL and numeric flags, exposed through plain getters
 * and setters.
 */
package com.belribex.mingyiyunban.DataStruct;

import java.util.List;

public class DiscoveryInfo {

    public String message;
    public int success;
    /**
     * Stays null until set, so callers must check it before iterating.
     */
    public List<Data> data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One list entry; any field that is never assigned keeps its Java default, null for strings
     * and 0 for ints, so a 0 in top or ifc cannot be told apart from a missing value.
     */
    public static class Data {

        public String recordTime;
        public int ifc;
        /**
         * The only private field, so code outside this class reaches infoID solely through
         * getInfoID and setInfoID.
         */
        private int infoID;
        public int top;
        public String photoUrl;
        public int calssID;
        public String title;
        /**
         * recordTime and infDate are plain strings, so any date comparison needs the caller to
         * parse them first.
         */
        public String infDate;
        public String publishers;

        public int getInfoID() {
            return infoID;
        }

        public void setInfoID(int infoID) {
            this.infoID = infoID;
        }

        public int getCalssID() {
            return calssID;
        }

        public void setCalssID(int calssID) {
            this.calssID = calssID;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getInfDate() {
            return infDate;
        }

        public void setInfDate(String infDate) {
            this.infDate = infDate;
        }

        public String getPublishers() {
            return publishers;
        }

        public void setPublishers(String publishers) {
            this.publishers = publishers;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getRecordTime() {
            return recordTime;
        }

        public void setRecordTime(String recordTime) {
            this.recordTime = recordTime;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getIfc() {
            return ifc;
        }

        public void setIfc(int ifc) {
            this.ifc = ifc;
        }
    }
}
