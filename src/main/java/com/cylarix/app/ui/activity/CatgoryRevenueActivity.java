/*
 * Shows revenue split by category for one day, week or month, as a pie chart with a total in its
 * centre and a list below it. The shown date (displayDate) and the period size (flag) are shared
 * by the arrows, the filter popup and the query. Each request sends the period bounds to the
 * server on an io thread and handles the reply on the main thread. On code 200 the rows go to
 * writeToDBPieByCatory first; setData then rebuilds the pie from every RealmWarmData in mRealm,
 * and the list adapter is rebuilt. A row whose percent is at least 10 opens
 * SpecialStaffPerformanceActivity.
 */
package com.cylarix.app.ui.activity;

import android.content.Intent;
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
import com.cylarix.app.adapter.CatgoryRevenueAdapter;
import com.cylarix.app.config.WApplication;
import com.cylarix.app.models.CatgoryRevenueModel;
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

/**
 * 分类营收
 */
public class CatgoryRevenueActivity extends RealmBaseActivity implements View.OnClickListener{
    private PieChart mChart;
    private TextView tvTitle,tvLeft,tvRight;
    TextView currentTime;
    ImageView ivLeft,ivRight;
    /**
     * Day the screen shows and queries. It starts at the current time and moves by one period per
     * arrow tap.
     */
    private Date displayDate;
    private ListView listview;
    /**
     * Rows behind the list; onItemClick indexes into it, so it must stay in step with the adapter.
     */
    private List<CatgoryRevenueModel.CatgoryRevenueInfo> list;
    private CatgoryRevenueAdapter adapter;
    /**
     * Replaced by a new dialog on every request; the subscriber dismisses whichever one is
     * current.
     */
    private ACProgressFlower loadingDialog;
    /**
     * Holds only the latest request, which onDestroy unsubscribes.
     */
    private Subscription subscription;

