/*
 * Lets the cleaning code start the progress animation and report when deletion ends.
 */
package vip.qqf.system.cleaner;

/**
 * What the junk clean reports, on the main thread: the start of the deletion, then its end.
 */
public interface RomCleanCallback {

    void startProgressAnimation();

    void onCleanDone();
}
