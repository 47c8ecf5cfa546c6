/*
 * Helpers that turn request forms into id lists and into an MD5 request signature.
 */
package app.original.app.request;

import app.original.app.form.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SignatureUtil {
	/**
	 * Collects the map's values in its iteration order and removes each entry, so the caller's map
	 * is empty afterwards. A second call on the same map returns an empty list.
	 */
	public static ArrayList<Integer> takeValues(
			HashMap<String, Integer> form) {
		ArrayList<Integer> views = new ArrayList<Integer>();
		Iterator<Map.Entry<String, Integer>> i = form.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry<String, Integer> item = i.next();
			views.add(item.getValue());
			i.remove();
		}
		return views;
	}

	/**
	 * Concatenates the values in iteration order with no separators, appends
	 * RequestParams.encodedSecret, and returns the MD5 hex. For example, values "7" and "2" hash
	 * "72" followed by the secret. BatchRequest passes a LinkedHashMap, so the order is its
	 * insertion order.
	 */
	public static String sign(HashMap<String, String> unsignedForm) {
		Iterator<Map.Entry<String, String>> i = unsignedForm.entrySet().iterator();
		String signature = "";
		while (i.hasNext()) {
			Map.Entry<String, String> entry = i.next();
			signature += entry.getValue();
		}
		signature += RequestParams.encodedSecret;
		return Md5Util.md5(signature);
	}

}
