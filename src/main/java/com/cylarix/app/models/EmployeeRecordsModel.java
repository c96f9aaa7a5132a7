package com.cylarix.app.models;

import java.io.Serializable;
import java.util.List;

/**
 * Employee work records in data; also the answer of setAppoint, which carries only code and msg.
 */
public class EmployeeRecordsModel {
    String code;
    String msg;
    public List<EmployeeInfo> data;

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

    public List<EmployeeInfo> getData() {
        return data;
    }

    public void setData(List<EmployeeInfo> data) {
        this.data = data;
    }

    /**
     * One employee's work record; percent is the share of the work target done.
     */
    public static class EmployeeInfo implements Serializable {
        String ID;
        String name;
        String role;
        String percent;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }
    }
}
