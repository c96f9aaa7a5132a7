/*
 * Plain holder types with getters and setters and no logic. The outer class is not Serializable
 * while AuthInfo is, so only AuthInfo can be put into an Intent extra or a Bundle. Every AuthInfo
 * field is a String, so Java serialization needs no extra work for it.
 */
package com.cylarix.app.models;

import java.io.Serializable;

/**
 * Login answer: code, msg and the account in data.
 */
public class AuthModel {
    /**
     * The code is text, so callers must compare it with equals, not ==.
     */
    String code;
    String msg;
    /**
     * Public and also behind a getter and setter, so it can be read or assigned either way;
     * getData returns this same reference.
     */
    public AuthInfo data;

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

    public AuthInfo getData() {
        return data;
    }

    public void setData(AuthInfo data) {
        this.data = data;
    }

    /**
     * The signed-in account; it travels to MainActivity as an Intent extra. auth is the permission mask as decimal text.
     */
    public static class AuthInfo implements Serializable {
        /**
         * With no explicit serialVersionUID, the JVM derives one from the class shape, so adding
         * or removing fields makes copies serialized before the change unreadable.
         */
        String userid;
        String token;
        String username;
        String role;
        String roleid;
        String auth;
        String orgname;
        String telephone;
        String address;
        /**
         * The opening and closing times are plain strings; no format is checked or enforced here.
         */
        String businessbegintime;
        String businessendtime;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getRoleid() {
            return roleid;
        }

        public void setRoleid(String roleid) {
            this.roleid = roleid;
        }

        public String getAuth() {
            return auth;
        }

        public void setAuth(String auth) {
            this.auth = auth;
        }

        public String getOrgname() {
            return orgname;
        }

        public void setOrgname(String orgname) {
            this.orgname = orgname;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getBusinessbegintime() {
            return businessbegintime;
        }

        public void setBusinessbegintime(String businessbegintime) {
            this.businessbegintime = businessbegintime;
        }

        public String getBusinessendtime() {
            return businessendtime;
        }

        public void setBusinessendtime(String businessendtime) {
            this.businessendtime = businessendtime;
        }
    }
}
