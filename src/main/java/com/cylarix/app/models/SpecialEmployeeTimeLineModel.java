/*
 * Holds one employee's timeline answer: a status code, a message, and in data a TimeLineInfo with
 * a total and a list of work entries. EmployeeTimeLineInfo sits beside TimeLineInfo rather than
 * inside it, so it is named SpecialEmployeeTimeLineModel.EmployeeTimeLineInfo. Every nested class
 * implements Serializable while the outer one does not.
 */
package com.cylarix.app.models;

import java.io.Serializable;
import java.util.List;

/**
 * One employee's work timeline in data.
 */
public class SpecialEmployeeTimeLineModel {
    String code;
    String msg;
    public TimeLineInfo data;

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

    public TimeLineInfo getData() {
        return data;
    }

    public void setData(TimeLineInfo data) {
        this.data = data;
    }

    /**
     * How many pieces of work one employee did and what they were.
     */
    public static class TimeLineInfo implements Serializable {
        /**
         * totalCount is text and is set apart from detailList. Nothing here ties it to the list's
         * size, so code should read the field it means to show.
         */
        String totalCount;
        List<EmployeeTimeLineInfo> detailList;

        public String getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(String totalCount) {
            this.totalCount = totalCount;
        }

        public List<EmployeeTimeLineInfo> getDetailList() {
            return detailList;
        }

        public void setDetailList(List<EmployeeTimeLineInfo> detailList) {
            this.detailList = detailList;
        }
    }

    /**
     * One piece of work; worktype is 101 to 106.
     */
    public static class EmployeeTimeLineInfo implements Serializable {
        String time;
        /**
         * worktype is text, so a range check must parse it first. The same 101 to 106 codes appear
         * in WorkListModel.EmployeeItemWorkList.
         */
        String worktype;
        String content;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getWorktype() {
            return worktype;
        }

        public void setWorktype(String worktype) {
            this.worktype = worktype;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
