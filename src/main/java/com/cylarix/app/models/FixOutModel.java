/*
 * Wraps a response whose data is a list of charge entries, each kept as six strings behind plain
 * getters and setters.
 */
package com.cylarix.app.models;

import java.io.Serializable;
import java.util.List;

public class FixOutModel {

    String code;
    String msg;
    /**
     * data is public and its getter returns the same list object, so changes made through either
     * path affect one list.
     */
    public List<FixOutInfo> data;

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

    public List<FixOutInfo> getData() {
        return data;
    }

    public void setData(List<FixOutInfo> data) {
        this.data = data;
    }

    /**
     * The entries are Serializable; the wrapper is not.
     */
    public static class FixOutInfo implements Serializable {
        String ChargeID;
        String CreateTime;
        String ChargeName;
        String ChargeMoney;
        /**
         * Deletable is stored as a raw string and never interpreted here, so callers decide which
         * values count as true.
         */
        String Deletable;
        String CreatedBy;

        public String getChargeID() {
            return ChargeID;
        }

        /**
         * The field names start with an uppercase letter, so the setters can assign without this:
         * the lowercase parameter does not shadow them.
         */
        public void setChargeID(String chargeID) {
            ChargeID = chargeID;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public String getChargeName() {
            return ChargeName;
        }

        public void setChargeName(String chargeName) {
            ChargeName = chargeName;
        }

        public String getChargeMoney() {
            return ChargeMoney;
        }

        public void setChargeMoney(String chargeMoney) {
            ChargeMoney = chargeMoney;
        }

        public String getDeletable() {
            return Deletable;
        }

        public void setDeletable(String deletable) {
            Deletable = deletable;
        }

        public String getCreatedBy() {
            return CreatedBy;
        }

        public void setCreatedBy(String createdBy) {
            CreatedBy = createdBy;
        }
    }
}
