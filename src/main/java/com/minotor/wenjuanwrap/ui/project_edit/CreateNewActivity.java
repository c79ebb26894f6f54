/*
 * Shows a grid of ways to create a project over a blurred background and sends each tapped choice
 * to the matching screen. onCreate reads whether the screen was opened inside a folder, binds
 * views, requests user info and waits for the close button's first layout to play an entry
 * rotation. The grid is built only after a successful user-info response has been saved through
 * AppManager, because initGrid reads cached values. Each tap posts a home-page event, records the
 * create type in MyProjectEditDepository, starts the target activity and logs an analytics event
 * with a label. Back and the close button both run the exit rotation.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ChoiceType;
import com.minotor.wenjuanwrap.models.HomePageMessageEvent;
import com.minotor.wenjuanwrap.models.ProjectListMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.CurrentSpaceData;
import com.minotor.wenjuanwrap.network.data.SpaceData;
import com.minotor.wenjuanwrap.network.data.UserInfoResponseData;
import com.minotor.wenjuanwrap.ui.my_project.MyProjectEditDepository;
import com.minotor.wenjuanwrap.ui.project_edit.adapter.ChoiceGridAdapter;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.ImportTypeActivity;
import com.minotor.wenjuanwrap.ui.project_edit.text_import.other.OCRDate;
import com.minotor.wenjuanwrap.ui.template.CopyListActivity;
import com.minotor.wenjuanwrap.ui.template.SceneTemplateActivity;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.BlurBuilder;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.DiseaseUtil;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择创建方式界面
 */
