package com.minotor.wenjuanwrap.ui.project_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.minotor.wenjuanwrap.R;

import org.junit.Test;

import survey.standin.State;

/**
 * The designed poster. The share screen's "生成海报" opens the poster designer page; its
 * "完成" asks the page for the poster, the page answers through the JavaScript bridge with
 * poster_info, and the poster opens to be saved.
 */
public class PosterShareActivityTest extends ProjectTestBase {

    @Test
    public void designsAPosterAndSavesIt() {
        login();
        State.Project p = ShareActivityTest.publish(project("survey"));
        ShareActivityTest.allowPictures();
        ShareActivity share = start(ShareActivity.class, ShareActivityTest.shareIntent(p));

        ShareActivityTest.pause();
        tap(ShareActivityTest.root(share), "生成海报");
        PosterShareActivity designer = (PosterShareActivity) follow(share);
        String url = shadowOf(designer.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(host() + "/m/postShare/" + p.id));

        click(designer, R.id.right_txt);
        assertEquals("javascript:getPosterInfo();", shadowOf(designer.getWebView()).getLastLoadedUrl());
        // The page hands back the poster it drew (here: the project's QR image on the stand-in).
        String poster = host() + "/standin/qrcode?text=" + p.shortId;
        designer.postMessage("{\"type\":\"poster_info\",\"data\":{\"url\":\"" + poster + "\"}}");
        settle();
        Activity save = follow(designer);
        assertTrue(save instanceof PosterQRSaveActivity);
        assertEquals(poster, save.getIntent().getStringExtra("poster_url"));
        click(save, R.id.saveLayout);
        assertEquals("图片已保存到相册", dialogText());
    }
}
