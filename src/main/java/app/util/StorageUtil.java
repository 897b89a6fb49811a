/*
 * Reports whether external storage is mounted and how many bytes are usable in the app's external
 * files directory and on the data partition.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Free space of the external (app-specific) and internal storage, in bytes.
 */
public class StorageUtil {

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getSdCardFreeSpace(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, which reads here as
        // 0 bytes free.
        return dir == null ? 0 : freeSpace(dir);
    }

    public static long getInternalFreeSpace() {
        return freeSpace(Environment.getDataDirectory());
    }

    private static long freeSpace(File dir) {
        // Usable space counts only what this app may write, which can be less than the partition's
        // free space.
        return dir.getUsableSpace();
    }
}
