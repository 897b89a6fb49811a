package app.provider;

/**
 * App facts (id, name, version) provider handed to the library initializers through SdkInitInfo.
 */
public class AppInfo {
}
