/*
 * Shows the "me" tab: the user's name and role text, taken from the shared login record
 * `MainActivity.authInfo`, plus an avatar view titled with the user name. Two rows open the
 * notification settings screen and the system settings screen. Views are found and filled once, in
 * `initViews`, when the view is created. Clicks go through this fragment's own `onClick`, which
 * tells the rows apart by view id.
 */
package com.cylarix.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylarix.app.R;
import com.cylarix.app.support.character.CharacterView;
import com.cylarix.app.ui.activity.MainActivity;
import com.cylarix.app.ui.activity.SetActivity;
import com.cylarix.app.ui.activity.SetNotificationActivity;

/**
 * Registers itself as the click listener for both rows, so `onClick` handles only those two ids.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RelativeLayout rlSetNotifcation,rlSetSet;
    private String mParam1;
    private String mParam2;
    private TextView tvTitle;
    private TextView tvLeft;
    private TextView tvName;
    private TextView tvRole;
    private CharacterView characterView;

    public MyFragment() {
    }

    /**
     * Keeps the arguments in the fragment's Bundle so they survive recreation; `onCreate` reads
     * them back with the same keys.
     */
    public static MyFragment newInstance(String param1, String param2) {
        MyFragment fragment = new MyFragment();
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_my, container, false);
        initViews(v);
        return v;
    }

    /**
     * Reads `MainActivity.authInfo` directly, so the login record must be set before this view is
     * built. Values are copied once and are not refreshed if the record changes later.
     */
    private void initViews(View v) {
        tvLeft = (TextView) v.findViewById(R.id.left);
        tvLeft.setVisibility(View.GONE);
        tvTitle = (TextView) v.findViewById(R.id.middle);
        // Uses the same shared header as the other tabs; the left slot is hidden and the middle
        // slot holds the tab title.
        tvTitle.setText("我");

        rlSetNotifcation = (RelativeLayout) v.findViewById(R.id.id_for_hospital_set_notification);
        rlSetNotifcation.setOnClickListener(this);

        rlSetSet = (RelativeLayout) v.findViewById(R.id.id_for_hospital_set_set);
        rlSetSet.setOnClickListener(this);


        tvName = (TextView) v.findViewById(R.id.id_for_hospital_name);
        tvName.setText(MainActivity.authInfo.getUsername());

        tvRole = (TextView) v.findViewById(R.id.id_for_hospital_detail);
        // Shows the role text, not the numeric role id that other screens compare against 1003.
        tvRole.setText(MainActivity.authInfo.getRole());

        characterView = (CharacterView) v.findViewById(R.id.id_for_hospital_icon);
        // Title size 34 for the avatar text, where the management tab uses 30.
        characterView.setTitleSize(34);
        characterView.setTitleText(MainActivity.authInfo.getUsername());
    }

    /**
     * Both rows open their screen with an explicit class intent and pass no extras.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.id_for_hospital_set_notification:
                //通知设置
               intent=new Intent();
                intent.setClass(getActivity(), SetNotificationActivity.class);
                startActivity(intent);
                break;
            case R.id.id_for_hospital_set_set:
                //系统设置
               intent=new Intent();
                intent.setClass(getActivity(), SetActivity.class);
                startActivity(intent);
                break;
        }
    }

}
