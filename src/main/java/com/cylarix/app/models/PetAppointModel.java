/*
 * Describes one appointment and, in the nested PetAppointListModel, the answer that carries a list
 * of them. PetAppointModel itself implements Serializable, so a single appointment can go through
 * Java serialization, while the list answer cannot.
 */
package com.cylarix.app.models;

import java.io.Serializable;
import java.util.List;

/**
 * One appointment. time is in epoch seconds; state is "2" waiting, "1" confirmed, "0" cancelled.
 */
public class PetAppointModel implements Serializable {
    String id;
    String customername;
    String petname;
    /**
     * As epoch seconds in text, a Date needs Long.parseLong(time) * 1000; for example "1500000000"
     * becomes 1500000000000 milliseconds.
     */
    String time;
    /**
     * The state is text, so a check compares strings, as in "2".equals(state), rather than
     * numbers.
     */
    String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomername() {
        return customername;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public String getPetname() {
        return petname;
    }

    public void setPetname(String petname) {
        this.petname = petname;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Answer of the appointment list: code, msg and the appointments sorted by time in data.
     */
    public static class PetAppointListModel {
        String code;
        String msg;
        public List<PetAppointModel> data;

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

        public List<PetAppointModel> getData() {
            return data;
        }

        public void setData(List<PetAppointModel> data) {
            this.data = data;
        }
    }
}
