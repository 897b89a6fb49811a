/*
 * Each lifecycle hook recomputes visibility from resumed, hidden and the pager hint. It passes the
 * result to dispatchVisible, which drops repeated values.
 */
package vip.qqf.common.base;

import androidx.fragment.app.Fragment;

/**
 * Base fragment that tells its subclasses when it becomes visible to the user or stops being so:
 * resumed, not hidden and (inside a pager) the current page.
 */
public class QfqBaseFragment extends Fragment {

    /**
     * Starts false, so the first visible resume fires onVisibleChanged(true).
     */
    protected boolean userVisible;

    /**
     * Called only on a real change; userVisible already holds the new value.
     */
    protected void onVisibleChanged(boolean visible) {
    }

    private void dispatchVisible(boolean visible) {
        if (userVisible != visible) {
            userVisible = visible;
            onVisibleChanged(visible);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible(!isHidden() && getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing always ends visibility, whatever the hint or hidden state.
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isResumed is checked, so showing a paused fragment still reports not visible.
        dispatchVisible(!hidden && isResumed() && getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may set the hint before the fragment resumes. This call then reports false, and
        // onResume later reports true.
        dispatchVisible(isVisibleToUser && isResumed() && !isHidden());
    }
}
