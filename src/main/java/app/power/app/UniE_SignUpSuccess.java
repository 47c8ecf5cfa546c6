/*
 * Shows the recovery phrase held in the static mnemonic field and keeps the user on the screen for
 * a one-minute countdown before the next button appears; next then leads to the verification
 * screen. The phrase can be copied to the clipboard, or saved as a PNG capture of the whole window
 * through captureScreen and saveBitmap. Storage permission is requested in onCreate because
 * saveBitmap writes under the external storage directory.
 */
package app.power.app;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UniE_SignUpSuccess extends Activity {
    /**
     * Other code sets this before the activity starts; if it is left empty, an empty text is shown
     * and an empty clip is copied.
     */
    public static String mnemonic = "";
    CheckBox agreeTerms;
    CountDownTimer timer;
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unie_mnemonic);
        TextView textView = (TextView) findViewById(R.id.mnemonic);
        // Only write permission is checked, but read and write are requested together; the request
        // is asynchronous and onCreate carries on without waiting for the answer.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }

        textView.setText(mnemonic);
        final TextView countdownView = (TextView) findViewById(R.id.countdown);
        final Button next = (Button) findViewById(R.id.next);
        // The "next" button only appears once the countdown has run out
        timer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division drops the partial second, so 45 300 ms left gives 45, which the
                // format below shows as 00:45.
                Long ms = millisUntilFinished / 1000;
                String sec = String.format("%02d:%02d", ms % 3600 / 60, ms % 60);
                countdownView.setText(sec);
            }

            public void onFinish() {
                next.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from running after the activity is gone.
        timer.cancel();
    }

    /**
     * Leaving requires the terms checkbox. On success the phrase is copied once more, and this
     * activity is finished before the verify screen starts, so back navigation from there does not
     * return here.
     */
    public void next(View view) {
        agreeTerms = (CheckBox) findViewById(R.id.agree_terms);
        if (!agreeTerms.isChecked()) {
            Toast.makeText(this, getResources().getString(R.string.readed_mnemonic_terms), Toast.LENGTH_LONG).show();
        } else {
            toClipboard(view);
            Intent intent = new Intent(UniE_SignUpSuccess.this, UniE_Verify_Mnemonic.class);
            finish();
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    public void copy(View view) {
        toClipboard(view);
    }

    /**
     * The view only anchors the Snackbar. The clip is labelled "mnemonic" and replaces whatever
     * was on the primary clipboard.
     */
    public void toClipboard(View view) {
        ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("mnemonic", mnemonic);
        myClipboard.setPrimaryClip(myClip);
        Snackbar snackbar = Snackbar.make(view, getString(R.string.copied_to_clipboard), Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    public void screeenshot(View view) {
        Bitmap screen = captureScreen();
        // Only success is reported here, because saveBitmap shows its own failure Snackbar.
        if (saveBitmap(screen, view)) {
            Snackbar snackbar = Snackbar.make(view, getString(R.string.saved_to_device), Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    public Bitmap captureScreen() {
        // The root view is used, so the capture holds everything drawn in the window, not just the
        // content area.
        View v = findViewById(android.R.id.content).getRootView();
        v.setDrawingCacheEnabled(true);
        Bitmap bmp = v.getDrawingCache();
        return bmp;
    }

    public boolean saveBitmap(Bitmap bitmap, View view) {
        // mkdir creates only the last directory level, so status becomes false if the Pictures
        // parent does not exist.
        File imagePath = new File(Environment.getExternalStorageDirectory() + "/Pictures/" + "P.O.W.E.R");
        boolean status = true;
        if (!imagePath.exists()) {
            status = imagePath.mkdir();
        }
        if (status) {
            // The millisecond timestamp in the name gives each capture its own file.
            File file = new File(Environment.getExternalStorageDirectory() + "/Pictures/" + "P.O.W.E.R" + "/" + "power_mnemonic" + Long.toString(System.currentTimeMillis()) + ".png");
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
            } catch (FileNotFoundException e) {
                Log.e("GREC", e.getMessage(), e);
                status = false;
            } catch (IOException e) {
                Log.e("GREC", e.getMessage(), e);
                status = false;
            }
        }
        if (!status) {
            Snackbar snackbar = Snackbar.make(view, getString(R.string.failed), Snackbar.LENGTH_LONG);
            snackbar.show();
        }
        return status;
    }
}
