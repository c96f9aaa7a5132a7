/*
 * Holds a staff-performance answer: a status code, a message, and in data one StaffPerformanceInfo
 * per employee, the list RealmBaseActivity.writeToDBPie stores as pie rows.
 */
package com.cylarix.app.models;

import java.io.Serializable;
import java.util.List;

/**
 * Staff performance in data.
 */
public class StaffPerformanceModel {
    String code;
    String msg;
    public List<StaffPerformanceInfo> data;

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

    public List<StaffPerformanceInfo> getData() {
        return data;
    }

    public void setData(List<StaffPerformanceInfo> data) {
        this.data = data;
    }

    /**
     * One employee's revenue and share of the total.
     */
    public static class StaffPerformanceInfo implements Serializable {
        String name;
        String role;
        /**
         * writeToDBPie turns money into a pie value with Float.parseFloat, so money must be a
         * decimal number such as "350.5"; null or any other text makes that call throw.
         */
        String money;
        /**
         * percent is separate text, and nothing here computes it from money.
         */
        String percent;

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

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }
    }
}
