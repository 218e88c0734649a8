/*
 * Feeds UploadImgUtils a picture file from the cache directory twice. The first time it is a real
 * PNG from the backend's seed files, and the url handed back must name a file the backend now
 * holds. The second time it holds text bytes, which must end in the compression-failure toast.
 */
package com.fenlerex.flyman.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fenlerex.flyman.AppTestCase;
import com.luck.picture.lib.PictureSelector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;

import static org.junit.Assert.assertNotNull;

public class UploadImgUtilsTest extends AppTestCase {

    /** A picked picture is compressed, uploaded and its url handed back; a file that is no picture shows a toast. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void pickedPictureIsUploadedOrFailureShown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PictureSelector.create(activity);
        File png = new File(activity.getCacheDir(), "head.png");
        Files.write(png.toPath(), Backend.state().file("seed/user.png"));
        String[] url = new String[1];
        UploadImgUtils.getPhoto(activity, new Intent().setData(Uri.fromFile(png)), u -> url[0] = u);
        await(() -> url[0] != null);
        assertNotNull(Backend.state().file(url[0]));
        // Overwriting the same file keeps the URI and changes only its content.
        Files.write(png.toPath(), "no picture".getBytes());
        UploadImgUtils.getPhoto(activity, new Intent().setData(Uri.fromFile(png)), u -> url[0] = u);
        awaitToast("图片压缩失败");
    }
}
