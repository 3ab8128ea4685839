package app.section.barcode

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/**
 * Lets page scripts start the scanner (window.fa_barcode.openScanner(urlPattern)).
 */
class BarcodeJsInterface(private val launcher: BarcodeScannerLauncher) {

    /**
     * Page scripts can see only methods that carry this annotation. openScanner is the name they
     * call.
     */
    @JavascriptInterface
    fun openScanner(urlPattern: String) {
        // Page calls arrive on the JavaBridge thread; the scanner activity starts on the main one.
        Handler(Looper.getMainLooper()).post { launcher.openScanner(urlPattern) }
    }
}
