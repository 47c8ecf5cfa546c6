/*
 * Shows the new mnemonic, held in a static field, and lets the user copy it or save a screenshot
 * of the screen. A sixty-second countdown keeps the next button hidden. next stores the mnemonic
 * through SessionPrefs, requires the terms box, copies the phrase and moves on to
 * UniE_Verify_Mnemonic. Storage permission is requested at start because screenshots are written
 * to external storage.
 */
package app.original.app;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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

import app.original.app.request.SessionPrefs;
import app.power.app.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;

public class UniE_SignUpSuccess extends Activity {
  public static String mnemonic = "";
  CheckBox agreeCheckBox;
  /**
   * Both storage permissions are requested together, though only the write permission is checked
   * first.
   */
  private static String[] storagePermissions = {
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  private static final int permissionRequestCode = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.unie_mnemonic);

    TextView displayMnemonic = findViewById(R.id.mnemonic);
    int permissionStorage = ActivityCompat.checkSelfPermission(this,
      Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Requested only when write access is missing; the rest of the screen is built without waiting
    // for the answer.
    if (permissionStorage != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this, storagePermissions, permissionRequestCode);
    }
    displayMnemonic.setText(mnemonic);

    final TextView countdown = findViewById(R.id.countdown);
    final Button nextButton = findViewById(R.id.next);
    // Sixty seconds with one-second ticks. For example, 59000 ms left gives 59 seconds, shown as
    // 00:59; the % 3600 step drops whole hours before the minutes are taken.
    new CountDownTimer(60000, 1000) {

      public void onTick(long millisUntilFinished) {
        Long secondsLeft = millisUntilFinished / 1000;
        String countdownText = String.format("%02d:%02d",
          (secondsLeft % 3600) / 60, (secondsLeft % 60));
        countdown.setText(countdownText);
      }

      public void onFinish() {
        nextButton.setVisibility(View.VISIBLE);
      }

    }.start();
  }

  /**
   * The mnemonic is saved before the checkbox is read, so it is stored even when the toast sends
   * the user back.
   */
  public void next(View view) {
    SessionPrefs sessionPrefs = new SessionPrefs(this);
    LinkedHashMap<String, String> mnemonicMap = new LinkedHashMap<>();
    mnemonicMap.put("mnemonic", mnemonic);
    sessionPrefs.saveAll(mnemonicMap);

    agreeCheckBox = findViewById(R.id.agree_terms);

    if(!agreeCheckBox.isChecked()) {
      String msg = getResources().getString(R.string.readed_mnemonic_terms);
      Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    } else {
      toClipboard(view);
      Intent myIntent = new Intent(this, UniE_Verify_Mnemonic.class);
      // The screen finishes before the verify screen opens, so pressing back there does not return
      // here.
      finish();
      this.startActivity(myIntent);
      this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
  }

  public void copy(View view) {
    toClipboard(view);
  }

  /**
   * The clip is labelled mnemonic, and the Snackbar on the given view confirms the copy.
   */
  public void toClipboard(View view) {
    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText("mnemonic", mnemonic);
    clipboard.setPrimaryClip(clip);

    String msg = getString(R.string.copied_to_clipboard);
    Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();
  }

  public void screeenshot(View view) {
    Bitmap bitmap = captureScreen();
    if (saveScreenshot(bitmap, view)) {
      String msg = getString(R.string.saved_to_device);
      Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show();
    }
  }

  /**
   * Returns the root view's drawing cache, which holds what is currently drawn, including the
   * mnemonic.
   */
  public Bitmap captureScreen() {
    View v = findViewById(android.R.id.content).getRootView();
    v.setDrawingCacheEnabled(true);
    return v.getDrawingCache();
  }

  public boolean saveScreenshot(Bitmap bitmap, View view) {
    String fname = "";
    boolean success = true;
    // mkdir creates only the last folder, so it fails if the Pictures directory is missing;
    // success then stays false and nothing is written.
    File folder = new File(Environment.getExternalStorageDirectory() +
      "/Pictures/P.O.W.E.R");
    if (!folder.exists()) {
      success = folder.mkdir();
    }
    if (success) {
      // The millisecond timestamp keeps each screenshot's file name distinct.
      fname = "power_mnemonic" + Long.toString(System.currentTimeMillis()) + ".png";
      File file = new File(Environment.getExternalStorageDirectory() +
        "/Pictures/P.O.W.E.R/" + fname);

      try (FileOutputStream out = new FileOutputStream(file)) {
        // PNG is lossless, so the quality value 100 is ignored; compress returns false when the
        // bitmap cannot be written.
        success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
        out.close();
      } catch (FileNotFoundException e) {
        Log.e("GREC", e.getMessage(), e);
        success = false;
      } catch (IOException e) {
        Log.e("GREC", e.getMessage(), e);
        success = false;
      }
    }
    // Failures are reported here, so screeenshot shows the saved message only when this returns
    // true.
    if (!success) {
      Snackbar.make(view, getString(R.string.failed), Snackbar.LENGTH_LONG).show();
    }
    return success;
  }
}
