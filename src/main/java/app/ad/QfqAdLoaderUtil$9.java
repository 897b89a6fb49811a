package app.ad;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.adsdk.core.loader.FullScreenAdListener;

/**
 * Unregisters itself before calling onDestroy, so it runs once. listener must be set before
 * ON_DESTROY.
 */
class QfqAdLoaderUtil$9 implements LifecycleEventObserver {
    FullScreenAdListener listener;

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            listener.onDestroy();
        }
    }
}
