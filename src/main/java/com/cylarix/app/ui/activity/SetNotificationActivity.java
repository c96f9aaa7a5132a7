/*
 * Shows the notification settings and sends them back to the server: five switches plus the day
 * and month turnover thresholds. initViews binds each row by looking up shared child ids inside
 * that row's container, then starts getNotification. A code-200 response goes through refreshUI,
 * which fills the widgets and sets loaded. After that, every onPause calls setNotification, which
 * reads the widgets' current state into a map and posts it. Only the load request is kept in
 * subscription, which onDestroy cancels; the save request is fire-and-forget.
 */
package com.cylarix.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.RequestBody;
import com.cylarix.app.R;
import com.cylarix.app.config.WApplication;
import com.cylarix.app.models.GetNotificatinPushModel;
import com.cylarix.app.models.ResultModel;
import com.cylarix.app.services.RetrofitManager;
import com.cylarix.app.services.RetrofitUtil;
import com.cylarix.app.ui.view.SwitchView;
import com.cylarix.app.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置通知
 * Settings screen for six notification switches and two turnover thresholds. Values load from
 * the server on open and, once loaded, are sent back on every pause.
 */
public class SetNotificationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Back button and title in the custom title bar, found by the shared ids left and middle.
     */
    private TextView tvTitle;
    private TextView tvLeft;

    /**
     * Each row container holds children with the same ids as the other rows, so every child is
     * looked up on its own container rather than on the activity.
     */
    RelativeLayout rlIncome;
    TextView       tvIncome;
    SwitchView     svIncome;//进账提醒

    /**
     * A threshold is split into two rows: one holds the on/off switch and the other holds the
     * value field.
     */
    RelativeLayout rlDayReachSet;
    TextView       tvDayReachSet;
    SwitchView     svDayReachSet;
    RelativeLayout rlDayReachCount;
    TextView       tvDayReachKey;
    EditText       etDayReachValue;

    RelativeLayout rlMonthReachSet;
    TextView       tvMonthReachSet;
    SwitchView     svMonthReachSet;
    RelativeLayout rlMonthReach;
    TextView       tvMonthReachKey;
    EditText       etMonthReachValue;

    RelativeLayout rlAppoint;
    TextView       tvAppoint;
    SwitchView     svAppoint;//约诊提醒

    RelativeLayout rlProfitAndLoss;
    TextView       tvProfitAndLoss;
    SwitchView     svProfitAndLoss;//达到收支平衡

    /**
     * Set only by refreshUI. It never goes back to false, so once the settings have loaded, every
     * later pause saves.
     */
    private boolean loaded; // the server's settings are shown; only then does onPause save
    /**
     * Holds only the load request, so onDestroy can stop its callbacks from reaching this
     * activity's views after it is destroyed.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_notification);

        // initViews ends by starting the load request, so every widget is bound before any
        // response can reach refreshUI.
        initDatas();
        initViews();
        // Registers this screen with the application-wide activity list; onDestroy removes it
        // again.
        WApplication.getInstance().addActivity(this);
    }

    private void initDatas() {

    }

    private void initViews() {
        // The support action bar is hidden because the layout draws its own title bar with left
        // and middle.
        getSupportActionBar().hide();
        tvLeft = (TextView) findViewById(R.id.left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");
        tvTitle = (TextView) findViewById(R.id.middle);
        tvTitle.setText("通知");

        rlIncome = (RelativeLayout) findViewById(R.id.id_for_set_notification_income);
        // The label and switch ids are reused by every switch row, so this lookup must stay scoped
        // to rlIncome.
        tvIncome = (TextView) rlIncome.findViewById(R.id.id_for_auth_manage_content);
        tvIncome.setText("进账提醒");
        svIncome = (SwitchView) rlIncome.findViewById(R.id.id_for_auth_manage_switch_view);
        // The listener only moves the switch to the requested state. Nothing is sent on toggle;
        // the state is read when setNotification runs on pause.
        svIncome.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                svIncome.toggleSwitch(true);
            }

            @Override
            public void toggleToOff() {
                svIncome.toggleSwitch(false);
            }
        });

        rlDayReachSet = (RelativeLayout) findViewById(R.id.id_for_set_notification_day_reach_count_set);
        tvDayReachSet = (TextView) rlDayReachSet.findViewById(R.id.id_for_auth_manage_content);
        tvDayReachSet.setText("当日营业额达标提醒");
        svDayReachSet = (SwitchView) rlDayReachSet.findViewById(R.id.id_for_auth_manage_switch_view);
        svDayReachSet.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                svDayReachSet.toggleSwitch(true);
            }

            @Override
            public void toggleToOff() {
                svDayReachSet.toggleSwitch(false);
            }
        });

        rlDayReachCount = (RelativeLayout) findViewById(R.id.id_for_set_notification_day_reach_count);
        // The threshold rows reuse the key and value ids of the work-saturation row layout.
        tvDayReachKey = (TextView) rlDayReachCount.findViewById(R.id.id_for_work_saturation_content);
        tvDayReachKey.setText("日营业额标准");
        etDayReachValue = (EditText) rlDayReachCount.findViewById(R.id.id_for_work_saturation_count);
        // "0" is only a placeholder. refreshUI overwrites it if the server returns settings; if
        // the request fails, nothing is saved on pause.
        etDayReachValue.setText("0");

        rlMonthReachSet = (RelativeLayout) findViewById(R.id.id_for_set_notification_month_reach_count_set);
        tvMonthReachSet = (TextView) rlMonthReachSet.findViewById(R.id.id_for_auth_manage_content);
        tvMonthReachSet.setText("月累计营业额达标提醒");
        svMonthReachSet = (SwitchView) rlMonthReachSet.findViewById(R.id.id_for_auth_manage_switch_view);
        svMonthReachSet.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                svMonthReachSet.toggleSwitch(true);
            }

            @Override
            public void toggleToOff() {
                svMonthReachSet.toggleSwitch(false);
            }
        });

        rlMonthReach = (RelativeLayout) findViewById(R.id.id_for_set_notification_month_reach_count);
        tvMonthReachKey = (TextView) rlMonthReach.findViewById(R.id.id_for_work_saturation_content);
        tvMonthReachKey.setText("月累计营业额标准");
        etMonthReachValue = (EditText) rlMonthReach.findViewById(R.id.id_for_work_saturation_count);
        etMonthReachValue.setText("0");

        rlAppoint = (RelativeLayout) findViewById(R.id.id_for_set_notification_appoint);
        tvAppoint = (TextView) rlAppoint.findViewById(R.id.id_for_auth_manage_content);
        tvAppoint.setText("约诊提醒");
        svAppoint = (SwitchView) rlAppoint.findViewById(R.id.id_for_auth_manage_switch_view);
        svAppoint.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                svAppoint.toggleSwitch(true);
            }

            @Override
            public void toggleToOff() {
                svAppoint.toggleSwitch(false);
            }
        });

        rlProfitAndLoss = (RelativeLayout) findViewById(R.id.id_for_set_notification_profit_and_loss);
        tvProfitAndLoss = (TextView) rlProfitAndLoss.findViewById(R.id.id_for_auth_manage_content);
        tvProfitAndLoss.setText("达到收支平衡");
        svProfitAndLoss = (SwitchView) rlProfitAndLoss.findViewById(R.id.id_for_auth_manage_switch_view);
        svProfitAndLoss.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                svProfitAndLoss.toggleSwitch(true);
            }

            @Override
            public void toggleToOff() {
                svProfitAndLoss.toggleSwitch(false);
            }
        });
        // This runs last, after all widget fields are assigned, because onNext → refreshUI writes
        // to every one of them.
        getNotification();
    }

    @Override
    public void onClick(View v) {
        // Only the back text is handled; clicks on other ids do nothing.
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Saving runs on every pause once the settings were loaded, so leaving with the back button,
     * switching apps or being covered by another activity all send the current values. There is no
     * separate save action.
     */
    @Override
    protected void onPause() {
        if (loaded) {
            setNotification();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null until getNotification has run; the check guards a destroy that happens before that.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        WApplication.getInstance().removeActivity(this);
    }

    private void setNotification() {
        // Payload: credentials from MainActivity.authInfo, each switch's getState(), and both
        // thresholds parsed as floats from the current field text.
        Map<String, Object> map = new HashMap<>();
        map.put("userid", MainActivity.authInfo.getUserid());
        map.put("token", MainActivity.authInfo.getToken());
        map.put("IncomingNotification", svIncome.getState());
        map.put("DailyIncomingNotification", svDayReachSet.getState());
        // An empty field becomes "0" in processData, then 0.0f; "12.5" is sent as 12.5f.
        // processData does not change non-empty text before parsing.
        map.put("DailyIncomingCount", Float.parseFloat(processData(etDayReachValue.getText().toString())));
        map.put("MonthlyIncomingNotification", svMonthReachSet.getState());
        map.put("MonthlyIncomingCount", Float.parseFloat(processData(etMonthReachValue.getText().toString())));
        map.put("OrderNotification", svAppoint.getState());
        map.put("BalanceNotification", svProfitAndLoss.getState());
        // RetrofitUtil turns the map into the request body used by setNotificationSetting.
        RequestBody body = RetrofitUtil.getInstance().getRequestBody(map);
        Observable<ResultModel> observable = RetrofitManager.getInstance().getAPIService().setNotificationSetting(body);
        // A failed save shows a toast, or the server's msg for a code other than 200. It is not
        // retried.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultModel>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.error("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("onError");
                        Toast.makeText(SetNotificationActivity.this, "保存失败~", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResultModel resultModel) {
                        LogUtil.error("onNext");
                        // The code arrives as a string and is compared as an integer; 200 is
                        // treated as success and shows nothing.
                        if (Integer.parseInt(resultModel.getCode()) != 200) {
                            Toast.makeText(SetNotificationActivity.this, resultModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sends only userid and token; the reply carries all seven values that refreshUI displays.
     */
    private void getNotification() {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", MainActivity.authInfo.getUserid());
        map.put("token", MainActivity.authInfo.getToken());
        RequestBody body = RetrofitUtil.getInstance().getRequestBody(map);
        Observable<GetNotificatinPushModel> observable = RetrofitManager.getInstance().getAPIService().getNotificationSetting(body);
        // Stored so onDestroy can unsubscribe. The request runs on io and results return on the
        // main thread because refreshUI updates views.
        subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetNotificatinPushModel>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.error("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("onError");
                        Toast.makeText(SetNotificationActivity.this, "加载失败~", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(GetNotificatinPushModel notificationModel) {
                        LogUtil.error("onNext");
                        // Only code 200 updates the screen. Any other code, or an error, keeps the
                        // defaults set in initViews, and they are not saved; the server's msg says why.
                        if (Integer.parseInt(notificationModel.getCode()) == 200) {
                            refreshUI(notificationModel.getData());
                        } else {
                            Toast.makeText(SetNotificationActivity.this, notificationModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * A null data block leaves every field unchanged and nothing to save.
     */
    private void refreshUI(GetNotificatinPushModel.NotificatinInfo data) {
        if (data != null) {
            // Each server flag is an int where 1 means on and any other value means off; see
            // processToggle.
            svIncome.toggleSwitch(processToggle(data.getIncomingNotification()));
            svDayReachSet.toggleSwitch(processToggle(data.getDailyIncomingNotification()));
            // The count's string form becomes the field text, which setNotification later parses
            // back with Float.parseFloat.
            etDayReachValue.setText(String.valueOf(data.getDailyIncomingCount()));
            svMonthReachSet.toggleSwitch(processToggle(data.getMonthlyIncomingNotification()));
            etMonthReachValue.setText(String.valueOf(data.getMonthlyIncomingCount()));
            svAppoint.toggleSwitch(processToggle(data.getOrderNotification()));
            svProfitAndLoss.toggleSwitch(processToggle(data.getBalanceNotification()));
            // Set only after every widget holds a server value, so onPause never sends the
            // placeholder "0" values as if they were real settings.
            loaded = true;
        }
    }

    /**
     * TextUtils.isEmpty is true for null and for "", and both map to "0". Whitespace-only text
     * such as " " is returned unchanged.
     */
    private String processData(String s) {
        if(TextUtils.isEmpty(s)){
            return "0";
        }
        return s;
    }

    /**
     * Maps 1 to true; 0, 2 or -1 all give false.
     */
    private boolean processToggle(int flag) {
        return flag == 1;
    }
}
