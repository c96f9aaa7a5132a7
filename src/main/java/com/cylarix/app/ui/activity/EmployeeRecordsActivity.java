/*
 * Lists employee work records for one day. It loads once when the views are built, and each arrow
 * tap moves the day by one and reloads. The request sends userid, token and bounds derived from
 * displayDate, and the reply is handled on the main thread. On code 200 the list is replaced; on a
 * network error it is emptied; on any other code it keeps its rows. Tapping a row opens
 * SpecialEmployeeActivity with that record.
 */
package com.cylarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.RequestBody;
import com.cylarix.app.R;
import com.cylarix.app.adapter.EmployeeRecordsAdapter;
import com.cylarix.app.models.EmployeeRecordsModel;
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
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 员工记录
 */
public class EmployeeRecordsActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvTitle,tvLeft;
    TextView currentTime;
    ImageView ivLeft,ivRight;
    private ListView listView;
    private EmployeeRecordsAdapter adapter;
    private ACProgressFlower loadingDialog;
    /**
     * Backing rows for the adapter, indexed directly by onItemClick.
     */
    private List<EmployeeRecordsModel.EmployeeInfo> list;
    /**
     * Day shown and queried; starts at now and moves one day per arrow tap.
     */
    private Date displayDate;
    /**
     * Latest request only; onDestroy unsubscribes it.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_records);
        initData();
        initViews();
    }

    public void initData() {
        displayDate = new Date(System.currentTimeMillis());
        list = new ArrayList<>();
    }
    private void initViews() {
        // Hides the support action bar; the layout's own left and middle views act as the title
        // bar.
        getSupportActionBar().hide();
        tvLeft = (TextView) findViewById(R.id.left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");

        tvTitle = (TextView) findViewById(R.id.middle);
        tvTitle.setText("员工记录");

        currentTime = (TextView) findViewById(R.id.id_for_warm_income_statement_time);
        currentTime.setText(TimeUtil.getMiddleTimeByStamp(displayDate.getTime() / 1000));
        ivLeft = (ImageView) findViewById(R.id.id_for_income_statement_time_left);
        ivLeft.setOnClickListener(this);
        ivRight = (ImageView) findViewById(R.id.id_for_income_statement_time_right);
        ivRight.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.id_for_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The detail screen reads the item under "data".
                bundle.putSerializable("data", list.get(position));
                Intent intent = new Intent();
                intent.setClass(EmployeeRecordsActivity.this, SpecialEmployeeActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        // The first load happens here, not in onResume, so coming back from the detail screen does
        // not reload.
        getEmployeeRecords(displayDate,displayDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_for_income_statement_time_left:
                // Steps exactly one day back whatever period the revenue screen uses; this screen
                // has no period filter.
                displayDate = TimeUtil.getPreDay(displayDate);
                currentTime.setText(TimeUtil.getMiddleTimeByStamp(displayDate.getTime() / 1000));
                getEmployeeRecords(displayDate,displayDate);
                break;
            case R.id.id_for_income_statement_time_right:
                displayDate = TimeUtil.getNextDay(displayDate);
                currentTime.setText(TimeUtil.getMiddleTimeByStamp(displayDate.getTime() / 1000));
                getEmployeeRecords(displayDate, displayDate);
                break;
            case R.id.left:
                finish();
                break;
        }
    }


    private void getEmployeeRecords(Date begTimeStamp,Date endTimeStamp) {
        loadingDialog = new DialogUtil().showOperateProgress(EmployeeRecordsActivity.this,R.string.cylarix_get_loading);
        loadingDialog.show();

        Map<String,Object> map = new HashMap<>();
        map.put("userid",MainActivity.authInfo.getUserid());
        // Both bounds come from the same day with an offset of 0 through the two TimeUtil helpers.
        map.put("begintime",TimeUtil.getPreDateByCalc(begTimeStamp,0));
        map.put("endtime",TimeUtil.getNextDateByCalc(endTimeStamp,0));
        map.put("token",MainActivity.authInfo.getToken());
        RequestBody body = RetrofitUtil.getInstance().getRequestBody(map);
        Observable<EmployeeRecordsModel> observable = RetrofitManager.getInstance().getAPIService().getEmployeeWorkRecord(body);
        // Work runs on the io scheduler and callbacks run on the main thread.
        subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmployeeRecordsModel>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.error("onCompleted");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("onError");
                        loadingDialog.dismiss();
                        // Clears the rows so the previous day's records do not stay on screen
                        // after a failed load.
                        list.clear();
                        // adapter is null until the first successful reply, so the notify call is
                        // skipped before then.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        Toast.makeText(EmployeeRecordsActivity.this, "加载失败~", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(EmployeeRecordsModel employeeRecordsModel) {
                        LogUtil.error("onNext");
                        // The code string is parsed as an int; only 200 replaces the rows.
                        if (Integer.parseInt(employeeRecordsModel.getCode()) == 200) {
                            list.clear();
                            list.addAll(employeeRecordsModel.getData());
                            // A new adapter is built on each success instead of notifying the old
                            // one.
                            adapter = new EmployeeRecordsAdapter(EmployeeRecordsActivity.this,list);
                            listView.setAdapter(adapter);
                        } else {
                            // The server message is shown and the list keeps the rows it already
                            // had.
                            Toast.makeText(EmployeeRecordsActivity.this, employeeRecordsModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
