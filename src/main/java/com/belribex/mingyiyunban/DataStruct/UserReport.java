/*
 * Holds a reply made of an int success code and a list of report entries, which carry no fields.
 */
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

    /** One report; the app only counts them. */
    public static class Data {
    }
}
