/*
 * Edits six numeric work targets for one employee, received as a WorkListModel.WorkListItem in the
 * intent extra "data". initDatas must run before initViews, because initViews reads that item for
 * the title and uses getCountByType to fill rows for worktype codes 101 to 106. onPause posts the
 * current field values through setEmployeeWork, and getWorkList pairs each field with the same
 * code. If a row's code changes, it has to change in both initViews and getWorkList. Unlike the
 * notification screen, saving has no loaded guard, so every pause sends all six values.
 */
package com.cylarix.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.RequestBody;
import com.cylarix.app.R;
import com.cylarix.app.models.ResultModel;
import com.cylarix.app.models.WorkListModel;
import com.cylarix.app.services.RetrofitManager;
import com.cylarix.app.services.RetrofitUtil;
import com.cylarix.app.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SetSpecialWorkSaturationActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvTitle;
    private TextView tvLeft;

    /**
     * Every row container uses the same child ids for icon, label and count field, so each child
     * is found through its own container.
     */
    private RelativeLayout rlReceive;
    private ImageView ivReceive;
    private TextView tvReceive;
    private EditText etReceive;

    private RelativeLayout rlPrescription;
    private ImageView ivPrescription;
    private TextView tvPrescription;
    private EditText etPrescription;

    private RelativeLayout rlGrooming;
    private ImageView ivGrooming;
    private TextView tvGrooming;
    private EditText etGrooming;

    private RelativeLayout rlDeworming;
    private ImageView ivDeworming;
    private TextView tvDeworming;
    private EditText etDeworming;

    private RelativeLayout rlHospitalization;
    private ImageView ivHospitalization;
    private TextView tvHospitalization;
    private EditText etHospitalization;

    private RelativeLayout rlBoarding;
    private ImageView ivBoarding;
    private TextView tvBoarding;
    private EditText etBoarding;

    /**
     * The employee being edited; both the field values and the userid placed in every saved entry
     * come from it.
     */
    private WorkListModel.WorkListItem workListItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_special_work_saturation);

        initDatas();
        initViews();
    }

    private void initDatas() {
        // The extra key "data" must hold a serialized WorkListItem; initViews and getWorkList both
        // dereference this field.
        workListItem = (WorkListModel.WorkListItem) getIntent().getSerializableExtra("data");
        LogUtil.error("SetSpecialWorkSaturationActivity");
    }

    private void initViews() {
        getSupportActionBar().hide();
        tvLeft = (TextView) findViewById(R.id.left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");
        tvTitle = (TextView) findViewById(R.id.middle);
        // The title is the employee's name followed by a fixed suffix.
        tvTitle.setText(workListItem.getName()+"的工作饱和度");
        rlReceive = (RelativeLayout) findViewById(R.id.id_for_work_saturation_receive_rl);
        ivReceive = (ImageView) rlReceive.findViewById(R.id.id_for_work_saturation_icon);
        ivReceive.setImageResource(R.mipmap.cylarix_admit);
        tvReceive = (TextView) rlReceive.findViewById(R.id.id_for_work_saturation_content);
        tvReceive.setText("接待");
        etReceive = (EditText) rlReceive.findViewById(R.id.id_for_work_saturation_count);
        // Code 101 pairs with the receive row; getWorkList sends this field back under the same
        // code.
        etReceive.setText(getCountByType(101));
        rlPrescription = (RelativeLayout) findViewById(R.id.id_for_work_saturation_prescription_rl);
        ivPrescription = (ImageView) rlPrescription.findViewById(R.id.id_for_work_saturation_icon);
        ivPrescription.setImageResource(R.mipmap.cylarix_recipe);
        tvPrescription = (TextView) rlPrescription.findViewById(R.id.id_for_work_saturation_content);
        tvPrescription.setText("处方");
        etPrescription = (EditText) rlPrescription.findViewById(R.id.id_for_work_saturation_count);
        etPrescription.setText(getCountByType(102));
        // The container ids for the grooming, deworming, hospitalization and boarding rows are
        // named differently from their labels. The label and icon set here decide what the row
        // shows, so the layout must keep these ids.
        rlGrooming = (RelativeLayout) findViewById(R.id.id_for_auth_manage_catory_rl);
        ivGrooming = (ImageView) rlGrooming.findViewById(R.id.id_for_work_saturation_icon);
        ivGrooming.setImageResource(R.mipmap.cylarix_hairdressing);
        tvGrooming = (TextView) rlGrooming.findViewById(R.id.id_for_work_saturation_content);
        tvGrooming.setText("美容");
        etGrooming = (EditText) rlGrooming.findViewById(R.id.id_for_work_saturation_count);
        etGrooming.setText(getCountByType(103));
        rlDeworming = (RelativeLayout) findViewById(R.id.id_for_auth_manage_employment_rl);
        ivDeworming = (ImageView) rlDeworming.findViewById(R.id.id_for_work_saturation_icon);
        ivDeworming.setImageResource(R.mipmap.cylarix_respect);
        tvDeworming = (TextView) rlDeworming.findViewById(R.id.id_for_work_saturation_content);
        tvDeworming.setText("驱虫");
        etDeworming = (EditText) rlDeworming.findViewById(R.id.id_for_work_saturation_count);
        etDeworming.setText(getCountByType(104));
        rlHospitalization = (RelativeLayout) findViewById(R.id.id_for_auth_manage_out_records_rl);
        ivHospitalization = (ImageView) rlHospitalization.findViewById(R.id.id_for_work_saturation_icon);
        ivHospitalization.setImageResource(R.mipmap.cylarix_in_hosipt);
        tvHospitalization = (TextView) rlHospitalization.findViewById(R.id.id_for_work_saturation_content);
        tvHospitalization.setText("住院");
        etHospitalization = (EditText) rlHospitalization.findViewById(R.id.id_for_work_saturation_count);
        etHospitalization.setText(getCountByType(105));
        rlBoarding = (RelativeLayout) findViewById(R.id.id_for_auth_manage_add_out_records_rl);
        ivBoarding = (ImageView) rlBoarding.findViewById(R.id.id_for_work_saturation_icon);
        ivBoarding.setImageResource(R.mipmap.cylarix_home);
        tvBoarding = (TextView) rlBoarding.findViewById(R.id.id_for_work_saturation_content);
        tvBoarding.setText("寄养");
        etBoarding = (EditText) rlBoarding.findViewById(R.id.id_for_work_saturation_count);
        etBoarding.setText(getCountByType(106));
    }

    /**
     * Returns the target of the first worklist entry whose worktype equals workType, comparing as
     * integers. If no entry matches, for example an empty worklist, it returns "0".
     */
    private String getCountByType(int workType) {
        List<WorkListModel.WorkListItem.EmployeeItemWorkList> workLists = workListItem.getWorklist();
        for (WorkListModel.WorkListItem.EmployeeItemWorkList employeeItemWorkList : workLists) {
            // Each worktype string is compared as an integer. For a worklist of [{worktype "102",
            // worktarget "5"}], type 102 returns "5" and type 101 returns "0".
            if(workType == Integer.parseInt(employeeItemWorkList.getWorktype())){
                return employeeItemWorkList.getWorktarget();
            }
        }
        return "0";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // super.onPause runs first, then the save. Values are sent even if nothing was edited, and
        // again on every later pause.
        super.onPause();
        setEmployeeWork();
    }

    private void setEmployeeWork() {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", MainActivity.authInfo.getUserid());
        // The worklist holds six entries, one map per row, built by getWorkList; userid and token
        // here come from the logged-in authInfo.
        map.put("worklist", getWorkList());
        map.put("token", MainActivity.authInfo.getToken());
        RequestBody body = RetrofitUtil.getInstance().getRequestBody(map);
        Observable<ResultModel> observable = RetrofitManager.getInstance().getAPIService().setEmployeeWork(body);
        // The request is not kept, so nothing cancels it when the activity goes away. Callbacks
        // run on the main thread so they can show toasts.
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
                        Toast.makeText(SetSpecialWorkSaturationActivity.this, "保存失败~", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResultModel resultModel) {
                        LogUtil.error("onNext");
                        // A non-200 code shows the server's msg; code 200 is silent.
                        if (Integer.parseInt(resultModel.getCode()) != 200) {
                            Toast.makeText(SetSpecialWorkSaturationActivity.this, resultModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Builds the six entries in fixed order, 101 to 106. Each carries the edited employee's
     * userid, the code and the trimmed field text, so " 8 " is sent as "8" and an empty field as
     * "".
     */
    private List<Map<String, String>> getWorkList() {
        List<Map<String, String>> workLists = new ArrayList<>();
        Map<String, String> receive = new HashMap<>();
        // This is the employee's own userid from workListItem, not the logged-in user's id that
        // setEmployeeWork puts at the top level.
        receive.put("userid", workListItem.getUserid());
        receive.put("worktype", "101");
        receive.put("worktarget", etReceive.getText().toString().trim());
        workLists.add(receive);

        Map<String, String> prescription = new HashMap<>();
        prescription.put("userid", workListItem.getUserid());
        prescription.put("worktype", "102");
        prescription.put("worktarget", etPrescription.getText().toString().trim());
        workLists.add(prescription);

        Map<String, String> grooming = new HashMap<>();
        grooming.put("userid", workListItem.getUserid());
        grooming.put("worktype", "103");
        grooming.put("worktarget", etGrooming.getText().toString().trim());
        workLists.add(grooming);

        Map<String, String> deworming = new HashMap<>();
        deworming.put("userid", workListItem.getUserid());
        deworming.put("worktype", "104");
        deworming.put("worktarget", etDeworming.getText().toString().trim());
        workLists.add(deworming);

        Map<String, String> hospitalization = new HashMap<>();
        hospitalization.put("userid", workListItem.getUserid());
        hospitalization.put("worktype", "105");
        hospitalization.put("worktarget", etHospitalization.getText().toString().trim());
        workLists.add(hospitalization);

        Map<String, String> boarding = new HashMap<>();
        boarding.put("userid", workListItem.getUserid());
        boarding.put("worktype", "106");
        boarding.put("worktarget", etBoarding.getText().toString().trim());
        workLists.add(boarding);

        return workLists;
    }
}
