/*
 * A compile-time copy of BuildConfig.VERSION_CODE; it changes only with a new build.
 */
package com.fenlerex.flyman.utils;

import com.fenlerex.flyman.BuildConfig;

public class ConstantValue {
    /**
     * 当前安装的版本号，与服务器返回的版本号比较
     */
    public static final int APP_VERSION_CODE = BuildConfig.VERSION_CODE;
}
