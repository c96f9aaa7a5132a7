/*
 * Shows the appointment list fragment under a custom title bar whose left text closes the screen.
 * It registers with WApplication in onCreate and unregisters in onDestroy, so those two calls stay
 * paired.
 */
package com.cylarix.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylarix.app.R;
import com.cylarix.app.config.WApplication;
import com.cylarix.app.ui.fragment.PetAppointFragment;

/**
 * 约诊信息: hosts PetAppointFragment listing every appointment.
 */
public class AppointInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvLeft;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_info);
        // initViews runs after setContentView because it looks up views in that layout.
        initViews();
        WApplication.getInstance().addActivity(this);
    }

    private void initViews() {
        // The layout's own left and middle views act as the title bar in place of the action bar.
        getSupportActionBar().hide();
        tvLeft = (TextView) findViewById(R.id.left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");

        tvTitle = (TextView) findViewById(R.id.middle);
        tvTitle.setText("约诊信息");

        // "" lists the appointments of every state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.id_for_container, PetAppointFragment.newInstance("", ""))
                .commit();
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
    protected void onDestroy() {
        super.onDestroy();
        WApplication.getInstance().removeActivity(this);
    }
}
