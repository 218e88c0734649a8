/*
 * Static helpers for Android storage. They check whether external storage is mounted, find
 * writable mount points, and create folders and files under the external storage root. They also
 * read and write text, raw streams, serialized objects and bitmaps, copy, move and delete files,
 * split path strings, grab video frames, and list storage volumes with their sizes. The
 * text-writing methods take a path relative to the external storage root and call createFile
 * first, so the file and its parent folders exist before a stream opens on the same
 * root-plus-trimmed-path location. Most readers take absolute paths instead. Error handling
 * differs by method: some log and return null, false or an empty result, while others wrap the
 * IOException in a RuntimeException.
 */
package com.fenlerex.flyman.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.annotation.Nullable;
import android.support.v4.os.EnvironmentCompat;
import android.text.TextUtils;
import android.util.Log;

import com.fenlerex.flyman.App;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OptionalDataException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文件操作工具类.
 * <p>
 * 关于android中的读写存储类型：<br/>
 * android读写存储有两种形式：<br/>
 * -- 机身内部存储,又叫应用内部存储 /data/data/（应用包名）/files<br/>
 * 机身内部存储 又有两种形式: 一种是私有 一种是公,公有有读写删改的权限，私有只有自己能操作 <br/>
 * 公有 sdcard/Android/data/（应用包名）/files <br/>
 * 私有 sdcard/Android/obj/（应用包名）/files<br/>
 * -- 外置存储  sdcard<br/>
 * 应用可向外部存储空间中保存持久化的文件并对其进行访问。尽管某些系统会将内部存储的一部分划分为外部存储空间，
 * 但提供此项存储可确保无论是否具有专用的外部存储部分， 所有设备的用户都能看到并访问该存储区<br/>
 * <br>
 * 注意： <br/>
 * 应用对这些目录中的文件拥有所有权，并且在卸载应用后会将其移除。<br/>
 * 1.内部存储默认写入的路径是/data/data/packageName/files,需要ROOT权限才能看到。<br/>
 * 2.内部存储有两种形式公有和私有,公有程序的 files eg:/data/data/packageName/my.txt"<br/>
 * 私有即外部存储的 files eg:/mnt/shell/emulated/0/Android/data/[package name]/files<br/>
 * 4.获取公有:getFilesDir().绝对路径 <br/>
 * 5.获取公有:getExternalFilesDir().绝对路径 <br/>
 * 6.外部存储:Environment.getExternalStorageDirectory().绝对路径<br/>
 */
public class FileUtils {

    /**
     * Log tag shared by the Log.d and Log.e calls in this class.
     */
    private static final String TAG = "=====FileUtils";
    public static final String FILE_EXTENSION_SEPARATOR = ".";
    /**
     * 1024 × 1024 × 1024 bytes; the two constants below are 1024 × 1024 and 1024.
     */
    public static final long A_GB = 1073741824;//1GB大小
    public static final long A_MB = 1048576;//1MB大小
    public static final int A_KB = 1024;//1KB大小


    /**
     * Throwing here means even a reflective constructor call fails, so the class is usable only
     * through its static members.
     */
    private FileUtils() {
        /* cannot be instantiated */
        throw new AssertionError();
    }

    /**
     * 判断SD卡是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
     * @return
     */
    public static Boolean isExistSD(){

        // Only MEDIA_MOUNTED counts as present; storage mounted read-only, being checked or shared
        // also returns false.
        String sdStatus= Environment.getExternalStorageState();
        if(!sdStatus.equals(Environment.MEDIA_MOUNTED)){  // 检测sd是否可用
            Log.d(TAG,"isExistSD--> 外置存储不存在");
            return false;
        }
        return true;
    }


    // 返回SDCard的可用状态
    public static String getExternalStorageState()
    {
        // Maps each known state constant to a Chinese description; any state not listed, such as
        // one added by a later platform, falls through to the unknown-state text.
        String stroageStatus = Environment.getExternalStorageState();
        if (stroageStatus.equals(Environment.MEDIA_MOUNTED)) return "挂载状态：sdcard卡已经成功挂载。";
        else if (stroageStatus.equals(Environment.MEDIA_CHECKING)) return "检查状态：检查sdcard的有效性";
        else if (stroageStatus.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) return "只读状态：sdcard已经挂载，但是是只读的。";
        else if (stroageStatus.equals(Environment.MEDIA_NOFS)) return "NOFS状态：识别到sdcard卡，但无法挂载。无法挂载原因，可能是sdcard无存储介质，或者sdcard卡的文件系统与android不兼容。";
        else if (stroageStatus.equals(Environment.MEDIA_REMOVED)) return  "移除状态：sdcard成功移除。";
        else if (stroageStatus.equals(Environment.MEDIA_SHARED)) return "共享状态：识别到sdcard卡，但sdcard未挂载，而是作为mass storage等设备(如以u盘的方式连接到电脑上)。";
        else if (stroageStatus.equals(Environment.MEDIA_UNMOUNTABLE)) return  "无法挂载状态：识别到sdcard卡，但无法挂载。无法挂载的原因，可能是sdcard的存储介质部分损坏。";
        else if (stroageStatus.equals(Environment.MEDIA_UNMOUNTED)) return  "未挂载：识别到sdcard，但没有挂载。";
        else if (stroageStatus.equals(Environment.MEDIA_BAD_REMOVAL)) return  "非法移除状态：移除sdcard之前，没有卸载sdcard。";
        return "未知状态";
    }

