package com.briverix.flashlight.bean;

/**
 * Server answer whose data is one object (parsed as Gson's map): errno 0 means success.
 */
public class JsonBean {
    private int errno;
    private String errmsg;
    private Object data;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public Object getData() {
        return data;
    }
}
