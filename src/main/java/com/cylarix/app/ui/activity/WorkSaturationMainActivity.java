/*
 * Lists work items for the signed-in user and opens SetSpecialWorkSaturationActivity for a tapped
 * row. Every onResume posts the user id and token and runs the request on an IO thread. On the
 * main thread the result refills the shared list and a new adapter is set on it. Because loading
 * happens on resume, the list is fetched again whenever the user comes back from the detail
 * screen.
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
import com.cylarix.app.adapter.WorkSaturationAdapter;
import com.cylarix.app.models.WorkListModel;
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

public class WorkSaturationMainActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvLeft; // 标题栏左侧菜单
    private TextView tvTitle; // 标题栏头部信息
    private ListView listView; // 列表数据展示
    /**
     * Shared by the adapter and the click handler; only its contents change, since it is never
     * reassigned after initDatas.
     */
    private List<WorkListModel.WorkListItem> list; // 列表数据来源
    private WorkSaturationAdapter adapter; // 适配器
    /**
     * Holds only the latest request's subscription; each onResume overwrites it.
     */
    private Subscription subscription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_saturation_main);
        initDatas();
        initViews();

    }
    private void initDatas(){
        list=new ArrayList<>();
    }
    private void initViews(){
        getSupportActionBar().hide();
        tvLeft=(TextView)findViewById(R.id.left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");
        tvTitle=(TextView)findViewById(R.id.middle);
        tvTitle.setText("工作饱和度管理");
        listView=(ListView)findViewById(R.id.id_for_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // position indexes list, the same list the adapter is built on, so a tap maps to
                // the row shown. The item is passed under "data".
                intent.putExtra("data", list.get(position));
                intent.setClass(WorkSaturationMainActivity.this,SetSpecialWorkSaturationActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load runs here rather than in onCreate, and every return to the foreground
        // loads again.
        getWorkList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            // Stops the latest request's callbacks from touching views after the activity is
            // destroyed.
            subscription.unsubscribe();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left:
                finish();
                break;
        }
    }
    private void getWorkList(){
        // Its own dialog: onResume may start another request before this one ends.
        final ACProgressFlower listDialog = new DialogUtil().showOperateProgress(this, R.string.cylarix_get_loading);
        listDialog.show();
        Map<String,Object> map=new HashMap<>();
        map.put("userid", MainActivity.authInfo.getUserid());
        map.put("token",MainActivity.authInfo.getToken());
        RequestBody body=RetrofitUtil.getInstance().getRequestBody(map);
        Observable<WorkListModel> observable= RetrofitManager.getInstance().getAPIService().getEmployeeWorkList(body);
        // The call runs on an IO thread and the callbacks on the main thread, since they touch the
        // dialog, the list and toasts.
        subscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WorkListModel>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.error("onCompleted");
                        // Rx calls only one of onCompleted and onError, so both dismiss this
                        // call's dialog.
                        listDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("onError");
                        listDialog.dismiss();
                        // On failure the list keeps its previous rows.
                        Toast.makeText(WorkSaturationMainActivity.this, "加载失败~", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(WorkListModel workListModel) {
                        LogUtil.error("onNext");
                        // getCode is a string; only 200 means success. Anything else shows the
                        // server's message and leaves the list unchanged.
                        if(Integer.parseInt(workListModel.getCode())==200){
                            // Clearing and filling in place keeps list the same object the click
                            // handler indexes, so positions match the rows shown.
                            list.clear();
                            list.addAll(workListModel.getData());
                            adapter=new WorkSaturationAdapter(WorkSaturationMainActivity.this,list);
                            listView.setAdapter(adapter);
                        }else{
                            Toast.makeText(WorkSaturationMainActivity.this,workListModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
