/*
 * Four corner values used as ConfigFeatureBarcodeScanner's position.
 */
package app.config.model;

public enum ScannerPosition {
    BottomRight,
    BottomLeft,
    TopRight,
    TopLeft;

    private ScannerPosition(){
    }
}
