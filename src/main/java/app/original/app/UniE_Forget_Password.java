/*
 * Runs the forgot-password screen. When FormValidator.validateForgotPassword returns 100, reset
 * reads every EditText listed by RequestParams into an ordered map, adds the feature, api_id and
 * type entries, and passes the map to FormSubmitter.submit. Any other validator result sends
 * nothing.
 */
package app.original.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.original.app.form.RequestParams;
import app.original.app.request.FormSubmitter;
import app.original.app.request.FormValidator;
import app.original.app.request.HeaderStyler;
import app.original.app.request.RequestTypes;
import app.power.app.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class UniE_Forget_Password extends Activity{

    //declare global var

    // activity from class
    Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unie_forget_password);

        // header style
        HeaderStyler.styleHeader((TextView)findViewById(R.id.title1),UniE_Forget_Password.this);
    }

    public void reset(View v){

        // call request
        if(FormValidator.validateForgotPassword(this)==100){
            // generate random number for api_id
            Random r = new Random();
            // nextInt(high-low) gives 0 to 899999, and adding low shifts that to 100000 to 999999,
            // so api_id always has six digits. A draw of 0 gives 100000, and a draw of 899999
            // gives 999999.
            int low = 100000;
            int high = 1000000;
            int api_id = r.nextInt(high-low)+low;

            // retrieve input from client 
            HashMap<String, Integer> formParams = RequestParams.getFormFields("unie_forget_Password");
            // LinkedHashMap keeps insertion order, so the form fields come first in formParams
            // iteration order, followed by feature, api_id and type.
            LinkedHashMap<String,String> fieldValues = new LinkedHashMap<>();

            for(final Map.Entry<String, Integer> entry : formParams.entrySet()) {
                String param = entry.getKey();
                int id = entry.getValue();
                // read value from form
                String value = ((EditText)findViewById(id)).getText().toString();
                fieldValues.put(param,value);
            }

            // append "feature", "api_id", "type" to hashMap
            fieldValues.put("feature",v.getTag().toString());
            fieldValues.put("api_id",Integer.toString(api_id));
            fieldValues.put("type", RequestTypes.forgetPassword);
            FormSubmitter.submit(this,fieldValues);
        }
    }

    public void back(View v){
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }
}
