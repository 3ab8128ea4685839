package app.login.flow;

import android.content.Context;
import android.view.View;
import android.widget.Space;

import app.section.view.Section;
import app.section.view.ViewProvider;

import app.webview.bridge.callback.PageEventListener;

public final class SpaceLoginView implements Section {
    public final Context context;

    public SpaceLoginView(Context context) {
        this.context = context;
    }

    /**
     * The listener is started at once because this section never loads anything.
     */
    @Override // app.section.view.Section
    public void addListener(PageEventListener listener) {
        listener.onStart();
    }

    @Override // app.section.view.Section
    public View getView() {
        // A fresh empty Space is returned on each call, so no view state is kept between calls.
        return new Space(this.context);
    }

    @Override // app.section.view.Section
    public boolean handleBackPress() {
        return false;
    }

    /**
     * Load, pause, resume and reset have nothing to act on, since this section holds no view or
     * listener.
     */
    @Override // app.section.view.Section
    public void load() {
    }

    @Override // app.section.view.Section
    public void onPause() {
    }

    @Override // app.section.view.Section
    public void onResume() {
    }

    @Override // app.section.view.Section
    public void removeListener(PageEventListener pageEventListener) {
    }

    @Override // app.section.view.Section
    public void reset() {
    }

    @Override // app.section.view.Section
    public void setHeader(ViewProvider delegate) {
    }
}
