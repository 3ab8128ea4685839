/*
 * Web view callback that hides or shows a multi-step login page by its URL. The configured URL
 * checks are turned into regexes once, at construction. When a page starts and its URL matches one
 * of them, every listener of the controller gets onError. When a page becomes ready with no match,
 * each listener gets onFinish, but only if loginReady is set.
 */
package app.login.flow;

import app.config.model.ConfigCheckByUrl;

import util.logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.text.Regex;

import app.webview.bridge.callback.PageEventListener;
import app.webview.bridge.callback.UrlCallback;

public abstract class UrlHidingListener extends UrlCallback {
    public final List<Regex> urlMatchers = new ArrayList();

    public UrlHidingListener(List<ConfigCheckByUrl> urlsToHide) {
        for (ConfigCheckByUrl it : urlsToHide) {
            this.urlMatchers.add(it.toRegex());
        }
    }

    @Override // app.webview.bridge.callback.UrlCallback
    public void onPageStarted(String url) {
        Logger.debug("Checking URL " + url + " for hiding");
        Iterator<Regex> matchers = this.urlMatchers.iterator();
        while (true) {
            if (!matchers.hasNext()) {
                return;
            }
            // Regex.matches needs the whole URL to match, not just part of it. The first match
            // ends the scan, so each listener gets onError once per page start.
            if (matchers.next().matches(url)) {
                Logger.debug("Checking result - hide");
                // This cast ties the class to MultiStepUrlListener, the subclass that holds the
                // controller.
                MultiStepLoginController controller = ((MultiStepUrlListener) this).controller;
                Iterator<PageEventListener> it = controller.listeners.iterator();
                while (it.hasNext()) {
                    it.next().onError();
                }
                return;
            }
        }
    }

    @Override // app.webview.bridge.callback.UrlCallback
    public void onPageReady(String url) {
        Logger.debug("Checking URL " + url + " for hiding");
        Iterator<Regex> matchers = this.urlMatchers.iterator();
        while (true) {
            if (!matchers.hasNext()) {
                break;
            } else if (matchers.next().matches(url)) {
                return;
            }
        }
        Logger.debug("Checking result - show");
        MultiStepLoginController controller = ((MultiStepUrlListener) this).controller;
        Iterator<PageEventListener> it = controller.listeners.iterator();
        while (it.hasNext()) {
            PageEventListener listener = it.next();
            if (controller.loginReady) {
                listener.onFinish();
            }
        }
    }
}
