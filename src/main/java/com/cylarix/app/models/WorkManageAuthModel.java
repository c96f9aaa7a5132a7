/*
 * Holds the staff-permission answer: a status code, a message, and in data one WorkManageAuthInfo
 * per employee with that employee's mask.
 */
package com.cylarix.app.models;

import java.io.Serializable;
import java.util.List;

/**
 * Staff list with each person's permission mask in data.
 */
public class WorkManageAuthModel {
    String code;
    String msg;
    public List<WorkManageAuthInfo> data;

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

    public List<WorkManageAuthInfo> getData() {
        return data;
    }

    public void setData(List<WorkManageAuthInfo> data) {
        this.data = data;
    }

    /**
     * One employee and the permission mask (decimal text) the screens edit.
     */
    public static class WorkManageAuthInfo implements Serializable {
        String userid;
        String name;
        String role;
        /**
         * As decimal text, a bit test needs Integer.parseInt first; for example "5" is binary 101,
         * so bits 0 and 2 are set and bit 1 is not. Writing a change back means formatting the
         * number as text again.
         */
        String auth;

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

        public String getAuth() {
            return auth;
        }

        public void setAuth(String auth) {
            this.auth = auth;
        }
    }
}
