package com.cylarix.app.support.charts.realm;

import android.graphics.Color;
import android.os.Bundle;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.realm.implementation.RealmPieData;
import com.cylarix.app.models.CatgoryRevenueModel;
import com.cylarix.app.models.StaffPerformanceModel;
import com.cylarix.app.support.charts.custom.RealmWarmData;
import com.cylarix.app.ui.activity.BaseActivity;

import java.util.List;

import io.realm.Realm;

/**
 * Base of the pie chart screens: holds the Realm the chart rows are stored in and read back from.
 */
public abstract class RealmBaseActivity extends BaseActivity {

    protected Realm mRealm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRealm = Realm.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRealm.close();
    }

    protected void setup(PieChart chart) {
        chart.setHoleRadius(50f);
        chart.setHoleColor(Color.WHITE);
    }

    protected void styleData(RealmPieData data) {
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.DKGRAY);
    }

    /**
     * Replaces the stored rows with one per staff member: money as value, position as xIndex,
     * name as xValue.
     */
    protected void writeToDBPie(List<StaffPerformanceModel.StaffPerformanceInfo> data) {
        mRealm.beginTransaction();
        mRealm.clear(RealmWarmData.class);
        for (int i = 0; i < data.size(); i++) {
            writeRow(i, data.get(i).getMoney(), data.get(i).getName());
        }
        mRealm.commitTransaction();
    }

    /**
     * Same as writeToDBPie, for the revenue categories.
     */
    protected void writeToDBPieByCatory(List<CatgoryRevenueModel.CatgoryRevenueInfo> data) {
        mRealm.beginTransaction();
        mRealm.clear(RealmWarmData.class);
        for (int i = 0; i < data.size(); i++) {
            writeRow(i, data.get(i).getMoney(), data.get(i).getName());
        }
        mRealm.commitTransaction();
    }

    private void writeRow(int index, String money, String name) {
        RealmWarmData row = mRealm.createObject(RealmWarmData.class);
        row.setValue(Float.parseFloat(money));
        row.setxIndex(index);
        row.setxValue(name);
    }
}
