/*
 * Turns the extras of a battery broadcast Intent into four fixed strings at construction: a status
 * label, the voltage in volts, the temperature in Celsius and the battery technology name.
 */
package vip.qqf.system.battery;

import android.content.Intent;
import android.os.BatteryManager;

import java.util.Locale;

/**
 * The battery's state from the system's battery broadcast, as display text.
 */
public class BatteryInfo {
    private final String status;
    private final String voltage;
    private final String temperature;
    private final String type;

    public BatteryInfo(Intent intent) {
        // A missing status extra defaults to unknown, which falls to the default label.
        int s = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        switch (s) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                status = "充电中";
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                status = "已充满";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                status = "放电中";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                status = "未充电";
                break;
            default:
                status = "未知";
                break;
        }
        // millivolts and tenths of a degree
        voltage = String.format(Locale.US, "%.2fV", intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f);
        // Example: a voltage extra of 3850 gives "3.85V" and a temperature extra of 287 gives
        // "28.7℃". A missing extra reads as 0, giving "0.00V" or "0.0℃". Locale.US keeps the dot
        // as the decimal separator whatever the device language.
        temperature = String.format(Locale.US, "%.1f℃", intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f);
        String t = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        // A missing or empty technology gets the same label the status uses for unknown.
        type = t == null || t.isEmpty() ? "未知" : t;
    }

    public String getStatus() {
        return status;
    }

    public String getVoltage() {
        return voltage;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getType() {
        return type;
    }
}
