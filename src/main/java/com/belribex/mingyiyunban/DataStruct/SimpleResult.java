/*
 * Holds a reply that carries only an int success code, read through getSuccess.
 */
package com.belribex.mingyiyunban.DataStruct;

public class SimpleResult {

    public int success;

    public int getSuccess() {
        return success;
    }
}
