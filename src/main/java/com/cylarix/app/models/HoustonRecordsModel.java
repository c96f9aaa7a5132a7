/*
 * Holds one income-records answer: a status code and message, and in data a list of days, each
 * with the income entries of that day. Each HoustonRecordsInfo owns a JournalInfo list reached
 * through getJournallist. The nested classes implement Serializable while the outer model does
 * not.
 */
package com.cylarix.app.models;

import java.io.Serializable;
import java.util.List;

/**
 * Income records grouped by day in data.
 */
public class HoustonRecordsModel {
    String code;
    String msg;
    /**
     * Public and also reachable through getData, so both paths share one list, which is null until
     * set.
     */
    public List<HoustonRecordsInfo> data;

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

    public List<HoustonRecordsInfo> getData() {
        return data;
    }

    public void setData(List<HoustonRecordsInfo> data) {
        this.data = data;
    }

    /**
     * The income entries of one day; time is that day.
     */
    public static class HoustonRecordsInfo implements Serializable {
        String time;
        List<JournalInfo> journallist;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public List<JournalInfo> getJournallist() {
            return journallist;
        }

        public void setJournallist(List<JournalInfo> journallist) {
            this.journallist = journallist;
        }

        /**
         * One income entry.
         */
        public static class JournalInfo implements Serializable {
            String name;
            String role;
            /**
             * money is text, so a total over a day's entries needs each value parsed first.
             */
            String money;
            /**
             * Each entry has its own time besides the day's time on HoustonRecordsInfo, and
             * nothing here keeps the two consistent.
             */
            String time;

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

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }
        }
    }
}
