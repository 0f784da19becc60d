package com.belribex.mingyiyunban.DataStruct;

import java.util.List;

public class UserReport {

    public int success;
    public List<Data> data;

    public int getSuccess() {
        return success;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        public int userId;
        public String bloodPressureGrading;
        public String dangerLevel;
        public String createTime;
    }
}
