/*
 * Runs FileUtils against real files in the test sandbox. The first test sets storage state and
 * free-space stats through Robolectric's shadows, then writes, appends to, sizes and deletes a
 * file. The second saves an object and reads it back, writes a string under external storage,
 * writes into a directory that does not exist yet, and checks that a move which cannot happen
 * leaves the source file in place.
 */
package com.fenlerex.flyman.utils;

import android.content.Context;
import android.os.Environment;

import com.fenlerex.flyman.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FileUtilsTest extends AppTestCase {

    /** Storage state, free space (past 4 GB) and writing, sizing and deleting the update's Download/app.apk. */
    @Test
    public void storageAndFileHelpersOnRealFiles() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(FileUtils.isExistSD());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(FileUtils.isExistSD());
        String sd = Environment.getExternalStorageDirectory().getPath();
        // The registered stats are 2,000,000 total, 1,500,000 free and 1,200,000 available blocks.
        // Only the available count times the block size is expected back.
        ShadowStatFs.registerStats(sd, 2000000, 1500000, 1200000);
        // The expected value is computed in long because it goes past 4 GB, which would overflow
        // an int.
        assertEquals(1200000L * ShadowStatFs.BLOCK_SIZE, FileUtils.getAvailableSize(sd));

        File dir = new File(sd, "Download");
        assertTrue(dir.mkdirs());
        File apk = new File(dir, "app.apk");
        assertTrue(FileUtils.writeFile(apk, new ByteArrayInputStream(new byte[3000]), false));
        // The second write appends (true), so the file holds 3000 + 100 = 3100 bytes.
        assertTrue(FileUtils.writeFile(apk, new ByteArrayInputStream(new byte[100]), true));
        assertEquals(3100, FileUtils.getFileSize(apk.getPath()));
        // The directory itself must be gone afterwards, so deleting its path must also remove the
        // file inside it.
        assertTrue(FileUtils.deleteFile(dir.getPath()));
        assertFalse(dir.exists());
        // A file that no longer exists reports size -1.
        assertEquals(-1, FileUtils.getFileSize(apk.getPath()));
    }

    /** Objects saved and read back; strings, writes and moves land where asked, a failed move keeps its source. */
    @Test
    public void savesWritesAndMovesWhereAsked() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        ArrayList<String> list = new ArrayList<>(Collections.singletonList("a"));
        FileUtils.saveObj(app, list, "obj");
        assertEquals(list, FileUtils.getSaveObjFromCach(app, ArrayList.class, "obj"));
        // The same object must be readable both from the app cache and from external storage, so
        // saveObj writes it to both.
        assertEquals(list, FileUtils.getSaveObjFromSD(ArrayList.class, "obj"));

        // The path is taken relative to external storage, as the read below shows.
        FileUtils.saveStringToFile("notes/a.txt", "hi", null);
        assertEquals("hi", FileUtils.getSaveStringFromFile(Environment.getExternalStorageDirectory() + "/notes/a.txt", null));

        File dest = new File(app.getFilesDir(), "new/b.txt");
        // The parent directory "new" does not exist yet, so writeFile has to create it.
        assertTrue(FileUtils.writeFile(dest.getPath(), new ByteArrayInputStream(new byte[5]), false));
        assertEquals(5, dest.length());
        // The destination lies under a file, so the move cannot succeed and the source must
        // remain.
        FileUtils.moveFile(dest, new File(dest, "c.txt"));
        assertTrue(dest.exists());
    }
}
