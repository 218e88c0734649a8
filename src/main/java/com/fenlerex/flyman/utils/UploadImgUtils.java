/*
 * Takes the first image from a PictureSelector result, compresses it to PNG on the io scheduler
 * and uploads it as a multipart request, handing the string the server returns to an
 * OnPhotoResultListener. Calls run getPhoto, then updateImg, then updataToPhP. Each failure stage
 * (no path, compression error, non-200 state, network error) ends in a toast and the listener is
 * not called.
 */
package com.fenlerex.flyman.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import base.manager.ToastManager;
import base.rxnet.base.BaseBean;
import base.rxnet.client.RxObserver;
import base.rxnet.client.RxRetrofit;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.nanchen.compresshelper.CompressHelper;
import com.fenlerex.flyman.url.RxRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadImgUtils {


    /**
     * Uses only the first selected item, preferring its compressed path, then its cropped path,
     * then its original path. An empty or null selection does nothing, and an empty chosen path
     * shows a toast.
     */
    public static void getPhoto(Context context, Intent data, OnPhotoResultListener resultListener) {
        String coverImagePath = null;
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        if (selectList != null && selectList.size() > 0) {
            if (selectList.get(0).isCompressed()) {
                coverImagePath = selectList.get(0).getCompressPath();
            } else {
                if (selectList.get(0).isCut()) {
                    coverImagePath = selectList.get(0).getCutPath();
                } else {
                    coverImagePath = selectList.get(0).getPath();
                }
            }
            if (TextUtils.isEmpty(coverImagePath)) {
                Toast.makeText(context, "图片选择错误", Toast.LENGTH_SHORT).show();
            } else {
                updateImg(context, coverImagePath, resultListener);
            }

        }
    }


    private static void updateImg(final Context con, final String photoPath, final OnPhotoResultListener listener) {
        // getPhoto already screens out empty paths, so this guard only matters for a null path.
        if (photoPath == null) {
            Toast.makeText(con, "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) throws Exception {
                // The compressed copy is written to the public Pictures directory, and that file
                // is what gets uploaded.
                File compressedFile = new CompressHelper.Builder(con)
                        .setQuality(80)
                        .setCompressFormat(Bitmap.CompressFormat.PNG)
                        .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                        .build()
                        .compressToFile(new File(photoPath));
                e.onNext(compressedFile);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        updataToPhP(con, file, listener);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastManager.getInstance().showToast(con, "图片压缩失败");
                    }
                });
    }

    public interface OnPhotoResultListener {
        /**
         * Receives the data field of a successful upload response.
         */
        void onPhoto(String urlPath);
    }

    public static void updataToPhP(final Context mContext, File file, final OnPhotoResultListener listener) {

        // Sent as form field "file" with the compressed file's name and an image/png media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        RxRequest rxRequest = RxRetrofit.create(new HashMap<String, Object>(), RxRequest.class);
        RxRetrofit.request(rxRequest.updataToPHP(part), new RxObserver<BaseBean<String>>() {

            @Override
            public void onDisposable(Disposable d) {
                LogUtils.e("onDisposable");
            }

            @Override
            public void onSuccess(BaseBean<String> response) {
                // Only state 200 counts as success and passes the data to the listener, if there
                // is one; any other state shows the server's message instead.
                if (response.getState() == 200) {
                    if (listener != null) {
                        listener.onPhoto(response.getData());
                    }
                } else {
                    ToastManager.getInstance().showToast(mContext, response.getMessage());
                }
                LogUtils.e("onSuccess: " + response.getData());
            }

            @Override
            public void onFailure(Throwable e) {
                // Transport failures show the exception message as a toast.
                ToastManager.getInstance().showToast(mContext, e.getMessage());
            }
        });
    }

}
