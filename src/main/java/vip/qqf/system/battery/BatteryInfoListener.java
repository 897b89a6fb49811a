/*
 * The callback that BatteryMonitor calls with each new battery state.
 */
package vip.qqf.system.battery;

public interface BatteryInfoListener {
    void onBatteryInfoChanged(BatteryInfo info);
}
