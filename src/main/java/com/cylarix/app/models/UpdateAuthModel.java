/*
 * Holds the answer that carries the signed-in user's permission mask: a status code, a message,
 * and in data an UpdateAuthInfo with a single key.
 */
package com.cylarix.app.models;

import java.io.Serializable;

/**
 * The signed-in user's permission mask in data.
 */
public class UpdateAuthModel {
    String code;
    String msg;
    public UpdateAuthInfo data;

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

    public UpdateAuthInfo getData() {
        return data;
    }

    public void setData(UpdateAuthInfo data) {
        this.data = data;
    }

    /**
     * key is the signed-in user's current permission mask.
     */
    public static class UpdateAuthInfo implements Serializable {
        /**
         * key is text, so a caller that tests permission bits has to parse it first.
         */
        String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
