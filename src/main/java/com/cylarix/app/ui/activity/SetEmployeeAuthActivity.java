/*
 * Shows nine switches, one per feature, that turn bits of an employee's permission mask on or off,
 * and saves the mask to the server when the screen is left. The employee record arrives as the
 * "data" intent extra. Its decimal auth string is parsed into the long mask. Each row's switch
 * reads that mask at setup and edits it with bit operations when toggled. Leaving through the left
 * button or the back key posts the mask, and a 200 reply starts a second request that stores a
 * returned key in the shared MainActivity.authInfo.
 */
package com.cylarix.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.RequestBody;
import com.cylarix.app.R;
import com.cylarix.app.models.ResultModel;
import com.cylarix.app.models.UpdateAuthModel;
import com.cylarix.app.models.WorkManageAuthModel;
import com.cylarix.app.services.RetrofitManager;
import com.cylarix.app.services.RetrofitUtil;
import com.cylarix.app.ui.view.SwitchView;
import com.cylarix.app.utils.AuthorizationUtil;
import com.cylarix.app.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Each permission row is a RelativeLayout holding an icon, a label and a SwitchView. The three
 * children share the same ids in every row, so each child lookup is done on its own row rather
 * than on the activity.
 */
public class SetEmployeeAuthActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvLeft;
    private TextView tvTitle;

    /**
     * Revenue row fields; the eight groups below follow the same layout, each bound to a different
     * AuthorizationUtil flag.
     */
    RelativeLayout rlRevenue;
    ImageView ivRevenue;
    TextView tvRevenue;
    SwitchView svRevenue;

    RelativeLayout rlStatement;
    ImageView ivStatement;
    TextView tvStatement;
    SwitchView svStatement;

    RelativeLayout rlIncome;
    ImageView ivIncome;
    TextView tvIncome;
    SwitchView svIncome;

    RelativeLayout rlCatory;
    ImageView ivCatory;
    TextView tvCatory;
    SwitchView svCatory;

    RelativeLayout rlPersonPerformance;
    ImageView ivPersonPerformance;
    TextView tvPersonPerformance;
    SwitchView svPersonPerformance;

    RelativeLayout rlEmployeeRecords;
    ImageView ivEmployeeRecords;
    TextView tvEmployeeRecords;
    SwitchView svEmployeeRecords;

    RelativeLayout rlAppoint;
    ImageView ivAppoint;
    TextView tvAppoint;
    SwitchView svAppoint;

    RelativeLayout rlOutputRecords;
    ImageView ivOutputRecords;
    TextView tvOutputRecords;
    SwitchView svOutputRecords;

    RelativeLayout rlAddRecords;
    ImageView ivAddRecords;
    TextView tvAddRecords;
    SwitchView svAddRecords;

    /**
     * Employee being edited, taken from the intent; it supplies the name for the title and the
     * userid sent as employeeid when saving.
     */
    private WorkManageAuthModel.WorkManageAuthInfo workManageAuthInfo;

    // Permission bit mask; each switch below controls one bit
    private long auth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_employee_auth);

        // initDatas must come before initViews, because every switch's starting state is read from
        // auth and the title from workManageAuthInfo.
        initDatas();

        initViews();
    }

    private void initDatas() {
        // Precondition: the starting intent carries a WorkManageAuthInfo under "data"; without it
        // the next line fails on a null record.
        workManageAuthInfo = (WorkManageAuthModel.WorkManageAuthInfo) this.getIntent().getSerializableExtra("data");
        // The mask is sent as a decimal string, e.g. "6" becomes 6L. A null or non-numeric value
        // makes Long.parseLong throw NumberFormatException, so onCreate does not finish.
        auth = Long.parseLong(workManageAuthInfo.getAuth());
        LogUtil.error("");
    }

    private void initViews() {
        // The built-in action bar is hidden because the layout supplies its own top bar with a
        // left button and a middle title.
        getSupportActionBar().hide();

        tvLeft = (TextView) findViewById(R.id.left);
        tvLeft.setVisibility(View.VISIBLE);
        // Clicks on the left button go to onClick, which saves before closing.
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");

        tvTitle = (TextView) findViewById(R.id.middle);
        // Title is the employee's name followed by a fixed suffix.
        tvTitle.setText(workManageAuthInfo.getName() + "的权限");

        rlRevenue = (RelativeLayout) findViewById(R.id.id_for_auth_manage_revenue_rl);
        ivRevenue = (ImageView) rlRevenue.findViewById(R.id.id_for_auth_manage_icon);
        Glide.with(this)
                .load(R.mipmap.warm_home_revenue)
                .into(ivRevenue);
        tvRevenue = (TextView) rlRevenue.findViewById(R.id.id_for_auth_manage_content);
        tvRevenue.setText("营收情况");

        svRevenue = (SwitchView) rlRevenue.findViewById(R.id.id_for_auth_manage_switch_view);
        // A switch starts on only when every bit of the flag is set in auth. For example, with
        // auth 6 and a flag of 2, 6 & 2 = 2, which equals the flag, so the switch is on. With a
        // flag of 1, 6 & 1 = 0, so it is off.
        svRevenue.setState(AuthorizationUtil.aHospitalOverview == (auth & AuthorizationUtil.aHospitalOverview));
        svRevenue.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                // OR sets the flag's bit and leaves the others alone; setting an already set bit
                // changes nothing.
                auth |= AuthorizationUtil.aHospitalOverview;
                LogUtil.error("auth " + auth);
                // The view is moved only after the mask is updated, so the switch position and the
                // mask agree when the handler returns.
                svRevenue.toggleSwitch(true);
            }

            @Override
            public void toggleToOff() {
                // XOR flips the flag's bit, so this clears it when it was set. For example, auth 6
                // with a flag of 2 gives 6 ^ 2 = 4. It depends on the switch being on, and the bit
                // set, before this call.
                auth ^= AuthorizationUtil.aHospitalOverview;
                LogUtil.error("auth " + auth);
                svRevenue.toggleSwitch(false);
            }
        });

        rlStatement = (RelativeLayout) findViewById(R.id.id_for_auth_manage_statement_rl);
        ivStatement = (ImageView) rlStatement.findViewById(R.id.id_for_auth_manage_icon);
        Glide.with(this)
                .load(R.mipmap.warm_home_profit_and_loss)
                .into(ivStatement);
        tvStatement = (TextView) rlStatement.findViewById(R.id.id_for_auth_manage_content);
        tvStatement.setText("损益表");

        svStatement = (SwitchView) rlStatement.findViewById(R.id.id_for_auth_manage_switch_view);
        // Profit-and-loss row, bound to aIncomeStatement with the same on and off handling as the
        // revenue row.
        svStatement.setState(AuthorizationUtil.aIncomeStatement == (auth & AuthorizationUtil.aIncomeStatement));
        svStatement.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                auth |= AuthorizationUtil.aIncomeStatement;
                LogUtil.error("auth " + auth);
                svStatement.toggleSwitch(true);
            }

            @Override
            public void toggleToOff() {
                // Same XOR clear as the other rows; the bit for aIncomeStatement must already be
                // set for this to turn it off.
                auth ^= AuthorizationUtil.aIncomeStatement;
                LogUtil.error("auth " + auth);
                svStatement.toggleSwitch(false);
            }
        });

        rlIncome = (RelativeLayout) findViewById(R.id.id_for_auth_manage_income_rl);
        ivIncome = (ImageView) rlIncome.findViewById(R.id.id_for_auth_manage_icon);
        Glide.with(this)
                .load(R.mipmap.warm_home_income)
                .into(ivIncome);
        tvIncome = (TextView) rlIncome.findViewById(R.id.id_for_auth_manage_content);
        tvIncome.setText("进账记录");

        svIncome = (SwitchView) rlIncome.findViewById(R.id.id_for_auth_manage_switch_view);
        // Income-record row, bound to aIncomeRecord.
        svIncome.setState(AuthorizationUtil.aIncomeRecord == (auth & AuthorizationUtil.aIncomeRecord));
        svIncome.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                auth |= AuthorizationUtil.aIncomeRecord;
                LogUtil.error("auth " + auth);
                svIncome.toggleSwitch(true);
            }

            @Override
            public void toggleToOff() {
                auth ^= AuthorizationUtil.aIncomeRecord;
                LogUtil.error("auth " + auth);
                svIncome.toggleSwitch(false);
            }
        });

        rlCatory = (RelativeLayout) findViewById(R.id.id_for_auth_manage_catory_rl);
        ivCatory = (ImageView) rlCatory.findViewById(R.id.id_for_auth_manage_icon);
        Glide.with(this)
                .load(R.mipmap.warm_home_catory)
                .into(ivCatory);
        tvCatory = (TextView) rlCatory.findViewById(R.id.id_for_auth_manage_content);
        tvCatory.setText("分类营收");

        svCatory = (SwitchView) rlCatory.findViewById(R.id.id_for_auth_manage_switch_view);
        // Category row, bound to aCategoryEngage; the row and field names say "Catory", and the
        // flag is AuthorizationUtil.aCategoryEngage.
        svCatory.setState(AuthorizationUtil.aCategoryEngage == (auth & AuthorizationUtil.aCategoryEngage));
        svCatory.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                auth |= AuthorizationUtil.aCategoryEngage;
                LogUtil.error("auth " + auth);
                svCatory.toggleSwitch(true);
            }

            @Override
            public void toggleToOff() {
                auth ^= AuthorizationUtil.aCategoryEngage;
                LogUtil.error("auth " + auth);
                svCatory.toggleSwitch(false);
            }
        });

        rlPersonPerformance = (RelativeLayout) findViewById(R.id.id_for_auth_manage_employment_rl);
        ivPersonPerformance = (ImageView) rlPersonPerformance.findViewById(R.id.id_for_auth_manage_icon);
        Glide.with(this)
                .load(R.mipmap.warm_home_employee_performance)
                .into(ivPersonPerformance);
        tvPersonPerformance = (TextView) rlPersonPerformance.findViewById(R.id.id_for_auth_manage_content);
        tvPersonPerformance.setText("人员业绩");

        svPersonPerformance = (SwitchView) rlPersonPerformance.findViewById(R.id.id_for_auth_manage_switch_view);
        // Staff-performance row, bound to aStaffPerformance; its layout id is the one named
        // employment.
        svPersonPerformance.setState(AuthorizationUtil.aStaffPerformance == (auth & AuthorizationUtil.aStaffPerformance));
        svPersonPerformance.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                auth |= AuthorizationUtil.aStaffPerformance;
                LogUtil.error("auth " + auth);
                svPersonPerformance.toggleSwitch(true);
            }

            @Override
            public void toggleToOff() {
                auth ^= AuthorizationUtil.aStaffPerformance;
                LogUtil.error("auth " + auth);
                svPersonPerformance.toggleSwitch(false);
            }
        });

        rlEmployeeRecords = (RelativeLayout) findViewById(R.id.id_for_auth_manage_employee_records_rl);
        ivEmployeeRecords = (ImageView) rlEmployeeRecords.findViewById(R.id.id_for_auth_manage_icon);
        Glide.with(this)
                .load(R.mipmap.warm_home_employee_records)
                .into(ivEmployeeRecords);
        tvEmployeeRecords = (TextView) rlEmployeeRecords.findViewById(R.id.id_for_auth_manage_content);
        tvEmployeeRecords.setText("员工记录");

        svEmployeeRecords = (SwitchView) rlEmployeeRecords.findViewById(R.id.id_for_auth_manage_switch_view);
        // Employee-records row, bound to aStaffRecord.
        svEmployeeRecords.setState(AuthorizationUtil.aStaffRecord == (auth & AuthorizationUtil.aStaffRecord));
        svEmployeeRecords.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                auth |= AuthorizationUtil.aStaffRecord;
                LogUtil.error("auth " + auth);
                svEmployeeRecords.toggleSwitch(true);
            }

            @Override
            public void toggleToOff() {
                auth ^= AuthorizationUtil.aStaffRecord;
                LogUtil.error("auth " + auth);
                svEmployeeRecords.toggleSwitch(false);
            }
        });

        rlAppoint = (RelativeLayout) findViewById(R.id.id_for_auth_manage_appoint_records_rl);
        ivAppoint = (ImageView) rlAppoint.findViewById(R.id.id_for_auth_manage_icon);
        Glide.with(this)
                .load(R.mipmap.warm_home_appoint)
                .into(ivAppoint);
        tvAppoint = (TextView) rlAppoint.findViewById(R.id.id_for_auth_manage_content);
        tvAppoint.setText("约诊信息");

        svAppoint = (SwitchView) rlAppoint.findViewById(R.id.id_for_auth_manage_switch_view);
        // Appointment row, bound to aAnAppointment.
        svAppoint.setState(AuthorizationUtil.aAnAppointment == (auth & AuthorizationUtil.aAnAppointment));
        svAppoint.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                auth |= AuthorizationUtil.aAnAppointment;
                LogUtil.error("auth " + auth);
                svAppoint.toggleSwitch(true);
            }

            @Override
            public void toggleToOff() {
                auth ^= AuthorizationUtil.aAnAppointment;
                LogUtil.error("auth " + auth);
                svAppoint.toggleSwitch(false);
            }
        });

        rlOutputRecords = (RelativeLayout) findViewById(R.id.id_for_auth_manage_out_records_rl);
        ivOutputRecords = (ImageView) rlOutputRecords.findViewById(R.id.id_for_auth_manage_icon);
        Glide.with(this)
                .load(R.mipmap.warm_home_out_records)
                .into(ivOutputRecords);
        tvOutputRecords = (TextView) rlOutputRecords.findViewById(R.id.id_for_auth_manage_content);
        tvOutputRecords.setText("支出记录");

        svOutputRecords = (SwitchView) rlOutputRecords.findViewById(R.id.id_for_auth_manage_switch_view);
        // Expense-record row, bound to aExpensesRecord.
        svOutputRecords.setState(AuthorizationUtil.aExpensesRecord == (auth & AuthorizationUtil.aExpensesRecord));
        svOutputRecords.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                auth |= AuthorizationUtil.aExpensesRecord;
                LogUtil.error("auth " + auth);
                svOutputRecords.toggleSwitch(true);
            }

            @Override
            public void toggleToOff() {
                auth ^= AuthorizationUtil.aExpensesRecord;
                LogUtil.error("auth " + auth);
                svOutputRecords.toggleSwitch(false);
            }
        });

        rlAddRecords = (RelativeLayout) findViewById(R.id.id_for_auth_manage_add_out_records_rl);
        ivAddRecords = (ImageView) rlAddRecords.findViewById(R.id.id_for_auth_manage_icon);
        Glide.with(this)
                .load(R.mipmap.warm_home_add_records)
                .into(ivAddRecords);
        tvAddRecords = (TextView) rlAddRecords.findViewById(R.id.id_for_auth_manage_content);
        tvAddRecords.setText("记一笔支出");

        svAddRecords = (SwitchView) rlAddRecords.findViewById(R.id.id_for_auth_manage_switch_view);
        // Add-expense row, bound to aAddExpensesRecord. It is a separate bit from the
        // expense-record row, so viewing and adding expenses can be granted apart.
        svAddRecords.setState(AuthorizationUtil.aAddExpensesRecord == (auth & AuthorizationUtil.aAddExpensesRecord));
        svAddRecords.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn() {
                auth |= AuthorizationUtil.aAddExpensesRecord;
                LogUtil.error("auth " + auth);
                svAddRecords.toggleSwitch(true);
            }

            @Override
            public void toggleToOff() {
                auth ^= AuthorizationUtil.aAddExpensesRecord;
                LogUtil.error("auth " + auth);
                svAddRecords.toggleSwitch(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the left button is handled; clicks on any other view with this listener fall
        // through and do nothing.
        switch (v.getId()) {
            case R.id.left: {
                // The save is only started here; the request runs on the io scheduler, so finish()
                // does not wait for the reply.
                setEmployeeAuth();
                this.finish();
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling finishes the activity first, and the save is started afterwards.
        // Both this path and the left button start exactly one save each.
        super.onBackPressed();
        setEmployeeAuth();
    }

    /**
     * Sends the current mask for this employee, as a decimal string, together with the signed-in
     * user's id and token from MainActivity.authInfo. Nothing is retried; a failed call shows a
     * toast.
     */
    private void setEmployeeAuth() {
        Map<String, Object> map = new HashMap<>();
        // userid and token identify the signed-in user making the change, while employeeid names
        // the employee whose mask is replaced.
        map.put("userid", MainActivity.authInfo.getUserid());
        map.put("employeeid", workManageAuthInfo.getUserid());
        // The whole mask is sent, not just the changed bits, so the server gets every switch's
        // final state at once.
        map.put("auth", String.valueOf(auth));
        map.put("token", MainActivity.authInfo.getToken());

        RequestBody body = RetrofitUtil.getInstance().getRequestBody(map);
        // setEmployeeAuth on the API service returns a cold Observable; no request is made until
        // the subscribe call below.
        Observable<ResultModel> observable = RetrofitManager.getInstance().getAPIService().setEmployeeAuth(body);
        // Network work runs on the io scheduler and callbacks come back on the main thread. The
        // callbacks log; onError also tells the user.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultModel>() {
            @Override
            public void onCompleted() {
                LogUtil.error("onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error("onError");
                // Failures are reported only through this toast; the mask held by the activity is
                // not rolled back or saved again.
                Toast.makeText(SetEmployeeAuthActivity.this, "保存失败~", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ResultModel resultModel) {
                LogUtil.error("onNext");
                // Only code 200 triggers the refresh; another code shows the server's msg. A
                // non-numeric code makes parseInt throw inside onNext, and RxJava hands that
                // exception to onError.
                if (200 == Integer.parseInt(resultModel.getCode())) {
                    // The refresh is chained here so it starts only after the save is confirmed
                    // with code 200.
                    updateAuthList();
                } else {
                    // The server's own msg text is shown as is when the code is not 200.
                    Toast.makeText(SetEmployeeAuthActivity.this, resultModel.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Refreshes the signed-in user's data after a successful save. On code 200 it stores the
     * returned key into the shared MainActivity.authInfo through setAuth.
     */
    private void updateAuthList() {
        // Only the signed-in user's id and token are sent; no employee id is involved in this
        // request.
        Map<String, Object> map = new HashMap<>();
        map.put("userid", MainActivity.authInfo.getUserid());
        map.put("token", MainActivity.authInfo.getToken());

        RequestBody body = RetrofitUtil.getInstance().getRequestBody(map);
        Observable<UpdateAuthModel> observable = RetrofitManager.getInstance().getAPIService().getAuthorizationList(body);
        // Same threading as the save: the request runs on io, and onNext runs on the main thread
        // where MainActivity.authInfo is written.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UpdateAuthModel>() {
            @Override
            public void onCompleted() {
                LogUtil.error("onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                // A failed refresh is only logged and the user is not told, so
                // MainActivity.authInfo keeps its earlier key.
                LogUtil.error("onError");
            }

            @Override
            public void onNext(UpdateAuthModel updateAuthModel) {
                LogUtil.error("onNext");
                // On a code other than 200, authInfo is left unchanged. As in the save handler, a
                // non-numeric code throws here and ends in onError.
                if (200 == Integer.parseInt(updateAuthModel.getCode())) {
                    // This overwrites the key in the shared MainActivity.authInfo, so other
                    // screens that read authInfo see the new value from here on.
                    MainActivity.authInfo.setAuth(updateAuthModel.getData().getKey());
                }
            }
        });
    }
}
