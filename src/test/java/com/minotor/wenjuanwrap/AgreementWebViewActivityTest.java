/*
 * Drives the agreement viewer from two entry points and from a direct start, then checks the URL
 * its WebView loaded last and the page's title text. The first test starts the login screen on
 * emptied caches, so the consent dialog is on top. It clicks the service link in that dialog's
 * message and follows the started activity, then agrees and clicks the privacy link in the login
 * tip. The second test builds the viewer's intent with the disclaimer type itself.
 */
package com.minotor.wenjuanwrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Reading the service agreement, the privacy policy and the red-packet disclaimer: the
 * links of the consent dialog and the login screen open the page of their type.
 */
public class AgreementWebViewActivityTest extends AppTestBase {

    /**
     * Depth-first search that checks each node before its children and returns the first TextView
     * whose text contains the fragment; null when none does, which the caller turns into a failed
     * assertion.
     */
    private static TextView textContaining(View root, String part) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textContaining(((ViewGroup) root).getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Reads the last URL that Robolectric's shadow recorded for the page's WebView, so the check
     * needs no page load.
     */
    private static String loadedUrl(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void consentAndLoginLinksOpenAgreementAndPrivacyPages() {
        LoginActivity login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        String service = login.getString(R.string.service_part);
        TextView message = textContaining(shownDialog().getWindow().getDecorView(), service);
        assertNotNull(message);

        AccountLoginActivityTest.clickSpan(message, service);
        Activity page = follow(login);
        assertTrue(page instanceof AgreementWebViewActivity);
        assertEquals(host() + "/register/protocol", loadedUrl(page));
        assertTrue(texts(page.getWindow().getDecorView()).contains(login.getString(R.string.agreement)));

        // Agrees in the consent dialog that is still showing, before using the privacy link in the
        // login screen's tip text.
        tap(shownDialog().getWindow().getDecorView(), login.getString(R.string.agree_and_goon));
        AccountLoginActivityTest.clickSpan(login.findViewById(R.id.tipTextView), login.getString(R.string.protocol_part));
        page = follow(login);
        assertEquals(host() + "/app_api/get/ystk/", loadedUrl(page));
        assertTrue(texts(page.getWindow().getDecorView()).contains(login.getString(R.string.privacy)));
    }

    @Test
    public void disclaimerTypeLoadsDisclaimerPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementWebViewActivity.class)
                .putExtra("type", AgreementWebViewActivity.TYPE_BONUS_AGREEMENT);
        Activity page = start(AgreementWebViewActivity.class, intent);
        assertEquals(host() + "/app_api/red_packet/disclaimer/", loadedUrl(page));
        assertTrue(texts(page.getWindow().getDecorView()).contains(page.getString(R.string.bonus_agreement)));
    }
}
