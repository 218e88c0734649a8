/*
 * Downloads an APK from a settable URL inside a dialog, shows its progress and then hands the file
 * to the system package installer. The confirm button works through apkStatus: at 0 a click checks
 * storage and starts a download, at 1 each click pauses or resumes, and at 2 it installs. The live
 * RxDownload subscription is held in mDisposable, and cancel, pause and onDestroyView each dispose
 * and clear it. The styling setters write straight to views that ButterKnife binds in
 * onCreateView, so they only work after the view exists.
 */
package com.fenlerex.flyman.utils;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlerex.flyman.BuildConfig;
import com.fenlerex.flyman.R;
import com.fenlerex.flyman.view.progressbar.HorizontalProgressBarWithNumber;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadStatus;

public class UpdataDownload extends DialogFragment {

    @BindView(R.id.cancal_tv_def)
    TextView cancalTvDef;
    @BindView(R.id.confirm_tv_def)
    TextView confirmTvDef;
    @BindView(R.id.title_tv_def)
    TextView titleTvDef;
    @BindView(R.id.content_tv_def)
    TextView contentTvDef;
    @BindView(R.id.title_ll)
    LinearLayout titleLl;
    @BindView(R.id.content_ll)
    LinearLayout contentLl;
    @BindView(R.id.click_ll)
    LinearLayout clickLl;
    @BindView(R.id.total_layout)
    LinearLayout totalLayout;
    @BindView(R.id.download_progress)
    HorizontalProgressBarWithNumber downloadProgress;

    /**
     * Told through cancle() when the dialog is cancelled and isForceInstall is not 1.
     */
    private SimpleDialogFragmentClickListenter listener;
    /**
     * 0 means nothing usable has been downloaded (the start, or after an error), 1 means a
     * download was started and is running or paused, and 2 means it finished and is ready to
     * install.
     */
    private int apkStatus = 0;
    /**
     * A value of 1 makes cancel end the whole process with System.exit; any other value only
     * notifies the listener.
     */
    private int isForceInstall = 0;
    /**
     * Default source, replaced through setDownLoadUrl; downApk reads it each time it subscribes,
     * so a change applies from the next start or resume.
     */
    private  String  downloadUrl="http://imtt.dd.qq.com/16891/E3A50123C66FBCDB35C2663B050B6379.apk?fsname=com.peipao8.schoolapp_2.0.6_26.apk&csr=1bbd";
    /**
     * The external storage Download folder, set in onCreateView; checkStorage creates it if it is
     * missing.
     */
    private File mDir;
    /**
     * Set only by a passing checkStorage; installApk builds the APK path from it, so it stays null
     * until a download has been started.
     */
    private String downloadDir;
    /**
     * Non-null and not disposed only while a download is running; clickConfirm uses exactly this
     * to tell running from paused.
     */
    Disposable mDisposable;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No title bar, taps outside do not close the dialog, and the screen behind is dimmed to
        // half.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setDimAmount(0.5f);
        View mRootView = inflater.inflate(R.layout.dialogfragment_updata_download, container, false);
        ButterKnife.bind(this, mRootView);
        mDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Download");
        // Removes any app.apk left in that folder, which is the file installApk later looks for.
        File file = new File(mDir,"app.apk");
        if (file.exists()){
            file.delete();
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Stopping the download here keeps its callbacks from updating views after they are gone.
        if (mDisposable!=null&&!mDisposable.isDisposed()){
            mDisposable.dispose();
            mDisposable=null;
        }
        super.onDestroyView();
    }

    /**
     * Fails with a toast if external storage is not present or has under 50 MB free; between 50
     * and 100 MB it warns but passes, so 80 MB free shows the warning and returns true. On success
     * it makes sure the folder exists and records downloadDir.
     */
    public boolean checkStorage() {
        if (FileUtils.isExistSD()) {
            long availableBytes = FileUtils.getAvailableSize(Environment.getExternalStorageDirectory().getPath());
            if (availableBytes < 50 * FileUtils.A_MB) {
                UiUtils.toast("当前剩余手机存储不足,请清理后重试");
                return false;
            }
            if (availableBytes < 100 * FileUtils.A_MB) {
                UiUtils.toast("当前剩余手机存储不足100M,下载后可能安装失败");
            }
            if (!mDir .exists()){
                mDir.mkdirs();
            }
            downloadDir = mDir.getAbsolutePath();
            return true;
        } else {
            UiUtils.toast("无法访问手机存储,请检查存储空间是否可用");
            return false;
        }
    }

