/*
 * Reads the logged_in_state_check object nested in a login block and builds either a URL-matcher
 * check or a script check from its check_type. The matcher form needs both login_success_check and
 * logout_check objects, each parsed by WebLinkKt.parseUrlCheck; the js_script form needs only a
 * script string.
 */
package app.config.parse;

import com.google.gson.JsonObject;

import app.webview.links.WebLinkKt;
import app.config.model.ConfigCheckByUrl;
import app.config.model.ConfigLoggedInCheck;
import app.config.model.ConfigScriptCheck;

import kotlin.jvm.internal.Intrinsics;

public final class PreLoginCheckParser {
    public static final ConfigLoggedInCheck parse(JsonObject input) {
        // The caller passes the enclosing login object, not the check itself. A missing
        // logged_in_state_check throws IllegalStateException at the null check.
        JsonObject check = input.getAsJsonObject("logged_in_state_check");
        Intrinsics.checkExpressionValueIsNotNull(check, "check");
        String checkType = WebLinkKt.getString(check, "check_type");
        int hashCode = checkType.hashCode();
        // Only "matcher" and "js_script" are accepted, confirmed with equals after the hash
        // pre-filter. Any other value throws with the type in the message.
        if (hashCode != 2043866241) {
            if (hashCode == 840862002 && checkType.equals("matcher")) {
                JsonObject loginSuccessCheckJson = check.getAsJsonObject("login_success_check");
                Intrinsics.checkExpressionValueIsNotNull(loginSuccessCheckJson, "getAsJsonObject(\"login_success_check\")");
                ConfigCheckByUrl loginSuccessCheck = WebLinkKt.parseUrlCheck(loginSuccessCheckJson);
                JsonObject logoutCheckJson = check.getAsJsonObject("logout_check");
                Intrinsics.checkExpressionValueIsNotNull(logoutCheckJson, "getAsJsonObject(\"logout_check\")");
                return new ConfigLoggedInCheck.ConfigLoggedInCheckByUrl(loginSuccessCheck, WebLinkKt.parseUrlCheck(logoutCheckJson));
            }
        } else if (checkType.equals("js_script")) {
            return new ConfigLoggedInCheck.ConfigLoggedInCheckByScript(new ConfigScriptCheck(WebLinkKt.getString(check, "script")));
        }
        throw new IllegalArgumentException("Wrong pre login check type - " + checkType);
    }
}
