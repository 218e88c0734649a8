/** Stand-in for the Tencent IM demo's presentation module: the splash presenter (only used as a field type). */
package com.tencent.qcloud.presentation.presenter;

public class SplashPresenter {
}
