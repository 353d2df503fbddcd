package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

/**
 * STAND-IN for the materialprogressbar library (not served), which material-dialogs' progress
 * dialogs use: a plain grey bar that takes the dialog's tint, with no animation.
 */
public class IndeterminateCircularProgressDrawable extends ColorDrawable {
    public IndeterminateCircularProgressDrawable(Context context) {
        super(0xFF9E9E9E);
    }
}
