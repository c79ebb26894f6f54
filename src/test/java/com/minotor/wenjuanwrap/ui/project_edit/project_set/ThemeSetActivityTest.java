package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.GetThemeResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;

import org.junit.Test;

import survey.standin.State;

/**
 * Project look (nothing in the tree starts this screen, so it is started as Android
 * would): the public themes come from the server, and the picked theme is handed back.
 */
public class ThemeSetActivityTest extends ProjectTestBase {

    @Test
    public void pickedThemeIsHandedBack() {
        login();
        State.Project project = project("survey");
        Intent i = intent(ThemeSetActivity.class);
        i.putExtra("projectionId", project.id);
        Activity look = start(ThemeSetActivity.class, i);
        later(100);

        RecyclerView themes = look.findViewById(R.id.recycle_list);
        assertEquals(3, themes.getAdapter().getItemCount());
        themes.getChildAt(1).performClick();
        settle();
        click(look, R.id.use_txt);

        assertTrue(look.isFinishing());
        assertEquals(ThemeSetActivity.RESULT_OK_THEME, shadowOf(look).getResultCode());
        GetThemeResponseData.ThemeData picked = (GetThemeResponseData.ThemeData) shadowOf(look).getResultIntent().getSerializableExtra("tData");
        assertEquals("theme0002", picked.get_id().get$oid());
    }
}
