/*
 * Shows staff performance, with amounts in yuan, as a pie chart plus a list for a period chosen by
 * day, week or month and moved with arrow buttons. displayDate and flag are the shared state: the
 * arrows move displayDate by flag's unit, the top-right popup changes flag and its label, and
 * every load sends both to the server. Loads start in onResume and on arrow taps. A successful
 * response is written to Realm through writeToDBPie, read back by setData into the chart, copied
 * into the list and summed into the chart's centre text. The activity registers itself with
 * WApplication on creation and removes itself on destroy.
 */
package com.cylarix.app.ui.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.realm.implementation.RealmPieData;
import com.github.mikephil.charting.data.realm.implementation.RealmPieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.squareup.okhttp.RequestBody;
import com.cylarix.app.R;
import com.cylarix.app.adapter.StaffPerformanceAdapter;
import com.cylarix.app.config.WApplication;
import com.cylarix.app.models.StaffPerformanceModel;
import com.cylarix.app.services.RetrofitManager;
import com.cylarix.app.services.RetrofitUtil;
import com.cylarix.app.support.acprogress.ACProgressFlower;
import com.cylarix.app.support.charts.custom.RealmWarmData;
import com.cylarix.app.support.charts.realm.RealmBaseActivity;
import com.cylarix.app.utils.DialogUtil;
import com.cylarix.app.utils.LogUtil;
import com.cylarix.app.utils.MathUtil;
import com.cylarix.app.utils.TimeUtil;

import io.realm.RealmResults;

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

