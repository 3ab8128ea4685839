/*
 * Contract for storing a cart count and notifying listeners of it.
 */
package app.state;

public interface CartRepository {
    void clear();

    void addListener(CartListener listener);

    void updateCount(int count);

    int getCount();
}
