/*
 * Second step of sign-up: the user retypes the fifteen-word phrase one word at a time. On submit,
 * the typed words are compared with the value PrefsStore returns from getMnemonicHash; on a match
 * the wallet record is marked verified and the main activity opens. Committed words live in
 * enteredWords and completedView, while the EditText holds only the word being typed. A trailing
 * space commits a word, the delete key in an empty field pulls the last word back for editing, and
 * updateCounter refreshes the count after each change.
 */
package app.power.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.power.app.util.TitleBar;
import app.power.app.util.Joiner;
import app.power.app.util.ArrayUtil;
import app.power.app.util.PrefsStore;

import java.util.LinkedHashMap;

public class UniE_Verify_Mnemonic extends Activity {
    PrefsStore wallet;
    EditText keywordsInput;
    TextView completedView;
    Activity activity = UniE_Verify_Mnemonic.this;
    /**
     * While typing, each committed word is followed by one space. submit_restore appends the final
     * word without one.
     */
    String enteredWords = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unie_restore);
        activity = UniE_Verify_Mnemonic.this;
        TextView counterView = (TextView) findViewById(R.id.counter);
        // The %s in the template is replaced as text with the count.
        String counterText = getString(R.string.entered).replaceAll("%s", "0");
        counterView.setText(counterText);
        keywordsInput = (EditText) findViewById(R.id.keywords);
        keywordsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A trailing space completes the current word
                if (s != null && s.length() > 0 && s.charAt(s.length() - 1) == ' ') {
                    // Input made only of spaces is not committed and stays in the field.
                    String inputValue = keywordsInput.getText().toString();
                    if (!inputValue.trim().equals("")) {
                        enteredWords = enteredWords + inputValue.trim() + " ";
                        completedView.setText(enteredWords);
                        // Clearing the field fires afterTextChanged again with empty text, which
                        // the length check ignores.
                        keywordsInput.setText("");
                        updateCounter();
                    }
                }
            }
        });
        keywordsInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Acting only on key down means each press is handled once, not twice.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    String inputValue = keywordsInput.getText().toString();
                    String actualValue = completedView.getText().toString();
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            String[] completedArr = actualValue.split(" ");
                            String result = Joiner.join(completedArr, " ");
                            break;
                        case KeyEvent.KEYCODE_DEL:
                            // Deleting in an empty field moves the last completed word back into the input
                            if (inputValue.equals("")) {
                                // split drops trailing empty strings, so "alpha beta " gives
                                // [alpha, beta] and beta returns to the field. An empty list gives
                                // [""], so the field is set to "" and enteredWords stays empty.
                                String[] array = actualValue.split(" ");
                                if (array.length > 0) {
                                    if (array.length == 1) {
                                        keywordsInput.setText(array[array.length - 1]);
                                        enteredWords = "";
                                    } else {
                                        keywordsInput.setText(array[array.length - 1]);
                                        enteredWords = Joiner.join(ArrayUtil.copyRange(array, 0, array.length - 2), " ") + " ";
                                    }
                                    // The caret goes to the end so further presses keep deleting
                                    // from the end of the restored word.
                                    int position = keywordsInput.getText().length();
                                    keywordsInput.setSelection(position);
                                    completedView.setText(enteredWords);
                                }
                            }
                            updateCounter();
                            break;
                    }
                    // ENTER is always consumed, but DEL only when the field is empty, so ordinary
                    // backspacing inside a word still reaches the EditText.
                    return keyCode == KeyEvent.KEYCODE_ENTER || (keyCode == KeyEvent.KEYCODE_DEL && inputValue.equals(""));
                }
                return false;
            }
        });
        // This is assigned after the listeners are registered; they only read it once the user
        // types, by which time it is set.
        completedView = (TextView) findViewById(R.id.completed);
        TextView title = (TextView) findViewById(R.id.title1);
        title.setText(R.string.verify_mnemonic);
        TitleBar.apply(title, activity);
    }

    /**
     * Any word still in the field is added as the last word, with no trailing space, before the
     * check runs.
     */
    public void submit_restore(View view) {
        PrefsStore wallet = new PrefsStore(activity);
        String inputValue = keywordsInput.getText().toString();
        if (!inputValue.trim().equals("")) {
            enteredWords = enteredWords + inputValue.trim();
            completedView.setText(enteredWords);
            keywordsInput.setText("");
            updateCounter();
        }
        // There must be exactly 15 pieces; a trailing space is dropped by split, so "w1 ... w15 "
        // also counts as 15.
        String[] completedArr = ((TextView) findViewById(R.id.completed)).getText().toString().split(" ");
        String s = Joiner.join(completedArr, " ");
        if (completedArr.length != 15) {
            Toast.makeText(this, getResources().getString(R.string.secure_word_15), Toast.LENGTH_LONG).show();
        } else if (!wallet.getMnemonicHash().equals(s)) {
            Toast.makeText(this, getResources().getString(R.string.incorrect_secure_word_15), Toast.LENGTH_LONG).show();
        } else {
            // In a single save, the mnemonic record is blanked and the first entry of getWords is
            // stored as a key with the value verified.
            String[] walletRecords = wallet.getWords();
            LinkedHashMap<String, String> records = new LinkedHashMap<String, String>();
            records.put("mnemonic", "");
            records.put(walletRecords[0], "verified");
            wallet.saveRecords(records);
            Intent i = new Intent(UniE_Verify_Mnemonic.this, UniE_MainActivity.class);
            finish();
            startActivity(i);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    public void back(View view) {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    /**
     * The empty case is handled separately because "".split(" ") yields one empty element, which
     * would show as 1.
     */
    public void updateCounter() {
        String[] completedArr = enteredWords.split(" ");
        TextView counterView = (TextView) findViewById(R.id.counter);
        if (enteredWords.equals("")) {
            String counterText = getString(R.string.entered).replaceAll("%s", Integer.toString(0));
            counterView.setText(counterText);
        } else {
            String counterText = getString(R.string.entered).replaceAll("%s", Integer.toString(completedArr.length));
            counterView.setText(counterText);
        }
    }

    /**
     * Unlike the delete key in an empty field, this drops the last completed word entirely rather
     * than moving it back into the input.
     */
    public void delete(View view) {
        String completedText = completedView.getText().toString();
        String[] array = completedText.split(" ");
        if (array.length > 0) {
            if (array.length == 1) {
                enteredWords = "";
            } else {
                enteredWords = Joiner.join(ArrayUtil.copyRange(array, 0, array.length - 2), " ") + " ";
            }
            completedView.setText(enteredWords);
        }
        updateCounter();
    }
}
