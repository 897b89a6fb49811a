/*
 * Holds one tab's name, title and action code, its normal and selected icon images and colours,
 * and whether the tab protrudes and whether its icons are tinted.
 */
package vip.qqf.common.dto;

/**
 * A tab's settings, as the app's settings file gives them.
 */
public class QfqModuleConfig {
    private String name;
    private String title;
    private int action;
    private boolean protruding;
    private boolean useIconTint;
    private String normalImg;
    private String selectedImg;
    /**
     * The colours are kept as strings; converting them is left to the code that reads them.
     */
    private String normalColor;
    private String selectedColor;
    /**
     * The only field with a setter, so it is the one value that can be changed after loading.
     */
    private int tmpPos;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getAction() {
        return action;
    }

    public boolean isProtruding() {
        return protruding;
    }

    public boolean isUseIconTint() {
        return useIconTint;
    }

    public String getNormalImg() {
        return normalImg;
    }

    public String getSelectedImg() {
        return selectedImg;
    }

    public String getNormalColor() {
        return normalColor;
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public int getTmpPos() {
        return tmpPos;
    }

    public void setTmpPos(int tmpPos) {
        this.tmpPos = tmpPos;
    }
}
