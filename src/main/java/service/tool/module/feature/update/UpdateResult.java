/*
 * A read-only bean filled from the CheckUpdate answer; its fields have no setters here.
 */
package service.tool.module.feature.update;

/**
 * The server's answer to an update check: apk is empty when the installed build is the latest.
 */
public class UpdateResult {
    private String version;
    private String desc;
    private String apk;
    private int ignore;

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    public String getApk() {
        // UpdateDialog passes this address to QfqUpdateService under the appurl key.
        return apk;
    }

    public int getIgnore() {
        return ignore;
    }
}
