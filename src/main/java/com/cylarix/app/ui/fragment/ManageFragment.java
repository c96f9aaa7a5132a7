/*
 * Builds the management tab from the shared login record `MainActivity.authInfo`: the header, the
 * hospital name, phone, address and working hours, and an avatar letter view. Tapping a row opens
 * another screen. Every row except hospital info first checks that the role id equals 1003 and
 * otherwise shows a toast. Working hours are edited in place through a time-range popup: the pick
 * is shown at once and sent to the server, and the label is rolled back if the request fails.
 * `initViews` must run before any click, because it creates the popup and wires every listener to
 * this fragment.
 */
package com.cylarix.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.RequestBody;
import com.cylarix.app.R;
import com.cylarix.app.models.ResultModel;
import com.cylarix.app.services.RetrofitManager;
import com.cylarix.app.services.RetrofitUtil;
import com.cylarix.app.support.character.CharacterView;
import com.cylarix.app.support.pickview.TimePlusPopupWindow;
import com.cylarix.app.ui.activity.AuthManageActivity;
import com.cylarix.app.ui.activity.FixOutActivity;
import com.cylarix.app.ui.activity.HospitalInfoActivity;
import com.cylarix.app.ui.activity.MainActivity;
import com.cylarix.app.ui.activity.SetAppointTimeActivity;
import com.cylarix.app.ui.activity.WorkSaturationMainActivity;
import com.cylarix.app.utils.LogUtil;
import com.cylarix.app.utils.TimeUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click listener: `initViews` registers `this` on each row, and `onClick` tells
 * the rows apart by view id.
 */
