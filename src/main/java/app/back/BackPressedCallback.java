/*
 * Abstract back-press handler with a public enabled flag and a copy-on-write list of cancellables;
 * subclasses implement handleOnBackPressed.
 */
package app.back;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callback for handling back presses.
 */
public abstract class BackPressedCallback {
    public boolean mEnabled;
    public CopyOnWriteArrayList<Cancellable> mCancellables = new CopyOnWriteArrayList<>();

    public BackPressedCallback(boolean enabled) {
        mEnabled = enabled;
    }

    public abstract void handleOnBackPressed();

}
