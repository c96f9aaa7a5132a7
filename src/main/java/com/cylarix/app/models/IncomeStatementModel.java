/*
 * Holds one income-statement answer: a status code and message, and in data the totals of one
 * month together with two per-day series, incomelist and expenseslist. IncomeListInfo and
 * ExpensesListInfo have the same shape, time and money, so code that charts them can treat both
 * alike. The totals and the series are separate fields: nothing here derives profit from income
 * and charges, or checks that the series add up to the totals.
 */
package com.cylarix.app.models;

import java.io.Serializable;
import java.util.List;

/**
 * Income statement of a month in data.
 */
public class IncomeStatementModel {
    String code;
    String msg;
    public IncomeStateInfo data;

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

    public IncomeStateInfo getData() {
        return data;
    }

    public void setData(IncomeStateInfo data) {
        this.data = data;
    }

    /**
     * A month's figures as decimal text, plus one income and one expense entry per day.
     */
    public static class IncomeStateInfo implements Serializable {
        /**
         * As text, a value such as "1200.50" must go through a parse such as Double.parseDouble
         * before any arithmetic on income, charge, fixedcharge or profit.
         */
        String income;
        String charge;
        String fixedcharge;
        String profit;
        /**
         * endsmeettime and endsmeetmoney are stored as received, with no format enforced here.
         */
        String endsmeettime;
        String endsmeetmoney;
        /**
         * The two lists are independent, so their lengths and days need not match. Code that pairs
         * them by index should check both.
         */
        List<IncomeListInfo> incomelist;
        List<ExpensesListInfo> expenseslist;

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getCharge() {
            return charge;
        }

        public void setCharge(String charge) {
            this.charge = charge;
        }

        public String getFixedcharge() {
            return fixedcharge;
        }

        public void setFixedcharge(String fixedcharge) {
            this.fixedcharge = fixedcharge;
        }

        public String getProfit() {
            return profit;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }

        public String getEndsmeettime() {
            return endsmeettime;
        }

        public void setEndsmeettime(String endsmeettime) {
            this.endsmeettime = endsmeettime;
        }

        public String getEndsmeetmoney() {
            return endsmeetmoney;
        }

        public void setEndsmeetmoney(String endsmeetmoney) {
            this.endsmeetmoney = endsmeetmoney;
        }

        public List<IncomeListInfo> getIncomelist() {
            return incomelist;
        }

        public void setIncomelist(List<IncomeListInfo> incomelist) {
            this.incomelist = incomelist;
        }

        public List<ExpensesListInfo> getExpenseslist() {
            return expenseslist;
        }

        public void setExpenseslist(List<ExpensesListInfo> expenseslist) {
            this.expenseslist = expenseslist;
        }

        /**
         * One day's income.
         */
        public static class IncomeListInfo implements Serializable {
            /**
             * time and money are both text, so a chart has to parse money and map time to its axis
             * itself.
             */
            String time;
            String money;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }
        }

        /**
         * One day's expenses.
         */
        public static class ExpensesListInfo implements Serializable {
            String time;
            String money;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }
        }
    }
}
