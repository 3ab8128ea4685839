package app.section.barcode

import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.integration.android.IntentIntegrator
import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate

/**
 * Starts the zxing scanner and keeps the URL pattern its result fills (%@ = the scanned value).
 */
class BarcodeScannerLauncher(private val activity: AppCompatActivity) {

    /**
     * This can be replaced before openScanner. Its formats are read again at every scan.
     */
    var barcodeDelegate: BarcodeDelegate = PassthroughBarcodeDelegate

    // Empty while no scan is pending.
    var pattern: String = ""

    fun openScanner(urlPattern: String) {
        // Stored before the scan starts so the result can fill it. A second call replaces a
        // pattern that is still pending.
        pattern = urlPattern
        IntentIntegrator(activity)
            .setDesiredBarcodeFormats(barcodeDelegate.shouldExpectFormats().map { it.zxingName })
            .initiateScan()
    }
}
