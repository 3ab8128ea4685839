/*
 * Kotlin function object that formats one ConfigCssItem as CSS rule text; injectCss uses it for
 * section styles.
 */
package app.webview.inject;

import app.config.model.ConfigCssItem;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RuleFormatterA extends Lambda implements Function1 {
    public static final RuleFormatterA INSTANCE = new RuleFormatterA();

    public RuleFormatterA() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        ConfigCssItem item = (ConfigCssItem) o;
        // Example: selector "h1" with properties "color:red" gives "h1 {color:red}", with no space
        // before the closing brace.
        return item.selector + " {" + item.properties + "}";
    }
}
