/*
 * Loads and lists the fee items of one revenue category for a time period. The category comes from
 * the intent and also supplies the title; the request sends its id with the user id and token from
 * MainActivity.authInfo, so that activity must have been created first. The call runs on an IO
 * thread and delivers on the main thread, where a 200 code replaces the list and a new adapter
 * shows it, any other code shows the server's message, and the loading dialog closes when the call
 * ends either way.
 */
package com.cylarix.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.RequestBody;
import com.cylarix.app.R;
import com.cylarix.app.adapter.SpecialCatgoryAdapter;
import com.cylarix.app.config.WApplication;
import com.cylarix.app.models.CatgoryRevenueModel;
import com.cylarix.app.models.SpecialCatgoryModel;
import com.cylarix.app.services.RetrofitManager;
import com.cylarix.app.services.RetrofitUtil;
import com.cylarix.app.support.acprogress.ACProgressFlower;
import com.cylarix.app.utils.DialogUtil;
import com.cylarix.app.utils.LogUtil;
import com.cylarix.app.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 分类营收详情: the fee items of the category passed under "data", for the period ("flag", as in
 * TimeUtil.getPeriodBegin) of the day passed under "time".
 */
public class SpecialStaffPerformanceActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle, tvLeft;
    private ListView listView;
    private SpecialCatgoryAdapter adapter;
    private ACProgressFlower loadingDialog;
    private List<SpecialCatgoryModel.FeeItemInfo> list;
    private CatgoryRevenueModel.CatgoryRevenueInfo catgoryRevenueInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_staff_performance);
        // initDatas must run first because initViews reads the category for the title.
        initDatas();
        initViews();
        WApplication.getInstance().addActivity(this);
    }

    private void initDatas() {
        catgoryRevenueInfo = (CatgoryRevenueModel.CatgoryRevenueInfo) getIntent().getSerializableExtra("data");
        list = new ArrayList<>();
    }

    private void initViews() {
        getSupportActionBar().hide();
        tvLeft = (TextView) findViewById(R.id.left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");

        tvTitle = (TextView) findViewById(R.id.middle);
        tvTitle.setText(catgoryRevenueInfo.getName());

        listView = (ListView) findViewById(R.id.id_for_list_view);
        Date displayDate = (Date) getIntent().getSerializableExtra("time");
        // The same date is passed as both ends; the flag then widens it into a day, a seven-day
        // span or a month.
        getClassifiedRevenueDetail(displayDate, displayDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
        }
    }

    private void getClassifiedRevenueDetail(Date begTimeStamp, Date endTimeStamp) {
        // Kept in a field so the subscriber's callbacks can close it.
        loadingDialog = new DialogUtil().showOperateProgress(SpecialStaffPerformanceActivity.this, R.string.cylarix_get_loading);
        loadingDialog.show();

        Map<String, Object> map = new HashMap<>();
        map.put("userid", MainActivity.authInfo.getUserid());
        map.put("id", catgoryRevenueInfo.getId());
        // A missing flag defaults to 0, one day: a date on 10 March then gives its 00:00:00 to
        // 23:59:59 in seconds.
        int flag = getIntent().getIntExtra("flag", 0);
        map.put("begintime", TimeUtil.getPeriodBegin(begTimeStamp, flag));
        map.put("endtime", TimeUtil.getPeriodEnd(endTimeStamp, flag));
        map.put("token", MainActivity.authInfo.getToken());
        RequestBody body = RetrofitUtil.getInstance().getRequestBody(map);
        Observable<SpecialCatgoryModel> observable = RetrofitManager.getInstance().getAPIService().getClassifiedRevenueDetail(body);
        // subscribeOn moves the network call off the main thread, and observeOn brings results
        // back to it so the list view can be touched.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SpecialCatgoryModel>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.error("onCompleted");
                        // Rx ends a call with either onCompleted or onError, so the dialog is
                        // dismissed in both.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("onError");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(SpecialCatgoryModel specialCatgoryModel) {
                        LogUtil.error("onNext");
                        // code arrives as a string and is parsed before comparing.
                        if (Integer.parseInt(specialCatgoryModel.getCode()) == 200) {
                            list.clear();
                            list.addAll(specialCatgoryModel.getData());
                            // A fresh adapter over the refilled list is set on every successful
                            // response.
                            adapter = new SpecialCatgoryAdapter(SpecialStaffPerformanceActivity.this, list);
                            listView.setAdapter(adapter);
                        } else {
                            // Non-200 responses leave the current list as it is and show the
                            // server's msg.
                            Toast.makeText(SpecialStaffPerformanceActivity.this, specialCatgoryModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WApplication.getInstance().removeActivity(this);
    }
}
