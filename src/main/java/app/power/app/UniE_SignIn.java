/*
 * Signs the user in from a form whose fields come from AppContext.getFields("unie_signin"), a map
 * from request key to view id. signIn reads each mapped text field, adds the login type and passes
 * the map to AuthHelper in "normal" mode. The other handlers open the password reset screen, the
 * sign-up screen or the language picker.
 */
package app.power.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.power.app.a.AuthHelper;
import app.power.app.a.LanguageHelper;
import app.power.app.a.LoginType;
import app.power.app.a.PrefsStore;
import app.power.app.a.Validator;
import app.power.app.b.AppContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class UniE_SignIn extends Activity {
    PrefsStore helper;

    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unie_signin);

        activity = this;
        helper = new PrefsStore(activity);
        helper.load();
    }

    // Go to forget password
    public void forget_password(View v) {
        Intent intent = new Intent(UniE_SignIn.this, UniE_Forget_Password.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any screens above an existing instance of the target in
        // this task instead of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    // Sign up
    public void signup(View v) {
        Intent intent = new Intent(UniE_SignIn.this, UniE_SignUp.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void select_language(View v) {
        helper = new PrefsStore(activity);
        LanguageHelper.select(activity, helper, UniE_SignIn.class);
    }

    public void signIn(View v) {
        final int status = Validator.checkSignIn(UniE_SignIn.this);
        // Only status 100 lets the request go ahead.
        if (status == 100) {
            HashMap<String, Integer> details = AppContext.getFields("unie_signin");
            LinkedHashMap<String, String> dataInMap = new LinkedHashMap<>();



            // Keys follow the HashMap's iteration order, not the layout order; "type" is put last,
            // so it replaces any field also named "type".
            Iterator iterator = details.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry pair = (Map.Entry) iterator.next();
                String edittext = ((EditText) findViewById((Integer) pair.getValue())).getText().toString();
                dataInMap.put((String) pair.getKey(), edittext);
            }

            dataInMap.put("type", LoginType.value);
            AuthHelper.signIn(UniE_SignIn.this, dataInMap, "normal");
        }
    }
}
