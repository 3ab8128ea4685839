package com.mivario.mobile.framework;

import app.login.state.LoginInfoRepository;

/**
 * Gives the login listeners of the host activity access to the stored credentials.
 */
public final class LoginCredentialsSaver {
    public final LoginInfoRepository store;

    public LoginCredentialsSaver(LoginInfoRepository store) {
        this.store = store;
    }
}
