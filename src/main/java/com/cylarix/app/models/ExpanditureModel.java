/*
 * Holds one expenditure answer: a status code and message, and in data a fixed monthly amount
 * beside the non-fixed expenses, grouped first into days and then into single items. The nested
 * classes form a tree, OutInfo to UnFixChargeInfo to UnFixChargeItem, reached through the list
 * getters. Only the nested classes implement Serializable, so an OutInfo or any part below it can
 * go through Java serialization, but the outer model cannot.
 */
package com.cylarix.app.models;

import java.io.Serializable;
import java.util.List;

/**
 * Expenditure records in data.
 */
public class ExpanditureModel {
    /**
     * code and msg are kept as text, and nothing in this class checks or interprets them.
     */
    String code;
    String msg;
    /**
     * data is public as well as reachable through getData and setData, so both paths read and
     * write the same reference.
     */
    public OutInfo data;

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

    public OutInfo getData() {
        return data;
    }

    public void setData(OutInfo data) {
        this.data = data;
    }

    /**
     * The monthly fixed charge and the other expenses grouped by day.
     */
    public static class OutInfo implements Serializable {
        /**
         * The fixed amount is text, not a number, so a caller that adds it to other amounts must
         * parse it first.
         */
        String fixedchargemoney;
        /**
         * Stays null until set, so a caller that walks the days should check for null as well as
         * for an empty list.
         */
        List<UnFixChargeInfo> groupdayunfixedchargelist;

        public String getFixedchargemoney() {
            return fixedchargemoney;
        }

        public void setFixedchargemoney(String fixedchargemoney) {
            this.fixedchargemoney = fixedchargemoney;
        }

        public List<UnFixChargeInfo> getGroupdayunfixedchargelist() {
            return groupdayunfixedchargelist;
        }

        public void setGroupdayunfixedchargelist(List<UnFixChargeInfo> groupdayunfixedchargelist) {
            this.groupdayunfixedchargelist = groupdayunfixedchargelist;
        }

        /**
         * The expenses of one day; time is that day.
         */
        public static class UnFixChargeInfo implements Serializable {
            String time;
            List<UnFixChargeItem> unfixedchargelist;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public List<UnFixChargeItem> getUnfixedchargelist() {
                return unfixedchargelist;
            }

            public void setUnfixedchargelist(List<UnFixChargeItem> unfixedchargelist) {
                this.unfixedchargelist = unfixedchargelist;
            }

            /**
             * One expense; imageurl is null when it has no photo.
             */
            public static class UnFixChargeItem implements Serializable {
                String content;
                String type;
                /**
                 * money is text like every other amount here, so any sum over a day needs a parse
                 * such as Double.parseDouble first.
                 */
                String money;
                String imageurl;

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getMoney() {
                    return money;
                }

                public void setMoney(String money) {
                    this.money = money;
                }

                public String getImageurl() {
                    return imageurl;
                }

                public void setImageurl(String imageurl) {
                    this.imageurl = imageurl;
                }
            }
        }
    }
}
