package com.mivario.mobile.framework.section.elements.features;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Barcode handling delegate.
 * Lets the app interact with scanning events (eg. filter barcodes).
 */
@Keep
public interface BarcodeDelegate {

  /**
   * Which formats you want to expect from scans.
   */
  List<BarcodeFormat> shouldExpectFormats();

  /**
   * On scan barcode event.
   */
  boolean shouldOverrideValueProcessing(String value, String format);

  /**
   * On value scanned.
   */
  String onValue(String value, String format);

  /**
   * Barcode format for expecting from Barcode Scanner.
   */
  @Keep
  enum BarcodeFormat {
    /**
     * Each constant carries its format name as a string, identical to the constant name.
     */
    UPC_A("UPC_A"),
    UPC_E("UPC_E"),
    EAN_8("EAN_8"),
    EAN_13("EAN_13"),
    RSS_14("RSS_14"),
    CODE_39("CODE_39"),
    CODE_93("CODE_93"),
    CODE_128("CODE_128"),
    ITF("ITF"),
    RSS_EXPANDED("RSS_EXPANDED"),
    QR_CODE("QR_CODE"),
    DATA_MATRIX("DATA_MATRIX"),
    PDF_417("PDF_417");

    public final String zxingName;

    /**
     * The suffixed name keeps this getter internal to the framework module.
     */
    public final String getZxingName$framework_release() {
      return this.zxingName;
    }

    BarcodeFormat(String zxingName) {
      this.zxingName = zxingName;
    }
  }
}
