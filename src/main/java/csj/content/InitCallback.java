/*
 * Hook CsjContentManager runs after content SDK init succeeds, or at once if already done.
 */
package csj.content;

public interface InitCallback {
    void onReady();
}
