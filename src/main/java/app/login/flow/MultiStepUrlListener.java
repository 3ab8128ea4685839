/*
 * Gives UrlHidingListener the MultiStepLoginController whose listeners it signals as pages start
 * or become ready.
 */
package app.login.flow;

import java.util.List;

public final class MultiStepUrlListener extends UrlHidingListener {
    public final MultiStepLoginController controller;

    public MultiStepUrlListener(MultiStepLoginController controller, List urlsToHide) {
        super(urlsToHide);
        this.controller = controller;
    }
}
