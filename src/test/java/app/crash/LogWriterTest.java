package app.crash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LogWriterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void keepsTheNewestFiveLogFilesWithOneLineAnEntry() throws Exception {
        SdkState.crashRootPath = folder.getRoot().getAbsolutePath();
        LogWriter writer = new LogWriter();
        for (int i = 1; i <= 6; i++) {
            writer.addLog("tag", "entry " + i + "\nsecond line");
            writer.flushSync();
        }
        String[] names = CommonUtils.getLogDir().list();
        Arrays.sort(names);
        assertArrayEquals(new String[]{"log_2.txt", "log_3.txt", "log_4.txt", "log_5.txt", "log_6.txt"}, names);

        String last = new String(Files.readAllBytes(new File(CommonUtils.getLogDir(), "log_6.txt").toPath()), StandardCharsets.UTF_8);
        String[] fields = last.trim().split("\\|");
        assertEquals("5", fields[0]);
        assertEquals("tag", fields[2]);
        assertEquals("entry 6\\nsecond line", fields[3]);
        assertTrue(last.endsWith("\n"));
    }
}
