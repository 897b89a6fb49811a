package app.provider;

/**
 * Device-id provider handed to the library initializers through SdkInitInfo.
 */
public class DeviceInfo {
}
