package com.cylarix.app.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * 所有fragment的基类
 */
public class BaseFragment extends Fragment {
}
