/*
 * Builds a progress dialog whose text comes from a string resource.
 */
package com.cylarix.app.utils;

import android.content.Context;

import com.cylarix.app.support.acprogress.ACProgressFlower;

/**
 * <p>消息对话框工具类</p>
 */

public class DialogUtil {
    /**
     * 系统进度对话框
     * @param msg
     *              显示信息的字符串资源
     */
    public ACProgressFlower showOperateProgress(Context context, int msg) {
        ACProgressFlower dialog = new ACProgressFlower.Builder(context)
                .text(context.getString(msg))
                .build();
        // Touching outside the dialog cancels it; show is never called here, so the caller must
        // show it.
        dialog.setCanceledOnTouchOutside(true);
        return  dialog;
    }
}
