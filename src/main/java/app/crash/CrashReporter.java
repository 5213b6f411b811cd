package app.crash;

import com.mm.rifle.CrashCallback;

import java.io.File;

/**
 * Turns a CrashRecord into a crash directory (basic.json, the stack dump and the log files) and
 * sends it to the collector at once; a directory that could not be sent stays on disk and goes
 * out with the pending records on the next start.
 */
public class CrashReporter {
    private static final CrashReporter instance = new CrashReporter();

    public static CrashReporter getInstance() {
        return instance;
    }

    public void report(CrashRecord record) {
        File dir = CommonUtils.createCrashDir(record.getType());
        if (dir == null) {
            record.handleError("no crash dir for type " + record.getType());
            return;
        }
        try {
            BasicInfo basicInfo = BasicInfo.collect(SdkState.appContext, record);
            record.onBasicInfoCollect(basicInfo);
            CommonUtils.writeFile(new File(dir, "basic.json"), basicInfo.toJson().toString());
        } catch (Exception e) {
            ErrorLogger.logException(e);
            record.handleError(dir.getAbsolutePath());
        }
        if (!record.dumpStack(dir)) {
            record.handleError(dir.getAbsolutePath());
            return;
        }
        SdkState.settings.addLog("crash", record.getStack());
        SdkState.settings.flushToFile(new File(dir, "logs"));

        CrashCallback callback = record.getCrashCallback();
        if (callback != null) {
            callback.onCrash(record.getType(), record.getStack());
        }
        if (record.shortUpload() && new FastUploader().upload(dir, true)) {
            CommonUtils.deleteRecursively(dir);
        }
    }
}
