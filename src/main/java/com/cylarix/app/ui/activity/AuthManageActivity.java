/*
 * Lists the employee permission entries fetched from the server and opens SetEmployeeAuthActivity
 * for the entry tapped. The list is requested again in every onResume, so edits made on the detail
 * screen show on return. Results arrive on the main thread, replace the entries in the shared list
 * and rebind the adapter. The subscription is kept so onDestroy can cancel a request still in
 * flight.
 */
package com.cylarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.RequestBody;
import com.cylarix.app.R;
import com.cylarix.app.adapter.AuthManageAdapter;
import com.cylarix.app.models.WorkManageAuthModel;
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
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能：权限管理
 */
public class AuthManageActivity extends BaseActivity implements View
        .OnClickListener {

    private TextView tvLeft, tvRight, tvTitle;
    private ACProgressFlower loadingDialog;
    private ListView listView;
    /**
     * The same object is given to the adapter, so a clicked position indexes the row shown.
     */
    private List<WorkManageAuthModel.WorkManageAuthInfo> list;
    private AuthManageAdapter adapter;
    /**
     * Holds the most recent request so onDestroy can unsubscribe it.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_manage);
        initDatas();
        initViews();
    }

    private void initDatas() {
        // Created in onCreate, ahead of the first request in onResume.
        list = new ArrayList<>();
    }

    /**
     * 功能：显示组件
     */
    private void initViews() {
        getSupportActionBar().hide();
        tvLeft = (TextView) findViewById(R.id.left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");
        tvTitle = (TextView) findViewById(R.id.middle);
        tvTitle.setText("权限管理");
        listView = (ListView) findViewById(R.id.id_for_list_view);
        // Passes the tapped entry under "data" to SetEmployeeAuthActivity.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", list.get(position));
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(AuthManageActivity.this,
                        SetEmployeeAuthActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return, showing a loading dialog each time.
        getAuthManageList();
    }

    private void getAuthManageList() {
        loadingDialog = new DialogUtil().showOperateProgress(this, R
                .string.cylarix_get_loading);
        loadingDialog.show();
        // The request carries only the signed-in user's id and token from MainActivity.authInfo.
        Map<String, Object> map = new HashMap<>();
        map.put("userid", MainActivity.authInfo.getUserid());
        map.put("token", MainActivity.authInfo.getToken());
        RequestBody body = RetrofitUtil.getInstance().getRequestBody(map);
        Observable<WorkManageAuthModel> observable = RetrofitManager
                .getInstance().getAPIService().getWorkerAuthList(body);
        subscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).subscribe(new Subscriber<WorkManageAuthModel>() {
            @Override
            public void onCompleted() {
                LogUtil.error("onCompleted");
                // Closes the dialog when the response stream ends normally.
                dismissDialog();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error("onError");
                // On error the dialog closes, a message is shown and the old list stays.
                dismissDialog();
                Toast.makeText(AuthManageActivity.this, "加载失败~", Toast
                        .LENGTH_SHORT).show();
            }

            @Override
            public void onNext(WorkManageAuthModel workManageAuthModel) {
                LogUtil.error("onNext");
                // Code 200 replaces the entries in place and sets a new adapter over them; any
                // other code keeps the previous list and shows the server's message.
                if (Integer.parseInt(workManageAuthModel.getCode()) == 200) {
                    list.clear();
                    list.addAll(workManageAuthModel.getData());
                    adapter = new AuthManageAdapter(AuthManageActivity.this,
                            list);
                    listView.setAdapter(adapter);
                } else {
                    Toast.makeText(AuthManageActivity.this,
                            workManageAuthModel.getMsg(), Toast
                                    .LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the activity is destroyed before its first onResume.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Null-checked because the dialog exists only once a request has started; both subscriber
     * callbacks that end a request call it.
     */
    public void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
