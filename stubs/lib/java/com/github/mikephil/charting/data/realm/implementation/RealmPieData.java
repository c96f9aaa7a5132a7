/*
 * Stand-in for the MPAndroidChart chart library's RealmPieData (com.github.mikephil.charting),
 * which is not served by the package registries here. Written from the app's callers only.
 */
package com.github.mikephil.charting.data.realm.implementation;

import java.util.ArrayList;
import java.util.List;

import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * A pie's labels, read from the named field of each row, with its data set. The value text style
 * is taken and not kept: the stand-in chart draws no value labels.
 */
public class RealmPieData {

    private List<String> xVals = new ArrayList<>();
    private RealmPieDataSet<?> dataSet;

    public <T extends RealmObject> RealmPieData(RealmResults<T> results, String xValuesField, RealmPieDataSet<T> dataSet) {
        for (T row : results) {
            xVals.add(String.valueOf(RealmPieDataSet.readField(row, xValuesField)));
        }
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public RealmPieDataSet<?> getDataSet() {
        return dataSet;
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }
}
