/*
 * Plain data holder with no logic; CatgoryRevenueAdapter reads each CatgoryRevenueInfo's name,
 * money and percent to build a row.
 */
package com.cylarix.app.models;

import java.io.Serializable;
import java.util.List;

/**
 * Revenue by category in data.
 */
public class CatgoryRevenueModel {
    String code;
    String msg;
    /**
     * May be null when unset; CatgoryRevenueAdapter treats a null list as zero rows.
     */
    public List<CatgoryRevenueInfo> data;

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

    public List<CatgoryRevenueInfo> getData() {
        return data;
    }

    public void setData(List<CatgoryRevenueInfo> data) {
        this.data = data;
    }

    /**
     * One category's revenue; percent is a whole number as text.
     */
    public static class CatgoryRevenueInfo implements Serializable {
        /**
         * CatgoryRevenueAdapter does not read this field.
         */
        String id;
        String name;
        /**
         * Must be numeric text, because CatgoryRevenueAdapter passes it to Double.parseDouble.
         */
        String money;
        /**
         * The adapter prints it with "%" appended, so "42" shows as "42%".
         */
        String percent;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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
