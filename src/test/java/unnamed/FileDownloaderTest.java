package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private final byte[] body = new byte[10_000];

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/gif/ok.gif", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Records the callbacks, which arrive on the main thread. */
    static class Recorder implements FileDownloader.DownloadListener {
        final List<Integer> progress = new ArrayList<>();
        File success;
        boolean failed;

        @Override
        public void onProgress(int p) {
            progress.add(p);
        }

        @Override
        public void onFailure() {
            failed = true;
        }

        @Override
        public void onSuccess(File file) {
            success = file;
        }

        void await() throws InterruptedException {
            for (int i = 0; i < 500 && success == null && !failed; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
        }
    }

    @Test
    public void downloadsTheBytesIntoTheDirectoryUnderTheUrlsFileName() throws Exception {
        File dir = folder.newFolder("gifs");
        Recorder recorder = new Recorder();
        FileDownloader.getInstance().download(url("/gif/ok.gif"), dir, FileDownloader.MODE_DIRECTORY, recorder);
        recorder.await();

        assertEquals(new File(dir, "ok.gif"), recorder.success);
        assertArrayEquals(body, Files.readAllBytes(recorder.success.toPath()));
        assertEquals(100, (int) recorder.progress.get(recorder.progress.size() - 1));
    }

    @Test
    public void aMissingTargetFileOrAFailedRequestReportsFailure() throws Exception {
        // MODE_EXISTS wants the target file made beforehand
        Recorder noFile = new Recorder();
        FileDownloader.getInstance().download(url("/gif/ok.gif"), new File(folder.getRoot(), "absent.gif"),
                FileDownloader.MODE_EXISTS, noFile);
        noFile.await();
        assertTrue(noFile.failed);

        server.stop(0);
        Recorder offline = new Recorder();
        FileDownloader.getInstance().download(url("/gif/ok.gif"), folder.newFile("x.gif"), offline);
        offline.await();
        assertTrue(offline.failed);
    }
}
