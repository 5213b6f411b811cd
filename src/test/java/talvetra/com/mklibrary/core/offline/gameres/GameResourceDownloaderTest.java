package talvetra.com.mklibrary.core.offline.gameres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import unnamed.OfflineResourceDirs;

/** Moving a game resource from the cache (beside the app's files folder) to its built-in folder. */
@RunWith(RobolectricTestRunner.class)
public class GameResourceDownloaderTest {

    private static GameResourceSpec spec(String uri) throws Exception {
        return GameResourceSpec.fromJson(new org.json.JSONObject()
                .put("type", "zip").put("uri", uri).put("rule", "1").put("prefix", "img.cdn.example/app"));
    }

    @Test
    public void theCachedFileTakesTheEarlierFilesPlace() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getFilesDir().getParent(), "317.zip");
        Files.writeString(cached.toPath(), "new");
        File local = new File(OfflineResourceDirs.getDefaultDir("e30"), "317.zip");
        Files.writeString(local.toPath(), "old");

        File result = GameResourceDownloader.downloadResource("e30", spec("/317.zip"));

        assertEquals(local, result);
        assertEquals("new", Files.readString(result.toPath()));
        assertFalse(cached.exists());
    }

    @Test
    public void noCachedFileFailsAndKeepsTheEarlierFile() throws Exception {
        File local = new File(OfflineResourceDirs.getDefaultDir("e30"), "V1.zip");
        Files.writeString(local.toPath(), "old");

        try {
            GameResourceDownloader.downloadResource("e30", spec("/V1.zip"));
            fail("a resource that was never cached was reported as moved");
        } catch (IOException expected) {
        }
        assertEquals("old", Files.readString(local.toPath()));
    }
}
