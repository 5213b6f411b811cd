/*
 * Builds text reports of media statistics. Each static method copies values from a MediaStats
 * object and from shared singletons (MediaStatisticModel, MemAndCpuStatistics, BatteryMetrics,
 * FPSMonitor) into a report object the caller supplies, stamps it with the current time and
 * returns its toString(). Several methods report differences against baseline fields kept in the
 * same MediaStats and then move those baselines forward. Because resourceReport, fullReport and
 * detailReport share baselines and the post-incremented field ak, the order of calls changes what
 * each later report contains. getDnsServer, which stands apart from the reports, reads a system
 * property by running a shell command.
 */
package unnamed;

import com.talvetra.baseutil.BatteryMetrics;
import com.talvetra.baseutil.FPSMonitor;
import com.talvetra.baseutil.MediaConfigsForIJK;
import com.talvetra.baseutil.MediaStatisticModel;
import com.talvetra.baseutil.MemAndCpuStatistics;
import com.talvetra.baseutil.hw.EncoderDebugger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class DeviceIdProvider2 {
    /**
     * The class has only static methods, and this private constructor stops it being instantiated
     * from outside.
     */
    private DeviceIdProvider2() {
    }

    public static String basicReport(MediaStats mediaStats, StatsReports.BasicReport basicReport) {
        // Both null checks return before anything is written, so a null argument leaves MediaStats
        // and the singletons unchanged, and callers must handle a null result.
        if (mediaStats == null) {
            return null;
        }
        if (basicReport == null) return null;

        // Every report method starts by writing the wall-clock time in milliseconds into field a.
        basicReport.a = System.currentTimeMillis();
        basicReport.d = MediaStatisticModel.getInstance().getWifiOrOther();
        basicReport.b = mediaStats.e;
        basicReport.c = mediaStats.f;
        basicReport.e = mediaStats.g;
        basicReport.g = mediaStats.U;
        basicReport.h = mediaStats.V;
        basicReport.f = mediaStats.Y;
        basicReport.i = mediaStats.aH;
        // basicReport, featureReport, fullReport and detailReport each call resetFeatureTimeCost
        // on the shared model after reading from it, so calls to these four act on the same model
        // state in turn.
        MediaStatisticModel.getInstance().resetFeatureTimeCost();

        return basicReport.toString();
    }

    public static String networkReport(MediaStats mediaStats, StatsReports.NetworkReport networkReport) {
        if (mediaStats == null) return null;
        if (networkReport == null) return null;
        networkReport.a = System.currentTimeMillis();
        networkReport.b = mediaStats.Y;
        networkReport.c = mediaStats.aa;
        networkReport.d = mediaStats.ab;
        networkReport.e = mediaStats.ac;
        networkReport.f = mediaStats.ad;
        networkReport.g = MediaStatisticModel.getInstance().getWifiOrOther();
        networkReport.h = 0;
        networkReport.i = mediaStats.w;
        networkReport.j = mediaStats.aj;
        networkReport.k = "0.0.0.0";
        networkReport.l = mediaStats.u;
        networkReport.m = mediaStats.v;
        // n is 1 when EncoderDebugger reports support for the "video/hevc" MIME type (first
        // argument true), and 0 otherwise.
        networkReport.n = EncoderDebugger.isCodecSupportedTypes(true, "video/hevc") ? 1 : 0;
        networkReport.o = mediaStats.x;
        networkReport.p = mediaStats.y;
        networkReport.q = BatteryMetrics.getInstance().getIpAddr();
        networkReport.r = mediaStats.aH;
        // The call to mediaStats.a() comes after every field has been copied. networkReport,
        // miscReport, faceReport and shortReport all end this way, so their copies must come
        // before it.
        mediaStats.a();
        return networkReport.toString();
    }

    public static String resourceReport(MediaStats mediaStats, StatsReports.ResourceReport resourceReport) {
        if (mediaStats == null) return null;
        if (resourceReport == null) return null;
        resourceReport.a = System.currentTimeMillis();
        // Chained assignment gives i and k the same value from one getCpu() call, and j and l the
        // same value from one getMem() call.
        resourceReport.i = resourceReport.k = MemAndCpuStatistics.getInstance().getCpu();
        resourceReport.j = resourceReport.l = MemAndCpuStatistics.getInstance().getMem();
        resourceReport.b = mediaStats.j;
        // Each difference is a running value minus the baseline saved by the previous
        // resourceReport, fullReport or detailReport. For example, m=5000 and p=3200 give e=1800.
        // A negative difference is clamped to 0.
        long netOutChange = mediaStats.m - mediaStats.p;
        long netInChange = mediaStats.l - mediaStats.o;
        resourceReport.e = netOutChange > 0 ? netOutChange : 0;
        resourceReport.d = netInChange > 0 ? netInChange : 0;
        // c is the sum of the two clamped differences, so it is never negative.
        resourceReport.c = resourceReport.e + resourceReport.d;
        resourceReport.f = mediaStats.q;
        resourceReport.g = mediaStats.r;
        resourceReport.h = mediaStats.s;
        resourceReport.m = mediaStats.t;
        resourceReport.n = mediaStats.U;
        resourceReport.o = mediaStats.V;
        // FPS is written only when system FPS is enabled. Otherwise p keeps whatever the report
        // object already held, so a reused report object carries its old value.
        if (MediaConfigsForIJK.getInstance().isEnableSystemFPS()) {
            resourceReport.p = FPSMonitor.get().getFPS();
        }
        resourceReport.q = BatteryMetrics.getInstance().getBatteryRemin();
        resourceReport.r = BatteryMetrics.getInstance().getBatteryStatus();
        // Post-increment: s gets the current ak, and then ak goes up by one. fullReport (Y) and
        // detailReport (ag) take from the same field, so numbering continues across all three
        // report kinds.
        resourceReport.s = mediaStats.ak++;
        // The baselines advance only after the differences above have been read; advancing them
        // first would always report 0. The next resourceReport, fullReport or detailReport
        // measures from these values.
        mediaStats.o = mediaStats.l;
        mediaStats.p = mediaStats.m;
        // r is set to 0 right after it is copied into g, so the next resourceReport's g starts
        // from 0 plus whatever is added to r in between.
        mediaStats.r = 0;
        return resourceReport.toString();
    }

    public static String featureReport(MediaStats mediaStats, StatsReports.FeatureReport featureReport) {
        if (mediaStats == null) return null;
        if (featureReport == null) return null;
        featureReport.a = System.currentTimeMillis();
        featureReport.c = MediaStatisticModel.getInstance().getWifiOrOther();
        // These are straight copies. featureReport advances no baseline, so calling it does not
        // change the differences that resource, full or detail reports compute.
        featureReport.b = mediaStats.e;
        featureReport.d = mediaStats.h;
        featureReport.f = mediaStats.u;
        featureReport.g = mediaStats.v;
        featureReport.h = mediaStats.w;
        featureReport.i = mediaStats.x;
        featureReport.j = mediaStats.y;
        featureReport.k = (mediaStats.U);
        featureReport.l = (mediaStats.V);
        featureReport.e = mediaStats.Y;
        featureReport.m = mediaStats.aH;
        featureReport.n = mediaStats.aJ;
        MediaStatisticModel.getInstance().resetFeatureTimeCost();

        return featureReport.toString();
    }

    public static String miscReport(MediaStats mediaStats, StatsReports.MiscReport miscReport) {
        if (mediaStats == null) return null;
        if (miscReport == null) return null;
        miscReport.a = System.currentTimeMillis();
        // miscReport only copies values; its only side effects are the mediaStats.a() call and
        // reading the model.
        miscReport.b = mediaStats.ae;
        miscReport.g = MediaStatisticModel.getInstance().getWifiOrOther();
        miscReport.c = mediaStats.z;
        miscReport.e = mediaStats.w;
        miscReport.f = mediaStats.i;
        miscReport.h = mediaStats.U;
        miscReport.i = mediaStats.V;
        miscReport.d = mediaStats.Y;
        miscReport.j = mediaStats.aH;
        miscReport.k = mediaStats.aJ;
        mediaStats.a();
        return miscReport.toString();
    }

    public static String fullReport(MediaStats mediaStats, StatsReports.FullReport fullReport) {
        if (mediaStats == null) return null;
        if (fullReport == null) return null;
        fullReport.a = System.currentTimeMillis();
        // C is refreshed from the model before the differences are taken. The capture difference C
        // minus H therefore uses the current capture frame count, and H is then set to that same
        // fresh value.
        mediaStats.C = MediaStatisticModel.getInstance().getCaptureFrame();
        // Each pair is a running counter minus the baseline saved at the last fullReport or
        // detailReport. For example, B=1200 and G=1000 give b=200. These are per-interval
        // differences, and any negative difference is clamped to 0.
        long videoDecodeLossRate = mediaStats.B - mediaStats.G;
        long videoCaptureLossRate = mediaStats.C - mediaStats.H;
        long videoEncodeLossRate = mediaStats.D - mediaStats.I;
        long videoSendLossRate = mediaStats.E - mediaStats.J;
        long videoDropLossRate = mediaStats.F - mediaStats.K;
        long networkErrorj = mediaStats.z - mediaStats.A;

        fullReport.b = videoDecodeLossRate > 0 ? videoDecodeLossRate : 0;
        fullReport.c = videoCaptureLossRate > 0 ? videoCaptureLossRate : 0;
        fullReport.d = videoEncodeLossRate > 0 ? videoEncodeLossRate : 0;
        fullReport.e = videoSendLossRate > 0 ? videoSendLossRate : 0;
        fullReport.f = videoDropLossRate > 0 ? videoDropLossRate : 0;
        fullReport.g = networkErrorj > 0 ? networkErrorj : 0;
        // The baselines move forward after the differences are taken. detailReport uses the same
        // G, H, I, J, K and A, so whichever of the two runs next reports only the change since
        // this call.
        mediaStats.G = mediaStats.B;
        mediaStats.H = mediaStats.C;
        mediaStats.I = mediaStats.D;
        mediaStats.J = mediaStats.E;
        mediaStats.K = mediaStats.F;
        mediaStats.A = mediaStats.z;
        fullReport.j = mediaStats.L;
        fullReport.q = mediaStats.M;
        fullReport.r = mediaStats.N;
        fullReport.s = mediaStats.O;
        fullReport.t = mediaStats.u;
        fullReport.u = mediaStats.v;
        fullReport.v = mediaStats.j;
        // These are the same l minus o and m minus p differences as in resourceReport, stored here
        // in x and y with w as their sum. Baselines o and p are then advanced for all three
        // delta-reporting methods.
        long netInRate = mediaStats.l - mediaStats.o;
        long netOutRate = mediaStats.m - mediaStats.p;
        fullReport.x = netInRate > 0 ? netInRate : 0;
        fullReport.y = netOutRate > 0 ? netOutRate : 0;
        fullReport.w = fullReport.x + fullReport.y;
        mediaStats.o = mediaStats.l;
        mediaStats.p = mediaStats.m;
        fullReport.z = mediaStats.q;
        fullReport.A = mediaStats.s;
        fullReport.B = mediaStats.P;
        // CPU and memory come straight from the MemAndCpuStatistics singleton, not from
        // MediaStats.
        fullReport.C = MemAndCpuStatistics.getInstance().getCpu();
        fullReport.D = MemAndCpuStatistics.getInstance().getMem();
        fullReport.E = BatteryMetrics.getInstance().getBatteryRemin();
        fullReport.F = BatteryMetrics.getInstance().getBatteryStatus();
        fullReport.G = mediaStats.t;
        fullReport.H = (long) (MediaStatisticModel.getInstance().getFaceSmooth() * 100);
        fullReport.I = (long) (MediaStatisticModel.getInstance().getFaceLighting() * 100);
        fullReport.J = (long) (MediaStatisticModel.getInstance().getBigEye() * 100);
        fullReport.K = (long) (MediaStatisticModel.getInstance().getThinFace() * 100);
        fullReport.L = MediaStatisticModel.getInstance().getCameraId();
        fullReport.M = mediaStats.Q;
        fullReport.N = mediaStats.R;
        fullReport.O = MediaStatisticModel.getInstance().getBodyDetect();
        fullReport.P = MediaStatisticModel.getInstance().getExpressDetect();
        fullReport.Q = MediaStatisticModel.getInstance().getGestureDetect();
        fullReport.R = MediaStatisticModel.getInstance().getImageDetect();
        fullReport.S = MediaStatisticModel.getInstance().getUseDoki();
        fullReport.T = mediaStats.S;
        fullReport.U = mediaStats.T;
        fullReport.V = mediaStats.U;
        fullReport.W = mediaStats.V;
        fullReport.X = MediaStatisticModel.getInstance().getSignalStrength();
        // Y takes the current ak and advances it, sharing the numbering with resourceReport and
        // detailReport.
        fullReport.Y = mediaStats.ak++;
        fullReport.k = MediaStatisticModel.getInstance().getFaceDetectCount();
        fullReport.l = MediaStatisticModel.getInstance().getFaceDetect();
        fullReport.o = MediaStatisticModel.getInstance().getFilterCount();
        fullReport.p = MediaStatisticModel.getInstance().getFilterCost();
        // ai and al are divided by 1000, and an is scaled by 100 before the int cast. For example,
        // an of 0.456 gives 45, because the cast drops the fraction.
        fullReport.Z = mediaStats.ai/1000;
        fullReport.aa = mediaStats.al/1000;
        fullReport.ab = (int) (mediaStats.an * 100);
        // The soft-decode differences ao minus aq and ap minus ar are clamped at 0, and then aq
        // and ar advance. detailReport shares these baselines, so the two methods split the
        // intervals between them.
        long softDecKeyFrameChange = mediaStats.ao - mediaStats.aq;
        long softDecInterval = mediaStats.ap - mediaStats.ar;
        fullReport.ac = softDecKeyFrameChange > 0 ? softDecKeyFrameChange : 0;
        fullReport.ad = softDecInterval > 0 ? softDecInterval : 0;
        mediaStats.aq = mediaStats.ao;
        mediaStats.ar = mediaStats.ap;
        fullReport.ae = mediaStats.aF;
        // af turns the model's boolean face flag into 1 or 0.
        fullReport.af = MediaStatisticModel.getInstance().getHaveFaces() ? 1 : 0;
        fullReport.ag = mediaStats.aG;
        fullReport.ah = MediaStatisticModel.getInstance().getFaceRect();
        fullReport.ai = MediaStatisticModel.getInstance().getCameraFocusPosition();
        fullReport.aj = MediaStatisticModel.getInstance().getCameraExposurePosition();
        fullReport.ak = MediaStatisticModel.getInstance().getCameraISO();
        fullReport.al = MediaStatisticModel.getInstance().getFilterName();
        // As in resourceReport, am is set only when system FPS is enabled and otherwise keeps its
        // previous value.
        if (MediaConfigsForIJK.getInstance().isEnableSystemFPS()) {
            fullReport.am = FPSMonitor.get().getFPS();
        }
        fullReport.an = mediaStats.aJ;
        fullReport.ao = MediaStatisticModel.getInstance().getUseCamera2();
        MediaStatisticModel.getInstance().resetFeatureTimeCost();
        return fullReport.toString();
    }

    public static String faceReport(MediaStats mediaStats, StatsReports.FaceReport faceReport) {
        if (mediaStats == null) return null;
        if (faceReport == null) return null;
        faceReport.a = System.currentTimeMillis();
        faceReport.b = mediaStats.ae;
        faceReport.c = mediaStats.z;
        faceReport.d = mediaStats.Y;
        faceReport.e = mediaStats.w;
        // faceReport copies values only, then calls mediaStats.a() at the end like the other
        // copy-only reports.
        faceReport.f = mediaStats.ag;
        faceReport.g = mediaStats.i;
        faceReport.h = MediaStatisticModel.getInstance().getWifiOrOther();
        faceReport.i = mediaStats.aH;
        mediaStats.a();
        return faceReport.toString();
    }

    public static String shortReport(MediaStats mediaStats, StatsReports.ShortReport shortReport) {
        if (mediaStats == null) return null;
        if (shortReport == null) return null;
        shortReport.a = System.currentTimeMillis();
        shortReport.b = mediaStats.ae;
        shortReport.f = MediaStatisticModel.getInstance().getWifiOrOther();
        // c takes the raw value of k. Only detailReport turns k into a difference, and only
        // detailReport advances its baseline n.
        shortReport.c = mediaStats.k;
        shortReport.e = mediaStats.i;
        shortReport.g = mediaStats.U;
        shortReport.h = mediaStats.V;
        shortReport.d = mediaStats.Y;
        shortReport.i = mediaStats.aH;
        mediaStats.a();
        return shortReport.toString();
    }

    public static String detailReport(MediaStats mediaStats, StatsReports.DetailReport detailReport) {
        if (mediaStats == null) return null;
        if (detailReport == null) return null;
        detailReport.a = System.currentTimeMillis();
        // C is refreshed here for the same reason as in fullReport, so both methods measure
        // capture frames against the shared baseline H.
        mediaStats.C = MediaStatisticModel.getInstance().getCaptureFrame();
        long videoDecodeLossRate = mediaStats.B - mediaStats.G;
        long videoCaptureLossRate = mediaStats.C - mediaStats.H;
        // On top of fullReport's set, this method adds audio differences aw minus ay and ax minus
        // az. Their baselines ay and az are advanced only in detailReport.
        long audioDecodeLossRate = mediaStats.aw - mediaStats.ay;
        long videoEncodeLossRate = mediaStats.D - mediaStats.I;
        long videoSendLossRate = mediaStats.E - mediaStats.J;
        long videoDropLossRate = mediaStats.F - mediaStats.K;
        long audioDropLossRate = mediaStats.ax - mediaStats.az;
        long networkErrorRate = mediaStats.z - mediaStats.A;

        detailReport.b = videoDecodeLossRate > 0 ? videoDecodeLossRate : 0;
        detailReport.c = videoCaptureLossRate > 0 ? videoCaptureLossRate : 0;
        detailReport.d = audioDecodeLossRate > 0 ? audioDecodeLossRate : 0;
        detailReport.e = videoEncodeLossRate > 0 ? videoEncodeLossRate : 0;
        detailReport.f = videoSendLossRate > 0 ? videoSendLossRate : 0;
        detailReport.g = videoDropLossRate > 0 ? videoDropLossRate : 0;
        detailReport.h = mediaStats.at;
        detailReport.i = mediaStats.au;
        detailReport.j = mediaStats.av;
        detailReport.k = audioDropLossRate > 0 ? audioDropLossRate : 0;
        detailReport.l = networkErrorRate > 0 ? networkErrorRate : 0;

        // Advancing these baselines also affects fullReport, which reads G, H, I, J, K and A. A
        // fullReport run immediately after this call reports 0 for those differences.
        mediaStats.G = mediaStats.B;
        mediaStats.H = mediaStats.C;
        mediaStats.ay = mediaStats.aw;
        mediaStats.I = mediaStats.D;
        mediaStats.J = mediaStats.E;
        mediaStats.K = mediaStats.F;
        mediaStats.az = mediaStats.ax;
        mediaStats.A = mediaStats.z;
        detailReport.m = mediaStats.aA;
        detailReport.n = mediaStats.aB;
        // getCpu and getMem are each called twice in this method, here and for N and O below, as
        // separate calls.
        detailReport.o = MemAndCpuStatistics.getInstance().getCpu();
        detailReport.p = MemAndCpuStatistics.getInstance().getMem();
        detailReport.q = mediaStats.aC;
        detailReport.r = mediaStats.aD;
        detailReport.s = mediaStats.aE;
        detailReport.t = mediaStats.L;
        detailReport.u = MediaStatisticModel.getInstance().getFaceDetectCount();
        detailReport.v = MediaStatisticModel.getInstance().getFaceDetect();
        detailReport.w = MediaStatisticModel.getInstance().getCpuProcessCount();
        detailReport.x = MediaStatisticModel.getInstance().getCpuProcessCost();
        detailReport.y = MediaStatisticModel.getInstance().getFilterCount();
        detailReport.z = MediaStatisticModel.getInstance().getFilterCost();
        detailReport.A = mediaStats.M;
        detailReport.B = mediaStats.N;
        detailReport.C = mediaStats.O;
        detailReport.D = mediaStats.as;
        detailReport.E = mediaStats.u;
        detailReport.F = mediaStats.v;
        detailReport.G = mediaStats.j;
        // H is always set to the constant -1.
        detailReport.H = -1;

        // Unlike every other difference in this class, these three are not clamped, so a value
        // below its baseline gives a negative result. detailReport is also the only method that
        // advances n, the baseline for k.
        long netOutRate = mediaStats.k - mediaStats.n;
        long netInRate = mediaStats.l - mediaStats.o;
        long netRate = mediaStats.m - mediaStats.p;

        detailReport.I = netOutRate;
        detailReport.J = netInRate;
        detailReport.K = netRate;
        mediaStats.n = mediaStats.k;
        mediaStats.o = mediaStats.l;
        mediaStats.p = mediaStats.m;
        detailReport.L = mediaStats.s;
        detailReport.M = mediaStats.P;
        detailReport.N = MemAndCpuStatistics.getInstance().getCpu();
        detailReport.O = MemAndCpuStatistics.getInstance().getMem();
        detailReport.P = BatteryMetrics.getInstance().getBatteryRemin();
        detailReport.Q = BatteryMetrics.getInstance().getBatteryStatus();
        detailReport.R = mediaStats.t;
        // These values are scaled by 100 before the int cast. fullReport scales the same getters
        // by 100 before its long cast, so 0.35 becomes 35 in both.
        detailReport.S = (int) (MediaStatisticModel.getInstance().getFaceSmooth() * 100);
        detailReport.T = (int) (MediaStatisticModel.getInstance().getFaceLighting() * 100);
        detailReport.U = (int) (MediaStatisticModel.getInstance().getBigEye() * 100);
        detailReport.V = (int) (MediaStatisticModel.getInstance().getThinFace() * 100);
        detailReport.W = MediaStatisticModel.getInstance().getCameraId();
        detailReport.X = mediaStats.Q;
        detailReport.Y = mediaStats.R;
        detailReport.Z = MediaStatisticModel.getInstance().getBodyDetect();
        detailReport.aa = MediaStatisticModel.getInstance().getExpressDetect();
        detailReport.ab = MediaStatisticModel.getInstance().getGestureDetect();
        detailReport.ac = MediaStatisticModel.getInstance().getImageDetect();
        detailReport.ad = MediaStatisticModel.getInstance().getUseDoki();
        detailReport.ae = mediaStats.S;
        detailReport.af = MediaStatisticModel.getInstance().getSignalStrength();
        // ag takes ak and advances it, continuing the same numbering used by resourceReport and
        // fullReport.
        detailReport.ag = mediaStats.ak++;
        detailReport.ah = mediaStats.T;
        detailReport.ai = mediaStats.am;
        detailReport.aj = mediaStats.ai / 1000;
        detailReport.ak = mediaStats.al / 1000;
        // an is scaled the same way as in fullReport, so 0.456 becomes 45.
        detailReport.al = (int) (mediaStats.an * 100);
        // These soft-decode differences share aq and ar with fullReport and are clamped to 0
        // before the baselines advance.
        long softDecKeyFrameChange = mediaStats.ao - mediaStats.aq;
        long softDecInterval = mediaStats.ap - mediaStats.ar;
        detailReport.am = softDecKeyFrameChange > 0 ? softDecKeyFrameChange : 0;
        detailReport.an = softDecInterval > 0 ? softDecInterval : 0;
        mediaStats.aq = mediaStats.ao;
        mediaStats.ar = mediaStats.ap;
        detailReport.ao = mediaStats.aF;
        detailReport.ap = MediaStatisticModel.getInstance().getHaveFaces() ? 1 : 0;
        detailReport.aq = mediaStats.aG;
        detailReport.ar = MediaStatisticModel.getInstance().getFaceRect();
        detailReport.as = MediaStatisticModel.getInstance().getCameraFocusPosition();
        detailReport.at = MediaStatisticModel.getInstance().getCameraExposurePosition();
        detailReport.au = MediaStatisticModel.getInstance().getCameraISO();
        detailReport.av = MediaStatisticModel.getInstance().getFilterName();
        // aw is written only when system FPS is enabled; otherwise a reused report object keeps
        // its earlier value.
        if (MediaConfigsForIJK.getInstance().isEnableSystemFPS()) {
            detailReport.aw = FPSMonitor.get().getFPS();
        }
        detailReport.ax = MediaStatisticModel.getInstance().getUseCamera2();
        MediaStatisticModel.getInstance().resetFeatureTimeCost();
        return detailReport.toString();
    }

    // Reads the system property net.dns1 through getprop; returns null on I/O failure.
    public static String getDnsServer() {
        // Both handles start as null so the finally block can tell how far the try block got
        // before any exception.
        Process process = null;
        BufferedReader bufferedReader = null;
        String ret = null;
        System.currentTimeMillis();
        try {
            // Runs the Android getprop command as a child process for the property net.dns1, whose
            // output is read from the process's standard output.
            process = Runtime.getRuntime().exec("getprop net.dns1");

            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only the first line is read. readLine returns null if the command prints nothing, so
            // ret can be null even when no exception occurs.
            ret = bufferedReader.readLine();
            System.currentTimeMillis();
        } catch (IOException e) {
        } finally {
            try {
                // If exec threw, bufferedReader is still null and close() raises
                // NullPointerException. That is why the catch accepts NullPointerException as well
                // as IOException.
                bufferedReader.close();
            } catch (IOException | NullPointerException e) {
            }
            if (process != null) {
                // The child process is destroyed whether or not reading succeeded, as long as exec
                // returned one.
                process.destroy();
            }
        }

        // ret is the first output line with its line terminator removed, or null.
        return ret;
    }
}