    /**
     * Each call opens a new subscription, so resuming after a pause calls this again. Work runs on
     * the io scheduler and callbacks on the main thread because they touch views.
     */
    public void downApk() {
        RxDownload.getInstance().download(downloadUrl, "app.apk", null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DownloadStatus>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext( DownloadStatus value) {
                        // Works in double before truncating to an int; for example 3,000,000 of
                        // 12,000,000 bytes gives 25.
                        int progress = (int) (((double)value.getDownloadSize()) * 100/ ((double)value.getTotalSize()));
                        Log.d("进度",progress+"");
                        downloadProgress.setProgress(progress);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Going back to state 0 makes the next confirm check storage again and
                        // start over, with the button labelled as retry.
                        downloadProgress.setProgress(0);
                        confirmTvDef.setText("重试");
                        apkStatus = 0;
                    }

                    @Override
                    public void onComplete() {
                        // State 2 makes the next confirm click install the file.
                        downloadProgress.setProgress(100);
                        confirmTvDef.setText("安装");
                        apkStatus = 2;
                    }
                });
    }

    public void setListener(SimpleDialogFragmentClickListenter listener) {
        this.listener = listener;
    }

    @OnClick({R.id.cancal_tv_def, R.id.confirm_tv_def})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancal_tv_def:
                clickCancle();
                break;
            case R.id.confirm_tv_def:
                clickConfirm();
                break;
        }
    }

    /**
     * Dismisses first, then stops any running download, then either exits the process (forced
     * install) or tells the listener.
     */
    public void clickCancle() {
        dismiss();
        if (mDisposable!=null&&!mDisposable.isDisposed()){
            mDisposable.dispose();
            mDisposable=null;
        }
        if (isForceInstall == 1) {
            System.exit(0);
        } else {
            if (listener != null) {
                listener.cancle();
            }
        }
    }

    public void clickConfirm() {
        // The download starts, and the state moves to 1, only if the storage check passes;
        // otherwise the state stays 0.
        if (apkStatus == 0) {
            if (checkStorage()){
                downApk();
                apkStatus = 1;
                confirmTvDef.setText("暂停");
            }
        } else if (apkStatus == 1) {
            // A live subscription means a click should pause: it is disposed and cleared, and the
            // label switches to continue. With none, the download is paused, so it is subscribed
            // again.
            if (mDisposable!=null&&!mDisposable.isDisposed()){
                mDisposable.dispose();
                mDisposable=null;
                confirmTvDef.setText("继续");
            }else{
                downApk();
                confirmTvDef.setText("暂停");
            }
        } else if (apkStatus == 2) {
            installApk();
        }
    }

    /**
     * Installs from downloadDir plus app.apk. On API 24 and up it shares a FileProvider content
     * URI with a read grant, since file URIs cannot be passed to other apps there; older versions
     * use a plain file URI. A missing file gives a toast.
     */
    private void installApk() {
        String fileName = downloadDir +"/app.apk";
        File file = new File(fileName);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(UiUtils.getContext(), BuildConfig.APPLICATION_ID + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(new File(fileName));
            }
            intent.setDataAndType(uri,
                    "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            UiUtils.toast("安装文件不存在");
        }
    }

    /**
     * This and the setters below change bound views directly and so must be called after
     * onCreateView.
     */
    public void setButtonSize_(int textSize1, int textSize2) {
        cancalTvDef.setTextSize(textSize1);
        confirmTvDef.setTextSize(textSize2);
    }


    public void setDownLoadUrl(String url) {
       this.downloadUrl=url;
    }

    /**
     * Pass 1 to make cancel exit the app.
     */
    public void setForceInstll(int i) {
        isForceInstall = i;
    }

    public void setButtonColor_(int color1, int color2) {
        cancalTvDef.setTextColor(color1);
        confirmTvDef.setTextColor(color2);
    }

    public void setButtonString_(String string_cancal, String string_confirm) {
        cancalTvDef.setText(string_cancal);
        confirmTvDef.setText(string_confirm);
    }

    public void setCancalButtonVisiable_(boolean visiable) {
        if (visiable) {
            cancalTvDef.setVisibility(View.VISIBLE);
        } else {
            cancalTvDef.setVisibility(View.GONE);
        }
    }

    public void setConfirmButtonVisiable_(boolean visiable) {
        if (visiable) {
            confirmTvDef.setVisibility(View.VISIBLE);
        } else {
            confirmTvDef.setVisibility(View.GONE);
        }
    }

    public void setTitleColorAndSize_(int titleColor, int titleSize) {
        titleTvDef.setTextColor(titleColor);
        titleTvDef.setTextSize(titleSize);
    }
    public void setTitleHeight_(int height) {
        titleTvDef.setHeight(height);
    }

    public void setTitleBackColor_(int titleBackColor) {
        titleLl.setBackgroundColor(titleBackColor);
    }

    public void setTitleString_(String titleString) {
        titleTvDef.setText(titleString);
    }

    public void setContentString_(String contentString) {
        contentTvDef.setText(contentString);
    }

    public void setContentColorAndSize_(int contentColor, int contentSize) {
        contentTvDef.setTextColor(contentColor);
        contentTvDef.setTextSize(contentSize);
    }

    public void setContentBackColor_(int contentBackColor) {
        contentLl.setBackgroundColor(contentBackColor);
    }

    /**
     * Implemented by the caller to hear about the cancel click.
     */
    public interface SimpleDialogFragmentClickListenter {

        public void cancle();

        public void confirm();

    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the activity state was saved;
     * any IllegalStateException still thrown is logged and the dialog is not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }
}
