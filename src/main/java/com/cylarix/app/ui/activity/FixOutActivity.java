/*
 * Shows the user's fixed expenses in a list, opens a screen to add one, and deletes one after a
 * long press and a confirmation. Loading runs in onResume, so the list is fetched on first show
 * and again each time the user comes back, for example from AddFixOutActivity. Each request builds
 * a map with userid and token from MainActivity.authInfo, turns it into a body, and sends it on an
 * io thread; results come back on the main thread. A successful delete does not edit the list
 * locally but calls getFixOut to fetch the whole list again.
 */
package com.cylarix.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.RequestBody;
import com.cylarix.app.R;
import com.cylarix.app.adapter.FixOutAdapter;
import com.cylarix.app.config.WApplication;
import com.cylarix.app.models.FixOutModel;
import com.cylarix.app.models.ResultModel;
import com.cylarix.app.services.RetrofitManager;
import com.cylarix.app.services.RetrofitUtil;
import com.cylarix.app.support.acprogress.ACProgressFlower;
import com.cylarix.app.utils.DialogUtil;
import com.cylarix.app.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FixOutActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * tvLeft
     * tvTitle
     * rlAddFixOut
     * listView
     * <p/>
     * list
     * adapter
     * loadingDialog
     */

    private TextView tvLeft;
    private TextView tvTitle;
    private RelativeLayout rlAddFixOut;
    private ListView listView;

    /**
     * Backing data for the rows. It is replaced in place on each successful load, and the
     * long-click handler reads it by row position.
     */
    private List<FixOutModel.FixOutInfo> list;
    private FixOutAdapter adapter;
    /**
     * Progress dialog of the latest getFixOut call. Each call overwrites it, and the subscriber
     * dismisses whichever dialog the field holds when that call ends.
     */
    private ACProgressFlower loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fix_out);

        initDatas();
        initViews();

        // Registered with the application here and removed in onDestroy, so the application's
        // record holds this screen from creation until destruction.
        WApplication.getInstance().addActivity(this);
    }

    private void initDatas()
    {
        list = new ArrayList<>();
    }

    private void initViews()
    {
        getSupportActionBar().hide();
        tvLeft = (TextView) findViewById(R.id.left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");

        tvTitle = (TextView) findViewById(R.id.middle);
        tvTitle.setText("固定支出");

        rlAddFixOut = (RelativeLayout) findViewById(R.id.id_for_warm_add_out_rl);
        rlAddFixOut.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.id_for_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

            }
        });
        // Long press is the only way to reach delete. The row's record is captured before the
        // dialog opens, so the confirm button deletes that exact record.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The adapter is built on this same list, so the row position indexes straight
                // into it.
                final FixOutModel.FixOutInfo  fixOutInfo =list.get(position);
                showConfirmDialog(FixOutActivity.this, "提示", "确认删除吗?", fixOutInfo);
                LogUtil.error("onItemLongClick");
                // Returning false leaves the long press unconsumed; the delete goes through the
                // dialog, not through this return value.
                return false;
            }
        });

    }

    private void getFixOut()
    {
        // Shown before the request and dismissed in whichever terminal callback runs.
        loadingDialog = new DialogUtil().showOperateProgress(FixOutActivity.this, R.string.cylarix_get_loading);
        loadingDialog.show();

        Map<String, Object> map = new HashMap<>();
        // Both values come from the static login data in MainActivity, which must be set before
        // this screen loads.
        map.put("userid", MainActivity.authInfo.getUserid());
        map.put("token", MainActivity.authInfo.getToken());


        RequestBody requestBody = RetrofitUtil.getInstance().getRequestBody(map);
        final Observable<FixOutModel> observable = RetrofitManager.getInstance().getAPIService().getFixOut(requestBody);
        // subscribeOn moves the network call off the main thread, and observeOn brings the
        // callbacks back to it so they can touch views and the dialog.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FixOutModel>()
                {
                    @Override
                    public void onCompleted()
                    {
                        LogUtil.error("onCompleted");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        LogUtil.error("onError");
                        // Rx delivers either onCompleted or onError, so dismissing in both closes
                        // the dialog on every outcome; a failed load leaves the old rows showing.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(FixOutModel resultModel)
                    {
                        LogUtil.error("onNext");
                        // The server reports success as a code string; only one that parses to 200
                        // counts, and anything else shows the server's message.
                        if (Integer.parseInt(resultModel.getCode()) == 200)
                        {
                            // Clearing first makes a reload replace the rows instead of appending,
                            // and a new adapter on the refilled list redraws the ListView.
                            list.clear();
                            list.addAll(resultModel.getData());
                            adapter = new FixOutAdapter(FixOutActivity.this, list);
                            listView.setAdapter(adapter);
                        } else
                        {
                            Toast.makeText(FixOutActivity.this, resultModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.left:
                finish();
                break;
            // The new item is not passed back; the list picks it up through the reload in onResume
            // when this screen returns.
            case R.id.id_for_warm_add_out_rl:
                Intent intent = new Intent();
                intent.setClass(FixOutActivity.this, AddFixOutActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume()
    {
        // Loading here rather than in onCreate is what refreshes the list after AddFixOutActivity
        // finishes.
        getFixOut();
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        WApplication.getInstance().removeActivity(this);
    }

    private void delFixOut( final FixOutModel.FixOutInfo  fixOutInfo )
    {
        // Its own dialog: the reload on success puts another one in loadingDialog.
        final ACProgressFlower delDialog = new DialogUtil().showOperateProgress(FixOutActivity.this, R.string.cylarix_get_loading);
        delDialog.show();

        Map<String, Object> map = new HashMap<>();
        map.put("userid", MainActivity.authInfo.getUserid());
        map.put("token", MainActivity.authInfo.getToken());
        // The record's charge ID is sent under the key "id"; userid and token go along as in
        // getFixOut.
        map.put("id", fixOutInfo.getChargeID());

        RequestBody requestBody = RetrofitUtil.getInstance().getRequestBody(map);
        final Observable<ResultModel> observable = RetrofitManager.getInstance().getAPIService().deleteFixedCharge(requestBody);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultModel>()
                {
                    @Override
                    public void onCompleted()
                    {
                        LogUtil.error("onCompleted");
                        delDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        LogUtil.error("onError");
                        delDialog.dismiss();
                    }

                    @Override
                    public void onNext(ResultModel resultModel)
                    {
                        LogUtil.error("onNext");
                        if (Integer.parseInt(resultModel.getCode()) == 200)
                        {
                            // On success the whole list is fetched again, which also shows
                            // getFixOut's own progress dialog.
                            getFixOut();
                        } else
                        {
                            // On failure the list is left unchanged and the record stays visible.
                            Toast.makeText(FixOutActivity.this, resultModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }


                    }
                });
    }

    MaterialDialog mMaterialDialog;

    /**
     * Each call replaces mMaterialDialog, so hideConfirmDialog only dismisses the most recently
     * shown dialog.
     */
    public void showConfirmDialog(Context ctx, String title, String content, final FixOutModel.FixOutInfo fixOutInfo)
    {

        mMaterialDialog = new MaterialDialog(ctx)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("确定",
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // The confirm dialog closes before the request starts, so only the
                                // progress dialog stays on screen.
                                hideConfirmDialog();
                                delFixOut(fixOutInfo);
                            }
                        })
                .setNegativeButton("取消",
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Cancel only closes the dialog; nothing is sent.
                                hideConfirmDialog();
                            }
                        });

        mMaterialDialog.show();
    }

    public void hideConfirmDialog()
    {
        // Guards a call made before any dialog has been shown.
        if (mMaterialDialog != null)
        {
            mMaterialDialog.dismiss();
        }
    }
}