public class StaffPerformanceActivity extends RealmBaseActivity implements View.OnClickListener{
    private PieChart mChart; //人员业绩的饼状图
    private TextView tvLeft; // 标题栏左侧菜单
    private TextView tvTitle; // 标题栏头部内容信息
    private TextView tvRight; // 标题栏右侧内容
    TextView currentTime;
    ImageView ivLeft;
    ImageView ivRight;
    private ListView listview; // 人员业绩的数据列表
    /**
     * Shared with the adapter: each success clears and refills this same list, and onError empties
     * it.
     */
    private List<StaffPerformanceModel.StaffPerformanceInfo> list; // 人员业绩的数据源
    private StaffPerformanceAdapter adapter; // 适配器
    /**
     * Label of the title bar's right button; the popup handlers always change it together with
     * flag.
     */
    private String filter = "按日查看"; // 查看的方式信息
    /**
     * flag goes with filter: 0 means by day, 1 by week and 2 by month. It is passed to getPreDate
     * and getNextDate, so it decides how the arrows move displayDate, and it sets the period that
     * getPersonnelPerformance asks for.
     */
    private int flag = 0; // 记录查询的方式
    private Date displayDate; // 展示日期内容
    private View mTitleContentView;
    private PopupWindow mTitlePopupWindow;
    private Subscription subscription;
    /**
     * Anchor below which the filter popup drops down.
     */
    private View v_dot_view; //定位popupwindow的view
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catgory_revenue);
        initDatas();
        initViews();
        // Each add here is matched by a removeActivity in onDestroy.
        WApplication.getInstance().addActivity(StaffPerformanceActivity.this);
    }

    private void initDatas(){
        displayDate=new Date(System.currentTimeMillis());
        list=new ArrayList<>();
    }
    /*
    控件初始化*/
    private void initViews() {
        tvLeft = (TextView) findViewById(R.id.left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");
        tvTitle = (TextView) findViewById(R.id.middle);
        tvTitle.setText("人员业绩(元)");
        tvRight=(TextView)findViewById(R.id.right);
        tvRight.setText(filter);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
        v_dot_view=findViewById(R.id.dot_view);
        /*头部日期选择*/
        currentTime=(TextView)findViewById(R.id.id_for_warm_income_statement_time);
        // getTime() gives milliseconds and TimeUtil takes seconds, hence the division by 1000.
        currentTime.setText(TimeUtil.getMiddleTimeByStamp(displayDate.getTime()/1000));
        ivLeft=(ImageView)findViewById(R.id.id_for_income_statement_time_left);
        ivLeft.setOnClickListener(this);
        ivRight=(ImageView)findViewById(R.id.id_for_income_statement_time_right);
        ivRight.setOnClickListener(this);
        /*饼状图*/
        mChart = (PieChart) findViewById(R.id.chart1);
        // setup styles the chart before any data exists. The no-argument centre text shows a fixed
        // figure until the first successful response replaces it.
        setup(mChart);
        mChart.setCenterText(generateCenterSpannableText());
        /*ListView*/
        listview=(ListView)findViewById(R.id.id_for_list_view);
        // Item taps are accepted but do nothing.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_for_income_statement_time_left:
                // The label always shows displayDate itself, not the start or end of the week or
                // month being requested.
                displayDate=TimeUtil.getPreDate(displayDate,flag);
                currentTime.setText(TimeUtil.getMiddleTimeByStamp(displayDate.getTime()/1000));
                getPersonnelPerformance(displayDate,displayDate);
                break;
            case R.id.id_for_income_statement_time_right:
                displayDate=TimeUtil.getNextDate(displayDate,flag);
                currentTime.setText(TimeUtil.getMiddleTimeByStamp(displayDate.getTime()/1000));
                getPersonnelPerformance(displayDate,displayDate);
                break;
            case R.id.left:
                finish();
                break;
            case R.id.right:
                // Picking a mode in the popup only updates flag and the label; no request is sent
                // until an arrow tap or the next onResume.
                initPopuWindow(v_dot_view);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load happens here rather than in onCreate. It runs again each time the
        // activity returns to the foreground, using the current date and mode.
        getPersonnelPerformance(displayDate,displayDate);
    }

    private void setData() {

        // Reads every RealmWarmData object in mRealm, so the chart shows what writeToDBPie last
        // stored; this must run after that write.
        RealmResults<RealmWarmData> result = mRealm.allObjects(RealmWarmData.class);

        // Slice values come from the "value" field and their positions from "xIndex"; slice labels
        // come from "xValue" below.
        RealmPieDataSet<RealmWarmData> set = new RealmPieDataSet<RealmWarmData>(result, "value", "xIndex");

        set.setColors(ColorTemplate.VORDIPLOM_COLORS);
        set.setSliceSpace(2f);

        RealmPieData data = new RealmPieData(result, "xValue", set);

        styleData(data);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(12f);

        mChart.setData(data);

        // The Y animation replays over 1400 ms each time new data is set.
        mChart.animateY(1400);
    }
    /**
     * Builds the two-line centre text: the heading before the newline in larger pink, and the
     * figure after it in italic holo blue at 1.2 times size. len is the heading's length, so the
     * heading spans 0..len and the figure len+1..end, skipping the newline. For value "19.75" the
     * string has 9 characters: heading 0..3, newline at 3, figure 4..9.
     */
    private SpannableString generateCenterSpannableText(String value) {

        SpannableString s = new SpannableString("总营收\n" + value);
        String []result = s.toString().split("\n");
        int len=result[0].length();
        s.setSpan(new ForegroundColorSpan(Color.rgb(240,115,126)), 0, len, 0);
        s.setSpan(new RelativeSizeSpan(2.2f), 0, len, 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), len+1, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), len+1, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.2f), len+1, s.length(), 0);

        return s;
    }
    /**
     * Same layout but with a fixed figure at a smaller 0.85 size; only initViews uses it, before
     * any data arrives.
     */
    private SpannableString generateCenterSpannableText() {

        SpannableString s = new SpannableString("总营收\n12333333.80");
        String []result = s.toString().split("\n");
        int len=result[0].length();
        s.setSpan(new ForegroundColorSpan(Color.rgb(240,115,126)), 0, len, 0);
        s.setSpan(new RelativeSizeSpan(2.2f), 0, len, 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), len+1, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), len+1, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(0.85f), len+1, s.length(), 0);

        return s;
    }

    /**
     * Each call builds and shows its own loading dialog, which its callbacks dismiss.
     */
    private void getPersonnelPerformance(Date begTimeStamp,Date endTimeStamp){
        final ACProgressFlower loadingDialog = new DialogUtil().showOperateProgress(this, R.string.cylarix_get_loading);
        loadingDialog.show();
        Map<String,Object> map=new HashMap<>();
        // userid and token come from MainActivity.authInfo, which must already be set when this
        // activity loads.
        map.put("userid", MainActivity.authInfo.getUserid());
        // Both bounds come from the same displayDate: flag 0 spans that day, 1 the seven days
        // ending on it and 2 its calendar month.
        map.put("begintime",TimeUtil.getPeriodBegin(begTimeStamp, flag));
        map.put("endtime", TimeUtil.getPeriodEnd(endTimeStamp, flag));
        map.put("token",MainActivity.authInfo.getToken());
        RequestBody body=RetrofitUtil.getInstance().getRequestBody(map);
        Observable<StaffPerformanceModel> observable= RetrofitManager.getInstance().getAPIService().getPersonnelPerformance(body);
        // The call runs on an IO thread and the callbacks on the main thread, because they update
        // the chart, the list and the dialog. Only the latest subscription is kept for onDestroy.
        subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StaffPerformanceModel>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.error("onCompleted");
                        // Rx ends with either onCompleted or onError, so both dismiss this call's
                        // own dialog.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("onError");
                        loadingDialog.dismiss();
                        // Empties the shared list and refreshes the adapter if one exists; the pie
                        // chart and centre text keep the previous data.
                        list.clear();
                        if(adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                        Toast.makeText(StaffPerformanceActivity.this, "加载失败~", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(StaffPerformanceModel staffPerformanceModel) {
                        LogUtil.error("onNext");
                        // getCode is a string; only 200 counts as success. Otherwise the server's
                        // message is shown and the chart and list stay as they were.
                        if(Integer.parseInt(staffPerformanceModel.getCode())==200){
                            /*写入数据库中*/
                            writeToDBPie(staffPerformanceModel.getData());
                            setData();
                            setup(mChart);
                            list.clear();
                            // The list is refilled in place before the new adapter is built on it,
                            // so the adapter wraps the same object that the error path clears.
                            list.addAll(staffPerformanceModel.getData());
                            mChart.setCenterText(generateCenterSpannableText(getTotalMoney(staffPerformanceModel.getData())));
                            /*初始化数据*/
                            adapter=new StaffPerformanceAdapter(StaffPerformanceActivity.this,list);
                            listview.setAdapter(adapter);
                        }else{
                            Toast.makeText(StaffPerformanceActivity.this,staffPerformanceModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }
    /**
     * Parses each getMoney string as a double, adds them up, then formats the sum with MathUtil.
     * An empty list gives 0.0, and a non-numeric amount throws NumberFormatException. For example,
     * "12.5" and "7.25" sum to 19.75 before formatting.
     */
    private String getTotalMoney(List<StaffPerformanceModel.StaffPerformanceInfo> data){
        Double total=0.00;
        for (StaffPerformanceModel.StaffPerformanceInfo staffPerformanceInfo:data){
            total+= Double.parseDouble(staffPerformanceInfo.getMoney());
        }
        return MathUtil.getInstance().formatNumber(total);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(subscription!=null){
            // Stops the latest request's callbacks from touching views after the activity is
            // destroyed.
            subscription.unsubscribe();
        }
        WApplication.getInstance().removeActivity(StaffPerformanceActivity.this);
    }

    private void initPopuWindow(View parent) {
        // The popup is created once and reused; later calls only rewire the three option handlers
        // and show it again.
        if (mTitlePopupWindow == null) {
            mTitleContentView = LayoutInflater.from(this).inflate(R.layout.popup_window_project_info, null);
            mTitlePopupWindow = new PopupWindow(mTitleContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Each option sets filter and its matching flag, relabels the right button and closes the
        // popup, without reloading.
        TextView tvDay=(TextView)mTitleContentView.findViewById(R.id.id_for_cylarix_look_by_day);
        tvDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter="按日查看";
                flag=0;
                tvRight.setText(filter);
                mTitlePopupWindow.dismiss();
            }
        });
        TextView tvWeek=(TextView)mTitleContentView.findViewById(R.id.id_for_cylarix_look_by_week);
        tvWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter="按周查看";
                flag=1;
                tvRight.setText(filter);
                mTitlePopupWindow.dismiss();
            }
        });
        TextView tvMonth=(TextView)mTitleContentView.findViewById(R.id.id_for_cylarix_look_by_month);
        tvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter="按月查看";
                flag=2;
                tvRight.setText(filter);
                mTitlePopupWindow.dismiss();
            }
        });
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        mTitlePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        mTitlePopupWindow.setOutsideTouchable(true);

        // Focusable so the popup, not the activity behind it, receives input while it is shown.
        mTitlePopupWindow.setFocusable(true);

        // Drops down below the view passed in, here v_dot_view.
        mTitlePopupWindow.showAsDropDown(parent);
        mTitlePopupWindow.update();
        // On dismissal the window's alpha is reset to 1f, fully opaque.
        mTitlePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp=getWindow().getAttributes();
                lp.alpha=1f;
                getWindow().setAttributes(lp);

            }
        });
    }
}
