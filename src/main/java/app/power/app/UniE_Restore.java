/*
 * Collects a recovery phrase one word at a time and passes it on once it holds exactly fifteen
 * words. Typing a word and then a space commits it to the phrase string, which the completed view
 * shows, and clears the entry box. Backspace in an empty box pulls the last word back out for
 * editing, and delete drops it. updateCounter recounts phrase after each change. submit_restore
 * adds any word left in the box, checks the count and hands the words to WalletRestorer.
 */
package app.power.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.power.app.a.ArrayUtil;
import app.power.app.a.Joiner;
import app.power.app.a.PrefsStore;
import app.power.app.a.TitleBar;
import app.power.app.a.WalletRestorer;

public class UniE_Restore extends Activity {
    PrefsStore helper;

    Activity activity = UniE_Restore.this;

    EditText keywords;
    /**
     * Committed words, each followed by one space, for example "alpha beta "; the empty string
     * means no words yet.
     */
    String phrase = "";
    TextView completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.unie_restore);

        activity = this;

        TextView counter = (TextView) findViewById(R.id.counter);
        counter.setText(getString(R.string.entered).replaceAll("%s", "0"));

        keywords = (EditText) findViewById(R.id.keywords);

        keywords.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The length guard also stops re-entry: clearing the box with setText("") below
                // calls this method again with an empty Editable, which then does nothing.
                if (s != null && s.length() > 0) {
                    if (s.charAt(s.length()-1)==' '){
                        String txt = keywords.getText().toString();
                        // Spaces alone are not committed as a word; the word is committed without
                        // the spaces around it, and one space after it.
                        if (!txt.trim().equals("")) {
                            phrase = phrase + txt.trim() + " ";
                            completed.setText(phrase);
                            keywords.setText("");

                            updateCounter();
                        }
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });

        keywords.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    String currentWorkingWords = keywords.getText().toString();
                    String fullWords = completed.getText().toString();

                    switch (keyCode) {
                        // Key code 67 is KEYCODE_DEL. With the box empty, the last committed word
                        // is put back in the box; since split drops the spaces, that word has no
                        // trailing space, so the text watcher does not commit it again.
                        case 67:
                            if (currentWorkingWords.equals("")) {
                                // Splitting "" gives one empty element, so an empty phrase takes
                                // the one-word branch and stays empty.
                                String[] originalWordsArr = fullWords.split(" ");
                                if (originalWordsArr.length > 0) {
                                    if (originalWordsArr.length == 1) {
                                        keywords.setText(originalWordsArr[originalWordsArr.length - 1]);
                                        phrase = "";
                                    } else {
                                        keywords.setText(originalWordsArr[originalWordsArr.length - 1]);
                                        String[] wordsArr = ArrayUtil.subArray(originalWordsArr, 0, originalWordsArr.length - 2);
                                        String joinedWorkingWords = Joiner.join(wordsArr, " ");
                                        phrase = joinedWorkingWords + " ";
                                    }
                                    // The cursor goes to the end of the restored word so that
                                    // further backspaces keep deleting from it.
                                    int position = keywords.getText().length();
                                    keywords.setSelection(position);
                                    completed.setText(phrase);
                                }
                            }
                            updateCounter();
                            break;
                        case 66:
                            String[] AllwordsArr = fullWords.split(" ");
                            String[] AllArr = AllwordsArr;
                            String joinedWordss = Joiner.join(AllArr, " ");
                            break;
                    }

                    // Only enter and backspace in an empty box are consumed; other keys reach the
                    // box.
                    return keyCode == 66 || (keyCode == 67 && currentWorkingWords.equals(""));
                }
                return false;
            }
        });

        // The listeners above read completed only when they fire, after onCreate returns, so
        // assigning it here is in time.
        completed = (TextView) findViewById(R.id.completed);

        TextView title1 = (TextView) findViewById(R.id.title1);
        TitleBar.setUp(title1, activity);
    }

    /**
     * The word in the box is added without a trailing space, then the completed text is split on
     * spaces, where a trailing space adds no element. For example, fourteen committed words plus
     * "last" in the box give 15 and go to WalletRestorer joined by Joiner with a space. Any other
     * count shows the fifteen-word message and keeps the input.
     */
    public void submit_restore(View v) {
        String txt = keywords.getText().toString();
        if (!txt.trim().equals("")) {
            phrase = phrase + txt.trim();
            completed.setText(phrase);
            keywords.setText("");
            updateCounter();
        }
        TextView tv = (TextView) findViewById(R.id.completed);
        String txtFinal = tv.getText().toString();
        String[] wordsArr = txtFinal.split(" ");
        String[] arr = wordsArr;
        String joinedWords = Joiner.join(arr, " ");
        if (wordsArr.length != 15) {
            Toast.makeText(UniE_Restore.this, getResources().getString(R.string.secure_word_15), Toast.LENGTH_LONG).show();
        } else {
            WalletRestorer.restore(activity, joinedWords);
        }
    }

    public void back(View v) {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    /**
     * Counts words by splitting phrase on spaces; the empty check is needed because "".split(" ")
     * has length 1. For example "alpha beta " shows 2.
     */
    public void updateCounter() {
        String txtFinal = phrase;
        String[] wordsArr = txtFinal.split(" ");

        TextView counter = (TextView) findViewById(R.id.counter);

        if (phrase.equals("")) {
            counter.setText(getString(R.string.entered).replaceAll("%s", Integer.toString(0)));
        } else {
            counter.setText(getString(R.string.entered).replaceAll("%s", Integer.toString(wordsArr.length)));
        }
    }


    /**
     * Removes the last committed word without putting it back in the box; one or zero words leave
     * phrase empty.
     */
    public void delete(View view) {
        String fullWords = completed.getText().toString();
        String[] originalWordsArr = fullWords.split(" ");
        if (originalWordsArr.length > 0) {
            if (originalWordsArr.length == 1) {
                phrase = "";
            } else {
                String[] wordsArr = ArrayUtil.subArray(originalWordsArr, 0, originalWordsArr.length - 2);
                String joinedWorkingWords = Joiner.join(wordsArr, " ");
                phrase = joinedWorkingWords + " ";
            }
            completed.setText(phrase);
        }

        updateCounter();
    }
}
