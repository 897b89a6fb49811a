/*
 * The callback contract of a junk scan: progress updates, items as they are found or updated, and
 * a final total.
 */
package vip.qqf.system.cleaner;

/**
 * What the junk scan reports, always on the main thread.
 */
public interface JunkScanListener {

    /** progress 0..100, the path being looked at, the junk size found so far. */
    void onProgress(int progress, String path, long totalSize);

    /** A junk item was found, or a known one changed its status. */
    void onItemFound(JunkItem item);

    void onScanFinished(long totalSize);
}
