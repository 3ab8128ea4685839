/*
 * Keeps the cart count and a list of listeners, telling them once with onCountSet for the first
 * value and with onCountChanged for each later differing value.
 */
package app.state;

import app.webview.links.WebLinkKt;

import util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public final class CartRepo implements CartRepository {

    public final List<CartListener> listeners = new ArrayList<CartListener>();
    /**
     * Null until the first updateCount, which is how a first value is told apart from a change.
     */
    public Integer count = null;

    @Override
    public void clear() {
        // Only listeners are dropped; the stored count stays, so a later identical value still
        // notifies nobody.
        listeners.clear();
    }

    @Override
    public void addListener(CartListener listener) {
        listeners.add(listener);
    }

    @Override
    public void updateCount(int count) {
        Logger.log("CartRepo - new cart value is " + count);
        // Only a first value or a differing value notifies; for updates 3, 3, 5 listeners get
        // onCountSet(3), nothing, then onCountChanged(5). The field is set before notifying, so
        // listeners that call getCount see the new value.
        if (this.count == null || this.count != count) {
            Logger.log("CartRepo - notify about a new value " + count);

            if (this.count == null) {
                this.count = count;
                WebLinkKt.forEachSafe(listeners, new CartCountSetNotifier(count));
            } else {
                this.count = count;
                WebLinkKt.forEachSafe(listeners, new CartCountChangedNotifier(count));
            }
        }
    }

    @Override
    public int getCount() {
        // Returns 0 before any count has been set.
        Integer it = this.count;
        return it != null ? it.intValue() : 0;
    }
}
