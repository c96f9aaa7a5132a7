/*
 * Logs a user in: the two trimmed fields are checked for emptiness and then posted to the login
 * endpoint. On a 200 code, the returned data object is put into a Bundle as a Serializable under
 * "data", MainActivity is started with it, and this screen finishes. Any other code shows the
 * server's msg, and a failed request shows a generic failure toast. The subscription is not
 * stored.
 */
package com.cylarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.RequestBody;
import com.cylarix.app.R;
import com.cylarix.app.models.AuthModel;
import com.cylarix.app.services.RetrofitManager;
import com.cylarix.app.services.RetrofitUtil;
import com.cylarix.app.support.acprogress.ACProgressFlower;
import com.cylarix.app.utils.DialogUtil;
import com.cylarix.app.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText etUserName;
    private EditText etPassword;
    private TextView tvLogin;
    private ACProgressFlower loadingDialog;

    private String username;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The screen is switched to full screen before the views are looked up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
    }

    private void initViews() {
        etUserName = (EditText) findViewById(R.id.id_for_cylarix_authorize_username);
        etPassword = (EditText) findViewById(R.id.id_for_cylarix_authorize_password);
        tvLogin = (TextView) findViewById(R.id.id_for_cylarix_login);
        tvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_for_cylarix_login:
                // Input is trimmed, so a field holding only spaces counts as empty and is rejected
                // before any request is made.
                username = etUserName.getText().toString().trim();
                password = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(this, "用户名不能为空~~~", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "密码不能为空~~~", Toast.LENGTH_SHORT).show();
                    return;
                }
                // login() reads the username and password fields set just above.
                login();
                break;
        }
    }

    /**
     * 登录接口
     */
    private void login() {
        // The dialog is dismissed in either onCompleted or onError.
        loadingDialog = new DialogUtil().showOperateProgress(this, R.string.cylarix_request_loading);
        loadingDialog.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("username", username);
        map.put("password", password);
        RequestBody body = RetrofitUtil.getInstance().getRequestBody(map);
        Observable<AuthModel> observable = RetrofitManager.getInstance().getAPIService().login(body);
        // The network call runs on the io scheduler, and the result is delivered on the main
        // thread for the toasts and navigation.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AuthModel>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.error("onCompleted");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("onError");
                        loadingDialog.dismiss();
                        Toast.makeText(LoginActivity.this,"登录失败~",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(AuthModel authModel) {
                        LogUtil.error("onNext");
                        // The code is a string parsed as an int, and only 200 counts as success.
                        if (Integer.parseInt(authModel.getCode()) == 200) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data",authModel.getData());
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            intent.setClass(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Finishing removes the login screen, so pressing back from
                            // MainActivity does not return to it.
                            finish();
                            Toast.makeText(LoginActivity.this,"登录成功~",Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(LoginActivity.this,authModel.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
