package com.briverix.flashlight.bean;

import java.util.List;

/**
 * Server answer whose data is a list: errno 0 means success, otherwise errmsg says why.
 */
public class JsonList<T> {
    private int errno;
    private String errmsg;
    private List<T> data;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<T> getData() {
        return data;
    }
}
