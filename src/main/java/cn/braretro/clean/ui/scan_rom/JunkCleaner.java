/*
 * Scans shared storage and the app's external cache for junk, and deletes chosen paths, each on
 * its own background thread. A volatile generation counter ties every scan to its run number.
 * startScan increments the counter, and both the walk and each posted report compare against it.
 * So once a newer scan starts, an older one stops walking and its queued reports are dropped.
 */
package cn.braretro.clean.ui.scan_rom;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vip.qqf.system.cleaner.JunkItem;
import vip.qqf.system.cleaner.JunkScanListener;
import vip.qqf.system.cleaner.RomCleanCallback;

/**
 * The junk scanner and cleaner. startScan walks the shared
 * storage and the app's own caches on a worker thread and reports junk: cache and thumbnail
 * folders, temporary files, logs, installer packages and empty folders. A new scan stops the one
 * before. cleanJunk deletes the chosen paths on a worker thread. Every report reaches the
 * caller on the main thread.
 */
public class JunkCleaner {
    private static final JunkCleaner INSTANCE = new JunkCleaner();
    /**
     * Folder names are matched whole against the lowercased name; a match is reported as one item
     * with its recursive size and is not walked further.
     */
    private static final String[] JUNK_FOLDERS = {"cache", ".cache", "caches", ".thumbnails", "thumbnails", "temp", "tmp", "log", "logs"};
    /**
     * Endings are checked against the lowercased file name, so "A.LOG" matches; .apk files get
     * their own kind label.
     */
    private static final String[] JUNK_ENDINGS = {".tmp", ".temp", ".log", ".apk", ".bak", ".old", ".dmp", ".trace"};
    /**
     * Directories at this depth are not entered; top-level entries are at depth 0.
     */
    private static final int MAX_DEPTH = 8;

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Written only by startScan; volatile so the worker and the main thread see a newer scan's
     * number.
     */
    private volatile int generation;

    public static JunkCleaner getInstance() {
        return INSTANCE;
    }

    public void startScan(Activity activity, JunkScanListener listener) {
        // The increment is a separate read and write, so startScan should be called from one
        // thread.
        final int run = ++generation;
        List<File> roots = new ArrayList<>();
        File external = Environment.getExternalStorageDirectory();
        if (external != null) {
            roots.add(external);
        }
        File appCache = activity.getExternalCacheDir();
        // The app cache is added as its own root only when it is not already under external
        // storage, so it is never walked twice.
        if (appCache != null && (external == null || !appCache.getPath().startsWith(external.getPath()))) {
            roots.add(appCache);
        }
        Thread worker = new Thread(() -> {
            // A one-element array lets the recursive scan add to a running total that this lambda
            // also reads.
            long[] total = {0};
            List<File> tops = new ArrayList<>();
            for (File root : roots) {
                // listFiles returns null for an unreadable directory, so that root contributes
                // nothing.
                File[] children = root.listFiles();
                if (children != null) {
                    for (File child : children) {
                        tops.add(child);
                    }
                }
            }
            // Progress counts top-level entries, not files: with 4 entries, finishing the second
            // reports 2*100/4 = 50. The loop also stops once a newer scan has begun.
            for (int i = 0; i < tops.size() && run == generation; i++) {
                File top = tops.get(i);
                scan(top, 0, run, total, listener);
                int progress = (i + 1) * 100 / tops.size();
                // The total is copied to a local because the lambda needs a fixed value while
                // total[0] keeps growing.
                long size = total[0];
                post(run, () -> listener.onProgress(progress, top.getPath(), size));
            }
            // The final report is sent even when there are no entries, giving progress 100 and
            // size 0.
            long size = total[0];
            post(run, () -> {
                listener.onProgress(100, "", size);
                listener.onScanFinished(size);
            });
        }, "junk-scan");
        worker.start();
    }

    private void scan(File file, int depth, int run, long[] total, JunkScanListener listener) {
        // Checked on every call, so a superseded scan stops partway through the walk.
        if (run != generation) {
            return;
        }
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // An unreadable directory is skipped without any report.
            if (children == null) {
                return;
            }
            if (children.length == 0) {
                // Empty folders are reported as done with size 0 and not counted in the total.
                report(new JunkItem(file.getPath(), file.getName(), "空文件夹", 0, JunkItem.STATUS_DONE), run, listener);
                return;
            }
            if (isJunkFolder(name)) {
                // The folder is reported twice: first as scanning with size 0, then as done with
                // its size. The listener therefore gets two onItemFound calls for one path.
                JunkItem item = new JunkItem(file.getPath(), file.getName(), "缓存垃圾", 0, JunkItem.STATUS_SCANNING);
                report(item, run, listener);
                long size = sizeOf(file);
                total[0] += size;
                item.setSize(size);
                report(new JunkItem(file.getPath(), file.getName(), "缓存垃圾", size, JunkItem.STATUS_DONE), run, listener);
                return;
            }
            // Ordinary directories below the depth limit are walked; deeper contents are never
            // reported.
            if (depth < MAX_DEPTH) {
                for (File child : children) {
                    scan(child, depth + 1, run, total, listener);
                }
            }
        } else if (isJunkFile(name)) {
            long size = file.length();
            total[0] += size;
            // Installer packages get their own label; every other matching ending is labelled as a
            // temporary file.
            report(new JunkItem(file.getPath(), file.getName(), name.endsWith(".apk") ? "安装包" : "临时文件", size, JunkItem.STATUS_DONE), run, listener);
        }
    }

    private void report(JunkItem item, int run, JunkScanListener listener) {
        post(run, () -> listener.onItemFound(item));
    }

    /**
     * The generation check runs on the main thread at delivery time, so reports queued before a
     * newer scan started are discarded.
     */
    private void post(int run, Runnable r) {
        main.post(() -> {
            if (run == generation) {
                r.run();
            }
        });
    }

    private static boolean isJunkFolder(String name) {
        for (String f : JUNK_FOLDERS) {
            if (f.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isJunkFile(String name) {
        for (String e : JUNK_ENDINGS) {
            if (name.endsWith(e)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recurses with no depth limit, unlike scan; an unreadable directory adds 0.
     */
    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * startProgressAnimation runs on the calling thread before any deletion; onCleanDone comes on
     * the main thread after all paths, whether or not each delete succeeded.
     */
    public void cleanJunk(ArrayList<String> paths, RomCleanCallback callback) {
        callback.startProgressAnimation();
        // The copy keeps later changes to the caller's list away from the worker; a null list just
        // leads to onCleanDone.
        final List<String> toDelete = paths == null ? new ArrayList<>() : new ArrayList<>(paths);
        new Thread(() -> {
            for (String path : toDelete) {
                delete(new File(path));
            }
            main.post(callback::onCleanDone);
        }, "junk-clean").start();
    }

    /**
     * Works depth-first, deleting children before their directory, because File.delete fails on a
     * non-empty directory; a failed delete is ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
