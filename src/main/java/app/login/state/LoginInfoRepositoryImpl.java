/*
 * Stores login credentials and a logged-in-last-time flag in the private SharedPreferences file
 * "login_info". Saving credentials takes two steps: presaveCredentials() keeps them in the login
 * and password fields, and saveCredentials() later writes whichever fields are non-null. If
 * presaveCredentials() was never called, saveCredentials() writes nothing. The getters and
 * hasStoredCredentials() read prefs on every call and never read the fields, so presaved values
 * stay invisible until they are saved.
 */
package app.login.state;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import util.logging.Logger;

public final class LoginInfoRepositoryImpl implements LoginInfoRepository {
    public String login;
    public String password;
    public final Context context;

    public LoginInfoRepositoryImpl(Context context) {
        this.context = context;
    }

    // held in memory until saveCredentials() is called, so that only credentials of a
    // successful login end up in prefs
    @Override
    @SuppressLint("ApplySharedPref")
    public void presaveCredentials(String login, String password) {
        Logger.log("Presaving credentials");
        // Empty strings are skipped and the field keeps its earlier value. For example,
        // presaveCredentials("bob", "") followed by saveCredentials() writes the login, and writes
        // a password only if one was presaved before.
        if (login.length() > 0) {
            Logger.log("Saving login " + login);
            this.login = login;
        }
        if (password.length() > 0) {
            Logger.log("Saving password (no, we do not print it here)");
            this.password = password;
        }
    }

    public final SharedPreferences getPreferences() {
        return context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
    }

    @Override
    public boolean hasStoredCredentials() {
        // Both keys must hold non-empty strings. An empty or missing login returns false without
        // reading the password key.
        String storedLogin = getPreferences().getString("login", "");
        if (storedLogin == null) {
            throw new NullPointerException();
        }
        if (storedLogin.length() > 0) {
            String storedPassword = getPreferences().getString("password", "");
            if (storedPassword == null) {
                throw new NullPointerException();
            }
            if (storedPassword.length() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean wasLoggedInLastTime() {
        boolean wasLoggedIn = getPreferences().getBoolean("wasLoggedInLastTime", false);
        Logger.log("LoginInfoRepo - wasLoggedInLastTime requested, is " + wasLoggedIn);
        return wasLoggedIn;
    }

    @Override
    public void saveCredentials() {
        Logger.log("Saving credentials");

        SharedPreferences.Editor editor = getPreferences().edit();
        String login = this.login;
        if (login != null) {
            editor.putString("login", login);
        }
        String password = this.password;
        if (password != null) {
            editor.putString("password", password);
        }
        // commit() writes synchronously, so the credentials are on disk when this returns. The
        // flag setter below uses the asynchronous apply() instead.
        editor.commit();
    }

    @Override
    public String getStoredPassword() {
        String storedPassword = getPreferences().getString("password", "");
        // The "" default means a missing key comes back as an empty string, never null.
        return storedPassword != null ? storedPassword : "";
    }

    @Override
    public String getStoredLogin() {
        String storedLogin = getPreferences().getString("login", "");
        return storedLogin != null ? storedLogin : "";
    }

    @Override
    public void setWasLoggedInLastTime(boolean flag) {
        Logger.log("LoginInfoRepo - wasLoggedInLastTime submitted, is now " + flag);
        // apply() writes to disk in the background, but the in-memory prefs change at once, so an
        // immediate wasLoggedInLastTime() already returns the new value.
        getPreferences().edit().putBoolean("wasLoggedInLastTime", flag).apply();
    }
}
