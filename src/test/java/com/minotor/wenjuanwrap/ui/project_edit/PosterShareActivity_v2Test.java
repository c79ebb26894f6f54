package com.minotor.wenjuanwrap.ui.project_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.widget.PosterShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import survey.standin.State;

/**
 * The older poster flow, whose screens nothing in the tree starts: the poster screen
 * (PosterShareActivity_v2, started as Android starts a declared activity), a poster template page
 * (PosterImageFragment with PosterFactory, on a page of its own) and the poster share sheet.
 */
public class PosterShareActivity_v2Test extends ProjectTestBase {

    private String posterUrl(State.Project p) {
        return host() + "/standin/qrcode?text=" + host() + "/s/" + p.shortId + "/";
    }

    @Test
    public void sharesAndSavesAPoster() {
        login();
        State.Project p = ShareActivityTest.publish(project("survey"));
        ShareActivityTest.allowPictures();
        android.content.Intent intent = intent(PosterShareActivity_v2.class);
        intent.putExtra("poster_url", posterUrl(p));
        PosterShareActivity_v2 poster = start(PosterShareActivity_v2.class, intent);

        click(poster, R.id.circle_txt);
        assertEquals("分享成功", dialogText());
        later(1300);
        click(poster, R.id.save_txt);
        assertEquals("海报已保存到相册", dialogText());

        // The share sheet of the flow, on the poster screen: a tap closes it and names the target.
        int[] chosen = new int[1];
        PosterShareDialog sheet = new PosterShareDialog(poster).builder().setTitle("分享海报");
        sheet.setOnShareClickListener(id -> chosen[0] = id);
        sheet.show();
        tap(shownDialog().getWindow().getDecorView(), "朋友圈");
        assertEquals(R.id.circle_txt, chosen[0]);
        assertTrue(shownDialog() == null);
    }

    @Test
    public void drawsAPosterTemplateFromTheProject() {
        login();
        State.Project p = ShareActivityTest.publish(project("survey"));
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PosterImageFragment fragment = PosterImageFragment.getInstance(2, true);
        Bundle args = new Bundle();
        args.putString("title", p.title);
        args.putString("name", "小王");
        args.putString("avatar", "");
        args.putString("code", posterUrl(p));
        fragment.setArguments(args);
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();

        Bitmap poster = fragment.getPoster(false);
        assertNotNull(poster);
        View drawn = page.findViewById(R.id.poster_container);
        assertTrue(texts(drawn).contains("Team lunch"));
        assertTrue(texts(drawn).contains("小王"));
        assertEquals(drawn.getWidth(), poster.getWidth());
        assertTrue(poster.getHeight() > poster.getWidth());
    }
}
