/*
 * Mutable settings holder: plain values (title, url, enabled, count, autoPlay) with direct getters
 * and setters, kept next to the AdRequester, AdManager and AdShowListener that work with those
 * settings. Every field is public, so callers may bypass the accessors.
 */
package ad.config;

import ad.manager.AdManager;
import ad.manager.AdManager.AdShowListener;
import ad.manager.AdRequester;

public class AdConfig {
    public String title;
    public String url;
    public boolean enabled;
    public int count;
    public boolean autoPlay;

    /**
     * The three service references are transient, so Java serialization skips them and only the
     * plain values above are written out; after deserialization they are null until set again.
     */
    public transient AdRequester requester;
    public transient AdManager adManager;
    public transient AdShowListener showListener;

    public void setTag(String tag) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setRequester(AdRequester requester) {
        this.requester = requester;
    }

    public AdRequester getRequester() {
        return requester;
    }

    public void setAdManager(AdManager adManager) {
        this.adManager = adManager;
    }

    public AdManager getAdManager() {
        return adManager;
    }

    public void setShowListener(AdShowListener showListener) {
        this.showListener = showListener;
    }

    public String getTitle() {
        return title;
    }

    public AdShowListener getShowListener() {
        return showListener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean getAutoPlay() {
        return autoPlay;
    }

    public void setPriority(int priority) {
    }

    public void setDescription(String description) {
    }

    public void setTimeout(int timeout) {
    }

    public void setIconUrl(String iconUrl) {
    }
}
