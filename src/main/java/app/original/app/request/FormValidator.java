/*
 * Checks the text fields of several forms before submission and reports every problem at once.
 * Each validate method drains the form's view ids through SignatureUtil.takeValues. It pairs the
 * i-th id with the i-th label, type code and length bounds from hand-built lists, and runs
 * checkField on each field. checkField appends localized lines to the static message, which each
 * validator clears first. A nonempty message is shown as one long toast and the validator returns
 * 1; otherwise it returns 100. The fields are static and shared, so two validations must not
 * overlap.
 */
package app.original.app.request;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import app.original.app.form.RequestParams;
import app.power.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

public class FormValidator {
/**
 * Set by each validator so checkField can reach string resources without taking the activity as a
 * parameter.
 */
private static Activity activity;
/**
 * Accumulated error text, one newline-terminated line per failed rule. An empty string means every
 * field passed.
 */
public static String message="";
	/**
	 * Sign-in passes 0 for both bounds, so only the emptiness and character rules apply to the
	 * username (type 1) and the password (type 2).
	 */
	public static int validateSignIn(Activity activity){
		message="";
		FormValidator.activity = activity;
		ArrayList<Integer> formFields = SignatureUtil
				.takeValues(RequestParams.getFormFields("unie_signin"));
		// The pairing below relies on takeValues returning ids in the same order as the label and
		// type lists. Each list needs at least as many items as there are ids, or the indexing
		// fails.
		Integer[] views = formFields.toArray(new Integer[formFields.size()]);
		
		ArrayList<Integer> fieldNames = new ArrayList<Integer>();
		fieldNames.add(R.string.username);
		fieldNames.add(R.string.password);

		Integer[] entries = fieldNames.toArray(new Integer[fieldNames.size()]);
		ArrayList<Integer> fieldTypes = new ArrayList<Integer>();
		fieldTypes.add(1);
		fieldTypes.add(2);
		Integer[] views_type = fieldTypes.toArray(new Integer[fieldTypes.size()]);
		int i;
		for (i = 0; i < views.length; i++) {
			EditText field = activity.findViewById(views[i]);
			checkField(field, views_type[i], entries[i], 0, 0);
		}
		// Any line from checkField makes the form invalid: it is toasted and 1 is returned. An
		// empty message returns 100.
		if (!message.equals("")) {
			Toast.makeText(activity, message, Toast.LENGTH_LONG)
					.show();
		} else {
			return 100;
		}
		return 1;
	}
	/**
	 * The single email field must be 10 to 50 characters long, and type 4 adds the email pattern
	 * check.
	 */
	public static int validateRequestTac(Activity activity){
		message="";
		FormValidator.activity = activity;
		ArrayList<Integer> formFields = SignatureUtil
				.takeValues(RequestParams.getFormFields("requestTAC"));
		Integer[] views = formFields.toArray(new Integer[formFields.size()]);
		
		ArrayList<Integer> fieldNames = new ArrayList<Integer>();
		fieldNames.add(R.string.email);

		Integer[] entries = fieldNames.toArray(new Integer[fieldNames.size()]);
		ArrayList<Integer> fieldTypes = new ArrayList<Integer>();
		fieldTypes.add(4);
		Integer[] views_type = fieldTypes.toArray(new Integer[fieldTypes.size()]);
		
		ArrayList<Integer> minValues = new ArrayList<Integer>();
		minValues.add(10);

		Integer[] min_values = minValues.toArray(new Integer[minValues.size()]);
		ArrayList<Integer> maxValues = new ArrayList<Integer>();
		maxValues.add(50);

		Integer[] max_values = maxValues.toArray(new Integer[maxValues.size()]);
		int i;
		for (i = 0; i < views.length; i++) {
			EditText field = activity.findViewById(views[i]);
			checkField(field, views_type[i], entries[i], min_values[i], max_values[i]);
		}
		if (!message.equals("")) {
			Toast.makeText(activity, message, Toast.LENGTH_LONG)
					.show();
		} else {
			return 100;
		}
		return 1;
	}
	/**
	 * Type 5 with bounds 0 and 0 means the conversation text is only checked for emptiness, so
	 * spaces and symbols are allowed.
	 */
	public static int validateContactUs(Activity activity){
		message="";
		FormValidator.activity = activity;
		ArrayList<Integer> formFields = SignatureUtil
				.takeValues(RequestParams.getFormFields("contactUs"));
		Integer[] views = formFields.toArray(new Integer[formFields.size()]);
		
		ArrayList<Integer> fieldNames = new ArrayList<Integer>();
		fieldNames.add(R.string.conversation);

		Integer[] entries = fieldNames.toArray(new Integer[fieldNames.size()]);
		ArrayList<Integer> fieldTypes = new ArrayList<Integer>();
		fieldTypes.add(5);
		Integer[] views_type = fieldTypes.toArray(new Integer[fieldTypes.size()]);
		
		ArrayList<Integer> minValues = new ArrayList<Integer>();
		minValues.add(0);

		Integer[] min_values = minValues.toArray(new Integer[minValues.size()]);
		ArrayList<Integer> maxValues = new ArrayList<Integer>();
		maxValues.add(0);

		Integer[] max_values = maxValues.toArray(new Integer[maxValues.size()]);
		int i;
		for (i = 0; i < views.length; i++) {
			EditText field = activity.findViewById(views[i]);
			checkField(field, views_type[i], entries[i], min_values[i], max_values[i]);
		}
		if (!message.equals("")) {
			Toast.makeText(activity, message, Toast.LENGTH_LONG)
					.show();
		} else {
			return 100;
		}
		return 1;
	}

