package com.cylarix.app.models;

/**
 * Answer of calls that only report success: code and msg.
 */
public class ResultModel {
    String code;
    String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
