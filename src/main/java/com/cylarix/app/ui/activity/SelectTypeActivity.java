/*
 * Lets the user pick an expense type and returns it to the caller. Each onResume fetches the type
 * list from the server; on a 200 code, the shared list is cleared, refilled and wrapped in a new
 * adapter. Tapping a row puts that list item into a Bundle as a Serializable "data" extra, sets
 * RESULT_OK and finishes. Back finishes without a result. The activity registers with WApplication
 * on create and unregisters on destroy, where it also cancels the pending request.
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
import com.cylarix.app.adapter.SelectTypeAdapter;
import com.cylarix.app.config.WApplication;
import com.cylarix.app.models.SelectTypeModel;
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

public class SelectTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created once in initData and refilled in place. Row clicks index into it, so it has to match
     * what the adapter shows.
     */
    private List<SelectTypeModel.TypeInfo.PayTypeInfo> list;
    private SelectTypeAdapter adapter;
    private ListView listView;
    private ACProgressFlower loadingDialog;
    /**
     * Holds the subscription of the latest getPayTypeList call, which onDestroy cancels.
     */
    private Subscription subscription;
    private TextView tvLeft, tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_type);
        // The list must exist before onResume starts the first fetch and before any row can be
        // clicked.
        initData();
        initViews();
        WApplication.getInstance().addActivity(this);
    }

    private void initData() {
        list = new ArrayList<>();
    }

    private void initViews() {
        getSupportActionBar().hide();
        tvLeft = (TextView) findViewById(R.id.left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");

        tvTitle = (TextView) findViewById(R.id.middle);
        tvTitle.setText("支出类别");

        listView = (ListView) findViewById(R.id.id_for_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.error("initViews");
                Bundle bundle = new Bundle();
                // position indexes the shared list directly; this relies on the adapter being
                // built from the same list.
                bundle.putSerializable("data", list.get(position));
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // The fetch is repeated every time the screen resumes, so the types are reloaded after
        // returning to it.
        getPayTypeList();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WApplication.getInstance().removeActivity(this);
        // The subscription is null only if no fetch ever started.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
        }
    }

    /**
     * 获取支出类型列表
     */
    private void getPayTypeList() {
        // A new dialog is created for each fetch and is dismissed only in onCompleted or onError.
        loadingDialog = new DialogUtil().showOperateProgress(this, R.string.cylarix_get_loading);
        loadingDialog.show();
        Map<String, Object> map = new HashMap<String, Object>();
        // Reads the static MainActivity.authInfo, which must be non-null here.
        map.put("userid", MainActivity.authInfo.getUserid());
        map.put("token", MainActivity.authInfo.getToken());
        RequestBody body = RetrofitUtil.getInstance().getRequestBody(map);
        Observable<SelectTypeModel> observable = RetrofitManager.getInstance().getAPIService().getPayTypeList(body);
        subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SelectTypeModel>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.error("onCompleted");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("onError");
                        loadingDialog.dismiss();
                        Toast.makeText(SelectTypeActivity.this, "加载失败~", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(SelectTypeModel resultModel) {
                        LogUtil.error("onNext");
                        // The code is a string parsed as an int, and only 200 replaces the list;
                        // otherwise the server's msg is shown and the old rows stay.
                        if (Integer.parseInt(resultModel.getCode()) == 200) {
                            // The list is cleared before being refilled, so repeated resumes do
                            // not pile up duplicate rows.
                            list.clear();
                            list.addAll(resultModel.getData().getPayTypeList());
                            // A fresh adapter is set on every success instead of reusing the
                            // existing one.
                            adapter = new SelectTypeAdapter(SelectTypeActivity.this, list);
                            listView.setAdapter(adapter);
                        }else{
                            Toast.makeText(SelectTypeActivity.this,resultModel.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
