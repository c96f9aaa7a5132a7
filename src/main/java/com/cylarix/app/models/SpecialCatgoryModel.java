/*
 * Wraps a response whose data is a list of fee items, each a Serializable holder of an id, a name
 * and an amount stored as strings.
 */
package com.cylarix.app.models;

import java.io.Serializable;
import java.util.List;

public class SpecialCatgoryModel implements Serializable{

    String code;
    String msg;
    /**
     * Unlike in similar wrappers, data here is package-private, so outside the package it is
     * reachable only through getData and setData.
     */
    List<FeeItemInfo> data;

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

    public List<FeeItemInfo> getData() {
        return data;
    }

    public void setData(List<FeeItemInfo> data) {
        this.data = data;
    }

    public static class FeeItemInfo implements Serializable{
        String feeitemid;
        String feeitemname;
        /**
         * The amount stays a string; any numeric parsing is left to the code that reads it.
         */
        String feeitemmoney;

        public String getFeeitemid() {
            return feeitemid;
        }

        public void setFeeitemid(String feeitemid) {
            this.feeitemid = feeitemid;
        }

        public String getFeeitemname() {
            return feeitemname;
        }

        public void setFeeitemname(String feeitemname) {
            this.feeitemname = feeitemname;
        }

        public String getFeeitemmoney() {
            return feeitemmoney;
        }

        public void setFeeitemmoney(String feeitemmoney) {
            this.feeitemmoney = feeitemmoney;
        }
    }
}
