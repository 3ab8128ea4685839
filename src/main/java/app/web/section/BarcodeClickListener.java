package app.web.section;

import android.view.View;

import java.util.Objects;

/**
 * Opens the barcode scanner with the feature's URL pattern.
 */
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
        // Fails fast when the section is null.
        Objects.requireNonNull(section);
        k.r.c.h_2.f(urlPattern, "urlPattern");
        q.a.a.a("Going to barcode");
        section.barcodeNavigator.openScanner(urlPattern);
    }
}
