/*
 * Fills an ActivityManager.MemoryInfo from the activity manager. Only when its totalMem is not
 * positive does it also read /proc/meminfo.
 */
package vip.qqf.system.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device's memory figures. Where the system service gives no total, the kernel's
 * /proc/meminfo (where the service reads them from) is read directly.
 */
public class MemoryUtils {

    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(info);
        }
        // A missing service or a zero total both fall through to the file, which overwrites only
        // the fields it finds.
        if (info.totalMem <= 0) {
            readProcMeminfo(info);
        }
        return info;
    }

    private static void readProcMeminfo(ActivityManager.MemoryInfo info) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A line such as "MemTotal:  3891234 kB" splits into the key, the number in
                // kilobytes and the unit. 3891234 kB becomes 3984623616 bytes.
                String[] parts = line.trim().split("\\s+");
                if (parts.length < 2) {
                    continue;
                }
                // The number is parsed before the key is checked. A line whose second field isn't
                // a number therefore ends the read through the catch, and values set before it are
                // kept.
                long kb = Long.parseLong(parts[1]);
                if ("MemTotal:".equals(parts[0])) {
                    info.totalMem = kb * 1024;
                } else if ("MemAvailable:".equals(parts[0])) {
                    // availMem is replaced only when the kernel reports MemAvailable.
                    info.availMem = kb * 1024;
                }
            }
        } catch (IOException | NumberFormatException e) {
            // no kernel figures either: leave what the service gave
        }
    }
}
