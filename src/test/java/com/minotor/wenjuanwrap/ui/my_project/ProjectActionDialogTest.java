package com.minotor.wenjuanwrap.ui.my_project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minotor.wenjuanwrap.network.data.ProjectListResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectV3;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The "more" sheet of a project card (job 3.9): it opens the operation sheet for the project it
 * was given, and hands the operations the project in the shape they read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProjectActionDialogTest {

    private static final String PROJECT_JSON = "{\"oid\":\"p1\",\"title\":\"Team lunch\",\"status\":1,"
            + "\"status_display\":\"收集中\",\"rspd_count\":3,\"p_type\":\"1\",\"scene_type\":\"survey\","
            + "\"short_id\":\"s1\",\"creator\":{\"oid\":\"u1\",\"nickname\":\"Me\"}}";

    @Before
    public void setUp() {
        Caches.init(RuntimeEnvironment.getApplication());
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        Caches.put(CacheKey.USER_ID, "u1");
    }

    @Test
    public void projectIsHandedOverWithCreatorTakenFromTheCreatorObject() {
        ProjectV3 project = new Gson().fromJson(PROJECT_JSON, ProjectV3.class);

        ProjectListResponseData.ResultBean bean = ProjectActionDialog.toResultBean(project);

        assertEquals("p1", bean.getId());
        assertEquals("Team lunch", bean.getTitle());
        assertEquals(1, bean.getStatus());
        assertEquals(3, bean.getRspd_count());
        assertEquals("1", bean.getPtype());
        assertEquals("s1", bean.getShort_id());
        assertEquals("u1", bean.getCreator_id());
    }

    @Test
    public void openingShowsTheOperationSheetOfTheProject() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectActionDialog.class);
        intent.putExtra("project", new Gson().fromJson(PROJECT_JSON, ProjectV3.class));
        intent.putExtra("selection", -1);
        intent.putExtra("folder_id", "");
        intent.putExtra("tab_key", "filter_tab_my");

        Robolectric.buildActivity(ProjectActionDialog.class, intent).setup();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        assertTrue(sheet.isShowing());
        View root = sheet.getWindow().getDecorView();
        assertNotNull(findText(root, "Team lunch"));
        assertNotNull(findText(root, "暂停项目"));
        assertNotNull(findText(root, "删除"));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