	/**
	 * Five fields, in list order: email, password, PIN, referral and tac. A minimum equal to the
	 * maximum, such as 6 and 6 for the PIN, means exactly six characters. The referral gets 0 and
	 * 0, so it has no length bound but still may not be empty.
	 */
	public static int validateSignUp(Activity activity) {
		message="";
		FormValidator.activity = activity;
		ArrayList<Integer> form = SignatureUtil.takeValues(RequestParams
				.getFormFields("signUp"));
		Integer[] views = form.toArray(new Integer[form.size()]);

		ArrayList<Integer> fieldNames = new ArrayList<Integer>();
		fieldNames.add(R.string.email);
		fieldNames.add(R.string.password);
		fieldNames.add(R.string.pin);
		fieldNames.add(R.string.referral);
		fieldNames.add(R.string.tac);
			
		Integer[] entries = fieldNames.toArray(new Integer[fieldNames.size()]);
		ArrayList<Integer> fieldTypes = new ArrayList<Integer>();
		fieldTypes.add(4);
		fieldTypes.add(2);
		fieldTypes.add(1);
		fieldTypes.add(1);
		fieldTypes.add(1);
		Integer[] views_type = fieldTypes
				.toArray(new Integer[fieldTypes.size()]);
		// Example: a password "abc" meets the second pair (8, 20) and yields one less_than_min
		// line naming the password label and 8. A 7-character PIN exceeds its maximum of 6 and
		// yields one more_than_max line.
		ArrayList<Integer> minValues = new ArrayList<Integer>();
		minValues.add(10);
		minValues.add(8);
		minValues.add(6);
		minValues.add(0);
		minValues.add(6);
		Integer[] min_values = minValues.toArray(new Integer[minValues.size()]);
		ArrayList<Integer> maxValues = new ArrayList<Integer>();
		maxValues.add(50);
		maxValues.add(20);
		maxValues.add(6);
		maxValues.add(0);
		maxValues.add(6);
		Integer[] max_values = maxValues.toArray(new Integer[maxValues.size()]);
		int i;
		for (i = 0; i < views.length; i++) {
			EditText field = activity.findViewById(views[i]);
			checkField(field, views_type[i], entries[i], min_values[i],
					max_values[i]);
		}
		if (!message.equals("")) {
			Toast.makeText(activity, message, Toast.LENGTH_LONG)
					.show();
		} else {
			return 100;
		}
		return 1;
	}

