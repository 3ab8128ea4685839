/*
 * Kotlin function object that formats one ConfigCssItem as rule text; injectCss uses it for the
 * pre-login styles.
 */
package app.webview.inject;

import app.config.model.ConfigCssItem;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RuleFormatterB extends Lambda implements Function1 {
    public static final RuleFormatterB INSTANCE = new RuleFormatterB();

    public RuleFormatterB() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        ConfigCssItem item = (ConfigCssItem) o;
        // The output matches RuleFormatterA's: ".btn" with "display:none" gives ".btn
        // {display:none}".
        return item.selector + " {" + item.properties + "}";
    }
}
