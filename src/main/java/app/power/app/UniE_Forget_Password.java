/*
 * Collects the reset form's fields into parameters and adds a feature name from the tapped view's
 * tag, a random six-digit api_id and the current login type. It passes them to
 * ResetPasswordRequest once the validator returns 100.
 */
package app.power.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.power.app.form.AppContext;
import app.power.app.util.LoginType;
import app.power.app.util.ResetPasswordRequest;
import app.power.app.util.TitleBar;
import app.power.app.util.Validator;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class UniE_Forget_Password extends Activity {

    Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unie_forget_password);
        TextView tv = (TextView) findViewById(R.id.title1);
        TitleBar.apply(tv,this);
    }

    public void reset(View view) {

        int passed = Validator.validateForgetPassword(this);

        if (passed == 100) {

            final int min = 100000;
            final int max = 999999;
            Random rand = new Random();
            // nextInt(899999 + 1) yields 0 to 899999, so the id lies between 100000 and 999999
            // inclusive.
            int random = min + rand.nextInt(max - min + 1);
            // Maps each parameter name to the id of the EditText holding its value; HashMap
            // iteration order is unspecified, so the field parameters have no fixed order among
            // themselves.
            HashMap<String,Integer>fields = AppContext.getFields("unie_forget_Password");
            LinkedHashMap<String,String> params = new LinkedHashMap<>();
            for(Map.Entry<String,Integer> entry : fields.entrySet()) {
                String value = ((EditText) findViewById(entry.getValue())).getText().toString();
                params.put(entry.getKey(), value);
            }
            // These three keys are added after the form fields, so they override any field with
            // the same name; the tapped view must carry a tag.
            params.put("feature", view.getTag().toString());
            params.put("api_id",Integer.toString(random));
            params.put("type", LoginType.current);
            ResetPasswordRequest.send(this,params);
        }
    }

    public void back(View view) {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        this.finish();
    }
}
