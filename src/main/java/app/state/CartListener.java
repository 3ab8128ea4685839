/*
 * Callbacks for a cart count's first value and its later changes.
 */
package app.state;

public interface CartListener {
    void onCountSet(int count);

    void onCountChanged(int count);
}
