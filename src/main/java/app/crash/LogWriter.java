/*
 * Buffers tagged log lines in memory and appends them in batches to numbered log_N.txt files in
 * CommonUtils.getLogDir(), keeping a bounded number of those files. addLog queues entries under
 * lock and, each time the buffer reaches a multiple of 100, schedules FlushTask on TaskExecutor.
 * flushSync drains the buffer through buildLogText and hands the text to writeLogFile, which
 * creates the next-numbered file and then drops the oldest. saveLocker serializes flushes, while
 * lock guards only the pending list.
 */
package app.crash;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.LogEntry;

public class LogWriter {
    public List<LogEntry> pending = new LinkedList<>();
    public Lock lock = new ReentrantLock();

    /**
     * Running number written as the first field of each line; it carries on across flushes and is
     * advanced only in buildLogText.
     */
    public long sequence = 0;

    /**
     * An interned string literal, so every LogWriter instance, and any code locking the same
     * literal, shares this one monitor.
     */
    public final Object saveLocker = "saveLocker";


    /**
     * Null or empty messages are dropped. Each flush empties pending, so a task is queued at the
     * 100th, 200th and later entries counted since the last drain.
     */
    public void addLog(final String tag, final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        try {
            lock.lock();
            pending.add(new LogEntry(msg, tag));
            //每100条消息合并为一次IO写入
            if (pending.size() % 100 == 0) {
                TaskExecutor.execute(new FlushTask());
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Copies and clears pending under lock, then formats outside it so addLog is not blocked. Each
     * entry becomes sequence|time|tag|message, where time is when this method runs, not when the
     * entry was added.
     */
    public final String buildLogText() {
        List<LogEntry> entries;
        try {
            lock.lock();
            entries = new ArrayList<>(pending);
            pending.clear();
        } finally {
            lock.unlock();
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (LogEntry logEntry : entries) {
            String msg = logEntry.getMessage();
            // 消息超出2k 截断
            byte[] utf8Bytes = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                utf8Bytes = msg.getBytes(StandardCharsets.UTF_8);
            } else {
                utf8Bytes = msg.getBytes(Charset.forName("UTF-8"));
            }
            // Length is judged in UTF-8 bytes: a message over 2048 bytes keeps only its first 2048
            // bytes, decoded with the platform default charset.
            if (utf8Bytes.length > 2 * 1024) {
                ErrorLogger.debug("log split");
                msg = new String(utf8Bytes, 0, 2 * 1024);
            }
            // 日志消息换行符处理
            msg = msg.replaceAll("\n", "\\\\n");

            // Newlines have been turned into the two characters backslash and n, so each entry
            // stays on one line of the file.
            stringBuilder.append(sequence)
                    .append("|")
                    .append(System.currentTimeMillis())
                    .append("|")
                    .append(logEntry.getTag())
                    .append("|")
                    .append(msg.trim())
                    .append("\n");
            sequence++;
        }
        return stringBuilder.toString();
    }

    public void flushSync() {
        ErrorLogger.debug("saveLog2FileSync, count: %d", sequence);
        synchronized (saveLocker) {
            // 5 is the maxCount passed to writeLogFile: the number of existing log files at which
            // the oldest one is deleted.
            LogWriter.writeLogFile(5, buildLogText());
        }
    }

    public void flushToFile(File targetLogDir) {
        synchronized (saveLocker) {
            // Java monitors are reentrant, so flushSync can take saveLocker again; holding it
            // through the rename keeps another flush from writing while the directory moves.
            flushSync();

            ErrorLogger.debug("saveLog2File");
            File srcLogDir = CommonUtils.getLogDir();
            srcLogDir.renameTo(targetLogDir);
        }
    }

    public static void writeLogFile(int maxCount, String msg) {
        // Empty or blank text creates no file.
        if (msg == null || "".equals(msg.trim())) {
            return;
        }

        int maxNum = 0;
        int minNum = 0;
        File minFile = null;
        File dir = CommonUtils.getLogDir();
        File[] listFiles = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name == null) {
                    return false;
                }
                int preIndex = name.indexOf("log_");
                int sufIndex = name.indexOf(".txt");
                if (preIndex == -1 || sufIndex == -1) {
                    return false;
                }
                preIndex += 4;
                try {
                    Integer.parseInt(name.substring(preIndex, sufIndex));
                    return true;
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                    return false;
                }
            }
        });
        int count = 0;
        if (null != listFiles && 0 != listFiles.length) {
            count = listFiles.length;
            for (File f : listFiles) {
                String name = f.getName();
                // The number is read between the last '_' and the last '.', while the filter used
                // the first "log_" and ".txt"; e.g. log_12.txt gives 12.
                String value = name.substring(name.lastIndexOf("_") + 1, name.lastIndexOf("."));

                try {
                    int valueInt = Integer.parseInt(value);
                    maxNum = Math.max(maxNum, valueInt);
                    if (null == minFile || valueInt < minNum) {
                        minFile = f;
                        minNum = valueInt;
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
            // The new file is one past the highest number, or log_1.txt when no file matches; e.g.
            // log_3 to log_7 give log_8.txt.
            maxNum++;
        } else {
            maxNum = 1;
        }

        File logFile = new File(dir, "log_" + maxNum + ".txt");
        try {
            CommonUtils.writeFile(logFile, msg, true);
        } catch (IOException e) {
            ErrorLogger.logException(e);
            return;
        }

        // count is taken before the write. With log_3 to log_7 present (count 5) and maxCount 5,
        // log_8 is written and log_3 deleted, leaving five files; a failed write returns earlier
        // and deletes nothing.
        if (null != minFile && count >= maxCount) {
            minFile.delete();
        }
    }

    /**
     * Runs flushSync on a TaskExecutor thread, so the thread calling addLog does no file I/O.
     */
    private class FlushTask implements Runnable {
        @Override
        public void run() {
            LogWriter.this.flushSync();
        }
    }
}
