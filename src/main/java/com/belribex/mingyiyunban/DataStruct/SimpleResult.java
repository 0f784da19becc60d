package com.belribex.mingyiyunban.DataStruct;

public class SimpleResult {

    public int success;
    public String message;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
