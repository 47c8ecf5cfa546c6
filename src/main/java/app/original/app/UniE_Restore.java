/*
 * Collects a recovery phrase one word at a time. A TextWatcher moves each word that ends with a
 * space from keywordInput into enteredWords and mirrors it in completedView. A key listener
 * handles Enter, and delete on an empty input pulls the last word back for editing. The delete
 * button drops the last word. submit_restore adds any pending text and calls
 * ImportWallet.importWallet only when exactly 15 words result. updateCounter recomputes the shown
 * count after each change.
 */
package app.original.app;

import android.app.Activity;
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
import app.original.app.request.ImportWallet;
import app.original.app.request.SessionPrefs;
import app.original.app.request.StringJoiner;
import app.power.app.R;

public class UniE_Restore extends Activity {

    // main activity
    Activity activity = this;
    EditText keywordInput;
    TextView completedView;
    SessionPrefs wordHelper;

    String enteredWords = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unie_restore);
        activity = this;

        TextView counter = findViewById(R.id.counter);
        // replaceAll treats "%s" as a regex, in which % and s are literal, so every %s in the
        // string is replaced with 0.
        counter.setText(getString(R.string.entered).replaceAll("%s","0"));

        keywordInput = findViewById(R.id.keywords);
        keywordInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable e)
            {
                // Only a trailing space commits, so a space typed in the middle of the input is
                // kept. Pasting "a b " commits "a b " as one step, which later counts as two
                // words.
                if (e != null && e.length() > 0 && e.charAt(e.length() - 1)==' ')
                {
                    String enter = keywordInput.getText().toString();

                    // A lone space is not committed and stays in the input; the word is committed
                    // without the spaces around it, and one space after it.
                    if(!enter.trim().equals("")){
                        enteredWords = enteredWords + enter.trim() + " ";
                        completedView.setText(enteredWords);
                        // Clearing the input calls afterTextChanged again with empty text, which
                        // the length check ignores. completedView is read here and in onKey but
                        // assigned later in onCreate; these listeners only run on later user
                        // input.
                        keywordInput.setText("");
                        updateCounter();
                    }
                }
            }
        });

        keywordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true for a key-down handled here (enter, or delete on an empty input)
                // stops the EditText from also handling that key; other keys reach the EditText.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    String enter = keywordInput.getText().toString();
                    String[] wordArray;
                    String array;
                    String complete = completedView.getText().toString();

                    switch(keyCode){
                        case KeyEvent.KEYCODE_ENTER:
                            // join the completed words
                            array = StringJoiner.join(complete.split(" "), " ");

                            break;
                        case KeyEvent.KEYCODE_DEL:

                                // check if input is empty
                                if(enter.equals("")){
                                    // String.split drops trailing empty strings, so "apple pear "
                                    // gives ["apple","pear"]. An empty completedView gives [""],
                                    // which takes the single-word branch and puts nothing back.
                                    wordArray = complete.split(" ");

                                    if(wordArray.length>0){
                                        if(wordArray.length==1){
                                            // only one word: move it back to the input
                                            // and clear the entered words
                                            keywordInput.setText(wordArray[wordArray.length-1]);
                                            enteredWords = "";
                                        }else{
                                            // move the last word back to the input
                                            keywordInput.setText(wordArray[wordArray.length-1]);
                                            // use sub array method convert array of completed words to string
                                            enteredWords = StringJoiner.join(ArrayRange.subArray(wordArray,0,wordArray.length-2)," ") + " ";
                                        }

                                        // The cursor moves to the end of the restored word so
                                        // typing or deleting continues from there.
                                        int index = keywordInput.getText().length();
                                        keywordInput.setSelection(index);
                                        completedView.setText(enteredWords);
                                    }
                                }

                            // This runs on every delete key-down, including when the input still
                            // has text.
                            updateCounter();
                            break;
                        default:
                            break;
                    }
                    return keyCode == KeyEvent.KEYCODE_ENTER || (keyCode == KeyEvent.KEYCODE_DEL && enter.equals(""));
                } else {
                    // Key-up and other actions are passed through so the EditText handles them
                    // normally.
                    return false;
                }
            }
        });

        completedView = findViewById(R.id.completed);

        // header style
        HeaderStyler.styleHeader((TextView)findViewById(R.id.title1),activity);
    }

    /**
     * Pending input is added without a trailing space, so "a b " plus "c" becomes "a b c". Text
     * that is only spaces is ignored.
     */
    public void submit_restore(View v){
        String key = this.keywordInput.getText().toString();

        // skip when only spaces or nothing is entered
        if(!key.trim().equals("")){
            enteredWords = enteredWords + key.trim();
            completedView.setText(enteredWords);
            keywordInput.setText("");
            this.updateCounter();
        }

        // This reads completedView, which holds the same text as enteredWords at this point.
        // Trailing empty strings are dropped, so a trailing space does not add to the count.
        String[] wordArray = ((TextView)findViewById(R.id.completed)).getText().toString().split(" ");
        String keywords = StringJoiner.join(wordArray," ");

        // check the number of array
        if(wordArray.length!=15){
            Toast.makeText(this, getResources().getString(R.string.secure_word_15), Toast.LENGTH_LONG).show();
        }else{
            // request for import wallet
            ImportWallet.importWallet(activity,keywords);
        }
    }

    public void back(View v){
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }


    /**
     * "".split(" ") returns one empty element, so an empty enteredWords is treated as 0 words.
     * Otherwise the count is the number of split elements; for example, "a b " gives 2.
     */
    public void updateCounter(){
        String[] wordArray = enteredWords.split(" ");
        TextView counter = findViewById(R.id.counter);

        if(enteredWords.equals("")){
            counter.setText(getString(R.string.entered).replaceAll("%s",Integer.toString(0)));
        }else{
            counter.setText(getString(R.string.entered).replaceAll("%s",Integer.toString(wordArray.length)));
        }
    }

    /**
     * Does the same as the delete-key branch but discards the last word rather than moving it into
     * the input. The keyword input is left as it is.
     */
    public void delete(View v){
        // retrieve the completed words
        String[] wordArray = (completedView.getText().toString()).split(" ");

        if(wordArray.length>0){
            if(wordArray.length==1){
                enteredWords = "";
            }else{
                // drop the last word
                String content =  StringJoiner.join(ArrayRange.subArray(wordArray,0,wordArray.length-2)," ");
                enteredWords = content+" ";
            }
            completedView.setText(enteredWords);
        }

        updateCounter();
    }
}
