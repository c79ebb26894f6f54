/*
 * Tests ProgressWebView's handling of page events by calling the WebView's callbacks directly, as
 * the engine would. The screen is never loaded for real: each test takes the WebViewClient and
 * WebChromeClient the screen installed, through Robolectric's shadow of the WebView, and calls
 * them. It then checks the return value or the screen's views. Two screens are used:
 * CommonWebActivity for link routing and titles, and AgreementWebViewActivity for the error page
 * and the close on registration.
 */
package com.minotor.wenjuanwrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.user_center.UserCenterFragmentTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Map;

/**
 * ProgressWebView's own handling of what a page does: toopen:// links kept from the WebView, the
 * page title shown by its screen, the error page on a failed load and its clearing on reload; and
 * the agreement screen closing itself on the registration link.
 */
public class ProgressWebViewTest extends AppTestBase {

    /**
     * Builds a minimal WebResourceRequest for the error callbacks. It reports the given URL, the
     * main frame, a plain GET, no redirect, no gesture and no headers, so the failure reads as the
     * page's own top-level load.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /**
     * Opens the agreement screen in its privacy mode. The error test below shows this mode loads
     * host() plus "/app_api/get/ystk/".
     */
    private static AgreementWebViewActivity agreement() {
        return start(AgreementWebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), AgreementWebViewActivity.class)
                .putExtra("type", AgreementWebViewActivity.TYPE_PRIVACY));
    }

    @Test
    public void toopenLinksStayOutOfTheWebView() {
        UserCenterFragmentTest.signIn();
        CommonWebActivity page = start(CommonWebActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra(CommonWebActivity.URL_TAG, Api.getBaseUrl() + "/m/newbie"));
        WebView web = page.webView;
        // This is the client the activity itself installed, so calling it exercises the app's own
        // routing and never loads a page.
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "toopen://app/open?target=home"));
        assertFalse(client.shouldOverrideUrlLoading(web, host() + "/m/newbie/step2"));
    }

    @Test
    public void thePageTitleBecomesTheScreenTitle() {
        UserCenterFragmentTest.signIn();
        CommonWebActivity page = start(CommonWebActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra(CommonWebActivity.URL_TAG, Api.getBaseUrl() + "/m/newbie"));
        WebView web = page.webView;
        TextView title = page.findViewById(R.id.title);

        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "新手指南");
        assertEquals("新手指南", title.getText().toString());
        // A title that is only the page's address must leave the earlier title in place rather
        // than replace it.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, host() + "/m/newbie"); // an address is no title
        assertEquals("新手指南", title.getText().toString());
    }

    @Test
    public void aFailedLoadShowsTheErrorPageUntilAReloadSucceeds() {
        AgreementWebViewActivity screen = agreement();
        WebView web = screen.findViewById(R.id.webView);
        View error = screen.findViewById(R.id.errorLayout);
        // The screen's first load gives the URL that the faked failures below report against.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(host() + "/app_api/get/ystk/", url);

        // A connection failure must raise the error layout and show the error's description in
        // parentheses.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(url), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        });
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("(net::ERR_CONNECTION_REFUSED)", ((TextView) error.findViewById(R.id.errorCodeTextView)).getText().toString());
        // The progress callback still reaches 100 after a failed load, and that alone must not
        // hide the error page.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100); // the failed load ends: still the error page
        assertEquals(View.VISIBLE, error.getVisibility());

        ((ProgressWebView) web).reload();
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, error.getVisibility());

        // An HTTP 503 also counts as a failed load. The text shown is the response's reason
        // phrase, in the same parentheses as a network error.
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, request(url),
                new WebResourceResponse("text/html", "utf-8", 503, "Service Unavailable",
                        Collections.<String, String>emptyMap(), new ByteArrayInputStream(new byte[0])));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("(Service Unavailable)", ((TextView) error.findViewById(R.id.errorCodeTextView)).getText().toString());
    }

    @Test
    public void aNotFoundPageIsNotTakenForAnError() {
        AgreementWebViewActivity screen = agreement();
        WebView web = screen.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, request(shadowOf(web).getLastLoadedUrl()),
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found",
                        Collections.<String, String>emptyMap(), new ByteArrayInputStream(new byte[0])));
        // Unlike the 503 above, a 404 keeps the error layout gone, so a missing page is left for
        // the WebView to show.
        assertEquals(View.GONE, screen.findViewById(R.id.errorLayout).getVisibility());
    }

    @Test
    public void theRegistrationLinkClosesTheAgreement() {
        AgreementWebViewActivity screen = agreement();
        WebView web = screen.findViewById(R.id.webView);
        // A fragment link on the same agreement page is loaded normally and leaves the screen
        // open.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, host() + "/app_api/get/ystk/#part2"));
        assertFalse(screen.isFinishing());
        // The registration path still returns false, so the WebView is not stopped, but the screen
        // starts finishing.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, host() + "/mregister/"));
        assertTrue(screen.isFinishing());
    }
}
