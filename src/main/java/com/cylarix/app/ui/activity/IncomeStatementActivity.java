/*
 * Shows a monthly income statement: it fetches one period's finance summary from the server, then
 * fills six totals and a chart. onCreate runs initData before initViews because initViews formats
 * displayDate and sizes the chart from the screen metrics that initData stores. Every load,
 * whether from onResume or from a month arrow, clears the chart and calls getFinance with
 * displayDate as both the begin and the end argument. A successful response goes to refreshUI,
 * which writes the totals and installs a callback through which the chart later rewrites the
 * income, balance and balance-date labels. The rows open detail screens, and two of them receive
 * displayDate in seconds as a string "data" extra.
 */
package com.cylarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.RequestBody;
import com.cylarix.app.R;
import com.cylarix.app.helpers.SetRefreshData;
import com.cylarix.app.models.IncomeStatementModel;
import com.cylarix.app.services.RetrofitManager;
import com.cylarix.app.services.RetrofitUtil;
import com.cylarix.app.support.acprogress.ACProgressFlower;
import com.cylarix.app.ui.view.FinalChartView;
import com.cylarix.app.utils.DialogUtil;
import com.cylarix.app.utils.LogUtil;
import com.cylarix.app.utils.MathUtil;
import com.cylarix.app.utils.TimeUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IncomeStatementActivity extends BaseActivity implements View.OnClickListener {

    FinalChartView path_view;

    private RelativeLayout rlFixOut,rlAllOut,rlIncome;
    private TextView tvLeft, tvTitle;
    RelativeLayout rlTime, rlAddExpand;
    ImageView ivLeft, ivRight;
    TextView currentTime;
    private TextView tvBalanceCount, tvFixCount, tvAllCount, tvInCount, tvPureCount, tvBalanceTime;

    /**
     * Screen size in pixels plus density and dpi, read by initData and handed to the chart once in
     * initViews.
     */
    int width, height, densityDpi;
    float density;

    private ACProgressFlower loadingDialog;
    /**
     * Holds the subscription of the most recent getFinance call, which onDestroy cancels.
     */
    private Subscription subscription;
    /**
     * The date whose period is shown. The arrows move it, and it serves as both request bounds,
     * the label text and the seconds extra for detail screens.
     */
    private Date displayDate;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_statement);
        // This order is required, because initViews dereferences displayDate and passes the
        // metrics to the chart; reversed, it would hit a null Date and zero sizes.
        initData();
        initViews();

    }

    private void initViews() {

        getSupportActionBar().hide();
        tvLeft = (TextView) findViewById(R.id.left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");

        tvTitle = (TextView) findViewById(R.id.middle);
        tvTitle.setText("损益表");
        rlFixOut = (RelativeLayout) findViewById(R.id.id_for_income_fix_out_rl);
        rlFixOut.setOnClickListener(this);
        rlAllOut = (RelativeLayout) findViewById(R.id.id_for_income_all_out_rl);
        rlAllOut.setOnClickListener(this);
        rlIncome = (RelativeLayout) findViewById(R.id.id_for_income_rl);
        rlIncome.setOnClickListener(this);
        rlTime = (RelativeLayout) findViewById(R.id.id_for_income_statement_time_rl);
        currentTime = (TextView) findViewById(R.id.id_for_warm_income_statement_time);
        // getTime() is in milliseconds and the formatter takes seconds, so it is divided by 1000;
        // for example, 1700000000123 ms becomes 1700000000.
        currentTime.setText(TimeUtil.getShortTimeByStamp(displayDate.getTime() / 1000));
        ivLeft = (ImageView) findViewById(R.id.id_for_income_statement_time_left);
        ivLeft.setOnClickListener(this);
        ivRight = (ImageView) findViewById(R.id.id_for_income_statement_time_right);
        ivRight.setOnClickListener(this);

        rlAddExpand = (RelativeLayout) findViewById(R.id.id_for_warm_add_out_rl);
        rlAddExpand.setOnClickListener(this);

        tvBalanceTime = (TextView) findViewById(R.id.id_for_income_out_balance_time);
        tvBalanceCount = (TextView) findViewById(R.id.id_for_income_out_balance_count);
        tvFixCount = (TextView) findViewById(R.id.id_for_income_fix_out_count);
        tvAllCount = (TextView) findViewById(R.id.id_for_income_all_out_count);
        tvInCount = (TextView) findViewById(R.id.id_for_income_all_in_count);
        tvPureCount = (TextView) findViewById(R.id.id_for_income_all_pure_count);

        path_view = (FinalChartView) findViewById(R.id.path_view);

        // The chart needs the display metrics before any data is given to it in refreshUI.
        path_view.init(width, height, density, densityDpi);

    }

    public void initData() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        height = metric.heightPixels;
        density = metric.density;
        densityDpi = metric.densityDpi;
        displayDate = new Date(System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the figures are reloaded after coming back
        // from the screens started in onClick. One Date supplies both bounds of the range. The
        // chart is cleared first, as the arrows do, so the new lines are not drawn over the old.
        path_view.resetChartView();
        getFinance(displayDate,displayDate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // It is null only if no request was ever started.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both arrows follow the same sequence: move displayDate, relabel, clear the chart,
            // then reload with the new date as both bounds.
            case R.id.id_for_income_statement_time_left:
                displayDate = TimeUtil.getPreMonth(displayDate);
                currentTime.setText(TimeUtil.getShortTimeByStamp(displayDate.getTime() / 1000));
                path_view.resetChartView();
                getFinance(displayDate,displayDate);
                break;
            case R.id.id_for_income_statement_time_right:
                displayDate = TimeUtil.getNextMonth(displayDate);
                currentTime.setText(TimeUtil.getShortTimeByStamp(displayDate.getTime() / 1000));
                path_view.resetChartView();
                getFinance(displayDate,displayDate);
                break;
            case R.id.id_for_warm_add_out_rl:
                Intent addExpand = new Intent();
                addExpand.setClass(this, AddExpanditureActivity.class);
                startActivity(addExpand);
                break;
            case R.id.id_for_income_fix_out_rl:
                Intent fixIntent = new Intent();
                fixIntent.setClass(this, FixOutActivity.class);
                startActivity(fixIntent);
                break;
            case R.id.id_for_income_all_out_rl:
                Intent expendInent = new Intent();
                // The period goes to the detail screen as a string of whole seconds, the same
                // value shown in the label.
                expendInent.putExtra("data", String.valueOf(displayDate.getTime() / 1000));
                expendInent.setClass(this, ExpanditureActivity.class);
                startActivity(expendInent);
                break;
            case R.id.id_for_income_rl:
                Intent inIntent = new Intent();
                inIntent.putExtra("data", String.valueOf(displayDate.getTime() / 1000));
                inIntent.setClass(this, HoustonRecordsActivity.class);
                startActivity(inIntent);
                break;
            case R.id.left:
                finish();
                break;
        }
    }

    /**
     *获取账目信息
     */
    private void getFinance(Date begTimeStamp,Date endTimeStamp) {
        // A new dialog is created on every call and is dismissed only in onCompleted or onError.
        loadingDialog = new DialogUtil().showOperateProgress(this, R.string.cylarix_request_loading);
        loadingDialog.show();
        Map<String, Object> map = new HashMap<String, Object>();
        // Reads the static MainActivity.authInfo, which must be non-null when this screen loads.
        map.put("userid", MainActivity.authInfo.getUserid());
        // The same Date is expanded into a begin value and an end value by TimeUtil.getBeginDate
        // and TimeUtil.getEndDate.
        map.put("begintime", TimeUtil.getBeginDate(begTimeStamp));
        map.put("endtime", TimeUtil.getEndDate(endTimeStamp));
        map.put("token", MainActivity.authInfo.getToken());
        RequestBody body = RetrofitUtil.getInstance().getRequestBody(map);
        Observable<IncomeStatementModel> observable = RetrofitManager.getInstance().getAPIService().getGlobalFinance(body);
        // The request runs on the io scheduler and the callbacks run on the main thread, so they
        // can touch views and show toasts.
        subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IncomeStatementModel>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.error("onCompleted");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("onError");
                        loadingDialog.dismiss();
                        Toast.makeText(IncomeStatementActivity.this, "加载失败~", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(IncomeStatementModel incomeStatementModel) {
                        LogUtil.error("onNext");
                        // The status code arrives as a string and is parsed as an int. Only 200
                        // fills the screen; any other code shows the server's msg and leaves the
                        // previous figures in place.
                        if (Integer.parseInt(incomeStatementModel.getCode()) == 200) {
                            refreshUI(incomeStatementModel.getData());
                        }else{
                            Toast.makeText(IncomeStatementActivity.this,incomeStatementModel.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void refreshUI(final IncomeStatementModel.IncomeStateInfo data){
        // Each figure follows the same rule: a non-empty string is parsed as a double and
        // formatted, and an empty one falls back to a default. The default is "0.00" for the
        // amounts and an empty label for the balance time.
        if(!TextUtils.isEmpty(data.getEndsmeettime())) {
            tvBalanceTime.setText(MathUtil.getInstance().formatNumber(Double.parseDouble(data.getEndsmeettime())));
        }
        else {
            tvBalanceTime.setText("");
        }
        if(!TextUtils.isEmpty(data.getEndsmeetmoney())) {
            // For example, "1234.5" is parsed to 1234.5 before formatNumber renders it.
            tvBalanceCount.setText(MathUtil.getInstance().formatNumber(Double.parseDouble(data.getEndsmeetmoney())));
        }
        else {
            tvBalanceCount.setText("0.00");
        }
        if(!TextUtils.isEmpty(data.getFixedcharge())) {
            tvFixCount.setText(MathUtil.getInstance().formatNumber(Double.parseDouble(data.getFixedcharge())));
        }
        else {
            tvFixCount.setText("0.00");
        }
        if(!TextUtils.isEmpty(data.getCharge())) {
            tvAllCount.setText(MathUtil.getInstance().formatNumber(Double.parseDouble(data.getCharge())));
        }
        else {
            tvAllCount.setText("0.00");
        }
        if(!TextUtils.isEmpty(data.getIncome())) {
            tvInCount.setText(MathUtil.getInstance().formatNumber(Double.parseDouble(data.getIncome())));
        }
        else {
            tvInCount.setText("0.00");
        }
        if(!TextUtils.isEmpty(data.getProfit())) {
            tvPureCount.setText(MathUtil.getInstance().formatNumber(Double.parseDouble(data.getProfit())));
        }
        else {
            tvPureCount.setText("0.00");
        }
        // Set before the chart data is refreshed, so the chart's callbacks use this response.
        // The outflow and profit stay as the server sent them.
        path_view.setSetRefreshData(new SetRefreshData() {
            @Override
            public void refresh(int in, int out, int bal, String btime) {
                // The chart reports whole numbers, which are widened to double so they use the
                // same formatter as the server values.
                tvInCount.setText(MathUtil.getInstance().formatNumber((double) in));
                tvBalanceCount.setText(MathUtil.getInstance().formatNumber((double) bal));
                // An empty btime leaves the balance-time label as it was.
                if(!TextUtils.isEmpty(btime)){
                    // The parsed result of TimeUtil.getMonth is increased by one and joined with
                    // btime; for example, "4" and "12" give "5/12".
                    String month = String.valueOf(Integer.parseInt(TimeUtil.getMonth(displayDate))+1);
                    tvBalanceTime.setText(month+"/"+btime);
                }
            }
        });
        // Data is loaded into the chart before it is redrawn, so the redraw uses this response.
        path_view.refreshChartData(data);
        path_view.refreshChartView();
    }
}
