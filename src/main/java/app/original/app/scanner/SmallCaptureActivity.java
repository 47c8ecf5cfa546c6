/*
 * Capture screen that swaps the scanner library's default layout for a smaller one; QRScanner
 * selects it for its scans.
 */
package app.original.app.scanner;

import app.power.app.R;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * CaptureActivity extension that uses the small capture layout
 */
public class SmallCaptureActivity extends CaptureActivity {

    @Override
    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.zxing_capture_small);
        return findViewById(R.id.zxing_barcode_scanner);
    }
}
