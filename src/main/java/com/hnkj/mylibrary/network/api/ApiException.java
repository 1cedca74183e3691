package com.hnkj.mylibrary.network.api;

// A failed request: HTTP status (or -1 when the connection failed) and a message.
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
