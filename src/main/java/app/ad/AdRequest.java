/*
 * Collects reward pop-up settings through setters and turns them into the pop-up's JSON in
 * toString(). Several setters are alternate names that write the same field. Nothing is built
 * until a caller reads toString().
 */
package app.ad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reward pop-up request; toString() gives the pop-up's JSON config. With a multiple set the
 * pop-up has a top button whose data is getPlacement().
 */
public class AdRequest {
    /**
     * Value of the top button's data, also returned by getPlacement() and getLabel(), so a caller
     * can match the chosen button's data against it.
     */
    private static final String PLACEMENT = "double";
    private String codeId;
    private int adType;
    /**
     * Defaults apply when a setter is never called: direction "inherit", closeable true, the
     * reward name as shown, and an empty subtitle.
     */
    private String direction = "inherit";
    private boolean closeable = true;
    private int rewardAmount;
    private String rewardName = "金币";
    private String subtitle = "";
    /**
     * Zero or below leaves the top button out of the JSON.
     */
    private int multiple;

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setScene(String scene) {
        setCodeId(scene);
    }

    public void setSceneCode(String scene) {
        setCodeId(scene);
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public void setRewardAmount(int amount) {
        this.rewardAmount = amount;
    }

    public void setAmount(int amount) {
        setRewardAmount(amount);
    }

    public void setCoin(int amount) {
        setRewardAmount(amount);
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public void setCount(int count) {
        setMultiple(count);
    }

    public String getPlacement() {
        return PLACEMENT;
    }

    public String getLabel() {
        return getPlacement();
    }

    @Override
    public String toString() {
        JSONObject o = new JSONObject();
        try {
            o.put("title", "获得奖励");
            o.put("hasReward", 1);
            // A null code id is written as "", so the key is always present.
            o.put("adCode", codeId == null ? "" : codeId);
            o.put("adType", adType);
            // The amount is sent as text with a plus sign, so 50 becomes "+50" and -5 becomes
            // "+-5".
            o.put("rewardCount", "+" + rewardAmount);
            o.put("rewardUnit", rewardName);
            o.put("coinDesc", subtitle);
            JSONObject close = new JSONObject();
            // Visibility is written as 1 or 0, the close button's data carries the direction
            // string, and its time is fixed at 3.
            close.put("visible", closeable ? 1 : 0);
            close.put("time", 3);
            close.put("data", direction);
            o.put("closeButton", close);
            // Example: setMultiple(2) adds topButtonInfo with multipleCount 2 and data "double",
            // while setMultiple(0) leaves it out.
            if (multiple > 0) {
                JSONObject top = new JSONObject();
                top.put("text", "奖励翻倍");
                top.put("data", PLACEMENT);
                top.put("multipleCount", multiple);
                o.put("topButtonInfo", top);
            }
        } catch (JSONException e) {
            // cannot happen
        }
        return o.toString();
    }
}
