/*
 * onCreateView inflates getLayoutId without attaching it to the container, stores the root, then
 * calls initViews, so initViews can already use this class's findViewById.
 */
package vip.qqf.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A QfqBaseFragment whose view is the subclass's layout: inflated here, then handed to initViews.
 */
public abstract class QfqBaseFragment2 extends QfqBaseFragment {

    private View rootView;

    public abstract int getLayoutId();

    protected void initViews(Bundle savedInstanceState) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(savedInstanceState);
        return rootView;
    }

    protected View findViewById(int id) {
        // Searches only within this fragment's layout, and returns null before onCreateView has
        // run.
        return rootView == null ? null : rootView.findViewById(id);
    }
}
