/*
 * Rounds dp to pixels: 3 dp at density 1.5 is 4.5, and adding 0.5 casts to 5.
 */
package com.fenlerex.flyman.utils;

import android.content.Context;

public class MyUtil {

    /**
     * dp 转 px，四舍五入
     */
    public static int Dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
