/*
 * Screen for choosing which weekdays can be booked and saving that choice to the server. Seven
 * rows, Monday to Sunday, are held in list, and the field appoint keeps the same choice as a bit
 * mask; each row tap flips the row's select flag and its bit together. The save button sends the
 * mask as a decimal string with the user's id and token through RetrofitManager. The call runs on
 * an IO thread and its reply is handled on the main thread while a loading dialog is shown.
 */
package com.cylarix.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.RequestBody;
import com.cylarix.app.R;
import com.cylarix.app.adapter.AppointTimeAdapter;
import com.cylarix.app.config.WApplication;
import com.cylarix.app.models.AppointTimeModel;
import com.cylarix.app.models.EmployeeRecordsModel;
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
 * @描述 设置可预约时间
 */

public class SetAppointTimeActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Bit i is set exactly when row i is selected, with Monday as bit 0 and Sunday as bit 6; for
     * example Monday plus Friday gives 1 | 16 = 17. It starts at 0, matching the all-unselected
     * rows.
     */
    private long appoint = 0;
    private TextView tvLeft;
    private TextView tvTitle;
    private TextView tvRight;

    private ListView listView;
    private List<AppointTimeModel> list;
    private AppointTimeAdapter adapter;

    /**
     * Created anew on each save and dismissed by the subscriber's onCompleted or onError.
     */
    private ACProgressFlower loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_appoint_time);

        initDatas();
        initViews();

        WApplication.getInstance().addActivity(this);
    }

    private void initDatas() {
        list = new ArrayList<AppointTimeModel>();
        // Seven rows, Monday to Sunday. A row's index is the bit position that getDayBit maps
        // it to.
        for(int i = 0 ; i < 7 ; i ++){
            AppointTimeModel appointTimeModel = new AppointTimeModel();
            appointTimeModel.setTime("周" + format(i));
            appointTimeModel.setSelect(false);
            list.add(appointTimeModel);
        }
    }

    /**
     * Maps a row index to its weekday character for the row label, so 2 gives the label 周三;
     * indices outside 0 to 6 fall back to Monday's character.
     */
    private String format(int i) {
        String s = "";
        switch (i) {
            case 0:
                s = "一";
                break;
            case 1:
                s = "二";
                break;
            case 2:
                s = "三";
                break;
            case 3:
                s = "四";
                break;
            case 4:
                s = "五";
                break;
            case 5:
                s = "六";
                break;
            case 6:
                s = "日";
                break;
            default:
                s = "一";
                break;
        }
        return s;
    }

    private void initViews() {
        getSupportActionBar().hide();//隐藏自带的actionbar
        tvLeft = (TextView) findViewById(R.id.left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");

        tvTitle = (TextView) findViewById(R.id.middle);
        tvTitle.setText("可预约时间");

        tvRight = (TextView) findViewById(R.id.right);
        tvRight.setOnClickListener(this);
        tvRight.setText("保存");

        listView = (ListView) findViewById(R.id.id_for_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean isSelect = list.get(position).isSelect();
                if(isSelect){//如果选中，变成不选中状态并且减去该天
                    list.get(position).setSelect(false);
                    // XOR clears the bit only because a selected row always has its bit set; for
                    // example with Monday and Wednesday chosen appoint is 5, and deselecting
                    // Monday gives 5 ^ 1 = 4.
                    appoint = appoint ^ getDayBit(position);
                }else{
                    list.get(position).setSelect(true);
                    appoint = appoint | getDayBit(position);
                }
                LogUtil.error("appoint:" + appoint);
                // A new adapter over the same list is attached after each tap, which redraws every
                // row with its updated select flag.
                adapter = new AppointTimeAdapter(SetAppointTimeActivity.this , list);
                listView.setAdapter(adapter);
            }
        });
        adapter = new AppointTimeAdapter(this , list);
        listView.setAdapter(adapter);

    }

    /**
     * Returns 1 shifted left by the position, so row 3 (Thursday) gives 8; any position outside 0
     * to 6 yields Monday's bit 1.
     */
    private long getDayBit(int position) {
        switch (position){
            case 0:return 1;
            case 1:return 2;
            case 2:return 4;
            case 3:return 8;
            case 4:return 16;
            case 5:return 32;
            case 6:return 64;
            default:return 1;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left:
                this.finish();
                break;
            case R.id.right://保存
                setAppoint();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        WApplication.getInstance().removeActivity(this);
    }

    private void setAppoint() {
        loadingDialog = new DialogUtil().showOperateProgress(this, R.string.cylarix_get_loading);
        loadingDialog.show();
        //设置参数
        Map<String,Object> map = new HashMap<String,Object>();
        // MainActivity.authInfo is a static field read here, so it must already hold the logged-in
        // user before save is pressed.
        map.put("userid" , MainActivity.authInfo.getUserid());
        // The mask goes out as a decimal string, for example all seven days is 127 and none is 0.
        map.put("appointment" , String.valueOf(appoint));
        map.put("token", MainActivity.authInfo.getToken());
        //转换RequestBody
        RequestBody body = RetrofitUtil.getInstance().getRequestBody(map);
        Observable<EmployeeRecordsModel> observable= RetrofitManager.getInstance().getAPIService().setAppoint(body);

        // subscribeOn moves the request to an IO thread and observeOn brings the callbacks back to
        // the main thread, where the dialog and toasts can be touched.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmployeeRecordsModel>() {

                    @Override
                    public void onCompleted() {
                        LogUtil.error("onCompleted");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("onError");
                        loadingDialog.dismiss();
                        Toast.makeText(SetAppointTimeActivity.this, "保存失败~", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(EmployeeRecordsModel responseBody) {
                        LogUtil.error("onNext");
                        // A code other than 200 is reported by showing the server's msg (a failed
                        // request by onError). Success shows nothing.
                        if(Integer.parseInt(responseBody.getCode()) != 200){
                            Toast.makeText(SetAppointTimeActivity.this, responseBody.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
