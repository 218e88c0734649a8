/**
 * Stand-in for PictureSelector 2.x: picks an image with the system picker and hands it back as a
 * file in the app's cache folder.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class PictureSelector {
    /** The last request's settings, read back when its result arrives. */
    static Context sAppContext;
    static boolean sEnableCrop;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        sAppContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /** mimeType: PictureMimeType.ofImage(), the only kind there is here. */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    /**
     * Copies the picked image (data.getData()) into the cache folder and returns it; with enableCrop
     * the cut path is a centred square copy (the plain copy if it cannot be decoded). The list is
     * empty when there is no image to read.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return result;
        }
        File file = new File(sAppContext.getCacheDir(), "picture_" + UUID.randomUUID() + ".jpg");
        try (InputStream in = sAppContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            return result;
        }
        String cutPath = sEnableCrop ? cropSquare(file) : null;
        result.add(new LocalMedia(file.getPath(), cutPath, sEnableCrop));
        return result;
    }

    private static String cropSquare(File file) {
        Bitmap source = BitmapFactory.decodeFile(file.getPath());
        if (source == null) {
            return file.getPath();
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        File cut = new File(file.getParent(), "crop_" + file.getName());
        try (OutputStream out = new FileOutputStream(cut)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return file.getPath();
        }
        return cut.getPath();
    }
}