	/**
	 * Appends one line for each failed rule instead of stopping at the first, so one field can add
	 * several lines. Type codes: 99 skips every check, 5 skips the character rules, 3 allows
	 * whitespace, and 4 adds the email pattern. A bound of 0 turns that bound off.
	 */
	private static void checkField(EditText field, int type, int entry,
			int minValue, int maxValue) {
		
		if (type != 99) {
		String errorMessage = "";
		String value = field.getText().toString();

		// An empty value gets only the empty-field line and skips the length rules. The later
		// whitespace and email checks find nothing to flag in an empty string.
		if (value.equals("")) {
			errorMessage = activity.getResources()
					.getString(R.string.empty_field)
					.replaceAll("%s", activity.getResources().getString(entry))
					+ "\n";
			message+=errorMessage;
		} else {
			// In the localized template, %s becomes the field label and %c the bound. For example,
			// a 6-character minimum on a 3-character value fills %c with "6".
			if (minValue > 0 & value.length() < minValue) {
				errorMessage = activity.getResources()
						.getString(R.string.less_than_min)
						.replaceAll("%s",
								activity.getResources().getString(entry))
						.replaceAll("%c", Integer.toString(minValue)) + "\n";
				message+=errorMessage;
			}
			if (maxValue > 0 & value.length() > maxValue) {
				errorMessage = activity.getResources()
						.getString(R.string.more_than_max)
						.replaceAll("%s",
								activity.getResources().getString(entry))
						.replaceAll("%c", Integer.toString(maxValue)) + "\n";
				message+=errorMessage;
			}
		}
		
		if(type != 5){
		if (Arrays.asList(new int[][] { { 2, 4 } }).contains(type)
				&& Pattern.compile("[^A-Za-z0-9]").matcher(value).find()) {
			errorMessage = activity.getResources()
					.getString(R.string.consists_special_character)
					.replaceAll("%s", activity.getResources().getString(entry))
					+ "\n";
			message+=errorMessage;
		}
		if (type != 3) {
			// The loop stops at the first whitespace, so a field with many spaces adds only one
			// line.
			for (int i = 0; i < value.length(); i++) {
				if (Character.isWhitespace(value.charAt(i))) {
					errorMessage = activity.getResources()
							.getString(R.string.empty_space)
							.replaceAll("%s",
									activity.getResources().getString(entry))
							+ "\n";
					message+=errorMessage;
					break;
				}
			}
		}
		if (type == 4) {
			// TextUtils.isEmpty prevents a second message for a blank email, which has already
			// been reported as empty.
			final boolean emailError = !TextUtils.isEmpty(value)
					&& !Patterns.EMAIL_ADDRESS.matcher(value).matches();
			if (emailError) {
				errorMessage = activity.getResources()
						.getString(R.string.invalid_email)
						.replaceAll("%s",
								activity.getResources().getString(entry))
						+ "\n";
				message+=errorMessage;
			}
		}
		}
		}
	}

	/**
	 * Both passwords use type 1 and must be 6 to 20 characters long. The two values are not
	 * compared with each other here.
	 */
	public static int validateChangePassword(Activity activity) {
		message="";
		FormValidator.activity = activity;
		ArrayList<Integer> formFields = SignatureUtil
				.takeValues(RequestParams.getFormFields("change_password"));
		Integer[] views = formFields.toArray(new Integer[formFields.size()]);
		
		ArrayList<Integer> fieldNames = new ArrayList<Integer>();
		fieldNames.add(R.string.old_password);
		fieldNames.add(R.string.new_password);

		Integer[] entries = fieldNames.toArray(new Integer[fieldNames.size()]);
		ArrayList<Integer> fieldTypes = new ArrayList<Integer>();
		fieldTypes.add(1);
		fieldTypes.add(1);
		Integer[] views_type = fieldTypes.toArray(new Integer[fieldTypes.size()]);
		ArrayList<Integer> minValues = new ArrayList<Integer>();
		minValues.add(6);
		minValues.add(6);
		Integer[] min_values = minValues.toArray(new Integer[minValues.size()]);
		ArrayList<Integer> maxValues = new ArrayList<Integer>();
		maxValues.add(20);
		maxValues.add(20);
		Integer[] max_values = maxValues.toArray(new Integer[maxValues.size()]);
		int i;
		for (i = 0; i < views.length; i++) {
			EditText field = activity.findViewById(views[i]);
			checkField(field, views_type[i], entries[i], min_values[i], max_values[i]);
		}
		if (!message.equals("")) {
			Toast.makeText(activity, message, Toast.LENGTH_LONG)
					.show();
		} else {
			return 100;
		}
		return 1;
	}

