package com.fenlerex.flyman.utils;

import android.os.Environment;

import com.fenlerex.flyman.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FileUtilsTest extends AppTestCase {

    /** J28: storage state, free space (past 4 GB) and writing, sizing and deleting the update's Download/app.apk. */
    @Test
    public void storageAndFileHelpersOnRealFiles() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(FileUtils.isExistSD());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(FileUtils.isExistSD());
        String sd = Environment.getExternalStorageDirectory().getPath();
        ShadowStatFs.registerStats(sd, 2000000, 1500000, 1200000);
        assertEquals(1200000L * ShadowStatFs.BLOCK_SIZE, FileUtils.getAvailableSize(sd));

        File dir = new File(sd, "Download");
        assertTrue(dir.mkdirs());
        File apk = new File(dir, "app.apk");
        assertTrue(FileUtils.writeFile(apk, new ByteArrayInputStream(new byte[3000]), false));
        assertTrue(FileUtils.writeFile(apk, new ByteArrayInputStream(new byte[100]), true));
        assertEquals(3100, FileUtils.getFileSize(apk.getPath()));
        assertTrue(FileUtils.deleteFile(dir.getPath()));
        assertFalse(dir.exists());
        assertEquals(-1, FileUtils.getFileSize(apk.getPath()));
    }
}
