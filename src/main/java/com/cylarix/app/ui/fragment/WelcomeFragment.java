/*
 * Fetches the logged-in user's business summary over Retrofit and RxJava and shows it on the
 * welcome screen, with an eye toggle that masks the figures and is saved per user. onCreate sets
 * up a push listener, the number format and the saved mask state. onCreateView binds the views and
 * sends the first request, and onResume or becoming visible reads the auth mask and requests
 * again. A successful response is stored in bussinessInfo and redrawn through refreshAuthDisplay.
 * Tiles open detail activities only when the auth mask allows, and push payloads turn on per-tile
 * badges that are hidden when the tile is opened.
 */
package com.cylarix.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.RequestBody;
import com.cylarix.app.R;
import com.cylarix.app.models.BussinessInfoModel;
import com.cylarix.app.services.RetrofitManager;
import com.cylarix.app.services.RetrofitUtil;
import com.cylarix.app.support.push.JPushReceiver;
import com.cylarix.app.support.push.JPushRefreshListener;
import com.cylarix.app.ui.activity.AddExpanditureActivity;
import com.cylarix.app.ui.activity.AppointInfoActivity;
import com.cylarix.app.ui.activity.CatgoryRevenueActivity;
import com.cylarix.app.ui.activity.EmployeeRecordsActivity;
import com.cylarix.app.ui.activity.ExpanditureActivity;
import com.cylarix.app.ui.activity.HoustonRecordsActivity;
import com.cylarix.app.ui.activity.IncomeStatementActivity;
import com.cylarix.app.ui.activity.MainActivity;
import com.cylarix.app.ui.activity.StaffPerformanceActivity;
import com.cylarix.app.utils.AuthorizationUtil;
import com.cylarix.app.utils.LogUtil;
import com.cylarix.app.utils.PrefUtil;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the click listener that initViews attaches to the eye icon and to every tile.
 */
