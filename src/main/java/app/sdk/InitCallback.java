/*
 * Receives true when start-up and login succeeded, and false otherwise.
 */
package app.sdk;

/**
 * Result of the SDK start-up and login.
 */
public interface InitCallback {
    void onResult(boolean success);
}
