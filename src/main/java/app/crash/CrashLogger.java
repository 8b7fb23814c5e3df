/*
 * Builds a plain-text crash report and appends it to a per-day log file. writeLog starts from the
 * device and app snapshot that collectReportInfo gathers, adds the crash type and error details,
 * turns every Entry into a "[key] value" line and writes the lines to the crashError directory
 * that LogStorage resolves. The snapshot helpers query ActivityManager, StatFs and the app's
 * static state at call time. The memory and storage helpers share formatSize to turn byte counts
 * into short strings. Nothing is cached between calls, so each report reflects the moment it is
 * written.
 */
package app.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.quavatro.ingkee.mechanism.network.Network;

import app.util.ResourceUtil;
import app.base.core.common.util.info.AppInfoUtils;
import app.common.io.CloseUtils;
import app.config.AppConstants;
import app.login.LoginManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CrashLogger {
    /**
     * 记录上传的错误信息
     *
     * @param crashType    异常类型 0: java crash，1：java 捕获异常，2：Native Crash, 3: Unity Crash, 4: ANR, 5: cocos js error, 6: cocos lua error
     * @param errorType    异常类别
     * @param errorMessage 异常信息
     * @param errorStack   异常堆栈
     */
    public static void writeLog(int crashType, String errorType, String errorMessage, String errorStack) {
        // Copying into a new list keeps the device snapshot first and the crash-specific fields
        // last, so every report block has the same key order.
        ArrayList<Entry> info = new ArrayList<Entry>(collectReportInfo());
        info.add(new Entry("crashType", crashTypeName(crashType)));
        info.add(new Entry("errorType", errorType));
        info.add(new Entry("errorMessage", errorMessage));
        info.add(new Entry("errorStack", errorStack));

        // Each entry becomes one "[key] value" line; StringBuilder appends a null value as the
        // text "null".
        StringBuilder infoLines = new StringBuilder();
        for (Entry entry : info) {
            infoLines.append("[").append(entry.key).append("] ").append(entry.value).append("\n");
        }

        // The date part puts all reports from one calendar day into a single file named like
        // "/inke_sdkyyyyMMdd.log"; the leading slash lets the name be appended directly to the
        // directory path.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String fileNamePrefix = "/inke_sdk";
        Date currentTime = new Date();
        String file = fileNamePrefix + formatter.format(currentTime) + ".log";

        // Nothing is written at all unless external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File destDir = LogStorage.getCrashErrorDir();
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            FileOutputStream fos = null;
            BufferedOutputStream bufferedOut = null;
            try {
                // The second argument opens the file in append mode, so later reports on the same
                // day go after earlier ones instead of replacing them.
                fos = new FileOutputStream(destDir.getAbsolutePath() + file, true);
                bufferedOut = new BufferedOutputStream(fos);
                // getBytes uses the platform default charset, so the Chinese keys are encoded in
                // whatever the device default is.
                bufferedOut.write(infoLines.toString().getBytes());
            } catch (Exception e) {
                // Any I/O failure is only printed, and the caller gets no signal that the report
                // was lost.
                e.printStackTrace();
            } finally {
                // Closing the buffered stream flushes it and also closes the wrapped
                // FileOutputStream.
                CloseUtils.closeQuietly(bufferedOut);
            }
        }
    }

    /**
     * Gathers device, network, user and storage details in a fixed order. Every value is read
     * live, including ActivityManager queries and StatFs reads, so each call does real work.
     */
    public static ArrayList<Entry> collectReportInfo() {
        Context cx = ResourceUtil.getAppContext();
        ArrayList<Entry> info = new ArrayList<>();
        info.add(new Entry("上报时间", currentTime()));
        info.add(new Entry("系统版本", "Android_" + Build.VERSION.RELEASE));
        info.add(new Entry("设备机型", android.os.Build.BRAND + "_" + android.os.Build.MODEL));
        info.add(new Entry("机器ID", AppConstants.deviceId));
        info.add(new Entry("运营商", AppConstants.carrier));
        info.add(new Entry("当前联网类型", Network.getNetworkTypeName(AppConstants.networkType)));
        info.add(new Entry("是否是虚拟机", AppConstants.isEmulator + ""));
        info.add(new Entry("前后台状态", isBackground() ? "后台" : "前台"));
        // The environment label is a fixed string and does not depend on any build or runtime
        // setting.
        info.add(new Entry("运行环境", "正式环境"));
        info.add(new Entry("用户ID", LoginManager.getInstance().getUid() + ""));
        info.add(new Entry("应用版本", AppInfoUtils.getVersionName(cx)));
        info.add(new Entry("应用包名", ResourceUtil.getPackageName()));
        info.add(new Entry("RAM 可用和总容量", ramInfo()));
        info.add(new Entry("ROM 可用和总容量", romInfo()));
        info.add(new Entry("SD 可用和总容量", sdInfo()));
        // When getProcessName finds no matching process it returns null, and string concatenation
        // turns that into "null#<thread name>".
        info.add(new Entry("异常进程#线程", getProcessName(cx, android.os.Process.myPid()) + "#" + Thread.currentThread().getName()));
        return info;
    }

    /**
     * 返回 String[2] { num, unit }
     */
    public static String[] formatSize(long byteSize) {
        // Divides by 1000, not 1024, with integer truncation, and stops at MB, so larger values
        // stay in MB. For example, 1999 bytes gives {"1", "KB"}. 3,500,000,000 bytes goes to
        // 3,500,000, then to 3500, and yields {"3,500", "MB"} in a locale that groups with commas.
        long size = byteSize;
        String[] units = {"", "KB", "MB"};
        int pos = 0;
        while (size >= 1000 && pos < units.length - 1) {
            size /= 1000;
            ++pos;
        }
        // A default DecimalFormat uses the device locale, so the grouping separator varies by
        // locale.
        DecimalFormat df = new DecimalFormat();
        df.setGroupingSize(3);
        String sizeStr = df.format(size);
        String unit = units[pos];
        return new String[]{sizeStr, unit};
    }

    /**
     * 通过IPC调用，获取指定PID的进程对应的进程名称
     */
    public static String getProcessName(Context cx, int pid) {
        // Scans the running app processes for an exact pid match; returns null when the list is
        // null or when no entry matches.
        ActivityManager am = (ActivityManager) cx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public static String currentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date currentTime = new Date();
        return formatter.format(currentTime);
    }

    /**
     * Reports background only when the top activity of the most recent running task belongs to
     * another package; an empty task list counts as foreground.
     */
    public static boolean isBackground() {
        ActivityManager am = (ActivityManager) ResourceUtil.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = ResourceUtil.getApplication().getPackageName();
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
        return !runningTaskInfo.isEmpty() && !(runningTaskInfo.get(0).topActivity.getPackageName().equals(packageName));
    }

    /**
     * Produces "avail/total" from a single getMemoryInfo call. For example, 1,200,000,000
     * available bytes become "1,200MB" under comma grouping.
     */
    public static String ramInfo() {
        ActivityManager am = (ActivityManager) ResourceUtil.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        String[] avail = formatSize(mi.availMem);
        String[] total = formatSize(mi.totalMem);
        String availStr = avail[0] + avail[1], totalStr = total[0] + total[1];
        return availStr + "/" + totalStr;
    }

    public static String romInfo() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // The long-returning StatFs getters and the long product avoid int overflow on large
        // partitions; this reads the internal data partition.
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        String[] totalInfo = formatSize(totalBlocks * blockSize);
        String[] availInfo = formatSize(availableBlocks * blockSize);
        String availStr = availInfo[0] + availInfo[1], totalStr = totalInfo[0] + totalInfo[1];
        return availStr + "/" + totalStr;
    }

    public static String sdInfo() {
        // Uses the same mounted check as writeLog; when storage is not mounted it returns a fixed
        // message instead of sizes.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSizeLong();
            long totalBlocks = sf.getBlockCountLong();
            long availableBlocks = sf.getAvailableBlocksLong();
            String[] totalInfo = formatSize(totalBlocks * blockSize);
            String[] availInfo = formatSize(availableBlocks * blockSize);
            String availStr = availInfo[0] + availInfo[1], totalStr = totalInfo[0] + totalInfo[1];
            return availStr + "/" + totalStr;
        } else {
            return "SD CARD 已删除";
        }
    }

    /**
     * Maps the numeric codes listed in writeLog's javadoc to English labels; any other code yields
     * an empty string rather than an error.
     */
    public static String crashTypeName(int crashType) {
        switch (crashType) {
            case 0:
                return "Java crash";
            case 1:
                return "Java caught exception";
            case 2:
                return "Native crash";
            case 3:
                return "Unity crash";
            case 4:
                return "ANR";
            case 5:
                return "Cocos JS error";
            case 6:
                return "Cocos Lua error";
            default:
                return "";
        }
    }

    /**
     * Mutable key/value pair that becomes one report line; the order of entries in the list is the
     * order the lines are written.
     */
    public static class Entry {
        public String key;
        public String value;

        public Entry(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
