/*
 * A shown splash reports a click, a close or a failure through these three methods.
 */
package vip.qqf.common.ad.callback;

/**
 * Events of a splash ad shown into a container.
 */
public interface SplashAdCallback {
    void onClick();

    void onClose();

    void onError();
}
