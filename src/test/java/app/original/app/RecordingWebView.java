/*
 * Shadows WebView so tests can read back the URL and body last given to postUrl.
 */
package app.original.app;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView, which also keeps what postUrl was given. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {

    public String postedUrl, postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        // Decodes the body with the platform's default charset.
        postedData = new String(postData);
    }
}
