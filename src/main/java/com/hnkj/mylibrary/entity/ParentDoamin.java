/*
 * Plain bean with the code and message fields of a backend answer; it is Serializable, so
 * subclasses can travel in an Intent or Bundle.
 */
package com.hnkj.mylibrary.entity;

import java.io.Serializable;

// The backend's common answer fields.
public class ParentDoamin implements Serializable {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
