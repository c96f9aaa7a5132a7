package com.cylarix.app.support.charts.custom;

import io.realm.RealmObject;

/**
 * One pie slice as stored in Realm. The charts read the fields by name: value, xIndex and xValue.
 */
public class RealmWarmData extends RealmObject {

    private float value;
    private int xIndex;
    private String xValue;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public int getxIndex() {
        return xIndex;
    }

    public void setxIndex(int xIndex) {
        this.xIndex = xIndex;
    }

    public String getxValue() {
        return xValue;
    }

    public void setxValue(String xValue) {
        this.xValue = xValue;
    }
}
