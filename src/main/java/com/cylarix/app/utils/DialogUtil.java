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
        ACProgressFlower dialog =null;
        // msg must be a string resource id; an unknown id makes getString throw.
        String loadingMessage = context.getString(msg);
        dialog =new ACProgressFlower.Builder(context)
                .text(loadingMessage)
                .build();
        // A touch outside dismisses the dialog, so it may close early.
        dialog.setCanceledOnTouchOutside(true);
        return  dialog;
    }
}