public class ManageFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle keys written by `newInstance` and read back in `onCreate`; the two must stay
     * identical.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RelativeLayout rlAuthManage;
    RelativeLayout rlWorkSaturation;
    RelativeLayout rlFixOut;
    RelativeLayout rlAppoint;
    RelativeLayout rlWorkTime;
    LinearLayout llHospitalInfo;
    CharacterView characterView;
    private String mParam1;
    private String mParam2;
    private TextView tvTitle;
    private TextView tvLeft;
    private TextView tvHospitalName;
    private TextView tvHospitalTel;
    private TextView tvHospitalAddress;
    private TextView tvHospitalWorkTime;
    private TextView tvHospitalAppointTime;
    /**
     * Hours label last accepted by the server, or the label on screen before the first pick. It
     * stays null until the first pick and is the value restored when a save fails.
     */
    private String originTime;

    /**
     * Created in `initViews`, so it is null until the view exists; `onDestroy` checks for that.
     */
    TimePlusPopupWindow pwSelectTime;

    public ManageFragment() {
    }

    /**
     * Stores the arguments in the fragment's Bundle rather than in fields, so the platform can
     * hand them back when it recreates the fragment; `onCreate` copies them into `mParam1` and
     * `mParam2`.
     */
    public static ManageFragment newInstance(String param1, String param2) {
        ManageFragment fragment = new ManageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_manage, container, false);
        // `initViews` reads `MainActivity.authInfo` throughout, so the login record must already
        // be set when this view is created.
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        tvLeft = (TextView) v.findViewById(R.id.left);
        // The shared header layout has a left slot that this tab leaves hidden.
        tvLeft.setVisibility(View.GONE);
        tvTitle = (TextView) v.findViewById(R.id.middle);
        tvTitle.setText("管理");

        rlAuthManage = (RelativeLayout) v.findViewById(R.id.id_for_hospital_auth_rl);
        rlAuthManage.setOnClickListener(this);

        rlWorkSaturation = (RelativeLayout) v.findViewById(R.id.id_for_hospital_work_saturation_rl);
        rlWorkSaturation.setOnClickListener(this);

        rlFixOut = (RelativeLayout) v.findViewById(R.id.id_for_hospital_work_fix_out_rl);
        rlFixOut.setOnClickListener(this);

        rlWorkTime = (RelativeLayout) v.findViewById(R.id.id_for_hospital_work_time_rl);
        rlWorkTime.setOnClickListener(this);

        // This row opens the appointment days screen and is also the anchor for the time picker popup.
        rlAppoint = (RelativeLayout) v.findViewById(R.id.id_for_hospital_appoint_rl);
        rlAppoint.setOnClickListener(this);

        llHospitalInfo = (LinearLayout) v.findViewById(R.id.id_for_hospital_info);
        llHospitalInfo.setOnClickListener(this);

        tvHospitalWorkTime = (TextView) v.findViewById(R.id.id_for_hospital_work_time);
        // The hours label and its row both open the picker, because `onClick` handles the two ids
        // in one case.
        tvHospitalWorkTime.setOnClickListener(this);


        tvHospitalName = (TextView) v.findViewById(R.id.id_for_hospital_name);
        tvHospitalName.setText(MainActivity.authInfo.getOrgname());

        tvHospitalTel = (TextView) v.findViewById(R.id.id_for_hospital_tel);
        tvHospitalTel.setText(MainActivity.authInfo.getTelephone());

        tvHospitalAddress = (TextView) v.findViewById(R.id.id_for_hospital_address);
        tvHospitalAddress.setText(MainActivity.authInfo.getAddress());

        String sTime, eTime;
        // Stored times are numeric strings of epoch seconds, the same form `setBussinessInfo`
        // saves. An empty value falls back to the default shown below, while a non-numeric value
        // makes `parseLong` throw.
        if (!TextUtils.isEmpty(MainActivity.authInfo.getBusinessbegintime())) {
            sTime = TimeUtil.getTimeByTime(Long.parseLong(MainActivity.authInfo.getBusinessbegintime()));
        } else {
            sTime = "9:00";
        }
        if (!TextUtils.isEmpty(MainActivity.authInfo.getBusinessendtime())) {
            eTime = TimeUtil.getTimeByTime(Long.parseLong(MainActivity.authInfo.getBusinessendtime()));
        } else {
            eTime = "18:00";
        }
        // Joins the two times with "~", for example "9:00~18:00" when neither time is stored. The
        // popup listener and the success path build the label in the same form.
        tvHospitalWorkTime.setText(sTime + "~" + eTime);

        //tvHospitalAppointTime
        tvHospitalAppointTime = (TextView) v.findViewById(R.id.id_for_hospital_appoint);
        // The appointment label starts blank; this file never fills it.
        tvHospitalAppointTime.setText("");

        // HOURS_MINS gives a picker that reports a start and an end `Date`, handled by the
        // listener below.
        pwSelectTime = new TimePlusPopupWindow(getActivity(), TimePlusPopupWindow.Type.HOURS_MINS);
        pwSelectTime.setOnTimeSelectListener(new TimePlusPopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date sDate, Date eDate) {
                // Converts milliseconds to whole seconds by integer division, truncating any
                // remainder; for example, 32,400,500 ms becomes 32,400.
                start = sDate.getTime() / 1000;
                end = eDate.getTime() / 1000;
                // Save the accepted label before the first change so a failed request can restore
                // it; a later pick, not yet accepted, must not become the restore point.
                if (originTime == null) {
                    originTime = tvHospitalWorkTime.getText().toString().trim();
                }
                tvHospitalWorkTime.setText(TimeUtil.getTimeByTime(start) + "~" + TimeUtil.getTimeByTime(end));
                // The label already shows the new hours, so the request result only decides
                // whether they stay or are rolled back.
                setBussinessInfo(start, end);
            }
        });

        characterView = (CharacterView) v.findViewById(R.id.id_for_hospital_icon);
        characterView.setTitleSize(30);
        characterView.setTitleText(MainActivity.authInfo.getUsername());
    }

    /**
     * Latest picked range, written by the popup listener. Inside `setBussinessInfo` the final
     * parameters of the same names hide these fields, so each request's callback keeps its own
     * values even if another pick comes first.
     */
    long start, end;

    /**
     * Sends the range as begintime and endtime, as strings of epoch seconds, together with the
     * user id and token. Work runs on the io scheduler, while callbacks run on the main thread so
     * they can update the label.
     */
    private void setBussinessInfo(final long start, final long end) {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", MainActivity.authInfo.getUserid());
        map.put("begintime", String.valueOf(start));
        map.put("endtime", String.valueOf(end));
        map.put("token", MainActivity.authInfo.getToken());

        RequestBody body = RetrofitUtil.getInstance().getRequestBody(map);
        Observable<ResultModel> observable = RetrofitManager.getInstance().getAPIService().setBussinessTime(body);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResultModel>() {
            @Override
            public void onCompleted() {
                LogUtil.error("onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error("onError");
                // `originTime` is never null here, because the popup listener sets it before the
                // first call of this method.
                tvHospitalWorkTime.setText(originTime);
            }

            @Override
            public void onNext(ResultModel resultModel) {
                LogUtil.error("onNext");
                // The response code is a string; only 200 counts as success, and any other code
                // puts the previous label back.
                if (Integer.parseInt(resultModel.getCode()) != 200) {
                    tvHospitalWorkTime.setText(originTime);
                } else {
                    // Updates the shared login record so that the next `initViews`, here or in
                    // another instance, shows the saved hours instead of the old ones.
                    MainActivity.authInfo.setBusinessbegintime(String.valueOf(start));
                    MainActivity.authInfo.setBusinessendtime(String.valueOf(end));

                    // This request's hours, now accepted, become the restore point and the label,
                    // which a later pick may have changed.
                    originTime = TimeUtil.getTimeByTime(start) + "~" + TimeUtil.getTimeByTime(end);
                    tvHospitalWorkTime.setText(originTime);
                }
            }
        });
    }


    /**
     * Every branch except hospital info parses `getRoleid()` and allows only role 1003. A null or
     * non-numeric role id makes `parseInt` throw on the click.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.id_for_hospital_work_fix_out_rl:
                //加班查看
                if (1003 == Integer.parseInt(MainActivity.authInfo.getRoleid())) {
                    intent = new Intent();
                    intent.setClass(getActivity(), FixOutActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "只有管理员才有该权限~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.id_for_hospital_auth_rl:
                //授权管理
                if (1003 == Integer.parseInt(MainActivity.authInfo.getRoleid())) {
                    intent = new Intent();
                    intent.setClass(getActivity(), AuthManageActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "只有管理员才有该权限~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.id_for_hospital_appoint_rl:
                //预约设置
                if (1003 == Integer.parseInt(MainActivity.authInfo.getRoleid())) {
                    intent = new Intent();
                    intent.setClass(getActivity(), SetAppointTimeActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "只有管理员才有该权限~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.id_for_hospital_info:
                //医院信息查看
                intent = new Intent();
                intent.setClass(getActivity(), HospitalInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.id_for_hospital_work_saturation_rl:
                //工作饱和度
                if (1003 == Integer.parseInt(MainActivity.authInfo.getRoleid())) {
                    intent = new Intent();
                    intent.setClass(getActivity(), WorkSaturationMainActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "只有管理员才有该权限~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.id_for_hospital_work_time_rl:
            case R.id.id_for_hospital_work_time:
                //工作时间设置
                if (1003 == Integer.parseInt(MainActivity.authInfo.getRoleid())) {
                    // The popup is anchored to the appointment row at the bottom of the window and
                    // opens on the current time. The listener set in `initViews` handles the
                    // result.
                    pwSelectTime.showAtLocation(rlAppoint, Gravity.BOTTOM, 0, 0, new Date());
                } else {
                    Toast.makeText(getActivity(), "只有管理员才有该权限~", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Adds nothing beyond the base class.
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Close the popup before the fragment goes away so its window is not left attached to the
        // activity. It is null when the view was never created.
        if (pwSelectTime != null) {
            pwSelectTime.dismiss();
        }
        super.onDestroy();
    }
}