public class CreateNewActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate; the value of FOLDER_ID also matches the "folderId"
     * literal used when forwarding the folder to later screens.
     */
    public static final String IN_FOLDER = "in_folder";
    public static final String FOLDER_ID = "folderId";

    /**
     * Duration in milliseconds shared by the entry and exit rotations of the close button.
     */
    private static final int ANIMATION_DURATION = 300;

    private GridView mChoice_grid;
    private LinearLayout mTop_linear;
    private View mParent;
    private ImageView mClose_btn;
    private View divider;
    /**
     * Stays null until initGrid runs after a successful user-info call; performExitAnimation
     * checks it to decide whether to finish at once.
     */
    private List<ChoiceType> choiceTypes;
    private ChoiceGridAdapter choiceGridAdapter;
    /**
     * Read only when inFolder is true, so outside a folder it stays null and every forwarded
     * intent carries a null folder id.
     */
    private String folderId;
    private boolean inFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inFolder = getIntent().getBooleanExtra(IN_FOLDER, false);
        if (inFolder) {
            folderId = getIntent().getStringExtra(FOLDER_ID);
        }
        setContentView(R.layout.activity_create_new_layout);
        // Must run before execute, which registers its listener on mClose_btn and would hit a null
        // view otherwise.
        bindViews();
        getUserInfo();
        execute();
    }

    private void bindViews() {
        mChoice_grid = findViewById(R.id.choice_grid);
        mTop_linear = findViewById(R.id.top_linear);
        mClose_btn = findViewById(R.id.close_btn);
        mParent = findViewById(R.id.parent);
        divider = findViewById(R.id.divider);
        // The blurred bitmap is used only when present and not recycled, since drawing a recycled
        // bitmap fails; otherwise the layout's own background stays.
        Bitmap blur = BlurBuilder.getInstance().blur();
        if (blur != null && !blur.isRecycled()) {
            mParent.setBackground(new BitmapDrawable(getResources(), blur));
        }
        mClose_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                performExitAnimation();
            }
        });
    }

    private void initGrid() {
        choiceTypes = new ArrayList<>();
        // Placeholder with an empty label and resource 0, used only to pad the list before the
        // scene types.
        ChoiceType createNone = new ChoiceType(ChoiceType.CreateType.NONE, "", 0);
        ChoiceType createEmpty = new ChoiceType(ChoiceType.CreateType.BLANK, getString(R.string.create_from_blank), R.drawable.main_blank);
        ChoiceType copy = new ChoiceType(ChoiceType.CreateType.COPY, getString(R.string.copy_title2), R.drawable.main_copy);
        ChoiceType createNormal = new ChoiceType(ChoiceType.CreateType.NORMAL, getString(R.string.mainpage_tab1), R.drawable.main_questionnaire);
        ChoiceType createSatis = new ChoiceType(ChoiceType.CreateType.SATIS, getString(R.string.main_tab2), R.drawable.main_satisfy);
        ChoiceType createSign = new ChoiceType(ChoiceType.CreateType.SIGN, getString(R.string.mainpage_tab3), R.drawable.main_sign);
        ChoiceType createVote = new ChoiceType(ChoiceType.CreateType.VOTE, getString(R.string.mainpage_tab4), R.drawable.main_vote);
        ChoiceType createTest = new ChoiceType(ChoiceType.CreateType.TEST, getString(R.string.mainpage_tab5), R.drawable.main_test);
        ChoiceType createFolder = new ChoiceType(ChoiceType.CreateType.FOLDER, getString(R.string.mainpage_tab6), R.drawable.q_type_floder);
        ChoiceType importText = new ChoiceType(ChoiceType.CreateType.IMPORT, getString(R.string.import_text), R.drawable.main_import);
        ChoiceType importOCR = new ChoiceType(ChoiceType.CreateType.OCR, getString(R.string.import_text_ocr), R.drawable.main_ocr);

        choiceTypes.add(createEmpty);
        // Copying is offered only when the cached HAS_PROJECT_TAG value is non-zero; reading it
        // here is why the grid waits for saved user info.
        if (Caches.getInt(CacheKey.HAS_PROJECT_TAG) != 0) {
            choiceTypes.add(copy);
        }

        choiceTypes.add(importText);

        choiceTypes.add(importOCR);

        // 是否可以创建文件夹
        // 先看是否在文件夹中,然后看是否有权限
        if (!inFolder) {
            // The stored space may be a CurrentSpaceData, which is converted, or a SpaceData; when
            // nothing is stored, data is null and folder creation stays allowed.
            Object storedSpace = Hawk.get("selected_space", null);
            SpaceData data = storedSpace instanceof CurrentSpaceData ? new SpaceData((CurrentSpaceData) storedSpace) : (SpaceData) storedSpace;
            boolean canCreateGroup = true;
            if (data != null) {
                // A folder may be created when the space type is "1" or the user is an admin; for
                // example type "2" with a non-admin user hides the folder choice.
                if (!data.getSpace_type().equals("1") && !data.isAdmin()) {
                    canCreateGroup = false;
                }
            }
            if (canCreateGroup) {
                choiceTypes.add(createFolder);
            }
        }

        // 用空白项补齐第一行
        int fillLine = 5 - choiceTypes.size();
        if (fillLine > 0) {
            for (int i = 0; i < fillLine; i++) {
                choiceTypes.add(createNone);
            }
        }

        choiceTypes.add(createNormal);
        choiceTypes.add(createSatis);
        choiceTypes.add(createSign);
        choiceTypes.add(createVote);
        choiceTypes.add(createTest);

        choiceGridAdapter = new ChoiceGridAdapter();
        // The adapter is attached before data is set, and the listener below indexes choiceTypes
        // directly, so the adapter must show this list in the same order.
        mChoice_grid.setAdapter(choiceGridAdapter);

        choiceGridAdapter.setData(choiceTypes);
        divider.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(divider, View.VISIBLE);
        mChoice_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Posted on every tap, including placeholders and the OCR limit case, before the
                // choice is examined.
                EventBus.getDefault().post(new HomePageMessageEvent(HomePageMessageEvent.Type.CHECK_LIST));
                ChoiceType type = choiceTypes.get(position);
                Intent intent = new Intent();
                intent.putExtra(FOLDER_ID, folderId);
                String create_type = "";
                // A placeholder tap matches no case below, so nothing starts, but the create type
                // is still stored and an analytics event is logged with an empty label.
                MyProjectEditDepository.setCreate_type(type.getType());
                switch (type.getType()) {
                    case COPY:
                        create_type = getString(R.string.copy_exit);
                        intent.setClass(CreateNewActivity.this, CopyListActivity.class);
                        startActivity(intent);
                        break;
                    case SATIS:
                        intent.setClass(CreateNewActivity.this, SceneTemplateActivity.class);
                        // The choose_str value selects the template scene: 1 normal, 2
                        // satisfaction, 3 sign-up, 4 vote, 5 test.
                        intent.putExtra("choose_str", 2);
                        startActivity(intent);
                        create_type = "满意度";
                        break;
                    case SIGN:
                        intent.setClass(CreateNewActivity.this, SceneTemplateActivity.class);
                        intent.putExtra("choose_str", 3);
                        startActivity(intent);
                        create_type = "报名登记";
                        break;
                    case VOTE:
                        intent.setClass(CreateNewActivity.this, SceneTemplateActivity.class);
                        intent.putExtra("choose_str", 4);
                        startActivity(intent);
                        create_type = "投票评选";
                        break;
                    case TEST:
                        intent.setClass(CreateNewActivity.this, SceneTemplateActivity.class);
                        intent.putExtra("choose_str", 5);
                        startActivity(intent);
                        create_type = "考试测评";
                        break;
                    case BLANK:
                        create_type = getString(R.string.empty_create);
                        String desc = getString(R.string.begin_desc_blank);
                        createNew("", desc, "");
                        break;
                    case NORMAL:
                        intent.setClass(CreateNewActivity.this, SceneTemplateActivity.class);
                        intent.putExtra("choose_str", 1);
                        startActivity(intent);
                        create_type = "问卷调查";
                        break;
                    case FOLDER:
                        // Posted as sticky so a subscriber that registers after this activity
                        // finishes still receives the create-folder request.
                        EventBus.getDefault().postSticky(new ProjectListMessageEvent(ProjectListMessageEvent.Operation.CREATE_FOLDER));
                        finish();
                        create_type = "文件夹";
                        break;
                    case DISEASE:
                        // The prepared intent, which already carries the folder id, is handed to
                        // DiseaseUtil rather than started here.
                        DiseaseUtil.goDiseaseWeb(intent, CreateNewActivity.this);
                        create_type = "模板创建";
                        break;
                    case IMPORT:
                        create_type = getString(R.string.import_text);
                        intent.setClass(CreateNewActivity.this, ImportTypeActivity.class);
                        intent.putExtra("folderId", folderId);
                        startActivity(intent);
                        break;
                    case OCR:
                        if (OCRDate.getInstance().isOverMax()) {
                            // When the OCR limit is reached, a message is shown and the method
                            // returns, so no analytics event is logged for this tap.
                            show(getString(R.string.ocr_baidu_max), true);
                            return;
                        } else {
                            create_type = getString(R.string.ocr_photo_ocr);
                            intent.setClass(CreateNewActivity.this, ImportTypeActivity.class);
                            intent.putExtra("folderId", folderId);
                            // The wj_data flag marks the OCR path, since plain text import opens
                            // the same ImportTypeActivity without it.
                            intent.putExtra("wj_data", true);
                            startActivity(intent);
                        }
                        break;
                }
                // Every tap that reaches this point reports its label under the create_page_click
                // event, with an empty label when no case set one.
                Map<String, String> map = new HashMap<>();
                map.put("create_type", create_type);
                MobclickAgent.onEvent(CreateNewActivity.this, "create_page_click", map);
            }
        });
    }

    /**
     * Opens the title editor in create mode; the blank choice passes an empty title and type with
     * the default blank description, and the folder id rides along as "folderId".
     */
    private void createNew(String title, String desc, String s) {
        Intent intent = new Intent(CreateNewActivity.this, EditProjectTitleActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("createNew", true);
        intent.putExtra("type", s);
        intent.putExtra("folderId", folderId);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling so leaving goes through the same path as the close
        // button.
        performExitAnimation();
    }

    /**
     * 获取用户信息，成功后初始化选项
     */
    private void getUserInfo() {
        Api.getUserInfo().execute(new Response<UserInfoResponseData>(UserInfoResponseData.class) {
            @Override
            public void onSucceed(UserInfoResponseData data) {
                // Only status code 1 saves the info and builds the grid; any other code or an
                // error leaves choiceTypes null, so closing finishes without animation.
                if (data.getStatusCode() == 1) {
                    AppManager.saveUserInfo(data);
                    // 初始化grid，保证数据已经存入后取cache
                    initGrid();
                }
            }

            @Override
            public void onError(AppError error) {
                super.onError(error);
            }
        });
    }

    /**
     * 添加全局布局监听，实现加载完成后做出旋转动画
     */
    private void execute() {
        mClose_btn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 执行一次后需要移除
                mClose_btn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // 执行动画
                performEnterAnimation();
            }
        });
    }

    /**
     * 入场时的旋转动画
     */
    private void performEnterAnimation() {
        // The rotation is set before the animator starts so the button never draws a frame at 0
        // degrees before turning.
        mClose_btn.setRotation(-90);
        ValueAnimator animator = rotateAnimator(-90, 0);
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }

    /**
     * 退场时的旋转动画
     */
    private void performExitAnimation() {
        // Without a built grid there is nothing to animate out, so the activity finishes
        // immediately.
        if (choiceTypes == null) {
            finish();
        } else {
            ValueAnimator animator = rotateAnimator(0, -90);
            animator.setDuration(ANIMATION_DURATION);
            animator.start();
            if (choiceGridAdapter != null) {
                // The adapter is told to finish only after the exit rotation has started; the
                // adapter may still be null here.
                choiceGridAdapter.setFinish();
            }
        }
    }

    private ValueAnimator rotateAnimator(float start, float end) {
        // Each frame writes the animated value straight into the close button's rotation; callers
        // set the duration and start it.
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mClose_btn.setRotation(((Float) animation.getAnimatedValue()));
            }
        });
        return animator;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called on the BlurBuilder singleton after super, once this screen's background bitmap is
        // no longer needed.
        BlurBuilder.getInstance().recycle();
    }
}
