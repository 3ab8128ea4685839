/*
 * Click behavior that emits OpenUrlBarcodeScanner with the template unchanged; nothing is filled
 * into the template here.
 */
package app.cart.button.click;

import app.navbar.event.NavbarEvent;
import app.navbar.event.OpenUrlBarcodeScanner;

import kotlin.jvm.internal.Intrinsics;

public final class UrlTemplateClick implements ClickBehavior {
    public final String template;

    @Override
    public NavbarEvent createEvent() {
        return new OpenUrlBarcodeScanner(this.template);
    }

    public UrlTemplateClick(String template) {
        Intrinsics.checkNotNullParameter(template, "template");
        this.template = template;
    }
}
