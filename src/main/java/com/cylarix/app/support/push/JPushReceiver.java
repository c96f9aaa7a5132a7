package com.cylarix.app.support.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the push service's custom messages. The system creates its own instance from the
 * manifest, so the listener is kept for every instance.
 */
public class JPushReceiver extends BroadcastReceiver {

    private static JPushRefreshListener jPushRefreshListener;

    public void setjPushRefreshListener(JPushRefreshListener listener) {
        jPushRefreshListener = listener;
    }

    /**
     * Hands a custom message's extras JSON to the listener. Other actions, or no listener yet, are
     * ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && jPushRefreshListener != null) {
            jPushRefreshListener.refresh(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
        }
    }
}
