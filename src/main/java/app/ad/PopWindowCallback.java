/*
 * A single-method callback for the pop-up's outcome, keyed by button data.
 */
package app.ad;

/**
 * Result of a reward pop-up: "" when closed, else the chosen button's data.
 */
public interface PopWindowCallback {
    void onClose(String data);
}