    /**
     * 返回外部存储列表
     * @return
     */
    public static List<String> getExtSDCardPathList(){
        // The primary external directory goes first, and only if it is mounted, an existing
        // directory and writable; extra mount points parsed from the shell's mount table follow.
        List<String> lResult = new ArrayList<>();
        String sdCardState = Environment.getExternalStorageState();
        File sdCardPath = Environment.getExternalStorageDirectory();
        if(sdCardState.equals(Environment.MEDIA_MOUNTED)
                && sdCardPath.exists()
                && sdCardPath.isDirectory()
                && sdCardPath.canWrite()){
            lResult.add(sdCardPath.getAbsolutePath());
        }

        try{
            Runtime runtime = Runtime.getRuntime();
            // Runs the shell "mount" command; each output line describes one mounted filesystem.
            Process proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            String line;
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                // The keyword tests look at the whole line, including device name and options, so
                // a line is dropped if "data", "obb" and so on appear anywhere in it, not only in
                // the mount point.
                if ((line.contains("fat") || line.contains("fuse") || line.contains("storage"))
                        && !line.contains("secure") && !line.contains("asec") && !line.contains("firmware")
                        && !line.contains("shell") && !line.contains("obb") && !line.contains("legacy")
                        && !line.contains("data")) {
                    // Takes the second space-separated column as the mount point, e.g. "/dev/fuse
                    // /storage/sdcard1 fuse rw" gives "/storage/sdcard1". This assumes the "device
                    // mountpoint type options" layout.
                    String columns[] = line.split(" ");
                    if (columns != null && 1 < columns.length) {
                        String brun_path = columns[1];
                        if(brun_path.contains("/") && !brun_path.contains("data") && !brun_path.contains("Data")){
                            File brun_path_file = new File(brun_path);
                            // Only the primary path is compared, so a mount point that appears on
                            // two qualifying lines is added twice.
                            if(brun_path_file.exists() &&
                                    brun_path_file.isDirectory() &&
                                    brun_path_file.canWrite() &&
                                    !brun_path.equals(sdCardPath.getAbsolutePath())){// 路径存在，并且是目录，并且可以写
                                lResult.add(brun_path);
                            }
                        }
                    }
                }
            }
            br.close();
            proc.destroy();
        }catch(IOException e){
            e.printStackTrace();
        }
        return lResult;
    }

    /**
     * 获取device Mount 列表
     * @return
     */
    public static ArrayList<String> getDevMountList() {
        // getSaveStringFromFile joins lines with no separator and returns "" for a missing file,
        // giving a single empty token and an empty list. For a token containing "dev_mount", the
        // token two places later is the mount point, e.g. "dev_mount sdcard /mnt/sdcard auto"
        // gives "/mnt/sdcard".
        String[] toSearch = FileUtils.getSaveStringFromFile("/system/etc/vold.fstab", "").split(" ");
        ArrayList<String> out = new ArrayList<String>();
        for(int i=0;i<toSearch.length;i++){
            if(toSearch[i].contains("dev_mount")){
                if(new File(toSearch[i+2]).exists()){
                    out.add(toSearch[i+2]);
                }
            }
        }
        return out;
    }

    /**
     * 返回最接近默认的sd卡路径
     * @return
     */
    public static String getExternalSdCardPath() {
        String path = null;
        File m_ROOT = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        // The primary external root wins whenever it is mounted; the vold.fstab mount points are
        // tried only when it is not.
        if (FileUtils.isExistSD()) {
            path = new File(m_ROOT.getAbsolutePath()).getAbsolutePath();
        } else {
            ArrayList<String> mountList = FileUtils.getDevMountList();
            for (String k : mountList)
            {
                File dir = new File(k);

                if ((dir.isDirectory()) && (dir.canWrite()))
                {
                    path = dir.getAbsolutePath();

                    // A timestamp (day, month, year, then hour, minute, second) makes the probe
                    // folder name unlikely to collide with an existing entry.
                    String newdir = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());

                    // 试建一个临时目录以确认可写
                    File newDirfile = new File(path, "test_" + newdir);
                    // If mkdirs fails the candidate is treated as unwritable and the search goes
                    // on; if every candidate fails, path stays null.
                    if (!newDirfile.mkdirs()) {
                        path = null;
                        continue;
                    }
                    newDirfile.delete();
                    break;
                }
            }
        }

        // Null means neither the primary root nor any vold mount point passed the checks.
        if (path != null) {
            return new File(path).getAbsolutePath();
        }
        return null;
    }

    /**
     * 创建文件夹目录
     * @param mkdir 创建文件夹的相对路径
     * @return
     */
    public static Boolean createFolder(String mkdir){
        // A whitespace-only name passes this check and trims to "", which resolves to the storage
        // root itself; that already exists as a directory, so the result is true.
        if(mkdir == null || mkdir.isEmpty()){//传入空参不创建
            return false;
        }
        mkdir = mkdir.trim();

        if(isExistSD()){
            // The name is relative to the external storage root; a leading slash only yields a
            // double separator, which File normalizes away.
            File createDir = new File(Environment.getExternalStorageDirectory() + "/" + mkdir);// 新建一个空文件夹
            if (!createDir.exists()) {// 判断文件夹是否存在
                return createDir.mkdirs();// 创建文件夹:mkdir() 只能创建一层文件夹；mkdirs() 能创建多层文件夹 ,你建议使用：mkdirs。
            } else {// 如果已存在
                // An existing directory counts as success, but a regular file with the same name
                // blocks creation and gives false.
                if(createDir.isDirectory()){//当前存在同名路径下是目录
                    return true;
                }else{//当前存在同名路径下是文件
                    Log.d(TAG,"createFolder--> 创建文件夹失败,当前目录已存在同名文件");
                    return false;
                }
            }
        }else{
            Log.d(TAG,"createFolder--> ="+getExternalStorageState());
            return false;
        }
    }

    /**
     * 创建文件所在的文件夹
     * @param path 文件的绝对路径
     * @return
     */
    private static boolean createParentFolder(String path){
        // Returns true when there is no parent (a bare name such as "a.txt"), when the parent is
        // already a directory, or when mkdirs creates it.
        if(isBlank(path)){//传入空参不创建
            return false;
        }
        File parent = new File(path).getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    /**
     * 创建文件,目录开头 \并且包括.项目结尾
     * @param path 要创建文件的相对路径
     * @return
     */
    public static boolean createFile(String path){
        if(path == null || path.isEmpty()){//传入空参不创建
            return false;
        }
        path = path.trim();

        if(!isExistSD()){
            Log.d(TAG,"createFile--> ="+getExternalStorageState());
            return false;
        }
        try {
            // Uses the same base as createFolder, so "docs/a.txt" becomes the root plus
            // "/docs/a.txt".
            File createFile = new File(Environment.getExternalStorageDirectory() + "/" + path);// 新建一个空文件
            if (!createFile.exists()) {// 判断文件是否存在
                    //完整的path路径有好多文件夹路径还要进行一次判断,不完整的path 就是创建文件
                if (!createFile.getParentFile().exists()) {
                    // The mkdirs result is not checked; if it fails, createNewFile throws an
                    // IOException, which the catch below turns into false.
                    createFile.getParentFile().mkdirs();
                }
                // createNewFile returns false if the file appeared between the exists check and
                // this call.
                return createFile.createNewFile();// 创建文件
            } else {// 如果已存在
                // An existing regular file returns true untouched; callers such as
                // saveStringToFile then overwrite it.
                if(!createFile.isDirectory()){//当前存在同名路径下是文件
                    return true;
                }else{//当前存在同名路径下是文件夹
                    Log.d(TAG,"createFolder--> 创建文件失败,当前目录已存在同名文件夹");
                    return false;
                }
            }
        } catch (Exception e) {
            Log.d(TAG,"createFile-->创建"+path +"文件错误 = "+ e);
        }
        return false;
    }

    /**
     * 保存String 内容到指定的路径path 默认UTF-8编码
     *
     * @param path
     * @param saveString
     */
    public static void saveStringToFile(String path, String saveString,String code) {
        // Void return: a createFile refusal and a write failure both only log, so callers cannot
        // tell whether the text reached disk.
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            if(!FileUtils.createFile(path)){
                return ;
            }
            // Checked after createFile, so a missing encoding never stops file creation and falls
            // back to UTF-8.
            if(code == null || code.isEmpty()){
                code = "UTF-8";
            }
            // Trimming here matches the trim inside createFile, so the stream opens the very file
            // that createFile made sure exists; the stream truncates rather than appends.
            fos = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + path.trim());
            bos = new BufferedOutputStream(fos);
            bos.write(saveString.getBytes(code));
            bos.flush();
        } catch (Exception e) {
            Log.d(TAG,"saveFile-->保存String文件错误."+ "path="+ path +",content="+saveString+",encoding="+code);
        } finally {
            FileUtils.closeStremIO(fos, null);
            FileUtils.closeStremIO(bos, null);
        }
    }
    /**
     * Writes exactly as saveStringToFile does, but returns null on every path whether or not the
     * write succeeded, so the File result carries no information.
     */
    public File saveJsonToFile(String path, String saveString,String code) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            if(!FileUtils.createFile(path)){
                return null;
            }
            if(code == null || code.isEmpty()){
                code = "UTF-8";
            }
            fos = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + path.trim());
            bos = new BufferedOutputStream(fos);
            bos.write(saveString.getBytes(code));
            bos.flush();
        } catch (Exception e) {
            Log.d(TAG,"saveFile-->保存String文件错误."+ "path="+ path +",content="+saveString+",encoding="+code);
        } finally {
            FileUtils.closeStremIO(fos, null);
            FileUtils.closeStremIO(bos, null);
        }
        return null;
    }

    /**
     * 返回文件内容 [BufferedReader] 不包括换行符
     *
     * @param path
     * @return
     */
    public static String getSaveStringFromFile(String path,String code) {
        // Takes an absolute path. readLine strips line terminators and lines are appended back to
        // back, so a file holding "a", newline, "b" yields "ab". Any failure is only printed, and
        // whatever was read so far (possibly "") is returned.
        StringBuilder builder = new StringBuilder();
        FileInputStream fis = null;
        BufferedReader br = null;
        try {
            if(code == null || code.isEmpty()){
                code = "UTF-8";
            }
            fis = new FileInputStream(path);
            br = new BufferedReader(new InputStreamReader(fis,code));
            String line = null;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // br wraps fis, so closing br afterwards hits an already closed stream; closeBufferIO
            // swallows any exception from that.
            FileUtils.closeStremIO(null, fis);
            FileUtils.closeBufferIO(br, null);
        }
        return builder.toString();
    }

    /**
     * 根据路径读取文件并按行写到List<String>中去，默认UTF-8编码
     *
     * @param path 文件路径
     * @return 存入List中的String如果文件不存在则为空null
     */
    public static List<String> readStrFileToList(String path, String code) {
        // A missing path or a directory gives null rather than an empty list; an empty regular
        // file gives an empty list. Read errors are rethrown as RuntimeException, unlike
        // getSaveStringFromFile.
        File file = new File(path);
        List<String> strfilelist = new ArrayList<String>();
        if (!file.isFile()) {
            return null;
        }
        if(code == null || code.isEmpty()){
            code = "UTF-8";
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), code));
            String line = null;
            while ((line = reader.readLine()) != null) {
                strfilelist.add(line);
            }
            // The finally block closes the reader again; a second close on a BufferedReader has no
            // effect.
            reader.close();
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
        return strfilelist;
    }

    /**
     * write file
     *
     * @param path 绝对路径
     * @param in
     * @param append
     * @return if write success, return true, else return false
     * @throws RuntimeException if an error occurs while operator FileOutputStream
     */
    public static boolean writeFile(String path, InputStream in, boolean append) {
        // A blank path, or a parent folder that cannot be created, gives false before any stream
        // opens.
        if (!createParentFolder(path)) {
            return false;
        }
        return writeFile(new File(path), in, append);
    }

    /**
     * write file
     *
     * @param file
     * @param in
     * @param append
     * @return if write success, return true, else return false
     * @throws RuntimeException if an error occurs while operator FileOutputStream
     */
    public static boolean writeFile(File file, InputStream in, boolean append) {
        // Checks parents again so callers of this overload also get them created; on the path
        // overload the second check just finds the directory present.
        if (!createParentFolder(file.getAbsolutePath())) {
            return false;
        }
        OutputStream o = null;
        try {
            // With append false, any existing content is truncated before the copy.
            o = new FileOutputStream(file, append);
            // Copies in 1024-byte chunks; only length bytes are written because the last read may
            // fill the buffer partly.
            byte data[] = new byte[1024];
            int length = -1;
            while ((length = in.read(data)) != -1) {
                o.write(data, 0, length);
            }
            o.flush();
            return true;
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            // Once the output stream was opened, the caller's input stream is closed here too, so
            // the method takes ownership of it. An IOException while closing is thrown from
            // finally and replaces the true result.
            if (o != null) {
                try {
                    o.close();
                    in.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
    }

    /**
     * move file
     *
     * @param sourceFilePath
     * @param destFilePath
     */
    public static void moveFile(String sourceFilePath, String destFilePath) {
        // TextUtils.isEmpty rejects null and "" only; a whitespace-only path goes on to the File
        // overload.
        if (TextUtils.isEmpty(sourceFilePath) || TextUtils.isEmpty(destFilePath)) {
            throw new RuntimeException("Both sourceFilePath and destFilePath cannot be null.");
        }
        moveFile(new File(sourceFilePath), new File(destFilePath));
    }

    /**
     * move file
     *
     * @param srcFile
     * @param destFile
     */
    public static void moveFile(File srcFile, File destFile) {
        // renameTo is tried first. If it fails, the file is copied and the source deleted only
        // when the copy reports success. If copyFile returns false the source stays, and a missing
        // source makes copyFile throw.
        boolean rename = srcFile.renameTo(destFile);
        if (!rename && copyFile(srcFile.getAbsolutePath(), destFile.getAbsolutePath())) {
            deleteFile(srcFile.getAbsolutePath());
        }
    }

    /**
     * 复制文件
     *
     * @param sourcePath 源文件路径
     * @param destFilePath 目标路径
     */
    public static boolean copyFile(String sourcePath, String destFilePath) {
        // A missing source throws at once; writeFile then overwrites the destination and closes
        // this stream itself.
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(sourcePath);
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        }
        return writeFile(destFilePath, inputStream, false);
    }

    /**
     * 随机读取一段文件内容并输出到控制台(文件长度大于4字节时从第4个字节之后开始读)
     *
     * @param filePath 文件路径
     */
    public static void readFileByRandomAccess(String filePath) {
        // Skips the first 4 bytes only when the file is longer than 4 bytes: a 10-byte file prints
        // bytes 4 to 9, and a 3-byte file prints all three.
        RandomAccessFile randomFile = null;
        try {
            // 打开一个随机访问文件流，按只读方式
            System.out.println("随机读取一段文件内容：");
            randomFile = new RandomAccessFile(filePath, "r");
            // 读文件的起始位置
            int beginIndex = (randomFile.length() > 4) ? 4 : 0;
            // 将读文件的开始位置移到beginIndex位置。
            randomFile.seek(beginIndex);
            byte[] bytes = new byte[10];
            int byteread = 0;
            // 一次读10个字节，如果文件内容不足10个字节，则读剩下的字节。
            // 将一次读取的字节数赋给byteread
            while ((byteread = randomFile.read(bytes)) != -1) {
                // Only byteread bytes go out, since the final read can return fewer than 10.
                System.out.write(bytes, 0, byteread);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException e1) {
                }
            }
        }
    }


    /**
     * 显示输入流中还剩的字节数
     *
     * @param in
     */
    private static void showAvailableBytes(InputStream in) {
        // available() is the number of bytes readable without blocking, not the total length of
        // the stream.
        try {
            System.out.println("当前字节输入流中的字节数为:" + in.available());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存对象到File
     * @param context
     * @param obj
     */
    public static void saveObj(Context context, Object obj,String name){
        // Writes the object twice: first to an app-private file via openFileOutput (MODE_PRIVATE
        // replaces earlier content), then, if external storage is mounted, to a file of the same
        // name at the external root. A non-Serializable object raises NotSerializableException, an
        // IOException, which is only logged.
        try {
            //把序列化对象写入File
            FileOutputStream saveFile= context.openFileOutput(name,Context.MODE_PRIVATE);
            ObjectOutputStream out=new ObjectOutputStream(saveFile);
            out.writeObject(obj);
            out.close();
            saveFile.close();
            Log.d(TAG,"saveObj--> 保存对象"+obj.getClass().getName()+"到File目录成功");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG,"saveObj--> 保存对象"+obj.getClass().getName()+"失败未找到文件");
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG,"saveObj--> 保存对象"+obj.getClass().getName()+"失败读写流异常");
        }
        //===========================存到sd卡上======================================================
        if(isExistSD()){
            File deskPath = Environment.getExternalStorageDirectory();
            File saveFile = new File(deskPath,name);
            //保存对象到File
            FileOutputStream outFile = null;
            try {
                outFile = new FileOutputStream(saveFile);
                ObjectOutputStream out=new ObjectOutputStream(outFile);
                out.writeObject(obj);
                out.close();
                outFile.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.d(TAG,"saveObj--> 保存对象"+obj.getClass().getName()+"外部存储sd卡失败未找到文件");
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG,"saveObj--> 保存对象"+obj.getClass().getName()+"外部存储sd卡失败读写流异常 ");
            }
            Log.d(TAG,"saveObj--> 保存对象"+obj.getClass().getName()+"到外部SD卡成功");
        }
    }

    /**
     * Reads from the app-private file written by saveObj. Any listed failure leaves t null. The
     * cast is unchecked, so an object of another type fails with ClassCastException only where the
     * caller uses the result.
     */
    public static <T> T getSaveObjFromCach(Context context,Class<T> clazz,String name){
        //获取对象从File文件中
        T t = null;
        try {
            FileInputStream inputFile = context.openFileInput(name);
            ObjectInputStream in = new ObjectInputStream(inputFile);
            t = (T)in.readObject();
            in.close();
            inputFile.close();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 从SD卡上file里面获取对象
     * @return
     */
    public static <T> T getSaveObjFromSD(final Class<T> clazz,String name){
        //获取对象从File文件中
        T t = null;
        // Reads the copy saveObj placed at the external storage root, with the same name.
        File deskPath = Environment.getExternalStorageDirectory();
        File saveFile = new File(deskPath,name);
        try {
            FileInputStream inputFile = new FileInputStream(saveFile);
            //SD卡上的文件别的应用也能替换,只还原clazz及其父类型、java.lang/java.util和本应用的类
            ObjectInputStream in = new ObjectInputStream(inputFile) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // The class is looked up first; arrays are then unwrapped to their element
                    // type, so a String[][] is judged as String.
                    Class<?> c = super.resolveClass(desc);
                    Class<?> e = c;
                    while (e.isArray()) {
                        e = e.getComponentType();
                    }
                    String n = e.getName();
                    // isAssignableFrom passes clazz itself and any superclass or interface it has,
                    // e.g. Object or, when clazz implements it, Serializable. A rejected class
                    // throws InvalidClassException, an IOException, which ends in a null result.
                    if (e.isPrimitive() || e.isAssignableFrom(clazz) || n.startsWith("java.lang.")
                            || n.startsWith("java.util.") || n.startsWith("com.fenlerex.flyman.")) {
                        return c;
                    }
                    throw new InvalidClassException(n, "不允许还原的类");
                }
            };
            t = (T)in.readObject();
            in.close();
            inputFile.close();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 保存bitmap到sd卡
     * @param imageBitmap 需要保存bitmap
     * @param folderName 文件夹名称 (null当没有时不需要创建)
     * @param imageName 文件名称(如:"image.png" 或者"image.jpg")
     * @return
     */
    public static String saveBitmapToSD(Bitmap imageBitmap, @Nullable String folderName, String imageName){

        // Returns the file path on success, and also after an IOException, which is only printed.
        // A name clash instead returns a Chinese message string, so callers must tell the two
        // kinds of result apart.
        File appDir = null;
        if(folderName== null||folderName.isEmpty()){
            // With no folder name, images go to the app-specific Pictures directory; otherwise the
            // folder lies under the external storage root.
            appDir = App.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }else{
            appDir = new File(Environment.getExternalStorageDirectory(),folderName);
        }

        if (!appDir.exists()) {// 判断文件夹是否存在
            // The mkdirs result is not checked; a failure shows up later as an IOException from
            // createNewFile.
            appDir.mkdirs();// 创建文件夹
        } else if(!appDir.isDirectory()){
            Log.d(TAG,"saveBitmapToSD--> 图片指定路径创建失败,因为已存在同名文件");
            return "图片指定路径创建失败,因为已存在同名文件";
        }

        //文件
        File file = new File(appDir, imageName);
        try {
            if(file.exists()){
                if(file.isDirectory()){
                    Log.d(TAG,"saveBitmapToSD--> 图片文件创建失败,因为已存在同名文件夹");
                    return "图片文件创建失败,因为已存在同名文件夹";
                }
            }else{
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // The suffix match is case-sensitive and limited to ".png" and ".jpg", so for
            // "IMG.PNG" nothing is compressed and an empty file is left at the returned path.
            // Quality 100 has no effect for PNG, which is lossless.
            if(imageName.endsWith(".png")){
                imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }else if(imageName.endsWith(".jpg")){
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getPath();
    }

    /**
     * 从SD卡读取图片
     * @param imageName 路径文件名
     * @return
     */
    public static Bitmap getSaveBitmapFromSD(String imageName){
        // imageName is a full path. The mounted check applies even to a path outside external
        // storage, and decodeStream gives null for data it cannot decode.
        Bitmap bitmap = null;
        if(isExistSD()){
            File imagePic = new File(imageName);
            if (imagePic.exists() && !imagePic.isDirectory()) {// 判断目录是否存在，且是正确的路径
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(imagePic);
                    bitmap = BitmapFactory.decodeStream(fis);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    FileUtils.closeStremIO(null, fis);
                }
            }else{
                Log.d(TAG,"getSaveBitmapFromSD--> 指定图片路径不存在或者有误"+"imagePic="+imagePic);
            }
        }
        return bitmap;
    }

    /**
     * 从SD卡读取全部图片
     * @param dirsPath 文件夹路径
     * @return
     */
    public static List<Drawable> getAllBitmap(String dirsPath){
        // Only lowercase ".jpg" names are loaded, in the order File.list returns them, which is
        // not specified. An undecodable file still adds a drawable, wrapping a null bitmap.
        List<Drawable> allPic_Drawable = new ArrayList<>();
        if(isExistSD()){
            File dirsFile = new File(dirsPath);
            if(dirsFile.exists()&&dirsFile.isDirectory()){
                try {

                    String names[] = dirsFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            return name.endsWith(".jpg");
                        }
                    });
                    if (names.length>0){
                        for (int i=0;i<names.length;i++){
                            String name = names[i];
                            // A FileNotFoundException here ends the loop; drawables already added
                            // are kept and the rest of the folder is skipped.
                            FileInputStream fis = new FileInputStream(new File(dirsFile, name));
                            Bitmap bitmap = BitmapFactory.decodeStream(fis);
                            FileUtils.closeStremIO(null, fis);
                            allPic_Drawable.add(new BitmapDrawable(bitmap));
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }else{
                Log.d(TAG,"getSaveBitmapFromSD--> 指定图片路径不存在或者(错误的文件夹路径)dirsPath="+dirsFile);
            }
        }
        return allPic_Drawable;
    }

    /**
     * 根据文件路径递归删除文件以及目录
     * @param filePath
     * @return 删除文件及目录成功返回true,否则返回false
     */
    public static boolean deleteFile(String filePath ) throws IllegalArgumentException {
        // A missing path counts as deleted and returns true. Children are deleted first and their
        // results ignored; the directory delete at the end fails, giving false, if any child
        // remained.
        if (filePath == null || filePath.trim().length() == 0) {
            throw new IllegalArgumentException("输入路径为空");
        }
        File file = new File(filePath);
        if (!file.exists()) {// 文件不存在
            return true;
        }
        if (file.isFile()) {// 如果是文件直接删除
            return file.delete();
        }
        if (file.isDirectory()) {// 如果是目录
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {// 删除目录里面的子目录以及文件
                deleteFile(files[i].getPath());
            }
            return file.delete();// 删除空目录
        }else{
            return false;
        }
    }

    /**
     * 重命名文件
     * @param file
     * @param resultName  新文件的名字(包括后缀名.jpg 或者 .aac....)
     */
    public static void renameFile(File file, String resultName) {
        // 当前文件目录
        String currentPath = file.getParent();
        // The result of renameTo is discarded. For a bare name getParent is null, and File(null,
        // name) resolves the new name against the working directory.
        file.renameTo(new File(currentPath, resultName));
    }

    /**
     * 获取文件路径中的文件目录
     * @param filePath
     * @return
     */
    public static String getFolderName(String filePath) {
        // Returns everything before the last separator: "a/b/c.txt" gives "a/b", "c.txt" gives "",
        // and "/c.txt" gives "" as well, because the index is 0.
        if (filePath == null || filePath.trim().length() == 0) {
            throw new IllegalArgumentException("输入路径为空");
        }
        int filePosi = filePath.lastIndexOf( File.separator);
        return (filePosi == -1) ? "" : filePath.substring(0 , filePosi);
    }

    /**
     * 检查文件是否存在
     * @param name
     * @return
     */
    public static boolean checkFileExist(String name) {
        if(isBlank(name)){
            return false;
        }
        File file = new File(name);
        // A directory with this name gives false; only a regular file counts.
        return file.exists() && file.isFile();
    }

    /**
     * 检查文件夹是否存在
     * @param name
     * @return
     */
    public static boolean checkFolderExist(String name) {
        if(isBlank(name)){
            return false;
        }
        File file = new File(name);
        // A regular file with this name gives false; only a directory counts.
        return file.exists() && file.isDirectory();
    }

    public static boolean isBlank(String s) {
        // trim drops every character up to U+0020, so tabs and newlines alone also count as blank.
        if (s == null || s.trim().length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 创建视频的缩略图
     * 注意：该方法耗时，要异步处理
     * @param videoPath
     * @return
     */
    public static Bitmap createVideoThumbnail(String videoPath) {

        // A blank path throws instead of returning null; every failure after this point returns
        // null.
        if(isBlank(videoPath)){
            throw new RuntimeException("输入地址不可以为空");
        }

        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            media.setDataSource(videoPath);
            // The time is in microseconds, so 1000 asks for the frame near 1 ms.
            bitmap = media.getFrameAtTime(1000);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                // release runs on both the success and the failure path, and its own exceptions
                // are ignored.
                media.release();
            }catch (Exception ex) {
            }
        }
        return bitmap;
    }

    /**
     * filePath wins when it is non-null; fd is used only otherwise. A RuntimeException from either
     * setDataSource or getFrameAtTime leaves the bitmap null.
     */
    public static Bitmap createVideoThumbnailBitmap(String filePath, FileDescriptor fd, int width) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (filePath != null) retriever.setDataSource(filePath);
            else retriever.setDataSource(fd);
            // A negative time lets the retriever choose a representative frame instead of one at a
            // given position.
            bitmap = retriever.getFrameAtTime(-1);
        } catch (RuntimeException ex) {} finally {
            try {
                retriever.release();
            } catch(Exception ex) {}
        }
        if (bitmap == null) return null;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Only frames wider than width are shrunk, keeping the aspect ratio: 1920×1080 with width
        // 320 gives a scale of 0.1667, so 320×180. Narrower frames are returned as is.
        if (w > width) {
            float scale = (float) width / w;
            w = Math.round(scale * w);
            h = Math.round(scale * h);
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        return bitmap;
    }

    /**
     * 获取文件大小
     * @param sDir
     * @return
     */
    public static long getFileSize(String sDir){
            // -1 stands for a null or empty path, a missing file or a directory, so a 0-byte file
            // (0) stays distinguishable from these failures.
            long length = -1;
            if (sDir == null || sDir.isEmpty()) {
                return -1;
            }
            File file = new File(sDir);
            if(!file.exists() || !file.isFile()) {
                return -1 ;
            } else {
                length = file.length();
            }

        return length;
    }

    /**
     * 返回文件后缀名
     * @param path
     * @return
     */
    public static String getExtension(String path){
        if(isBlank(path)){
            throw new RuntimeException("输入地址不可以为空");
        }

        String ext = "";
        // The dot is included and the search ignores separators, so "dir.v1/file" gives ".v1/file"
        // and "a/b" gives "".
        int i = path.lastIndexOf(".");
        if(i>=0){
            ext = path.substring(i);
        }
        return ext;
    }

    /**
     * 根据偏移量读取文件
     * @param path
     * @param offset
     * @param size
     * @return  return null if any error occurs
     */
    public static byte[] readFlieToByte(String path,int offset,int size){
        // Reads size bytes starting at offset; any exception gives null, and try-with-resources
        // closes the file.
        if(isBlank(path)){
            throw new RuntimeException("输入地址不可以为空");
        }

        File file = new File(path);
        if(!file.exists()){
            return null;
        }

        // -1 means the full file length, which only fits when offset is 0. With a larger offset,
        // readFully reaches the end early and the EOFException turns into null.
        if(size==-1){
            size = (int)file.length();
        }

        try (RandomAccessFile raf = new RandomAccessFile(file,"r")) {
            byte buffer[] = new byte[size];
            raf.seek(offset);
            raf.readFully(buffer);
            return buffer;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 返回文件名不包括路径跟后缀，如1111.1111.1.jpg -> 1111.1111.1
     * 如果传入的文件名不包含路径和后缀名,则返回自己
     * @param pathandname
     * @return
     */
    public static String getFileNameWithoutSuffix(String pathandname){

        // "/x/1111.1111.1.jpg" gives "1111.1111.1". "name" comes back unchanged. "/a/b.c/file" has
        // its last dot before the last separator, so it gives "file" with no suffix removed.
        if(TextUtils.isEmpty(pathandname)){
            throw new RuntimeException("传入的路径不可以为空");
        }
        int end = pathandname.lastIndexOf("."); // 后缀名标点位置
        int start = pathandname.lastIndexOf(File.separator);
        if(start==-1){ // 不包含/标点
            if(end!=-1){ // 包含.
                return pathandname.substring(0, end);
            }else{
                return pathandname;
            }
        }else{
            if(end==-1){
                return pathandname.substring(start+1);
            }else{
                if(start<end){ // 正常路径
                    return pathandname.substring(start + 1, end);
                }else{ // 异常路径
                    return pathandname.substring(start+1);
                }
            }
        }
    }


    /**
     * 返回文件名包括后缀名，如果传入的是一个文件则返回自身
     * @param pathandname
     * @return
     */
    public static String getFileName(String pathandname){
        // Null or "" comes back as is. "a/b.txt" gives "b.txt", and a trailing separator as in
        // "a/" gives "".
        if(TextUtils.isEmpty(pathandname)){
            return pathandname;
        }
        int start = pathandname.lastIndexOf(File.separator);
        if(start!=-1){
            return pathandname.substring(start+1);
        }else{
            return pathandname;
        }
    }

    /**
     * 获取路径后缀名(不包括.)
     * @param pathandname
     * @return
     *
     */
    public static String getFileExtension(String pathandname){

        // A blank input comes back unchanged, null included, instead of "". "x.tar.gz" gives "gz",
        // "file." gives "", and "a.b/c" gives "" because its last dot lies before the last
        // separator.
        if(isBlank(pathandname)){
            return pathandname;
        }

        int dor = pathandname.lastIndexOf(".");
        int slash = pathandname.lastIndexOf(File.separator);
        if(dor==-1){
            return "";
        }else{
            if(slash>=dor){
                return "";
            }else{
                return pathandname.substring(dor + 1);
            }
        }
    }

    /**
     * data/data/数据分区
     * @param fileName
     * @return
     */
    private static File createRootDataFile(String fileName) {
        // Only builds a File under the data directory; nothing is created on disk, and the list()
        // result is discarded.
        File file = Environment.getDataDirectory();
        file.list();//该目录下的所有的文件数组
        return new File(file,fileName);
    }
    /**
     * download/cache/事例
     * @param fileName
     * @return
     */
    private static File creatRootDownloadCacheFile(String fileName) {
        // Builds a File under the download cache directory without creating it; the list() result
        // is unused.
        File downLoadCache = Environment.getDownloadCacheDirectory();
        downLoadCache.list();//该目录下的所有的文件数组
        return new File(downLoadCache,fileName);
    }

    /**
     * system/数据分区
     * @param fileName
     * @return
     */
    private static File creatRootSystemFile(String fileName) {
        // Builds a File under the system root directory without creating it; the list() result is
        // unused.
        File rootDir = Environment.getRootDirectory();
        rootDir.list();//该目录下的所有的文件数组
        return new File(rootDir,fileName);
    }

    /**
     * 外部存储 公共目录下的文件
     * @param type 公共目录的类型(如 Environment.DIRECTORY_PICTURES)
     * @param fileName 是文件名
     * @return
     */
    public static File createExternalPubliDirFile(String type, String fileName){
        // Returns a File inside the shared public directory of the given type; neither the
        // directory nor the file is created.
        File rootDir =Environment.getExternalStoragePublicDirectory(type);//得到公共外部存储的目录
        return new File(rootDir,fileName);
    }

    /**
     * 关闭IO流
     * @param ops 输出流
     * @param is 输入流
     */
    public static void closeStremIO( @Nullable OutputStream ops , @Nullable InputStream is){
        // Closes the output before the input. Each may be null, and an IOException from closing is
        // dropped so the other stream still gets closed.
        if(ops != null){
            try {
                ops.close();
            } catch (IOException e) {}

        }
        if(is != null){
            try {
                is.close();
            } catch (IOException e) {}
        }
    }

    /**
     * 关闭IO流
     * @param brIn
     * @param bwOut
     */
    public static void closeBufferIO( @Nullable BufferedReader brIn , @Nullable BufferedWriter bwOut){
        // Same contract as closeStremIO for buffered character streams: null-safe, with close
        // failures ignored.
        if(brIn != null){
            try {
                brIn.close();
            } catch (IOException e) {

            }

        }
        if(bwOut != null){
            try {
                bwOut.close();
            } catch (IOException e) {


            }
        }
    }

    /**
     * Parcelable record of one storage volume: its path, state string, removable flag, and total
     * and available sizes already formatted by fmtSpace.
     */
    public static class StorageBean implements Parcelable {
        private  String path;//路径
        private String mounted;//挂载状态
        private boolean removable;//是否可移除
        private String totalSize;//总容量
        private String availableSize;//可用容量

        public StorageBean() {
        }

        /**
         * The fields must be read in the exact order writeToParcel writes them; adding or moving a
         * field means changing both methods together.
         */
        protected StorageBean(Parcel in) {
            path = in.readString();
            mounted = in.readString();
            // The boolean travels as a byte, 1 for true and 0 for false, matching writeToParcel.
            removable = in.readByte() != 0;
            totalSize = in.readString();
            availableSize = in.readString();
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getMounted() {
            return mounted;
        }

        public void setMounted(String mounted) {
            this.mounted = mounted;
        }

        public boolean getRemovable() {
            return removable;
        }

        public void setRemovable(boolean removable) {
            this.removable = removable;
        }

        public String getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(String totalSize) {
            this.totalSize = totalSize;
        }

        public String getAvailableSize() {
            return availableSize;
        }

        public void setAvailableSize(String availableSize) {
            this.availableSize = availableSize;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeString(mounted);
            dest.writeByte((byte) (removable ? 1 : 0));
            dest.writeString(totalSize);
            dest.writeString(availableSize);
        }

        /**
         * The Parcelable machinery uses this CREATOR to rebuild single beans and arrays from a
         * Parcel.
         */
        public static final Creator<StorageBean> CREATOR = new Creator<StorageBean>() {
            @Override
            public StorageBean createFromParcel(Parcel in) {
                return new StorageBean(in);
            }

            @Override
            public StorageBean[] newArray(int size) {
                return new StorageBean[size];
            }
        };
    }

    /**
     * 获取存储存储列表
     */
    public static ArrayList<StorageBean> getStorageData() {
        // Lists volumes by calling StorageManager.getVolumeList and the StorageVolume getters
        // through reflection. Any exception, including a missing hidden method, makes the whole
        // call return null rather than a partial list.
        StorageManager mStorageManager = (StorageManager) App.getContext().getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> mclass = mStorageManager.getClass();
            Method method = mclass.getMethod("getVolumeList");
            Class<?> volume = Class.forName("android.os.storage.StorageVolume");
            Method getPath = volume.getMethod("getPath");
            Method isRemovable = volume.getMethod("isRemovable");

            Method getState = null;
            // getState is looked up only on KitKat and later; if the lookup fails it stays null
            // and the fallbacks below decide the state.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                try {
                    getState = volume.getMethod("getState");
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }

            Object vl = method.invoke(mStorageManager);
            // invoke returns a plain Object, so the volume array is read through
            // java.lang.reflect.Array.
            int vLength = Array.getLength(vl);
            ArrayList<StorageBean> result = new ArrayList<>();
            for (int i = 0; i < vLength; i++) {
                Object o = Array.get(vl, i);
                String mPath = (String) getPath.invoke(o);
                boolean mIsRemovable = (boolean) isRemovable.invoke(o);
                String mState = null;
                if (getState != null) {
                    mState = (String) getState.invoke(o);
                } else {
                    // Without getState, KitKat and later ask Environment for the path's state.
                    // Earlier releases ask EnvironmentCompat only for removable volumes and assume
                    // non-removable ones are mounted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mState = Environment.getStorageState(new File(mPath));
                    } else {
                        if (mIsRemovable) {
                            mState = EnvironmentCompat.getStorageState(new File(mPath));
                        } else {
                            mState = Environment.MEDIA_MOUNTED;
                        }
                        Log.e(TAG, "externalStorageDirectory==" + Environment.getExternalStorageDirectory());
                    }
                }
                // Only MEDIA_MOUNTED counts here; a read-only volume keeps sizes of 0, which
                // fmtSpace formats as "0".
                boolean isMouted = Environment.MEDIA_MOUNTED.equals(mState);

                long mTotalSize = 0;
                long mAvailableSize = 0;
                //如果挂载了才计算大小，避免出错
                if (isMouted) {
                    mTotalSize = getTotalSize(mPath);
                    mAvailableSize = getAvailableSize(mPath);
                }
                Log.e(TAG, "path==" + mPath + " ,removable==" + mIsRemovable + ",state==" + mState

                        + ",total size==" + mTotalSize + "(" + fmtSpace(mTotalSize) + ")"
                        + ",availale size==" + mAvailableSize + "(" + fmtSpace(mAvailableSize) + ")"
                );

                //存储封装
                StorageBean resultItem = new StorageBean();
                // Sizes are stored as formatted text such as "12.34GB", so the byte counts are not
                // kept in the bean.
                resultItem.setAvailableSize(fmtSpace(mAvailableSize));
                resultItem.setTotalSize(fmtSpace(mTotalSize));
                resultItem.setMounted(mState);
                resultItem.setPath(mPath);
                resultItem.setRemovable(mIsRemovable);

                //添加封装对象到集合
                result.add(resultItem);
            }
            return result;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取总大小
     *
     * @param mPath
     */
    public static long getTotalSize(String mPath) {
        // Total bytes are block size times block count. Both are long variables, so the older int
        // getters also multiply without int overflow: 4096 × 3,000,000 gives 12,288,000,000. Any
        // exception, such as from an invalid path, gives 0.
        long totalSize = 0;
        try {
            StatFs mStatFs = new StatFs(mPath);
            //获取单个数据块的大小（Byte）
            long blockSize;
            long getTotalBlocks;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = mStatFs.getBlockSizeLong();
                getTotalBlocks = mStatFs.getBlockCountLong();
            } else {
                blockSize = mStatFs.getBlockSize();
                getTotalBlocks = mStatFs.getBlockCount();
            }
            totalSize = blockSize * getTotalBlocks;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalSize;
    }

    /**
     * 获取可用大小
     *
     * @param mPath
     */
    public static long getAvailableSize(String mPath) {
        // Uses the blocks available to applications, which can be fewer than all free blocks. As
        // with getTotalSize, failures give 0.
        long availableSize = 0;
        try {
            StatFs mStatFs = new StatFs(mPath);
            //获取单个数据块的大小（Byte）
            long blockSize;
            long getAvailableBlocks;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = mStatFs.getBlockSizeLong();
                getAvailableBlocks = mStatFs.getAvailableBlocksLong();
            } else {
                blockSize = mStatFs.getBlockSize();
                getAvailableBlocks = mStatFs.getAvailableBlocks();
            }
            availableSize = blockSize * getAvailableBlocks;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableSize;

    }

    /**
     * byte to GB/MB/KB ...
     * <p>
     * 1024byte=1kb
     * <p>
     * 1024kb=1mb
     * <p>
     * 1024mb=1gb
     *
     * @param space
     * @return
     */
    public static String fmtSpace(long space) {
        // Zero or negative input gives "0" with no unit. Otherwise the largest unit whose value
        // reaches 1 is used: 1536 gives "1.50KB", 1,610,612,736 gives "1.50GB", and 500 gives
        // "0.49KB". String.format uses the default locale, so the decimal separator may be a
        // comma.
        double GB_VALUE = 1024 * 1024 * 1024.0;
        double MB_VALUE = 1024 * 1024.0;
        double KB_VALUE = 1024.0;
        if (space <= 0)
            return "0";

        double gbValue = space / GB_VALUE;
        if (gbValue >= 1) {
            return String.format("%.2fGB", gbValue);
        }

        double mbValue = space / MB_VALUE;
        Log.e("GB", "gbvalue=" + mbValue);
        if (mbValue >= 1) {
            return String.format("%.2fMB", mbValue);
        }

        double kbValue = space / KB_VALUE;
        return String.format("%.2fKB", kbValue);
    }
}
