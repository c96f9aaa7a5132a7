/*
 * Shows the expense summary for one time value passed in by the caller: the fixed monthly charge
 * and the unfixed charges grouped by day. It loads once while the views are built, sending that
 * same value as both begintime and endtime. On code 200 refreshUI fills the header and the list;
 * any other code shows the server message. The add row opens AddExpanditureActivity.
 */
package com.cylarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.RequestBody;
import com.cylarix.app.R;
import com.cylarix.app.adapter.ExpanditureAdapter;
import com.cylarix.app.config.WApplication;
import com.cylarix.app.models.ExpanditureModel;
import com.cylarix.app.services.RetrofitManager;
import com.cylarix.app.services.RetrofitUtil;
import com.cylarix.app.support.acprogress.ACProgressFlower;
import com.cylarix.app.utils.DialogUtil;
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
 * 支出记录
 */
public class ExpanditureActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle, tvLeft;
    private ListView listview;
    private ExpanditureAdapter adapter;
    /**
     * Unfixed charge rows shown in the list; filled only by refreshUI.
     */
    private List<ExpanditureModel.OutInfo.UnFixChargeInfo> list;
    private RelativeLayout rlAddExpand;
    private ACProgressFlower loadingDialog;
    TextView tvFixOut;
    /**
     * Time value from the caller, sent unchanged as both ends of the query.
     */
    private String timeStamp;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expanditure);
        initDatas();
        initViews();
        WApplication.getInstance().addActivity(this);
    }

    private void initDatas() {
        list = new ArrayList<>();
        // Read from the "data" extra and cast to String; if the extra is missing this is null.
        timeStamp = (String) getIntent().getSerializableExtra("data");
    }

    private void initViews() {
        getSupportActionBar().hide();
        tvLeft = (TextView) findViewById(R.id.left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");

        tvTitle = (TextView) findViewById(R.id.middle);
        tvTitle.setText("支出汇总(元)");

        listview = (ListView) findViewById(R.id.id_for_list_view);
        tvEmpty = (TextView) findViewById(R.id.id_for_empty);
        rlAddExpand = (RelativeLayout) findViewById(R.id.id_for_warm_add_out_rl);
        rlAddExpand.setOnClickListener(this);
        tvFixOut = (TextView) findViewById(R.id.id_for_fix_out_count);
        // An empty adapter is attached first so the list has one before the reply arrives.
        adapter = new ExpanditureAdapter(ExpanditureActivity.this, list);
        listview.setAdapter(adapter);
        // Runs only from onCreate, so coming back from the add screen does not reload.
        getExpanditure();
    }

    private void getExpanditure(){
        loadingDialog = new DialogUtil().showOperateProgress(ExpanditureActivity.this,R.string.cylarix_get_loading);
        loadingDialog.show();

        Map<String,Object> map = new HashMap<>();
        map.put("userid",MainActivity.authInfo.getUserid());
        // Begin and end are the same value, so the query covers just the span the server gives
        // that value.
        map.put("begintime", timeStamp);
        map.put("endtime", timeStamp);
        map.put("token",MainActivity.authInfo.getToken());
        RequestBody body = RetrofitUtil.getInstance().getRequestBody(map);
        Observable<ExpanditureModel> observable = RetrofitManager.getInstance().getAPIService().getExpanditure(body);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ExpanditureModel>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.error("onCompleted");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("onError");
                        // On failure only the dialog is closed; the header and list stay as they
                        // were.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(ExpanditureModel expanditureModel) {
                        LogUtil.error("onNext");
                        // The code string is parsed as an int; only 200 updates the screen.
                        if (Integer.parseInt(expanditureModel.getCode()) == 200) {
                            refreshUI(expanditureModel);
                        }
                        else {
                        Toast.makeText(ExpanditureActivity.this, expanditureModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void refreshUI(ExpanditureModel expanditureModel) {
        // Shows the fixed charge with a per-month suffix, for example "3000/月".
        tvFixOut.setText(expanditureModel.getData().getFixedchargemoney() + "/月");
        // Appends without clearing, so the list holds exactly one reply as long as this runs once.
        list.addAll(expanditureModel.getData().getGroupdayunfixedchargelist());
        // A new adapter is attached instead of notifying the one set in initViews.
        adapter = new ExpanditureAdapter(ExpanditureActivity.this, list);
        listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_for_warm_add_out_rl:
                Intent intent = new Intent();
                // Opens the add-expense screen; this screen does not refresh when it comes back.
                intent.setClass(this, AddExpanditureActivity.class);
                startActivity(intent);
                break;
            case R.id.left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the application's activity registry, which onCreate added it
        // to.
        WApplication.getInstance().removeActivity(this);
    }
}
