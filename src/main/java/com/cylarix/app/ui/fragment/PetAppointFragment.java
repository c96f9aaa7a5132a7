/*
 * Lists appointments in one status, given by the first argument, and lets the user reschedule,
 * confirm or cancel them. The list is fetched from the server when the view is created and again
 * each time the tab becomes visible. Rows act through `PetAppointAdapter`, which receives
 * `handler`; a message carries an appointment id, and the handler opens the time picker, sends the
 * new state "1", or asks before sending the state "0". `appointId` holds the id between the
 * message and the later picker or dialog callback. Each update the server accepts triggers a full
 * reload of the list.
 */
package com.cylarix.app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.RequestBody;
import com.cylarix.app.R;
import com.cylarix.app.adapter.PetAppointAdapter;
import com.cylarix.app.models.PetAppointModel;
import com.cylarix.app.models.ResultModel;
import com.cylarix.app.services.RetrofitManager;
import com.cylarix.app.services.RetrofitUtil;
import com.cylarix.app.support.pickview.TimePopupWindow;
import com.cylarix.app.ui.activity.MainActivity;
import com.cylarix.app.utils.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PetAppointFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private ListView listview;
    private ProgressBar progressBar;
    /**
     * Created once in `onCreate` and then cleared and refilled on each successful load, so the
     * same list object is always given to the adapter.
     */
    List<PetAppointModel> list;
    private TextView tvEmpty;
    TimePopupWindow pwStartTime;
    MaterialDialog mMaterialDialog;
    /**
     * Values of `msg.what` that the adapter's messages must use; `msg.obj` must be the appointment
     * id as a String, or the cast in the handler fails.
     */
    public static final int MSG_CHANGE_TIME = 1000;
    public static final int MSG_COMMIT = 2000;
    public static final int MSG_CANCEL = 3000;

    /**
     * Id of the appointment that was acted on last. The picker and the confirm dialog read it only
     * when the user finishes, so a newer message arriving first replaces the id they will use.
     */
    String appointId;
    /**
     * A Handler created without a Looper, so it binds to the Looper of the thread that builds this
     * fragment, and its messages run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHANGE_TIME:
                    appointId = (String) msg.obj;
                    pwStartTime.showAtLocation(tvEmpty, Gravity.BOTTOM, 0, 0, new Date());
                    // Dims the activity behind the picker to 0.4.
                    pwStartTime.setGrayBackground(getActivity(), 0.4f);
                    break;
                case MSG_COMMIT:
                    appointId = (String) msg.obj;
                    // Confirming needs no further input, so the state "1" is sent right away.
                    updateAppointState(appointId, "1");
                    break;
                case MSG_CANCEL:
                    appointId = (String) msg.obj;
                    // Cancelling goes through a dialog first; its confirm button sends the state
                    // "0".
                    showConfirmDialog(getActivity(), "提示", "您确定要取消这条约诊记录吗？");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Sends `stamp` as the new time, as a string of epoch seconds produced by the picker listener.
     */
    public void updateAppointTime(String appointId, String stamp) {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", MainActivity.authInfo.getUserid());
        map.put("id", appointId);
        map.put("time", stamp);
        map.put("token", MainActivity.authInfo.getToken());
        RequestBody body = RetrofitUtil.getInstance().getRequestBody(map);
        updateAppoint(RetrofitManager.getInstance().getAPIService().updateAppointTime(body));
    }

    public void updateAppointState(String appointId, String state) {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", MainActivity.authInfo.getUserid());
        map.put("id", appointId);
        map.put("state", state);
        map.put("token", MainActivity.authInfo.getToken());
        RequestBody body = RetrofitUtil.getInstance().getRequestBody(map);
        // Shares `updateAppoint` with `updateAppointTime`, so both update kinds handle the result
        // and reload in the same way.
        updateAppoint(RetrofitManager.getInstance().getAPIService().updateAppointState(body));
    }

    /**
     * Sends a change and reloads the list when the server accepts it.
     */
    private void updateAppoint(Observable<ResultModel> observable) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResultModel>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.error("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is only logged, and the list stays as it was.
                        LogUtil.error("onError");
                    }

                    @Override
                    public void onNext(ResultModel resultModel) {
                        LogUtil.error("onNext");
                        if (Integer.parseInt(resultModel.getCode()) == 200) {
                            getAppointListByStatus();
                        } else {
                            // On a code other than 200, the server's message is shown and no
                            // reload follows.
                            Toast.makeText(getActivity(), resultModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public PetAppointFragment() {
    }

    public static PetAppointFragment newInstance(String param1, String param2) {
        PetAppointFragment fragment = new PetAppointFragment();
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

        // Created here so it exists before the first load, which `onCreateView` starts.
        list = new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pet_appoint, container, false);
        listview = (ListView) view.findViewById(R.id.id_for_list_view);
        progressBar = (ProgressBar) view.findViewById(R.id.id_for_progress_bar);
        // Shown before the first load; both `onNext` and `onError` of that load hide it again.
        progressBar.setVisibility(View.VISIBLE);
        tvEmpty = (TextView) view.findViewById(R.id.id_for_empty);

        // Type ALL gives a picker that returns one `Date`, used to reschedule the appointment in
        // `appointId`.
        pwStartTime = new TimePopupWindow(getActivity(), TimePopupWindow.Type.ALL);
        //添加选择监听
        pwStartTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Milliseconds are divided down to whole seconds before sending; for example,
                // 1,500 ms becomes "1".
                updateAppointTime(appointId, String.valueOf(date.getTime() / 1000));
            }
        });

        // The first load starts here, once every view the callbacks use has been found.
        getAppointListByStatus();
        return view;
    }

    private void getAppointListByStatus() {
        Map<String, Object> map = new HashMap<>();
        map.put("userid", MainActivity.authInfo.getUserid());
        // mParam1 is the state to list; "" lists them all.
        map.put("status", mParam1);
        map.put("token", MainActivity.authInfo.getToken());
        RequestBody body = RetrofitUtil.getInstance().getRequestBody(map);
        Observable<PetAppointModel.PetAppointListModel> observable = RetrofitManager.getInstance().getAPIService().getAppointList(body);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PetAppointModel.PetAppointListModel>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.error("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("onError");
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(PetAppointModel.PetAppointListModel petAppointListModel) {
                        LogUtil.error("onNext");
                        progressBar.setVisibility(View.GONE);
                        if (Integer.parseInt(petAppointListModel.getCode()) == 200) {
                            list.clear();
                            list.addAll(petAppointListModel.getData());
                            // A new adapter is set on every load, each time with the same list and
                            // handler.
                            listview.setAdapter(new PetAppointAdapter(getActivity(), list, handler));
                            // The empty label is shown only when the server returns no rows.
                            tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            // On a code other than 200, the previous rows stay on screen and the
                            // server's message is shown.
                            Toast.makeText(getActivity(), petAppointListModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Reloads every time the tab becomes visible. Before `onCreateView` the progress bar is null,
     * so early calls only record the hint and `onCreateView` does the first load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            getAppointListByStatus();
        }
    }

    /**
     * Both buttons close the dialog first. Only the positive one goes on to send the state "0" for
     * the current `appointId`.
     */
    public void showConfirmDialog(Context ctx, String title, String content) {
        mMaterialDialog = new MaterialDialog(ctx)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(
                        "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideConfirmDialog();
                                //确定取消
                                updateAppointState(appointId, "0");
                            }
                        }
                ).setNegativeButton(
                        "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideConfirmDialog();
                            }
                        }
                );
        mMaterialDialog.show();
    }

    /**
     * Tolerates being called before any dialog has been built.
     */
    public void hideConfirmDialog() {
        if (mMaterialDialog != null)
            mMaterialDialog.dismiss();
    }

}
