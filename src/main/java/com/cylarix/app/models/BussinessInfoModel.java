/*
 * Wraps a response holding a code, a message and one data object with six text fields, each read
 * and written through a getter and setter pair.
 */
package com.cylarix.app.models;

import java.io.Serializable;

public class BussinessInfoModel {
    String code;
    String msg;
    /**
     * data is public as well as exposed through its accessors, so code can read or set it either
     * way.
     */
    public  BussinessInfo data;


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

    public BussinessInfo getData() {
        return data;
    }

    public void setData(BussinessInfo data) {
        this.data = data;
    }

    /**
     * Only this nested class implements Serializable, so it can be serialized on its own, while
     * the enclosing wrapper cannot be as is. Its fields are package-private strings, and the
     * setters do no parsing or validation.
     */
    public static class BussinessInfo implements Serializable {
    String yesterdayinfo;
    String todayinfo;
    String newcustomerinfo;
    String treatmentinfo;
    String vaccineinfo;
    String cusmetic;

        public String getYesterdayinfo() {
            return yesterdayinfo;
        }

        public void setYesterdayinfo(String yesterdayinfo) {
            this.yesterdayinfo = yesterdayinfo;
        }

        public String getTodayinfo() {
            return todayinfo;
        }

        public void setTodayinfo(String todayinfo) {
            this.todayinfo = todayinfo;
        }

        public String getNewcustomerinfo() {
            return newcustomerinfo;
        }

        public void setNewcustomerinfo(String newcustomerinfo) {
            this.newcustomerinfo = newcustomerinfo;
        }

        public String getTreatmentinfo() {
            return treatmentinfo;
        }

        public void setTreatmentinfo(String treatmentinfo) {
            this.treatmentinfo = treatmentinfo;
        }

        public String getVaccineinfo() {
            return vaccineinfo;
        }

        public void setVaccineinfo(String vaccineinfo) {
            this.vaccineinfo = vaccineinfo;
        }

        public String getCusmetic() {
            return cusmetic;
        }

        public void setCusmetic(String cusmetic) {
            this.cusmetic = cusmetic;
        }
}
}
