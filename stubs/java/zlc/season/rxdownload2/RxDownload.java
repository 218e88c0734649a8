/**
 * Stand-in for RxDownload2: downloads a URL into a file with OkHttp, reporting progress. Each
 * subscription downloads the whole file again; disposing cancels the request.
 */
package zlc.season.rxdownload2;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zlc.season.rxdownload2.entity.DownloadStatus;

/**
 * Unlike the library, a download never resumes: one request without a Range header rewrites the
 * file from byte zero, and a body of unknown length reports a total of -1 in every DownloadStatus.
 */
public class RxDownload {
    private static RxDownload instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized RxDownload getInstance() {
        if (instance == null) {
            instance = new RxDownload();
        }
        return instance;
    }

    /**
     * Writes url into savePath/saveName (savePath null: the public Download folder), emitting a
     * DownloadStatus after every chunk read, on an io thread.
     */
    public Observable<DownloadStatus> download(String url, String saveName, String savePath) {
        return Observable.<DownloadStatus>create(emitter -> {
            File dir = savePath != null ? new File(savePath)
                    : new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            Call call = client.newCall(new Request.Builder().url(url).build());
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                ResponseBody body = response.body();
                long total = body.contentLength();
                long done = 0;
                try (InputStream in = body.byteStream();
                     OutputStream out = new FileOutputStream(new File(dir, saveName))) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1 && !emitter.isDisposed()) {
                        out.write(buffer, 0, read);
                        done += read;
                        emitter.onNext(new DownloadStatus(done, total));
                    }
                }
                emitter.onComplete();
            } catch (IOException e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }
}
