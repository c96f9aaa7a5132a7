/*
 * Hosts three fragments in a ViewPager with a row of tab texts kept in step both ways: a tap moves
 * the pager, and a page change recolours the tabs. It also takes the login result passed under
 * "data" into a static field that other screens read for user id and token.
 */
package com.cylarix.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cylarix.app.R;
import com.cylarix.app.config.WApplication;
import com.cylarix.app.models.AuthModel;
import com.cylarix.app.ui.fragment.ManageFragment;
import com.cylarix.app.ui.fragment.MyFragment;
import com.cylarix.app.ui.fragment.WelcomeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面: 首页、管理、我的三个标签页, 登录信息由LoginActivity通过"data"传入
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static so other activities can read it; it is replaced on each onCreate and stays null until
     * this activity has been created.
     */
    public static AuthModel.AuthInfo authInfo;

    private ViewPager viewPager;
    private TextView[] tabs;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authInfo = (AuthModel.AuthInfo) getIntent().getSerializableExtra("data");
        setContentView(R.layout.activity_main);
        initViews();
        WApplication.getInstance().addActivity(this);
    }

    private void initViews() {
        getSupportActionBar().hide();//隐藏自带的actionbar
        // Tab order must match the order of the fragments list, since a tab's index is used as the
        // page index.
        tabs = new TextView[]{(TextView) findViewById(R.id.id_for_main_home),
                (TextView) findViewById(R.id.id_for_main_manage),
                (TextView) findViewById(R.id.id_for_main_me)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        fragments.add(WelcomeFragment.newInstance("", ""));
        fragments.add(ManageFragment.newInstance("", ""));
        fragments.add(MyFragment.newInstance("", ""));

        viewPager = (ViewPager) findViewById(R.id.id_for_main_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // ViewPager does not report its first page through onPageSelected, so the starting tab is
        // coloured here.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab gets the first colour and every other tab gets the grey.
            tabs[i].setTextColor(i == position ? 0xFFF0737E : 0xFF888888);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // Views are compared by identity, so only the three stored tab views move the pager.
            if (v == tabs[i]) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WApplication.getInstance().removeActivity(this);
    }
}
