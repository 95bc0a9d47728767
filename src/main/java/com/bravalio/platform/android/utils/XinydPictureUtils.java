package com.bravalio.platform.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bravalio.platform.android.Constant;

public class XinydPictureUtils {
    /**
     * The drawable named name in Constant.resPackageName's resources, or null when there is none.
     */
    public static Drawable getDrawableFromResource(Context context, String name) {
        // getIdentifier returns 0 when the package has no drawable of that name.
        int id = context.getResources().getIdentifier(name, "drawable", Constant.resPackageName);
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
