/*
 * Shows one employee's work records for a single day, with arrows that step the day back or
 * forward. The employee comes from the starting intent's "data" extra. displayDate is set to now
 * on creation and is the one piece of state shared by the date label, the arrow handler and the
 * request. Each load, whether from initViews or an arrow tap, posts the user id, token, day bounds
 * and the employee's ID. It runs on an IO thread and delivers its result on the main thread, where
 * a fresh adapter replaces the list contents.
 */
package com.cylarix.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.RequestBody;
import com.cylarix.app.R;
import com.cylarix.app.adapter.SpecialEmployeeRecordsAdapter;
import com.cylarix.app.models.EmployeeRecordsModel;
import com.cylarix.app.models.SpecialEmployeeTimeLineModel;
import com.cylarix.app.services.RetrofitManager;
import com.cylarix.app.services.RetrofitUtil;
import com.cylarix.app.support.acprogress.ACProgressFlower;
import com.cylarix.app.utils.DialogUtil;
import com.cylarix.app.utils.LogUtil;
import com.cylarix.app.utils.TimeUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SpecialEmployeeActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvLeft; // 标题栏左侧菜单
    private TextView tvTitle; // 标题栏头部内容信息
    TextView currentTime;
    ImageView ivLeft;
    ImageView ivRight;
    private ListView listView; // 展示工作记录的ListView列表
    private ACProgressFlower loadingDialog; // loading加载条
    private EmployeeRecordsModel.EmployeeInfo employeeInfo; // 数据传递进来的对象
    private SpecialEmployeeRecordsAdapter adapter; // 适配器
    private Date displayDate; // 展示日期内容
    /**
     * Holds only the most recent request; each load overwrites it, and onDestroy unsubscribes
     * whatever it holds at that point.
     */
    private Subscription subscription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_employee);
        // initViews reads employeeInfo and displayDate, so initData must run first.
        initData();
        initViews();
    }

    public void initData(){
        // The activity must be started with an EmployeeInfo under "data": a missing extra leaves
        // employeeInfo null, and initViews dereferences it to build the title.
        employeeInfo=(EmployeeRecordsModel.EmployeeInfo)getIntent().getSerializableExtra("data");
        displayDate=new Date(System.currentTimeMillis());
    }
    private void initViews() {
        getSupportActionBar().hide();
        tvLeft = (TextView) findViewById(R.id.left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");
        tvTitle = (TextView) findViewById(R.id.middle);
        // The title is the name followed by the role in parentheses, so a name N with role R shows
        // as "N(R)".
        tvTitle.setText(employeeInfo.getName()+"("+employeeInfo.getRole()+")");
        currentTime=(TextView)findViewById(R.id.id_for_warm_income_statement_time);
        // getTime() is in milliseconds while TimeUtil is given seconds; integer division
        // truncates, so 90,500 ms becomes 90.
        currentTime.setText(TimeUtil.getMiddleTimeByStamp(displayDate.getTime()/1000));
        ivLeft=(ImageView)findViewById(R.id.id_for_income_statement_time_left);
        ivLeft.setOnClickListener(this);
        ivRight=(ImageView)findViewById(R.id.id_for_income_statement_time_right);
        ivRight.setOnClickListener(this);
        listView=(ListView)findViewById(R.id.id_for_list_view);
        // The first load happens here, once per creation, for the current day.
        getSpecialEmployeeRecords(displayDate,displayDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_for_income_statement_time_left:
                // The same shown date feeds both the label and both request bounds, so the label
                // and the loaded records always refer to one day.
                displayDate=TimeUtil.getPreDay(displayDate);
                currentTime.setText(TimeUtil.getMiddleTimeByStamp(displayDate.getTime()/1000));
                getSpecialEmployeeRecords(displayDate,displayDate);
                break;
            case R.id.id_for_income_statement_time_right:
                displayDate=TimeUtil.getNextDay(displayDate);
                currentTime.setText(TimeUtil.getMiddleTimeByStamp(displayDate.getTime()/1000));
                getSpecialEmployeeRecords(displayDate,displayDate);
                break;
            case R.id.left:
                finish();
                break;
        }
    }

    /*
    * 获取工作记录*/
    private void getSpecialEmployeeRecords(Date begTimeStamp, Date endTimeStamp){
        // The dialog is kept in a field, and the callbacks dismiss whatever that field holds when
        // they run.
        loadingDialog = new DialogUtil().showOperateProgress(this, R.string.cylarix_get_loading);
        loadingDialog.show();
        Map<String,Object> map=new HashMap<>();
        map.put("userid", MainActivity.authInfo.getUserid());
        // Both bounds are derived from the same shown date, each with 0 passed as the second
        // argument to TimeUtil.
        map.put("begintime", TimeUtil.getPreDateByCalc(begTimeStamp,0));
        map.put("endtime", TimeUtil.getNextDateByCalc(endTimeStamp,0));
        map.put("token",MainActivity.authInfo.getToken());
        // SelectUserID names the employee whose records are wanted, while userid and token
        // identify the signed-in user from MainActivity.authInfo.
        map.put("SelectUserID",employeeInfo.getID());
        RequestBody body=RetrofitUtil.getInstance().getRequestBody(map);
        Observable<SpecialEmployeeTimeLineModel> observable= RetrofitManager.getInstance().getAPIService().getSpecialRecords(body);
        // The call runs on an IO thread and the callbacks on the main thread, which they need
        // because they touch the dialog, the list and toasts.
        subscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SpecialEmployeeTimeLineModel>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.error("onCompleted");
                        // Rx ends a stream with either onCompleted or onError, never both, so each
                        // of them dismisses the dialog.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("onError");
                        loadingDialog.dismiss();
                        // Drops the previous day's rows.
                        listView.setAdapter(null);
                        Toast.makeText(SpecialEmployeeActivity.this, "加载失败~", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(SpecialEmployeeTimeLineModel specialEmployeeTimeLineModel) {
                        LogUtil.error("onNext");
                        // getCode is a string; only 200 counts as success. Any other code just
                        // shows the server's message, and the list keeps whatever it showed
                        // before.
                        if(Integer.parseInt(specialEmployeeTimeLineModel.getCode())==200){
                            // A new adapter is built for each day from the detail list and the
                            // total count, rather than updating the old one.
                            adapter=new SpecialEmployeeRecordsAdapter(SpecialEmployeeActivity.this,specialEmployeeTimeLineModel.getData().getDetailList(),specialEmployeeTimeLineModel.getData().getTotalCount());
                            listView.setAdapter(adapter);
                        }else{
                            Toast.makeText(SpecialEmployeeActivity.this,specialEmployeeTimeLineModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(subscription!=null){
            // Unsubscribing the latest request stops its callbacks from running against the views
            // of a destroyed activity.
            subscription.unsubscribe();
        }
    }
}
