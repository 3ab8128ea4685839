/*
 * Click handler that opens the section's barcode scanner with the URL pattern held by a barcode
 * feature. The section and feature are captured at construction and read on every click, and a log
 * line is written before the scanner opens.
 */
package app.web.section;

import android.view.View;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;
import util.logging.Logger;

public final class BarcodeClickListener
implements View.OnClickListener {
    public final BaseWebSection fragment;
    public final BarcodeFeature feature;

    public BarcodeClickListener(BaseWebSection baseWebSection, BarcodeFeature barcodeFeature) {
        this.fragment = baseWebSection;
        this.feature = barcodeFeature;
    }

    @Override
    public final void onClick(View view) {
        BaseWebSection section = this.fragment;
        String urlPattern = this.feature.pattern;
        Objects.requireNonNull(section);
        Intrinsics.checkParameterIsNotNull(urlPattern, "urlPattern");
        Logger.log("Going to barcode");
        // The scanner state is fetched from the section at click time, not when the listener is
        // built.
        section.getBarcodeState().openScanner(urlPattern);
    }
}
