package app.injection.script;

import org.json.JSONObject;

import app.state.CartRepository;
import app.webview.links.WebLinkKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Reads the cart counter shown by the page at selector, at each page end and tick, into the cart
 * repository.
 */
public final class CartFillInjection implements Injection {
    public final String selector;
    public final CartRepository cartRepository;

    public CartFillInjection(String selector, CartRepository cartRepository) {
        this.selector = selector;
        this.cartRepository = cartRepository;
    }

    @Override
    public String getScript() {
        // quote makes the selector one JS string literal, so quotes in it cannot end the literal
        // early. A missing element gives null.
        return "(function () { var e = document.querySelector(" + JSONObject.quote(selector)
                + "); return e ? e.textContent : null; })()";
    }

    @Override
    public boolean matches(String url, RunType type) {
        // Runs on Continuous and End only. A page at Start is never read.
        return type != RunType.Start;
    }

    @Override
    public Function2<String, ScriptHost, Unit> getResultHandler() {
        return (result, runner) -> {
            // A page without the counter gives "null" and leaves the count as it is; a counter
            // without digits counts as 0.
            String text = WebLinkKt.removeJsResultQuotes(result);
            if (!"null".equals(text)) {
                // Digits are joined wherever they sit: "Cart (3)" gives 3, and "1 2" gives 12.
                // More than 2,147,483,647 makes parseInt throw NumberFormatException.
                String digits = text.replaceAll("[^0-9]", "");
                cartRepository.updateCount(digits.isEmpty() ? 0 : Integer.parseInt(digits));
            }
            return Unit.INSTANCE;
        };
    }
}
