package com.mivario.mobile.framework;

import app.state.CartRepository;

/**
 * Holds the cart counter of the main screen. Started once the login flow is under way; the count
 * itself arrives through the sections' cart injections.
 */
public final class CartCounterHolder {
    public final CartRepository cartRepository;

    public CartCounterHolder(CartRepository cartRepository) {
        this.cartRepository = cartRepository;
    }

    public void start() {
    }
}
