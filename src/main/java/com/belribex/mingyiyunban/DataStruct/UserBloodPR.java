/*
 * Holds a reply made of an int success code and a list of readings. Each Data entry keeps sbp,
 * dbp, pulse and posture as ints, and weight, waists, recordTime and parts as strings. The class
 * has only public fields and getters and no setters, so whatever fills it sets the fields directly
 * and callers read them back through the getters.
 */
package com.belribex.mingyiyunban.DataStruct;

import java.util.List;

public class UserBloodPR {

    public int success;
    public List<Data> data;

    public int getSuccess() {
        return success;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        public int sbp;
        public int dbp;
        public int pulse;
        public String weight;
        public String waists;
        public String recordTime;
        public String parts;
        public int posture;

        public int getSbp() {
            return sbp;
        }

        public int getDbp() {
            return dbp;
        }

        public int getPulse() {
            return pulse;
        }

        public String getWeight() {
            return weight;
        }

        public String getWaists() {
            return waists;
        }

        public String getRecordTime() {
            return recordTime;
        }

        public String getParts() {
            return parts;
        }

        public int getPosture() {
            return posture;
        }
    }
}
