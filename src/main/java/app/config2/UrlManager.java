/*
 * Builds service URLs from a protocol, environment and domain read from private shared
 * preferences, falling back to the values given to the constructor. A redirection token comes from
 * a separate preferences file. When useDotPrefix is set, that token is placed before the
 * environment part and a dot goes before the domain. buildUrl reads protocol, environment and
 * domain, so loadSettings must have run first; the constructor calls it once, and later calls
 * reload those fields from storage.
 */
package app.config2;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.URL;

public class UrlManager {
    public final Context context;
    public final String defaultProtocol;
    public final String defaultEnvironment;
    public final String defaultDomain;
    public final boolean useDotPrefix;
    public String protocol;
    public String environment;
    public String domain;
    public String redirectionToken;

    public UrlManager(Context context, String protocol, String environment, String domain,
               boolean useDotPrefix) {
        this.context = context;
        this.defaultProtocol = protocol;
        this.defaultEnvironment = environment;
        this.defaultDomain = domain;
        this.useDotPrefix = useDotPrefix;
        loadSettings();
        // This token is read from a different file than preferences(), so loadSettings does not
        // reload it, and it is null when nothing is stored.
        redirectionToken = context.getSharedPreferences("url_manager.preferences", Context.MODE_PRIVATE)
                .getString("com.dorbevex.prefs.key_redirection_token", null);
    }

    public void loadSettings() {
        protocol = preferences().getString("com.dorbevex.prefs.key_protocol", defaultProtocol);
        environment = preferences().getString("com.dorbevex.prefs.key_environment", defaultEnvironment);
        domain = preferences().getString("com.dorbevex.prefs.key_domain", defaultDomain);
    }

    public final URL toUrl(String s) {
        try {
            return new URL(s);
        } catch (Exception e) {
            e.printStackTrace();
            // A malformed string yields null instead of an exception, so callers of buildUrl and
            // heapDumpUrl get null in that case.
            return null;
        }
    }

    public final URL buildUrl(String path) {
        final String domain = dotDomain();
        final String envPart;
        // An empty environment adds nothing; otherwise a hyphen goes before it, the same rule
        // environmentPart applies.
        if (environment.isEmpty()) {
            envPart = environment;
        } else {
            envPart = "-" + environment;
        }
        return toUrl(protocol + "://" + (useDotPrefix? redirectionToken : "") + envPart + domain + path);
    }

    public final String dotDomain() {
        return (useDotPrefix ? "." : "") + domain;
    }

    public final String environmentPart() {
        if (environment.isEmpty()) {
            return environment;
        }
        return "-" + environment;
    }

    public synchronized URL heapDumpUrl() {
        return buildUrl("/api/heapdump");
    }

    public SharedPreferences preferences() {
        return context.getSharedPreferences("dorbevex_preferences", Context.MODE_PRIVATE);
    }
}
