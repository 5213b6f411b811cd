package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import com.talvetra.framework.WowoAppHelper;
import com.lanrerix.basedataobjectbox.base.DataBaseApplication;
import com.lanrerix.basedataobjectbox.base.app.DBUserData;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Rates the device from 1 to 10 by its CPU cores (up to 4 points for 8 cores), memory (up to 4
 * points for 8 GB) and top CPU clock (up to 2 points for 2.8 GHz), and stores the score in the
 * user data (devicePerformanceScore), where WowoAppHelper reads it.
 */
public class DevicePerformanceTask implements Runnable {

    @Override
    public void run() {
        float score = Math.min(Runtime.getRuntime().availableProcessors(), 8) / 8f * 4f
                + Math.min(totalMemoryGb(), 8f) / 8f * 4f
                + Math.min(maxCpuGhz(), 2.8f) / 2.8f * 2f;
        score = Math.max(1f, Math.min(10f, score));
        DataBaseApplication app = WowoAppHelper.getDataApplication();
        DBUserData data = app.getUserDataEntity();
        data.devicePerformanceScore = score;
        app.saveUserDataEntity(data);
    }

    private static float totalMemoryGb() {
        ActivityManager manager = (ActivityManager) WowoAppHelper.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 0f;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.totalMem / (1024f * 1024f * 1024f);
    }

    /** The top clock of cpu0 in GHz, 0 when the system doesn't tell it. */
    private static float maxCpuGhz() {
        try (BufferedReader reader = new BufferedReader(
                new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String line = reader.readLine();
            return line == null ? 0f : Long.parseLong(line.trim()) / 1000000f;
        } catch (Exception e) {
            return 0f;
        }
    }
}
