/*
 * Builds a progress dialog whose whole content is one centred white text on a dark panel, created
 * only through Builder.
 */
package com.cylarix.app.support.acprogress;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 请求进行中显示的进度对话框, 居中显示提示文字
 */
public class ACProgressFlower extends ACProgressBaseDialog {

    private ACProgressFlower(Builder builder) {
        super(builder.mContext);
        TextView textView = new TextView(builder.mContext);
        textView.setText(builder.mText);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        // 0xCC000000 is black with alpha 0xCC in ARGB, so the panel is mostly opaque.
        textView.setBackgroundColor(0xCC000000);
        // Uses integer division of the shorter screen side; for example 1080 gives a padding of 67
        // on all four sides.
        int padding = getMinimumSideOfScreen(builder.mContext) / 16;
        textView.setPadding(padding, padding, padding, padding);
        setContentView(textView);
    }

    public static class Builder {
        private Context mContext;
        private String mText;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        /**
         * Each build creates a new dialog from the context and the text set so far.
         */
        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
