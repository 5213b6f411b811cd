package com.talvetra.baseutil;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The app's CPU use (percent of one core since the last sample) and memory (PSS in MB), sampled while
 * started: a sample is taken at start and at each read.
 */
public class MemAndCpuStatistics {

    private static final MemAndCpuStatistics INSTANCE = new MemAndCpuStatistics();

    private Context context;
    private volatile boolean running;
    private long lastCpuTicks = -1;
    private long lastUptime;

    public static MemAndCpuStatistics getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public synchronized void start() {
        running = true;
        lastCpuTicks = readCpuTicks();
        lastUptime = SystemClock.elapsedRealtime();
    }

    public synchronized void stop() {
        running = false;
        lastCpuTicks = -1;
    }

    /** CPU use in percent of one core since the last read; 0 while stopped or unreadable. */
    public synchronized int getCpu() {
        if (!running || lastCpuTicks < 0) {
            return 0;
        }
        long ticks = readCpuTicks();
        long now = SystemClock.elapsedRealtime();
        if (ticks < 0 || now <= lastUptime) {
            return 0;
        }
        // /proc ticks are 1/100 s
        long cpuMs = (ticks - lastCpuTicks) * 10;
        int percent = (int) (cpuMs * 100 / (now - lastUptime));
        lastCpuTicks = ticks;
        lastUptime = now;
        return percent;
    }

    /** The app's memory (total PSS) in MB. */
    public int getMem() {
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{Process.myPid()});
                if (infos != null && infos.length > 0 && infos[0] != null) {
                    return infos[0].getTotalPss() / 1024;
                }
            }
        }
        Runtime runtime = Runtime.getRuntime();
        return (int) ((runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024));
    }

    /** "cpu,mem" as the reports carry them. */
    public String getCPUandMemStatistics() {
        return getCpu() + "," + getMem();
    }

    /** utime + stime of this process from /proc/self/stat, or -1 when it can't be read. */
    private static long readCpuTicks() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/stat"))) {
            String line = reader.readLine();
            if (line == null) {
                return -1;
            }
            // the command name is in parentheses and may hold spaces: count fields after it
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }
}
