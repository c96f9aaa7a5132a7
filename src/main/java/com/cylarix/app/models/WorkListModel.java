/*
 * Holds the answer listing employees with their daily targets: a status code, a message, and in
 * data one WorkListItem per employee, each with its own list of EmployeeItemWorkList targets. The
 * nested classes implement Serializable, so one employee and its targets can go through Java
 * serialization, while the outer model cannot.
 */
package com.cylarix.app.models;

import java.io.Serializable;
import java.util.List;

/**
 * Employees and their daily work targets in data.
 */
public class WorkListModel {
    String code;
    String msg;
    public List<WorkListItem> data;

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

    public List<WorkListItem> getData() {
        return data;
    }

    public void setData(List<WorkListItem> data) {
        this.data = data;
    }

    /**
     * One employee with the daily work targets.
     */
    public static class WorkListItem implements Serializable {
        /**
         * Every field is text, and none is checked here, so an employee may arrive with a null or
         * empty worklist.
         */
        String userid;
        String name;
        String role;
        List<EmployeeItemWorkList> worklist;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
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

        public List<EmployeeItemWorkList> getWorklist() {
            return worklist;
        }

        public void setWorklist(List<EmployeeItemWorkList> worklist) {
            this.worklist = worklist;
        }

        /**
         * One daily target; worktype is 101 to 106.
         */
        public static class EmployeeItemWorkList implements Serializable {
            /**
             * Uses the same 101 to 106 codes as EmployeeTimeLineInfo.worktype. Both are text, so
             * targets and completed work are matched by string equality.
             */
            String worktype;
            /**
             * worktarget is text, so a count such as "20" must be parsed before it is compared
             * with work done.
             */
            String worktarget;

            public String getWorktype() {
                return worktype;
            }

            public void setWorktype(String worktype) {
                this.worktype = worktype;
            }

            public String getWorktarget() {
                return worktarget;
            }

            public void setWorktarget(String worktarget) {
                this.worktarget = worktarget;
            }
        }
    }
}