    private View mTitleContentView;
    private PopupWindow mTitlePopupWindow;
    /**
     * Label shown on the right title button; the popup changes it together with flag.
     */
    private String filter = "按日查看";
    /**
     * Anchor view that the filter popup drops down from.
     */
    private View v_dot_view;
    /**
     * Period queried and arrow step for the date: 0 is day, 1 is week, 2 is month. The filter popup
     * sets it, and it starts at 0 to match the default "按日查看" label.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initViews looks up its views, and initDatas
        // must create displayDate and list before initViews reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catgory_revenue);
        initDatas();
        initViews();
        WApplication.getInstance().addActivity(this);
    }

    private void initDatas() {
        displayDate = new Date(System.currentTimeMillis());
        list = new ArrayList<>();
    }

    private void initViews() {
        tvLeft = (TextView) findViewById(R.id.left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");

        tvTitle = (TextView) findViewById(R.id.middle);
        tvTitle.setText("分类营收(元)");
        tvRight = (TextView)findViewById(R.id.right);
        tvRight.setText(filter);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
        currentTime = (TextView) findViewById(R.id.id_for_warm_income_statement_time);
        // getTime() is in milliseconds, so dividing by 1000 gives the seconds stamp that TimeUtil
        // takes.
        currentTime.setText(TimeUtil.getMiddleTimeByStamp(displayDate.getTime() / 1000));
        ivLeft = (ImageView) findViewById(R.id.id_for_income_statement_time_left);
        ivLeft.setOnClickListener(this);
        ivRight = (ImageView) findViewById(R.id.id_for_income_statement_time_right);
        ivRight.setOnClickListener(this);

        mChart = (PieChart) findViewById(R.id.chart1);
        listview = (ListView) findViewById(R.id.id_for_list_view);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CatgoryRevenueModel.CatgoryRevenueInfo catgoryRevenueInfo = list.get(position);
                // The percent string must parse as an int. Rows under 10, for example "9", ignore
                // the tap.
                if (Integer.parseInt(catgoryRevenueInfo.getPercent()) >= 10) {
                    Bundle bundle = new Bundle();
                    // The detail screen reads the category back under the key "data", the
                    // shown day under "time" and the period under "flag".
                    bundle.putSerializable("data", catgoryRevenueInfo);
                    bundle.putSerializable("time", displayDate);
                    bundle.putInt("flag", flag);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(CatgoryRevenueActivity.this, SpecialStaffPerformanceActivity.class);
                    startActivity(intent);
                }
            }
        });
        v_dot_view = findViewById(R.id.dot_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_for_income_statement_time_left:
                // Steps back one period of the size chosen in the popup; the query covers that
                // period (see TimeUtil.getPeriodBegin).
                displayDate = TimeUtil.getPreDate(displayDate,flag);
                currentTime.setText(TimeUtil.getMiddleTimeByStamp(displayDate.getTime() / 1000));
                // displayDate is passed as both ends; the query widens each end to the bounds of
                // the chosen period through getPeriodBegin and getPeriodEnd.
                getClassifiedRevenueList(displayDate,displayDate);
                break;
            case R.id.id_for_income_statement_time_right:
                // Moves forward one period of the size in flag, then refreshes the label and the
                // data as the left arrow does.
                displayDate = TimeUtil.getNextDate(displayDate,flag);
                currentTime.setText(TimeUtil.getMiddleTimeByStamp(displayDate.getTime() / 1000));
                getClassifiedRevenueList(displayDate, displayDate);
                break;
            case R.id.left:
                finish();
                break;
            case R.id.right:
                // The popup only changes the period; no request is sent until an arrow is tapped
                // or the screen resumes.
                initPopuWindow(v_dot_view);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate sends no request, so this runs the first load and also reloads each time the
        // screen returns to the front.
        getClassifiedRevenueList(displayDate, displayDate);
    }

    private void setData() {
        // Reads every RealmWarmData object, not only those for the current period, so the pie
        // shows whatever the store holds.
        RealmResults<RealmWarmData> result = mRealm.allObjects(RealmWarmData.class);
        // Slice sizes come from the "value" field and slice positions from "xIndex".
        RealmPieDataSet<RealmWarmData> set = new RealmPieDataSet<RealmWarmData>(result, "value", "xIndex");
        set.setColors(ColorTemplate.VORDIPLOM_COLORS);
        set.setSliceSpace(2f);

        // Slice labels come from the "xValue" field of the same results.
        RealmPieData data = new RealmPieData(result, "xValue", set);

        styleData(data);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(12f);
        mChart.setData(data);
        // Animates the slices along the Y axis over 1400 ms each time the data is set.
        mChart.animateY(1400);
    }

    private SpannableString generateCenterSpannableText(String value) {

        // The first line is "总营收" (3 chars), so len is 3; the total starts at index 4, just after
        // the newline.
        SpannableString s = new SpannableString("总营收\n" + value);
        String[] result = s.toString().split("\n");
        int len = result[0].length();
        // Title: characters 0 to 3 are coloured pink and drawn 2.2 times larger.
        s.setSpan(new ForegroundColorSpan(Color.rgb(240, 115, 126)), 0, len, 0);
        s.setSpan(new RelativeSizeSpan(2.2f), 0, len, 0);
        // The value runs from len + 1 to the end and is drawn italic, in holo blue, at 1.2 times
        // size.
        s.setSpan(new StyleSpan(Typeface.ITALIC), len + 1, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), len + 1, s.length(), 0);
        s.setSpan(new RelativeSizeSpan(1.2f), len + 1, s.length(), 0);

        return s;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the application's activity registry, which onCreate added it
        // to.
        WApplication.getInstance().removeActivity(this);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    private void getClassifiedRevenueList(Date begTimeStamp,Date endTimeStamp) {
        // Shows a loading dialog for this request; every onCompleted or onError path dismisses it.
        loadingDialog = new DialogUtil().showOperateProgress(CatgoryRevenueActivity.this,R.string.cylarix_get_loading);
        loadingDialog.show();

        Map<String,Object> map = new HashMap<>();
        // User id and token come from the static auth info held by MainActivity, so it must be set
        // before this screen loads.
        map.put("userid",MainActivity.authInfo.getUserid());
        map.put("begintime",TimeUtil.getPeriodBegin(begTimeStamp, flag));
        map.put("endtime",TimeUtil.getPeriodEnd(endTimeStamp, flag));
        map.put("token",MainActivity.authInfo.getToken());
        RequestBody body = RetrofitUtil.getInstance().getRequestBody(map);
        Observable<CatgoryRevenueModel> observable = RetrofitManager.getInstance().getAPIService().getClassifiedRevenueList(body);
        // The network call runs on the io scheduler and all callbacks run on the main thread, so
        // they can touch views.
        subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CatgoryRevenueModel>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.error("onCompleted");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("onError");
                        // On failure the chart and list keep the previous period's data and no
                        // message is shown.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(CatgoryRevenueModel resultModel) {
                        LogUtil.error("onNext");
                        // The code is a string parsed as an int; only 200 counts as success.
                        if (Integer.parseInt(resultModel.getCode()) == 200) {
                                // Must run before setData, because setData builds the pie from
                                // what is in mRealm at that moment.
                                writeToDBPieByCatory(resultModel.getData());
                                setData();
                                setup(mChart);
                                // Cleared before addAll, so rows from the previous period do not
                                // stack up.
                                list.clear();
                                list.addAll(resultModel.getData());
                                // The centre shows the sum of this reply's money values, for
                                // example "总营收\n20.00".
                                mChart.setCenterText(generateCenterSpannableText(getTotalMoney(resultModel.getData())));
                                adapter = new CatgoryRevenueAdapter(CatgoryRevenueActivity.this, list);
                                listview.setAdapter(adapter);
                            }
                        else {
                        // On a non-200 code the server message is toasted and the chart and list
                        // keep their old content.
                        Toast.makeText(CatgoryRevenueActivity.this,resultModel.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private String getTotalMoney(List<CatgoryRevenueModel.CatgoryRevenueInfo> data){
        // Sums each row's money string as a double; an empty list gives 0.0. For example "12.5"
        // and "7.5" give 20.0, which MathUtil then formats.
        Double total = 0.0;
        for (CatgoryRevenueModel.CatgoryRevenueInfo catgoryRevenueInfo : data) {
            total += Double.parseDouble(catgoryRevenueInfo.getMoney());
        }
        return MathUtil.getInstance().formatNumber(total);
    }

    private void initPopuWindow(View parent){
        // The popup view is inflated once and reused on later opens; the click listeners below are
        // set again on each open.
        if (mTitlePopupWindow == null) {
            mTitleContentView = LayoutInflater.from(this)
                    .inflate(R.layout.popup_window_project_info, null);
            mTitlePopupWindow = new PopupWindow(mTitleContentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView tvDay = (TextView) mTitleContentView.findViewById(R.id.id_for_cylarix_look_by_day);
        tvDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a period changes the label, the arrow step and the period queried. The
                // data is re-queried on the next arrow tap.
                filter = "按日查看";
                // 0 makes the arrows step by a day and the query cover a day; week sets 1 and
                // month sets 2.
                flag = 0;
                tvRight.setText(filter);
                mTitlePopupWindow.dismiss();
            }
        });
        TextView tvWeek = (TextView) mTitleContentView.findViewById(R.id.id_for_cylarix_look_by_week);
        tvWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter = "按周查看";
                flag = 1;
                tvRight.setText(filter);
                mTitlePopupWindow.dismiss();
            }
        });
        TextView tvMonth = (TextView) mTitleContentView.findViewById(R.id.id_for_cylarix_look_by_month);
        tvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter = "按月查看";
                flag = 2;
                tvRight.setText(filter);
                mTitlePopupWindow.dismiss();
            }
        });
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        mTitlePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTitlePopupWindow.setOutsideTouchable(true);
        mTitlePopupWindow.setFocusable(true);
        mTitlePopupWindow.showAsDropDown(parent);
        mTitlePopupWindow.update();
        mTitlePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss the window alpha is set back to 1, fully opaque.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

}
