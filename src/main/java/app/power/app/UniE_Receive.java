/*
 * Shows a receive screen for the address held in the static address field and draws a QR code for
 * it on the device. onCreate takes the static qrUrl, strips a fixed chart-service URL prefix to
 * leave the payload, and turns each "%26" back into "&". It then encodes the result with ZXing
 * into a 200 by 200 bitmap. Both statics must be set before the screen starts. The copy and share
 * handlers pass that same address to the clipboard or to a share chooser.
 */
package app.power.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.power.app.a.TitleBar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class UniE_Receive extends Activity {
    public static String qrUrl = "";
    public static String address = "";

    static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unie_receive);

        activity = this;

        TextView title1 = (TextView) findViewById(R.id.title1);
        TitleBar.setUp(title1, UniE_Receive.this);

        ImageView qrcode = (ImageView) findViewById(R.id.qrcode);

        TextView addr = (TextView) findViewById(R.id.address);
        addr.setText(address);

        // Only this exact prefix is removed; for example the prefix followed by "ADDR%26amt=1"
        // becomes "ADDR&amt=1" after the next line, while a URL with any other prefix is encoded
        // whole.
        String content = qrUrl.replace("https://chart.googleapis.com/chart?chs=225x225&chld=L|2&cht=qr&chl=", "");
        content = content.replace("%26", "&");

        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, 200, 200);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap qrBmp = barcodeEncoder.createBitmap(bitMatrix);

            qrcode.setImageBitmap(qrBmp);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    public void back(View v) {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    public void copy(View v) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("address", address);
        cm.setPrimaryClip(clip);

        Snackbar.make(v, "Address has been copied to system clipboard!", Snackbar.LENGTH_LONG).show();
    }

    public void share(View v) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "P.O.W.E.R Address");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, address);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

}
