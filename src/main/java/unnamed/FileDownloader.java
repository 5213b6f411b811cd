/*
 * Downloads a URL to local storage on OkHttp's background threads and reports progress, failure or
 * success to a DownloadListener. The shorter public download overloads all end in the
 * four-argument one, which enqueues the request; its callback checks the HTTP status and the
 * target with isTargetReady, then copies the body into a file in 2048-byte chunks. Listener calls
 * are posted through MainThreadExecutor rather than made on the network thread. One shared
 * OkHttpClient belongs to a lazily created singleton.
 */
package unnamed;

import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.talvetra.wwutil.FileUtils;
import com.talvetra.wwutil.IOUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
    public interface DownloadListener {
        void onProgress(int progress);
        void onFailure();
        void onSuccess(File file);
    }

    public static final int MODE_EXISTS = 0;
    public static final int MODE_DIRECTORY = 1;

    /**
     * Holder idiom: the instance is built when getInstance first loads this class, and JVM class
     * initialization makes that happen once across threads.
     */
    private static class InstanceHolder {
        private static FileDownloader INSTANCE = new FileDownloader();
    }

    private final OkHttpClient httpClient;

    private FileDownloader() {
        httpClient = new OkHttpClient();
    }

    public static FileDownloader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The overloads without a mode use MODE_EXISTS, so the target file must already exist or the
     * download fails.
     */
    public void download(String url, String filePath, DownloadListener listener) {
        download(url, new File(filePath), MODE_EXISTS, listener);
    }

    public void download(String url, File file, DownloadListener listener) {
        download(url, file, MODE_EXISTS, listener);
    }

    public void download(String url, String filePath, int mode, DownloadListener listener) {
        download(url, new File(filePath), mode, listener);
    }

    public void download(final String url, final File file, final int mode, final DownloadListener listener) {
        // An empty or null URL shows a toast and returns without calling the listener at all.
        if (TextUtils.isEmpty(url)) {
            ToastManager.show("下载失败");
            return;
        }

        Request request = new Request.Builder().url(url).build();

        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                notifyFailure(listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                int len = 0;
                File resultFile;

                InputStream is = null;
                FileOutputStream fos = null;
                long total = 0;
                byte[] buf = new byte[2048];

                // Any status outside 200-299, or a mode other than the two constants, closes the
                // response and reports failure.
                if (!response.isSuccessful() || !isTargetReady(mode, file)) {
                    response.close();
                    notifyFailure(listener);
                    return;
                }
                try {
                    is = response.body().byteStream();
                    long totalLength = response.body().contentLength();

                    resultFile = file;
                    if (mode == MODE_DIRECTORY) {
                        resultFile = new File(file, getFileName(url));
                    }
                    // FileOutputStream truncates an existing file first, so in MODE_EXISTS the old
                    // contents are replaced, not appended to.
                    fos = new FileOutputStream(resultFile);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        total += len;
                        // contentLength is -1 when unknown, so no progress is sent then; otherwise
                        // the percent is worked out in float, e.g. 512 of 2048 bytes gives 25.
                        if (totalLength > 0) notifyProgress(listener, (int) (total * 1.0f * 100 / totalLength));
                    }
                    fos.flush();
                    notifySuccess(resultFile, listener);
                } catch (Exception e) {
                    MDLog.printErrStackTrace("", e);
                    notifyFailure(listener);
                } finally {
                    IOUtils.closeQuietly((Closeable) is);
                    IOUtils.closeQuietly(fos);
                }
            }
        });
    }

    private void notifyProgress(final DownloadListener listener, final int progress) {
        MainThreadExecutor.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onProgress(progress);
            }
        });
    }

    private void notifyFailure(final DownloadListener listener) {
        MainThreadExecutor.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFailure();
            }
        });
    }

    private void notifySuccess(final File file, final DownloadListener listener) {
        MainThreadExecutor.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onSuccess(file);
            }
        });
    }

    @androidx.annotation.NonNull
    public static String getFileName(String url) {
        // Takes everything after the last slash: "a/b.png" gives "b.png", a query string stays
        // attached, and a URL with no slash is returned whole, since lastIndexOf gives -1.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    // In MODE_DIRECTORY the download is saved inside the given directory under the URL's last path segment.
    public static boolean isTargetReady(int mode, File file) {
        if (mode == MODE_DIRECTORY) {
            return FileUtils.checkDirectory(file);
        } else if (mode == MODE_EXISTS) {
            return file != null  && file.exists();
        }
        // Any other mode value is never ready, so a download with it always fails.
        return false;
    }
}
