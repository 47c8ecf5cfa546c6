/*
 * Lets the user type their recovery words again to confirm them against the mnemonic stored in
 * SessionPrefs. Typing a space moves the current word from the input field into the completed
 * display and into the running enteredWords string. Pressing delete on an empty field pulls the
 * last word back into the field for editing. submit_restore adds any word left in the field and
 * requires exactly 15 words that match the stored phrase. It then clears the stored mnemonic,
 * marks the credentials entry as verified and replaces this screen with the main activity. Each
 * change sets the completed view to enteredWords, and updateCounter derives the displayed count
 * from enteredWords.
 */
package app.original.app;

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

import app.original.app.request.ArrayRange;
import app.original.app.request.HeaderStyler;
import app.original.app.request.SessionPrefs;
import app.original.app.request.StringJoiner;
import app.power.app.R;

import java.util.LinkedHashMap;

public class UniE_Verify_Mnemonic extends Activity {

    SessionPrefs wallet;

    Activity activity = this;

    // display of the words entered so far
    TextView completed;

    /**
     * Each word in this string is followed by one space, as in "apple river ", and the string is
     * empty when nothing has been entered.
     */
    String enteredWords = "";

    // user input field
    EditText keywords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.unie_restore);

        activity = this;

        TextView counter = findViewById(R.id.counter);

        // The entered string resource holds a %s placeholder, which is replaced as plain text with
        // the word count.
        counter.setText(getString(R.string.entered).replaceAll("%s", "0"));

        keywords = findViewById(R.id.keywords);

        // These listeners use completed, which is looked up at the end of onCreate. They only fire
        // on later input, so by then it is set.
        keywords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A word is committed only when the last character typed is a space. For example,
                // typing "apple " adds "apple " to enteredWords and clears the field.
                if (s != null && s.length() > 0 && s.charAt(s.length() - 1) == ' ') {

                    String newWord = keywords.getText().toString();

                    if (! newWord.trim().equals("")) {

                        enteredWords += newWord.trim() + " ";
                        completed.setText(enteredWords);
                        // Clearing the field calls afterTextChanged again with empty text, and the
                        // length check ignores that call.
                        keywords.setText("");
                        updateCounter();
                    }

                }
            }
        });

        keywords.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_DOWN is handled here, and the matching ACTION_UP returns false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    String str = keywords.getText().toString();
                    String str1 = completed.getText().toString();

                    switch (keyCode) {

                        case KeyEvent.KEYCODE_DEL:

                            // Delete is taken over only when the field is empty, and otherwise the
                            // EditText removes characters as usual.
                            if (str.equals("")) {

                                // split drops trailing empty strings, so "apple river " becomes
                                // ["apple", "river"]. An empty display becomes [""], which has
                                // length 1.
                                String[] splited = str1.split(" ");

                                if (splited.length > 0) {

                                    if (splited.length == 1) {

                                        // With a single word left, that word goes back into the
                                        // field and the committed text becomes empty.
                                        keywords.setText(splited[splited.length - 1]);

                                        enteredWords = "";

                                    } else {

                                        keywords.setText(splited[splited.length - 1]);

                                        String[] sentence = ArrayRange.subArray(splited, 0, splited.length - 2);
                                        String final_str = StringJoiner.join(sentence, " ");

                                        enteredWords = final_str + " ";
                                    }

                                    // Putting the cursor at the end of the restored word means
                                    // further deletes remove its last characters through the
                                    // EditText.
                                    int pos = keywords.getText().length();

                                    keywords.setSelection(pos);

                                    completed.setText(enteredWords);
                                }
                            }

                            updateCounter();

                            break;

                        case KeyEvent.KEYCODE_ENTER:

                            String final_str = StringJoiner.join(str1.split(" "), " ");

                            break;

                        default:

                            break;
                    }

                    // Consuming these two cases stops the EditText from also acting on enter and
                    // on the delete it would get when empty.
                    return keyCode == KeyEvent.KEYCODE_ENTER || (keyCode == KeyEvent.KEYCODE_DEL && str.equals(""));
                }

                return false;
            }
        });

        completed = findViewById(R.id.completed);

        TextView title = findViewById(R.id.title1);

        title.setText(R.string.verify_mnemonic);

        // header style
        HeaderStyler.styleHeader(title, activity);
    }

    public void submit_restore(View v) {

        // This local wallet hides the field of the same name and reads the stored preferences
        // fresh.
        final SessionPrefs wallet = new SessionPrefs(activity);
        final String newWord = keywords.getText().toString();

        // A last word typed without a trailing space is added here with no space after it.
        if (! newWord.trim().equals("")) {

            enteredWords += newWord.trim();
            completed.setText(enteredWords);
            keywords.setText("");
            updateCounter();
        }

        // get their inputted secure words
        final TextView keywords = findViewById(R.id.completed);
        String[] sKeywords = keywords.getText().toString().split(" ");
        // Joining with single spaces removes the trailing separator, so "a b c " compares as "a b
        // c".
        String sKeywordsStr = StringJoiner.join(sKeywords, " ");

        // Exactly 15 words are needed, and split drops the trailing empty entry, so "a b c "
        // counts as 3.
        if (sKeywords.length != 15) {

            Toast.makeText(UniE_Verify_Mnemonic.this, UniE_Verify_Mnemonic.this.getResources().getString(R.string.secure_word_15), Toast.LENGTH_LONG).show();

        } else if (! wallet.getMnemonic().equals(sKeywordsStr)) {

            Toast.makeText(UniE_Verify_Mnemonic.this, UniE_Verify_Mnemonic.this.getResources().getString(R.string.incorrect_secure_word_15), Toast.LENGTH_LONG).show();

        } else {

            if (wallet.getMnemonic().equals(sKeywordsStr)) {

                String[] credentials = wallet.getUserCredentials();

                LinkedHashMap<String, String> data = new LinkedHashMap<>();

                // Passes saveAll an empty mnemonic and a "verified" value keyed by credentials[0],
                // and the LinkedHashMap keeps that insertion order.
                data.put("mnemonic", "");
                data.put(credentials[0], "verified");
                wallet.saveAll(data);

                Intent intent = new Intent(UniE_Verify_Mnemonic.this, UniE_MainActivity.class);

                // finish() does not stop the startActivity call that follows. It takes this screen
                // off the back stack, so pressing back from the main activity does not return
                // here.
                finish();
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    }

    public void back (View v) {

        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }


    // UTILITIES
    public void updateCounter() {

        // "apple river " splits into 2 entries. An empty string splits into [""] of length 1,
        // which is why the empty case is checked on its own.
        String[] splited = enteredWords.split(" ");

        TextView counter = findViewById(R.id.counter);

        if (enteredWords.equals("")) {

            counter.setText(getString(R.string.entered).replaceAll("%s", Integer.toString(0)));

        } else {

            counter.setText(getString(R.string.entered).replaceAll("%s", Integer.toString(splited.length)));
        }
    }

    /**
     * Removes the last committed word without putting it back into the input field, unlike the
     * delete key.
     */
    public void delete(View view) {

        String str1 = completed.getText().toString();
        String[] splited = str1.split(" ");

        if (splited.length > 0) {

            if (splited.length == 1) {

                enteredWords = "";

            } else {

                String[] sentence = ArrayRange.subArray(splited, 0, splited.length - 2);
                String final_str = StringJoiner.join(sentence, " ");

                enteredWords = final_str + " ";
            }

            completed.setText(enteredWords);
        }

        updateCounter();
    }
}