public class WelcomeFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private TextView tvTodayRevenue;
    private TextView tvYestodayRevenue;
    private TextView tvNewMember;
    private TextView tvAppoint;
    private TextView tvInsect;
    private TextView tvCosmetology;
    private ImageView ivSecurity;
    private RelativeLayout rlIncomeStatement;
    private RelativeLayout rlHomeHouston;
    private RelativeLayout rlWarmCatory;
    private RelativeLayout rlStaffPerformance;
    private RelativeLayout rlEmployeeRecord;
    private RelativeLayout rlReferralInformation;
    private RelativeLayout rlIncomeOut;
    private RelativeLayout rlAddOut;
    /**
     * Mask state: true shows asterisks instead of figures. It is loaded from preferences in
     * initDatas and written back on every redraw.
     */
    private boolean security = false;
    /**
     * Permission bitmask parsed from MainActivity.authInfo in onResume and setUserVisibleHint. It
     * stays 0 until then, so a check against any nonzero constant fails.
     */
    int auth;
    /**
     * Last successful response payload. It is null until the first response with code 200 arrives,
     * and refreshAuthDisplay shows dashes while it is null.
     */
    BussinessInfoModel.BussinessInfo bussinessInfo;
    private JPushReceiver jPushReceiver;
    /**
     * Holds only the most recent request's subscription, because each getBussinessInfo call
     * overwrites it.
     */
    private Subscription subscription;

    private ImageView ivIncomeNews;
    private ImageView ivHoustonNews;
    private ImageView ivCatoryNews;
    private ImageView ivStaffPerformance;
    private ImageView ivEmployeeRecord;
    private ImageView ivReferralInformation;
    private ImageView ivIncomeOut;


    /**
     * Stores both strings in the arguments bundle so onCreate can read them back after the
     * fragment is recreated.
     */
    public static WelcomeFragment newInstance(String param1, String param2) {
        WelcomeFragment fragment = new WelcomeFragment();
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
        // Runs before any view exists, so initDatas touches only fields and preferences. The badge
        // views it later changes are bound in initViews.
        initDatas();
    }

    private void initDatas() {
        jPushReceiver = new JPushReceiver();
        // The listener parses each payload as JSON. A payload without "key" is ignored, and
        // malformed JSON is only printed, so no badge changes in either case.
        jPushReceiver.setjPushRefreshListener(new JPushRefreshListener() {
            @Override
            public void refresh(String value) {
                LogUtil.error(value);
                try {
                    JSONObject object = new JSONObject(value);
                    if (object.has("key")) {
                        // The key's value is passed on as text and turned into an int in
                        // refreshUI.
                        refreshUI(object.getString("key"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        decimalFormat.applyPattern(pattern);
        security = Boolean.parseBoolean(PrefUtil.getSharedPreference(getActivity(), MainActivity.authInfo.getUserid(), "security"));
    }

    // the push payload's key selects which "new" badge to show
    private void refreshUI(String val) {
        // Values 1 to 7 each make one badge visible, for example "3" shows the category badge. Any
        // other number matches no case and leaves the screen unchanged.
        switch (Integer.parseInt(val)) {
            case 1:
                ivIncomeNews.setVisibility(View.VISIBLE);
                break;
            case 2:
                ivHoustonNews.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivCatoryNews.setVisibility(View.VISIBLE);
                break;
            case 4:
                ivStaffPerformance.setVisibility(View.VISIBLE);
                break;
            case 5:
                ivEmployeeRecord.setVisibility(View.VISIBLE);
                break;
            case 6:
                ivReferralInformation.setVisibility(View.VISIBLE);
                break;
            case 7:
                ivIncomeOut.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_welcome, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        // The request is sent before auth is read, but the response comes back later on the main
        // thread. By then auth has been set for the click checks.
        getBussinessInfo();
        auth = Integer.parseInt(MainActivity.authInfo.getAuth());
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Pager-style hosts call this when the page becomes visible. It refreshes both the
            // permission mask and the figures.
            auth = Integer.parseInt(MainActivity.authInfo.getAuth());
            getBussinessInfo();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View v) {
        ivSecurity = (ImageView) v.findViewById(R.id.id_for_warm_eye_setting);
        ivSecurity.setOnClickListener(this);
        tvTodayRevenue = (TextView) v.findViewById(R.id.id_for_today_revenue_count);
        tvYestodayRevenue = (TextView) v.findViewById(R.id.id_for_warm_yestoday_revenue_tv);
        tvNewMember = (TextView) v.findViewById(R.id.id_for_warm_new_memeber);
        tvAppoint = (TextView) v.findViewById(R.id.id_for_warm_appoint);
        tvInsect = (TextView) v.findViewById(R.id.id_for_warm_anthelmintic_vaccine);
        tvCosmetology = (TextView) v.findViewById(R.id.id_for_warm_cosmetology);
        rlIncomeStatement = (RelativeLayout) v.findViewById(R.id.id_for_warm_income_statement_rl);
        rlIncomeStatement.setOnClickListener(this);
        rlHomeHouston = (RelativeLayout) v.findViewById(R.id.id_for_warm_home_houston_rl);
        rlHomeHouston.setOnClickListener(this);
        rlWarmCatory = (RelativeLayout) v.findViewById(R.id.id_for_warm_catory_rl);
        rlWarmCatory.setOnClickListener(this);
        rlStaffPerformance = (RelativeLayout) v.findViewById(R.id.id_for_warm_staff_performance_rl);
        rlStaffPerformance.setOnClickListener(this);
        rlEmployeeRecord = (RelativeLayout) v.findViewById(R.id.id_for_employee_record_rl);
        rlEmployeeRecord.setOnClickListener(this);
        rlReferralInformation = (RelativeLayout) v.findViewById(R.id.id_for_referral_information_rl);
        rlReferralInformation.setOnClickListener(this);
        rlIncomeOut = (RelativeLayout) v.findViewById(R.id.id_for_warm_income_out_rl);
        rlIncomeOut.setOnClickListener(this);
        rlAddOut = (RelativeLayout) v.findViewById(R.id.id_for_warm_add_out_rl);
        rlAddOut.setOnClickListener(this);
        ivIncomeNews = (ImageView) v.findViewById(R.id.id_for_warm_income_news);
        ivHoustonNews = (ImageView) v.findViewById(R.id.id_for_warm_home_houston_news);
        ivCatoryNews = (ImageView) v.findViewById(R.id.id_for_warm_catory_news);
        ivStaffPerformance = (ImageView) v.findViewById(R.id.id_for_warm_staff_performance_news);
        ivEmployeeRecord = (ImageView) v.findViewById(R.id.id_for_warm_income_employee_record_news);
        ivReferralInformation = (ImageView) v.findViewById(R.id.id_for_warm_referral_information_news);
        ivIncomeOut = (ImageView) v.findViewById(R.id.id_for_warm_income_out_news);
        // First draw. It shows asterisks if the saved state is masked, and otherwise dashes until
        // data exists.
        refreshAuthDisplay(false);
        // First request. onResume sends another one shortly after, so two requests can be in
        // flight at once.
        getBussinessInfo();
    }

    // each entry is gated by its own bit in the auth mask
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.id_for_warm_add_out_rl:
                // The test passes only if every bit of the constant is set in auth. With a
                // constant of 4 and auth 6, 6 & 4 = 4 and the screen opens. With auth 3, 3 & 4 = 0
                // and a toast says the user lacks permission.
                if (AuthorizationUtil.aAddExpensesRecord == (auth & AuthorizationUtil.aAddExpensesRecord)) {
                    intent.setClass(getActivity(), AddExpanditureActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "你没有查看权限~", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.id_for_warm_eye_setting:
                // Flips the mask, redraws from the stored data and saves the new state.
                refreshAuthDisplay(true);
                break;
            case R.id.id_for_warm_income_statement_rl:
                if (AuthorizationUtil.aIncomeStatement == (auth & AuthorizationUtil.aIncomeStatement)) {
                    // The badge set by refreshUI is hidden only when the user actually opens the
                    // screen. A denied click leaves it visible.
                    ivIncomeNews.setVisibility(View.GONE);
                    intent.setClass(getActivity(), IncomeStatementActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "你没有查看权限~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.id_for_warm_home_houston_rl:
                if (AuthorizationUtil.aIncomeRecord == (auth & AuthorizationUtil.aIncomeRecord)) {
                    ivHoustonNews.setVisibility(View.GONE);
                    intent.setClass(getActivity(), HoustonRecordsActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "你没有查看权限~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.id_for_warm_catory_rl:
                if (AuthorizationUtil.aCategoryEngage == (auth & AuthorizationUtil.aCategoryEngage)) {
                    ivCatoryNews.setVisibility(View.GONE);
                    intent.setClass(getActivity(), CatgoryRevenueActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "你没有查看权限~", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.id_for_warm_staff_performance_rl:
                if (AuthorizationUtil.aStaffPerformance == (auth & AuthorizationUtil.aStaffPerformance)) {
                    ivStaffPerformance.setVisibility(View.GONE);
                    intent.setClass(getActivity(), StaffPerformanceActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "你没有查看权限~", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.id_for_employee_record_rl:
                if (AuthorizationUtil.aStaffRecord == (auth & AuthorizationUtil.aStaffRecord)) {
                    ivEmployeeRecord.setVisibility(View.GONE);
                    intent.setClass(getActivity(), EmployeeRecordsActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "你没有查看权限~", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.id_for_referral_information_rl:
                if (AuthorizationUtil.aAnAppointment == (auth & AuthorizationUtil.aAnAppointment)) {
                    ivReferralInformation.setVisibility(View.GONE);
                    intent.setClass(getActivity(), AppointInfoActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "你没有查看权限~", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.id_for_warm_income_out_rl:
                if (AuthorizationUtil.aExpensesRecord == (auth & AuthorizationUtil.aExpensesRecord)) {
                    ivIncomeOut.setVisibility(View.GONE);
                    intent.setClass(getActivity(), ExpanditureActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "你没有查看权限~", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Applied to decimalFormat in initDatas. Because of that, it must be set before the first
     * revenue value is formatted.
     */
    String pattern = "0.00";
    /**
     * With pattern "0.00", numbers get exactly two decimals and no grouping. For example, "7"
     * becomes "7.00" and "1234.5" becomes "1234.50".
     */
    DecimalFormat decimalFormat = new DecimalFormat();

    /**
     * When toggle is true, the mask state is toggled. When toggle is false, the current state is
     * only redrawn, for example after data arrives. Either way the result is saved.
     */
    private void refreshAuthDisplay(boolean toggle) {
        if (toggle) {
            security = !security;
        }
        // Masking hides the figures even when data is loaded. The values stay in bussinessInfo, so
        // unmasking needs no new request.
        if (security) {
            tvTodayRevenue.setText("****");
            tvYestodayRevenue.setText("****");
            tvNewMember.setText("**");
            tvAppoint.setText("**");
            tvInsect.setText("**");
            tvCosmetology.setText("**");
            ivSecurity.setImageResource(R.mipmap.icon_eye_close);
        } else {
            if (bussinessInfo == null) {
                tvTodayRevenue.setText("----");
                tvYestodayRevenue.setText("----");
                tvNewMember.setText("--");
                tvAppoint.setText("--");
                tvInsect.setText("--");
                tvCosmetology.setText("--");
            } else {
                // An empty or null revenue string shows "0.00". Otherwise the text is parsed as a
                // double and reformatted, so "1234.5" appears as "1234.50".
                if (!TextUtils.isEmpty(bussinessInfo.getTodayinfo()))
                    tvTodayRevenue.setText(decimalFormat.format(Double.parseDouble(bussinessInfo.getTodayinfo())));
                else
                    tvTodayRevenue.setText("0.00");
                if (!TextUtils.isEmpty(bussinessInfo.getYesterdayinfo()))
                    tvYestodayRevenue.setText(decimalFormat.format(Double.parseDouble(bussinessInfo.getYesterdayinfo())));
                else
                    tvYestodayRevenue.setText("0.00");
                // The count fields are shown exactly as the server sent them, with no formatting.
                tvNewMember.setText(bussinessInfo.getNewcustomerinfo());
                tvAppoint.setText(bussinessInfo.getTreatmentinfo());
                tvInsect.setText(bussinessInfo.getVaccineinfo());
                tvCosmetology.setText(bussinessInfo.getCusmetic());
            }
            ivSecurity.setImageResource(R.mipmap.icon_eye_open);
        }
        // Saved on every call, including redraws after data arrives, under the current user's id.
        // Each user therefore keeps their own mask setting.
        PrefUtil.savePreferenceByItem(getActivity(), MainActivity.authInfo.getUserid(), "security", String.valueOf(security));
    }

    private void getBussinessInfo() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Converts milliseconds to whole seconds by integer division, so 5,999 ms becomes 5.
        long time = new Date().getTime() / 1000;
        map.put("userid", MainActivity.authInfo.getUserid());
        // The end time is sent as a decimal string of seconds, alongside the user id and token
        // from MainActivity.authInfo.
        map.put("endtime", String.valueOf(time));
        map.put("endtime", String.valueOf(time));
        map.put("token", MainActivity.authInfo.getToken());
        // RetrofitUtil turns the parameter map into the request body that the API method expects.
        RequestBody body = RetrofitUtil.getInstance().getRequestBody(map);
        Observable<BussinessInfoModel> observable = RetrofitManager.getInstance()
                .getAPIService().getBussinessInfo(body);
        // The network call runs on the io scheduler, and results are delivered on the Android main
        // thread. onNext relies on this, because it changes views.
        subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BussinessInfoModel>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.error("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged. The screen keeps its previous figures, or
                        // dashes if none have arrived.
                        LogUtil.error("onError");
                    }

                    @Override
                    public void onNext(BussinessInfoModel bussinessInfoModel) {
                        LogUtil.error("onNext");
                        // The code string is parsed to an int, and only 200 replaces bussinessInfo
                        // and triggers a redraw. Any other code leaves the old data on screen.
                        if (200 == Integer.parseInt(bussinessInfoModel.getCode())) {
                            bussinessInfo = bussinessInfoModel.getData();
                            refreshAuthDisplay(false);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // The subscription is null if no request was ever started. Unsubscribing stops delivery to
        // onNext after the fragment is destroyed, but only for the latest request.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
