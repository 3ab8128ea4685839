/*
 * Contract for login-state reporting, listener registration, a re-login flag and a full reset,
 * implemented by SessionStateRepo.
 */
package app.login.state;

import com.mivario.mobile.framework.data.login.LoginEventListener;

public interface SessionStateRepository {

    void notifyLoginFailed();

    void reset();

    void addListener(LoginEventListener listener);

    void setLoggedIn(boolean isLoggedIn);

    void removeListener(LoginEventListener listener);

    void setReLoginPending(boolean flag);
}
