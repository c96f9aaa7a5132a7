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

/**
 * Edits the six daily work targets of one employee, passed in as the "data" extra. The targets are
 * sent back on every pause.
 */
public class SetSpecialWorkSaturationActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvTitle;
    private TextView tvLeft;

    private RelativeLayout rlReceive;
    private ImageView ivReceive;
    private TextView tvReceive;
    private EditText etReceive;

    private RelativeLayout rlPrescription;
    private ImageView ivPrescription;
    private TextView tvPrescription;
    private EditText etPrescription;

    private RelativeLayout rlCatory;
    private ImageView ivCatory;
    private TextView tvCatory;
    private EditText etCatory;

    private RelativeLayout rlEmployment;
    private ImageView ivEmployment;
    private TextView tvEmployment;
    private EditText etEmployment;

    private RelativeLayout rlRecords;
    private ImageView ivRecords;
    private TextView tvRecords;
    private EditText etRecords;

    private RelativeLayout rlOutRecords;
    private ImageView ivOutRecords;
    private TextView tvOutRecords;
    private EditText etOutRecords;

    private WorkListModel.WorkListItem workListItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initDatas must run first, since initViews reads workListItem right away for the title
        // and the counts.
        setContentView(R.layout.activity_set_special_work_saturation);

        initDatas();
        initViews();
    }

    private void initDatas() {
        // The extra is required: the title and every count dereference workListItem.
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
        // The empty-string prefix forces string concatenation. A null name therefore shows as
        // "null的工作饱和度".
        tvTitle.setText(""+workListItem.getName()+"的工作饱和度");
        rlReceive = (RelativeLayout) findViewById(R.id.id_for_work_saturation_receive_rl);
        ivReceive = (ImageView) rlReceive.findViewById(R.id.id_for_work_saturation_icon);
        ivReceive.setImageResource(R.mipmap.cylarix_admit);
        tvReceive = (TextView) rlReceive.findViewById(R.id.id_for_work_saturation_content);
        tvReceive.setText("接待");
        etReceive = (EditText) rlReceive.findViewById(R.id.id_for_work_saturation_count);
        // Work types 101 to 106 tie each row to a server category. getWorkList must send the same
        // code for each row.
        etReceive.setText(getCountByType(101));
        rlPrescription = (RelativeLayout) findViewById(R.id.id_for_work_saturation_prescription_rl);
        ivPrescription = (ImageView) rlPrescription.findViewById(R.id.id_for_work_saturation_icon);
        ivPrescription.setImageResource(R.mipmap.cylarix_recipe);
        tvPrescription = (TextView) rlPrescription.findViewById(R.id.id_for_work_saturation_content);
        tvPrescription.setText("处方");
        etPrescription = (EditText) rlPrescription.findViewById(R.id.id_for_work_saturation_count);
        etPrescription.setText(getCountByType(102));
        rlCatory = (RelativeLayout) findViewById(R.id.id_for_auth_manage_catory_rl);
        ivCatory = (ImageView) rlCatory.findViewById(R.id.id_for_work_saturation_icon);
        ivCatory.setImageResource(R.mipmap.cylarix_hairdressing);
        tvCatory = (TextView) rlCatory.findViewById(R.id.id_for_work_saturation_content);
        tvCatory.setText("美容");
        etCatory = (EditText) rlCatory.findViewById(R.id.id_for_work_saturation_count);
        etCatory.setText(getCountByType(103));
        rlEmployment = (RelativeLayout) findViewById(R.id.id_for_auth_manage_employment_rl);
        ivEmployment = (ImageView) rlEmployment.findViewById(R.id.id_for_work_saturation_icon);
        ivEmployment.setImageResource(R.mipmap.cylarix_respect);
        tvEmployment = (TextView) rlEmployment.findViewById(R.id.id_for_work_saturation_content);
        tvEmployment.setText("驱虫");
        etEmployment = (EditText) rlEmployment.findViewById(R.id.id_for_work_saturation_count);
        etEmployment.setText(getCountByType(104));
        rlRecords = (RelativeLayout) findViewById(R.id.id_for_auth_manage_out_records_rl);
        ivRecords = (ImageView) rlRecords.findViewById(R.id.id_for_work_saturation_icon);
        ivRecords.setImageResource(R.mipmap.cylarix_in_hosipt);
        tvRecords = (TextView) rlRecords.findViewById(R.id.id_for_work_saturation_content);
        tvRecords.setText("住院");
        etRecords = (EditText) rlRecords.findViewById(R.id.id_for_work_saturation_count);
        etRecords.setText(getCountByType(105));
        rlOutRecords = (RelativeLayout) findViewById(R.id.id_for_auth_manage_add_out_records_rl);
        ivOutRecords = (ImageView) rlOutRecords.findViewById(R.id.id_for_work_saturation_icon);
        ivOutRecords.setImageResource(R.mipmap.cylarix_home);
        tvOutRecords = (TextView) rlOutRecords.findViewById(R.id.id_for_work_saturation_content);
        tvOutRecords.setText("寄养");
        etOutRecords = (EditText) rlOutRecords.findViewById(R.id.id_for_work_saturation_count);
        etOutRecords.setText(getCountByType(106));
    }

    /**
     * Returns the target of the first worklist entry whose worktype equals i, comparing as
     * integers. If no entry matches, for example an empty worklist, it returns "0".
     */
    private String getCountByType(int i) {
        List<WorkListModel.WorkListItem.EmployeeItemWorkList> workLists = workListItem.getWorklist();
        for (WorkListModel.WorkListItem.EmployeeItemWorkList employeeItemWorkList : workLists) {
            if(i == Integer.parseInt(employeeItemWorkList.getWorktype())){
                return employeeItemWorkList.getWorktarget();
            }
        }
        return String.valueOf(0);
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

    /**
     * super.onPause runs first, then the targets are sent. This happens on every pause, not only
     * when the back button is pressed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        setEmployeeWork();
    }

    private void setEmployeeWork() {
        Map<String, Object> map = new HashMap<>();
        // The top-level userid is the logged-in user; each worklist entry carries the edited
        // employee's userid instead.
        map.put("userid", MainActivity.authInfo.getUserid());
        map.put("worklist", getWorkList());
        map.put("token", MainActivity.authInfo.getToken());
        RequestBody body = RetrofitUtil.getInstance().getRequestBody(map);
        Observable<ResultModel> observable = RetrofitManager.getInstance().getAPIService().setEmployeeWork(body);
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
                    public void onNext(ResultModel workListModel) {
                        LogUtil.error("onNext");
                        if (Integer.parseInt(workListModel.getCode()) != 200) {
                            Toast.makeText(SetSpecialWorkSaturationActivity.this, workListModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Always builds six entries in the fixed order 101 to 106, whether or not a value changed.
     * Targets go as trimmed text, so a blank field is sent as "" rather than "0".
     */
    private List<Map<String, String>> getWorkList() {
        List<Map<String, String>> workLists = new ArrayList<>();
        Map<String, String> receive = new HashMap<>();
        receive.put("userid", workListItem.getUserid());
        receive.put("worktype", "101");
        receive.put("worktarget", etReceive.getText().toString().trim());
        workLists.add(receive);

        Map<String, String> prescription = new HashMap<>();
        prescription.put("userid", workListItem.getUserid());
        prescription.put("worktype", "102");
        prescription.put("worktarget", etPrescription.getText().toString().trim());
        workLists.add(prescription);

        Map<String, String> catory = new HashMap<>();
        catory.put("userid", workListItem.getUserid());
        catory.put("worktype", "103");
        catory.put("worktarget", etCatory.getText().toString().trim());
        workLists.add(catory);

        Map<String, String> employement = new HashMap<>();
        employement.put("userid", workListItem.getUserid());
        employement.put("worktype", "104");
        employement.put("worktarget", etEmployment.getText().toString().trim());
        workLists.add(employement);

        Map<String, String> records = new HashMap<>();
        records.put("userid", workListItem.getUserid());
        records.put("worktype", "105");
        records.put("worktarget", etRecords.getText().toString().trim());
        workLists.add(records);

        Map<String, String> outRecords = new HashMap<>();
        outRecords.put("userid", workListItem.getUserid());
        outRecords.put("worktype", "106");
        outRecords.put("worktarget", etOutRecords.getText().toString().trim());
        workLists.add(outRecords);

        return workLists;
    }
}
