/*
 * Base class whose six login callbacks all do nothing, so subclasses override only the events they
 * need.
 */
package com.mivario.mobile.framework.data.login;

import androidx.annotation.Keep;

/**
 * Class for login event listeners.
 */
@Keep
public abstract class LoginEventListener {

  public void onLoginRequired() {
  }

  public void onReLoginRequired() {
  }

  public void onLoginSuccessful() {
  }

  public void onLoginFailed() {
  }

  public void onLoggedIn() {
  }

  public void onLoggedOut() {
  }
}
