/*
 * Value object that pairs a URL pattern with one of four corner positions for the barcode scanner
 * button. Both fields must be non-null at construction. Equality, hash and text form are all
 * derived from the two fields together.
 */
package app.web.section;

import kotlin.jvm.internal.Intrinsics;
import app.util.text.TextHelper;

public final class BarcodeFeature {

    public final String pattern;

    public final BarcodeFeature.BarcodePosition position;

    public BarcodeFeature(String str, BarcodeFeature.BarcodePosition barcodePosition) {
        Intrinsics.checkParameterIsNotNull(str, "pattern");
        Intrinsics.checkParameterIsNotNull(barcodePosition, "position");
        this.pattern = str;
        this.position = barcodePosition;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof BarcodeFeature) {
                BarcodeFeature barcodeFeature = (BarcodeFeature)obj;
                // Each `!(areEqual ^ true)` reduces to plain equality. Two features are equal only
                // when both the pattern and the position match.
                if (!(Intrinsics.areEqual(this.pattern, barcodeFeature.pattern) ^ true) && !(Intrinsics.areEqual(this.position, barcodeFeature.position) ^ true)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.pattern;
        int i = 0;
        // The hash is 31 × hash(pattern) + hash(position). The null branches give 0 but cannot be
        // reached, because the constructor rejects nulls.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        BarcodeFeature.BarcodePosition barcodePosition = this.position;
        if (barcodePosition != null) {
            i = barcodePosition.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        // Produces text such as `BarcodeFeature(pattern=abc, position=TOP_LEFT)`.
        StringBuilder n = TextHelper.newBuilderFrom("BarcodeFeature(pattern=");
        n.append(this.pattern);
        n.append(", position=");
        n.append(this.position);
        n.append(")");
        return n.toString();
    }

    public static enum BarcodePosition {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }
}
