/*
 * A plain bean filled from server data. The setter and getter store and return the WeChat app id,
 * which stays null until it is set.
 */
package core.tool.model;

/**
 * The app template the server delivers (only the WeChat app id is read).
 */
public class QfqTemplate {
    private String weChatAppID;

    public String getWeChatAppID() {
        return weChatAppID;
    }

    public void setWeChatAppID(String weChatAppID) {
        this.weChatAppID = weChatAppID;
    }
}
