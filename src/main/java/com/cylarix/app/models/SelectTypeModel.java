/*
 * Holds the answer listing expense types: a status code, a message and data, whose TypeInfo wraps
 * payTypeList. Each PayTypeInfo pairs an id with a name. Both nested classes implement
 * Serializable while the outer model does not.
 */
package com.cylarix.app.models;

import java.io.Serializable;
import java.util.List;

/**
 * Expense types in data.payTypeList.
 */
public class SelectTypeModel {
    String code;
    String msg;
    public TypeInfo data;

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

    public TypeInfo getData() {
        return data;
    }

    public void setData(TypeInfo data) {
        this.data = data;
    }

    /**
     * Wraps the list in its own object, so the types are read as getData().getPayTypeList(), and
     * either step can be null until set.
     */
    public static class TypeInfo implements Serializable {
        List<PayTypeInfo> payTypeList;

        public List<PayTypeInfo> getPayTypeList() {
            return payTypeList;
        }

        public void setPayTypeList(List<PayTypeInfo> payTypeList) {
            this.payTypeList = payTypeList;
        }

        /**
         * One expense type, handed back to the screen that asked for it.
         */
        public static class PayTypeInfo implements Serializable {
            /**
             * typeId and typeName are both text and are set independently of each other.
             */
            String typeId;
            String typeName;

            public String getTypeId() {
                return typeId;
            }

            public void setTypeId(String typeId) {
                this.typeId = typeId;
            }

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }
        }
    }
}
