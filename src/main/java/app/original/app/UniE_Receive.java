/*
 * Shows a receiving address with a QR code and lets the user copy or share it. The static qrUrl
 * and address must be set before launch. onCreate removes a chart-URL prefix from qrUrl and
 * encodes the remainder into a 200x200 QR bitmap locally with ZXing. copy places address on the
 * clipboard and confirms with a Snackbar; share sends it as plain text through a chooser.
 */
package app.original.app;

import android.annotation.SuppressLint;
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

import app.original.app.request.HeaderStyler;
import app.power.app.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class UniE_Receive extends Activity {

    // global variable
    @SuppressLint("StaticFieldLeak")
    static Activity activity;
    public static String qrUrl = "";
    public static String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unie_receive);
        activity = this;

        HeaderStyler.styleHeader((TextView)findViewById(R.id.title1),this);

        // bind element
        ImageView qrCode = findViewById(R.id.qrcode);
        TextView addressValue = findViewById(R.id.address);

        // assign variable
        addressValue.setText(address);

        // render url to qrcode
        String base= "https://chart.googleapis.com/chart?chs=225x225&chld=L|2&cht=qr&chl=";
        // The prefix is removed wherever it occurs, and only %26 is turned back into &. For
        // example, base + "abc%26x=1" becomes "abc&x=1". A qrUrl without the prefix is encoded
        // unchanged apart from that replacement.
        String qrContent = qrUrl.replace(base,"").replace("%26", "&");

        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            // If encoding throws a WriterException, the error is logged and the ImageView keeps
            // whatever image it had.
            BitMatrix bitMatrix = writer.encode(qrContent, BarcodeFormat.QR_CODE, 200, 200);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            qrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    public void back(View v){
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    public void copy(View v){
        // CLIPBOARD_SERVICE is a static Context constant read through the instance.
        ClipboardManager clipboard = (ClipboardManager)getSystemService(activity.CLIPBOARD_SERVICE);

        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText("address", address);

        // Set the clipboard's primary clip.
        clipboard.setPrimaryClip(clip);

        Snackbar.make(v, "Address has been copied to system clipboard!", Snackbar.LENGTH_LONG).show();
    }

    public void share(View v){
        // createChooser shows the app picker each time instead of going straight to a default
        // handler.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "P.O.W.E.R Address");
        shareIntent.putExtra(Intent.EXTRA_TEXT, address);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }
}
