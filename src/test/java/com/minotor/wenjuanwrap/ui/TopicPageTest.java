/*
 * Drives the app from a signed-in home screen to the topic's web page and its share dialog, using
 * AppTestBase helpers such as settle, start, tap and texts. The second test calls
 * ActivityHelper.jump2Topic with an id the service doesn't have and expects no activity to start.
 */
package com.minotor.wenjuanwrap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.minotor.wenjuanwrap.AppTestBase;
import com.minotor.wenjuanwrap.HomeActivity;
import com.minotor.wenjuanwrap.HomeActivityTest;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A topic link (here the home float layer's) opens the topic's shareable page. */
public class TopicPageTest extends AppTestBase {

    @Test
    public void topicLinkOpensItsShareablePage() {
        HomeActivityTest.logIn("13500000001");
        HomeActivity home = HomeActivityTest.openHome();
        ((ViewPager) home.findViewById(R.id.viewpager)).getChildAt(0).performClick();
        settle();
        // The first page of the home ViewPager, clicked above, starts the topic screen; the intent
        // is read, not run, and its SHARE_DESC extra must hold the topic's description.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("课堂测验、校园活动、学生调研。", intent.getStringExtra(CommonWebActivity.SHARE_DESC));

        // Starting the activity from that same intent checks that its extras are enough to load
        // the page.
        CommonWebActivity topic = start(CommonWebActivity.class, intent);
        // The web view must load the topic's path on the configured host.
        assertTrue(shadowOf(topic.webView).getLastLoadedUrl().startsWith(host() + "/m/topic/campus"));
        assertTrue(texts(topic.getWindow().getDecorView()).contains("校园专题"));
        topic.findViewById(R.id.right_btn).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // Choosing 微信 in the share dialog must lead to a dialog showing the share_success text.
        tap(share.getWindow().getDecorView(), "微信");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(topic.getString(R.string.share_success)));
    }

    // The rule the topic links rest on: a topic the service doesn't know opens nothing.
    @Test
    public void unknownTopicOpensNothing() {
        HomeActivityTest.logIn("13500000002");
        HomeActivity home = HomeActivityTest.openHome();
        ActivityHelper.jump2Topic(home, "no-such-topic", host() + "/m/topic/no-such-topic");
        settle();
        // No activity is started at all.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
