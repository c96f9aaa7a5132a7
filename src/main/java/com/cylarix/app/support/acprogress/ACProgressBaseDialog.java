/*
 * Base class for the progress dialogs in this package. It creates the dialog with a fixed theme
 * and a see-through window, and gives subclasses the shorter side of the screen in pixels for
 * sizing their content.
 */
package com.cylarix.app.support.acprogress;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.cylarix.app.R;

public abstract class ACProgressBaseDialog extends Dialog {

    protected ACProgressBaseDialog(Context context) {
        super(context, R.style.style_for_ACPLDialog);
        // Replaces the themed window background with a transparent one, so only what a subclass
        // draws shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    protected int getMinimumSideOfScreen(Context context){
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int minimumSide = 0;

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2){
            Point size = new Point();
            display.getSize(size);
            // For a 1080 by 1920 display this gives 1080, so the value is the same in either
            // orientation.
            minimumSide = (size.x<size.y) ? size.x:size.y;

        }else{
            minimumSide = (display.getWidth()<display.getHeight()) ? display.getWidth():display.getHeight();
        }
        return minimumSide;
    }
}
