package app.section.barcode

import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate

/**
 * Default delegate: every format, the scanned value used as it is.
 */
object PassthroughBarcodeDelegate : BarcodeDelegate {

    /**
     * Every format in the enum, so the scanner is not limited.
     */
    override fun shouldExpectFormats(): List<BarcodeDelegate.BarcodeFormat> =
        BarcodeDelegate.BarcodeFormat.values().toList()

    /**
     * Never takes over processing of the scanned value.
     */
    override fun shouldOverrideValueProcessing(value: String, format: String): Boolean = false

    override fun onValue(value: String, format: String): String = value
}