	/**
	 * The same rules as the password change, 6 to 20 characters each, applied to the old and new
	 * PIN.
	 */
	public static int validateChangePin(Activity activity) {
		message="";
		FormValidator.activity = activity;
		ArrayList<Integer> formFields = SignatureUtil
				.takeValues(RequestParams.getFormFields("change_pin"));
		Integer[] views = formFields.toArray(new Integer[formFields.size()]);
		
		ArrayList<Integer> fieldNames = new ArrayList<Integer>();
		fieldNames.add(R.string.old_pin);
		fieldNames.add(R.string.new_pin);

		Integer[] entries = fieldNames.toArray(new Integer[fieldNames.size()]);
		ArrayList<Integer> fieldTypes = new ArrayList<Integer>();
		fieldTypes.add(1);
		fieldTypes.add(1);
		Integer[] views_type = fieldTypes.toArray(new Integer[fieldTypes.size()]);
		ArrayList<Integer> minValues = new ArrayList<Integer>();
		minValues.add(6);
		minValues.add(6);
		Integer[] min_values = minValues.toArray(new Integer[minValues.size()]);
		ArrayList<Integer> maxValues = new ArrayList<Integer>();
		maxValues.add(20);
		maxValues.add(20);
		Integer[] max_values = maxValues.toArray(new Integer[maxValues.size()]);
		int i;
		for (i = 0; i < views.length; i++) {
			EditText field = activity.findViewById(views[i]);
			checkField(field, views_type[i], entries[i], min_values[i], max_values[i]);
		}
		if (!message.equals("")) {
			Toast.makeText(activity, message, Toast.LENGTH_LONG)
					.show();
		} else {
			return 100;
		}
		return 1;
	}
	
	/**
	 * Receiver and amount have no length bounds. The amount uses type 2, the same code as the
	 * sign-in password.
	 */
	public static int validateSendForm(Activity activity) {
		message="";
		FormValidator.activity = activity;
		ArrayList<Integer> formFields = SignatureUtil
				.takeValues(RequestParams.getFormFields("send_form"));
		Integer[] views = formFields.toArray(new Integer[formFields.size()]);
		
		ArrayList<Integer> fieldNames = new ArrayList<Integer>();
		fieldNames.add(R.string.receiver);
		fieldNames.add(R.string.amount);

		Integer[] entries = fieldNames.toArray(new Integer[fieldNames.size()]);
		ArrayList<Integer> fieldTypes = new ArrayList<Integer>();
		fieldTypes.add(1);
		fieldTypes.add(2);
		Integer[] views_type = fieldTypes.toArray(new Integer[fieldTypes.size()]);
		ArrayList<Integer> minValues = new ArrayList<Integer>();
		minValues.add(0);
		minValues.add(0);
		Integer[] min_values = minValues.toArray(new Integer[minValues.size()]);
		ArrayList<Integer> maxValues = new ArrayList<Integer>();
		maxValues.add(0);
		maxValues.add(0);
		Integer[] max_values = maxValues.toArray(new Integer[maxValues.size()]);
		int i;
		for (i = 0; i < views.length; i++) {
			EditText field = activity.findViewById(views[i]);
			checkField(field, views_type[i], entries[i], min_values[i], max_values[i]);
		}
		if (!message.equals("")) {
			Toast.makeText(activity, message, Toast.LENGTH_LONG)
					.show();
		} else {
			return 100;
		}
		return 1;
	}
	
	/**
	 * The same single email rule as validateRequestTac: 10 to 50 characters and a valid email
	 * address.
	 */
	public static int validateForgotPassword(Activity activity) {
		message="";
		FormValidator.activity = activity;
		ArrayList<Integer> formFields = SignatureUtil
				.takeValues(RequestParams.getFormFields("unie_forget_Password"));
		Integer[] views = formFields.toArray(new Integer[formFields.size()]);
		
		ArrayList<Integer> fieldNames = new ArrayList<Integer>();
		fieldNames.add(R.string.email);

		Integer[] entries = fieldNames.toArray(new Integer[fieldNames.size()]);
		ArrayList<Integer> fieldTypes = new ArrayList<Integer>();
		fieldTypes.add(4);
		Integer[] views_type = fieldTypes.toArray(new Integer[fieldTypes.size()]);
		
		ArrayList<Integer> minValues = new ArrayList<Integer>();
		minValues.add(10);

		Integer[] min_values = minValues.toArray(new Integer[minValues.size()]);
		ArrayList<Integer> maxValues = new ArrayList<Integer>();
		maxValues.add(50);

		Integer[] max_values = maxValues.toArray(new Integer[maxValues.size()]);
		int i;
		for (i = 0; i < views.length; i++) {
			EditText field = activity.findViewById(views[i]);
			checkField(field, views_type[i], entries[i], min_values[i], max_values[i]);
		}
		if (!message.equals("")) {
			Toast.makeText(activity, message, Toast.LENGTH_LONG)
					.show();
		} else {
			return 100;
		}
		return 1;
	}

}
