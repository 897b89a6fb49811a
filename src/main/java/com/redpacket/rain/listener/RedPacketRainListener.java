/*
 * A single-method callback that a host implements to react once the rain has finished.
 */
package com.redpacket.rain.listener;

/**
 * Told by RedPacketRainView when the rain has ended.
 */
public interface RedPacketRainListener {
    void onRainStopped();
}
