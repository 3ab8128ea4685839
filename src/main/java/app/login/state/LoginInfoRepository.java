package app.login.state;

public interface LoginInfoRepository {
    // keeps login and password in memory until saveCredentials() is called
    void presaveCredentials(String login, String password);

    // returns true if both login and password have been saved already
    boolean hasStoredCredentials();

    // returns whether or not we were logged in last time
    boolean wasLoggedInLastTime();

    // saves the presaved login and password in prefs
    void saveCredentials();

    /**
     * Reads what saveCredentials() stored, not values only presaved in memory.
     */
    String getStoredPassword();

    String getStoredLogin();

    void setWasLoggedInLastTime(boolean flag);
}
