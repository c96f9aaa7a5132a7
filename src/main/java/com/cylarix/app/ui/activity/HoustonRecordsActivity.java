/*
 * Shows the user's income records in a list, fetched once when the screen is created. The request
 * sends a time range that TimeUtil computes from the current moment, plus userid and token from
 * MainActivity.authInfo. It runs on an io thread, and results are handled on the main thread. The
 * Subscription is kept so that onDestroy can cancel a request that is still running.
 */
package com.cylarix.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.RequestBody;
import com.cylarix.app.R;
import com.cylarix.app.adapter.HoustonRecordsAdapter;
import com.cylarix.app.config.WApplication;
import com.cylarix.app.models.HoustonRecordsModel;
import com.cylarix.app.services.RetrofitManager;
import com.cylarix.app.services.RetrofitUtil;
import com.cylarix.app.support.acprogress.ACProgressFlower;
import com.cylarix.app.utils.DialogUtil;
import com.cylarix.app.utils.LogUtil;
import com.cylarix.app.utils.TimeUtil;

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

public class HoustonRecordsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvLeft;
    private TextView tvTitle;
    private ListView listview;
    private TextView tvEmpty;

    private List<HoustonRecordsModel.HoustonRecordsInfo> list;
    private HoustonRecordsAdapter adapter;
    private ACProgressFlower loadingDialog;
    /**
     * Kept so onDestroy can unsubscribe; after that, no callback reaches the dialog or list of a
     * destroyed screen.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_houston_records);

        initDatas();
        initViews();

        WApplication.getInstance().addActivity(this);
    }

    private void initDatas() {
        list = new ArrayList<>();
    }

    private void initViews() {
        getSupportActionBar().hide();
        tvLeft = (TextView) findViewById(R.id.left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");

        tvTitle = (TextView) findViewById(R.id.middle);
        tvTitle.setText("进账记录(元)");

        listview = (ListView) findViewById(R.id.id_for_list_view);
        tvEmpty = (TextView) findViewById(R.id.id_for_empty);

        // An adapter on the empty list is set at once, so the ListView has one before any data
        // arrives; a successful load replaces it.
        adapter = new HoustonRecordsAdapter(this, list);
        listview.setAdapter(adapter);
        // Both bounds start from the same current Date; TimeUtil derives begintime (with argument
        // 2) and endtime from it.
        final Date date = new Date(System.currentTimeMillis());
        // Called only here, so the records are not refreshed when the user returns to this screen;
        // they change only when it is created again.
        getHoustonRecords(date,date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
        }
    }

    private void getHoustonRecords( Date begTimeStamp, Date endTimeStamp)
    {

        loadingDialog = new DialogUtil().showOperateProgress(HoustonRecordsActivity.this, R.string.cylarix_get_loading);
        loadingDialog.show();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userid", MainActivity.authInfo.getUserid());
        map.put("begintime", TimeUtil.getPreDateByCalc(begTimeStamp, 2));
        map.put("endtime", TimeUtil.getEndTimeStampByFormat(endTimeStamp));
        map.put("token", MainActivity.authInfo.getToken());
        RequestBody requestBody = RetrofitUtil.getInstance().getRequestBody(map);

        final Observable<HoustonRecordsModel> observable = RetrofitManager.getInstance().getAPIService().getHoustonRecords(requestBody);
        // The Subscription returned here is the handle onDestroy uses to cancel the request.
        subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HoustonRecordsModel>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.error("onCompleted");
                        // The dialog is dismissed in both terminal callbacks, because Rx delivers
                        // only one of them.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("onError");
                        loadingDialog.dismiss();
                        // Unlike the server-side failure branch below, a network or parsing error
                        // shows a fixed message.
                        Toast.makeText(HoustonRecordsActivity.this, "加载失败~", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(HoustonRecordsModel houstonRecordsModel) {
                        LogUtil.error("onNext");
                        // Success is a code string that parses to 200; any other code shows the
                        // server's message and leaves the list empty.
                        if (Integer.parseInt(houstonRecordsModel.getCode()) == 200) {
                            // Appends without clearing. This load runs once per activity instance,
                            // so the list starts empty and ends up holding a single response.
                            list.addAll(houstonRecordsModel.getData());
                            adapter = new HoustonRecordsAdapter(HoustonRecordsActivity.this, list);
                            listview.setAdapter(adapter);
                        } else {
                            Toast.makeText(HoustonRecordsActivity.this, houstonRecordsModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where no request was subscribed before the screen is destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
