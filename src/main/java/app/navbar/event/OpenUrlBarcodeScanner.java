/*
 * Event asking the listener to start a barcode scan with a URL template. Equality, hashing and
 * toString all depend on the template alone.
 */
package app.navbar.event;

import kotlin.jvm.internal.Intrinsics;

public final class OpenUrlBarcodeScanner extends NavbarEvent {

    public final String urlTemplate;

    public OpenUrlBarcodeScanner(String urlTemplate) {
        super(null);
        Intrinsics.checkNotNullParameter(urlTemplate, "urlTemplate");
        this.urlTemplate = urlTemplate;
    }

    @Override
    public boolean equals(Object other) {
        // Two instances with the same template string are equal, even when they are different
        // objects.
        if (this != other) {
            return (other instanceof OpenUrlBarcodeScanner) && Intrinsics.areEqual(this.urlTemplate, ((OpenUrlBarcodeScanner) other).urlTemplate);
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is the template string's own hash, so equal events hash alike.
        String str = this.urlTemplate;
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }

    /**
     * For a template "t", this prints OpenUrlBarcodeScanner(urlTemplate=t).
     */
    public String toString() {
        return "OpenUrlBarcodeScanner(urlTemplate=" + this.urlTemplate + ")";
    }
}
