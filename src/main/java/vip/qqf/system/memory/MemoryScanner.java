/*
 * Sums the proportional set size of the eligible running processes, converted from kilobytes to
 * bytes. It stores the result, then hands it to the optional listener on the calling thread. When
 * that sum is not positive, it uses MemoryUtils and the config's estimateRatio instead.
 */
package vip.qqf.system.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

import java.util.List;

import vip.qqf.system.ScanConfig;
import vip.qqf.system.util.MemoryUtils;

/**
 * Works out how much memory a speed-up can release: the memory of the background processes that
 * the system lets this app see, or, where it shows none (as from Android 5.1 on), the configured
 * share of the used memory. scan() is synchronous, so getTotalSize() is ready when it returns.
 */
public class MemoryScanner {

    public interface Listener {
        void onScanned(long totalSize);
    }

    private long totalSize;

    public void scan(Context context, ScanConfig.Config config, Listener listener) {
        long total = 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                // Skips this app's own process and any process whose importance number is below
                // minImportance, where lower numbers mean more important. A process whose number
                // equals it is counted.
                if (p.pid == Process.myPid() || p.importance < config.minImportance) {
                    continue;
                }
                Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{p.pid});
                if (infos != null && infos.length > 0 && infos[0] != null) {
                    // getTotalPss is in kilobytes, and the long multiplier avoids int overflow:
                    // 20480 KB becomes 20971520 bytes.
                    total += infos[0].getTotalPss() * 1024L;
                }
            }
        }
        // Example of the fallback: 4 GiB total and 1 GiB available leave 3 GiB used. A ratio of
        // 0.15 then gives about 483 million bytes, which ByteFormatter shows as 460.8 MB.
        if (total <= 0) {
            ActivityManager.MemoryInfo info = MemoryUtils.getMemoryInfo(context);
            total = (long) ((info.totalMem - info.availMem) * config.estimateRatio);
        }
        // The stored total is never negative.
        totalSize = Math.max(total, 0);
        if (listener != null) {
            listener.onScanned(totalSize);
        }
    }

    public long getTotalSize() {
        return totalSize;
    }
}
