/*
 * Wraps a response whose data object carries seven int values, five ending in Notification and two
 * daily and monthly counts, each with a getter and setter.
 */
package com.cylarix.app.models;

import java.io.Serializable;

public class GetNotificatinPushModel {
    String code;
    String msg;
    /**
     * As in the other wrappers, data is public alongside its accessors.
     */
    public NotificatinInfo data;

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

    public NotificatinInfo getData() {
        return data;
    }

    public void setData(NotificatinInfo data) {
        this.data = data;
    }

    /**
     * Every field is a primitive int, so an instance no setter has touched reports 0 for each, and
     * a missing value cannot be told apart from an explicit 0.
     */
    public static class NotificatinInfo implements Serializable {

        /**
         * The fields keep capitalised names, while the getters and setters use the usual
         * camel-case forms and the setters write through this.
         */
        int IncomingNotification;
        int DailyIncomingNotification;
        int DailyIncomingCount;
        int MonthlyIncomingNotification;
        int MonthlyIncomingCount;
        int OrderNotification;
        int BalanceNotification;

        public int getIncomingNotification() {
            return IncomingNotification;
        }

        public void setIncomingNotification(int incomingNotification) {
            this.IncomingNotification = incomingNotification;
        }

        public int getDailyIncomingNotification() {
            return DailyIncomingNotification;
        }

        public void setDailyIncomingNotification(int dailyIncomingNotification) {
            this.DailyIncomingNotification = dailyIncomingNotification;
        }

        public int getDailyIncomingCount() {
            return DailyIncomingCount;
        }

        public void setDailyIncomingCount(int dailyIncomingCount) {
            this.DailyIncomingCount = dailyIncomingCount;
        }

        public int getMonthlyIncomingNotification() {
            return MonthlyIncomingNotification;
        }

        public void setMonthlyIncomingNotification(int monthlyIncomingNotification) {
            this.MonthlyIncomingNotification = monthlyIncomingNotification;
        }
        /**
         * The daily and monthly counts sit beside their matching notification fields, but no check
         * here ties a count to its setting.
         */
        public int getMonthlyIncomingCount() {
            return MonthlyIncomingCount;
        }

        public void setMonthlyIncomingCount(int monthlyIncomingCount) {
            this.MonthlyIncomingCount = monthlyIncomingCount;
        }
        public int getOrderNotification() {
            return OrderNotification;
        }

        public void setOrderNotification(int orderNotification) {
            this.OrderNotification = orderNotification;
        }

        public int getBalanceNotification() {
            return BalanceNotification;
        }

        public void setBalanceNotification(int balanceNotification) {
            this.BalanceNotification = balanceNotification;
        }
    }
}
