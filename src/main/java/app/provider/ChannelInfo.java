package app.provider;

/**
 * Install-channel provider handed to the library initializers through SdkInitInfo.
 */
public class ChannelInfo {
}
