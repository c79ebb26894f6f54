/*
 * A project's collaboration screen. It loads invitation and member data from the server, shows it,
 * and lets the user change that data. getData fetches the data into coworkInfoData and fills the
 * member count, quota text, role name and link switch. The switch, the role picker result and the
 * EventBus refresh event each call the server and then call getData again or redraw part of the
 * screen. coworkInfoData and roleList stay null until their responses arrive, so each handler that
 * reads them checks for null first.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseShareableActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.CoworkMember;
import com.minotor.wenjuanwrap.models.CoworkMessageEvent;
import com.minotor.wenjuanwrap.models.CoworkRole;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.CoworkInfoData;
import com.minotor.wenjuanwrap.network.data.CoworkInfoResponseData;
import com.minotor.wenjuanwrap.network.data.CoworkRoleListResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoworkActivity extends BaseShareableActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private TextView coworkCountTextView;
    private TextView moreMemberTextView;
    private TextView roleTextView;
    private RelativeLayout roleLayout;
    private TextView shareLabel;
    private LinearLayout shareLayout;
    private LinearLayout shareWxLayout;
    private LinearLayout shareQQLayout;
    private LinearLayout copyLinkLayout;
    private CoworkInfoData coworkInfoData;
    private Switch switchView;
    private boolean isCreator;
    /**
     * Request code for the role picker, matched again in onActivityResult to identify its result.
     */
    private final int REQUEST_CODE_CHANGE_ROLE = 100;
    private String projectId;
    private boolean isEntMember;
    private List<CoworkRole> roleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_cowork);
        setWhiteTheme();
        title_line.setVisibility(View.GONE);

        setTitle(getString(R.string.main_cowork));
        showBackBtn();

        // These extras come from the launching screen and are passed on unchanged to the member
        // list and the API calls.
        isCreator = getIntent().getBooleanExtra("is_creator", false);
        isEntMember = getIntent().getBooleanExtra("is_ent_member", false);
        projectId = getIntent().getStringExtra("project_id");
        coworkCountTextView = findViewById(R.id.coworkCountTextView);
        moreMemberTextView = findViewById(R.id.moreMemberTextView);
        roleTextView = findViewById(R.id.roleTextView);
        roleLayout = findViewById(R.id.roleLayout);
        shareLabel = findViewById(R.id.shareLabel);
        shareLayout = findViewById(R.id.shareLayout);
        shareWxLayout = findViewById(R.id.shareWxLayout);
        shareQQLayout = findViewById(R.id.shareQQLayout);
        copyLinkLayout = findViewById(R.id.copyLinkLayout);

        coworkCountTextView.setOnClickListener(this);
        roleTextView.setOnClickListener(this);
        shareWxLayout.setOnClickListener(this);
        shareQQLayout.setOnClickListener(this);
        copyLinkLayout.setOnClickListener(this);
        switchView = findViewById(R.id.switchView);
        switchView.setOnCheckedChangeListener(this);

        // The fetch starts before registering, but its callback and any refresh event are both
        // handled later, so no update is lost on first load.
        getData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(CoworkMessageEvent messageEvent) {
        // Only refresh events trigger a reload; other operation types are ignored here.
        if (messageEvent.getType().equals(CoworkMessageEvent.Operation.REFRESH_COWORK_INFO)) {
            getData();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, final boolean checked) {
        // `checked` is final so the callback can read the state the user chose.
        Api.changeLinkSwitch(projectId, checked).execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData value) {
                // Turning the link on reloads everything to get fresh link data. Turning it off
                // only hides the share and role sections, reusing the cached quota.
                if(checked) {
                    getData();
                } else {
                    if(coworkInfoData != null) {
                        refreshMoreText(false, coworkInfoData.getRemaining_quota());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.coworkCountTextView) {
            // Does nothing until getData has stored data with a member list.
            if (coworkInfoData != null && coworkInfoData.getCoworkMemberList() != null) {
                Intent intent = new Intent(this, CoworkMemberListActivity.class);
                intent.putExtra("member_list", (Serializable) coworkInfoData.getCoworkMemberList());
                intent.putExtra("project_id", projectId);
                intent.putExtra("is_creator", isCreator);
                intent.putExtra("is_ent_member", isEntMember);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.roleTextView) {
            // The role list is fetched fresh on each tap and kept in roleList so onActivityResult
            // can map the picked position back to a role.
            Api.getCoworkRoleList().execute(new Response<CoworkRoleListResponseData>(CoworkRoleListResponseData.class) {
                @Override
                public void onSucceed(CoworkRoleListResponseData value) {
                    // An empty or missing list opens no dialog.
                    if (value != null && value.getData() != null && value.getData().getRoleList() != null && value.getData().getRoleList().size() > 0) {
                        roleList = value.getData().getRoleList();
                        Intent intent = new Intent(CoworkActivity.this, ChangeRoleActionSheetDialog.class);
                        intent.putExtra("role_list", (Serializable) roleList);
                        if (coworkInfoData != null) {
                            // Preselects the row whose id equals the current role id. For role ids
                            // [a, b, c] with current role b, selection is 1. If nothing matches it
                            // stays 0, and if no data is loaded it is not sent at all.
                            int selection = 0;
                            for (int i = 0; i < roleList.size(); i++) {
                                if (roleList.get(i).getId().equals(coworkInfoData.getRole_id())) {
                                    selection = i;
                                    break;
                                }
                            }
                            intent.putExtra("selection", selection);
                        }
                        startActivityForResult(intent, REQUEST_CODE_CHANGE_ROLE);
                    }
                }
            });
        } else if (v.getId() == R.id.shareWxLayout) {
            shareMiniProgramCommon(SHARE_MEDIA.WEIXIN);
        } else if (v.getId() == R.id.shareQQLayout) {
            shareMiniProgramCommon(SHARE_MEDIA.QQ);
        } else if (v.getId() == R.id.copyLinkLayout) {
            if (coworkInfoData != null) {
                copyLink(coworkInfoData.getInvitation_link());
            }
        }
    }

    private void shareMiniProgramCommon(SHARE_MEDIA shareMedia) {
        String title = getIntent().getStringExtra("project_title");
        String newTitle = "";
        //标题太长做个截取
        if (!TextUtils.isEmpty(title) && title.length() > 7) {
            newTitle = title.substring(0, 6) + "...";
        } else {
            newTitle = title;
        }
        String shareTitle = "好友分享了项目《" + newTitle + "》给你，快去查看吧。";
        // Sharing happens only when the server sent a config for that platform. Without one, the
        // tap does nothing.
        if (shareMedia.equals(SHARE_MEDIA.WEIXIN) && coworkInfoData.getWxMiniProgram() != null) {
            shareWXMiniProgram(shareTitle,
                    coworkInfoData.getInvitation_link(),
                    "https://cdn.example/android/image/share_mini_program_image.png",
                    coworkInfoData.getWxMiniProgram().getAppid(),
                    coworkInfoData.getWxMiniProgram().getPath(),
                    coworkInfoData.getWxMiniProgram().getType());
        } else if (shareMedia.equals(SHARE_MEDIA.QQ)) {
            if (coworkInfoData.getQqMiniProgram() != null) {
                shareQQMiniProgram("示例应用",
                        shareTitle,
                        coworkInfoData.getInvitation_link(),
                        "https://cdn.example/android/image/share_mini_program_image.png",
                        coworkInfoData.getQqMiniProgram().getAppid(),
                        coworkInfoData.getQqMiniProgram().getPath(),
                        coworkInfoData.getQqMiniProgram().getType());
            }
        }
    }

    private void getData() {
        Api.getCoworkInfo(projectId, isEntMember).execute(new Response<CoworkInfoResponseData>(CoworkInfoResponseData.class) {
            @Override
            public void onSucceed(CoworkInfoResponseData value) {
                // The response is stored even when the member list is empty, but the views below
                // are only updated when it has members.
                if (value != null && value.getData() != null) {
                    coworkInfoData = value.getData();
                    List<CoworkMember> memberList = coworkInfoData.getCoworkMemberList();
                    if (memberList != null && memberList.size() > 0) {
                        int count = 0;
                        for (CoworkMember coworkMember : memberList) {
                            // Members whose type is "1" are left out of the shown count. For three
                            // members, one of type "1", the text shows 2.
                            if (!"1".equals(coworkMember.getType())) {
                                count++;
                            }
                        }
                        // Every "0" in the string resource is replaced by the count.
                        String countText = getString(R.string.cowork_members_count).replace("0", String.valueOf(count));
                        coworkCountTextView.setText(countText);

                        // Applies the server's switch state and quota to the share section, role
                        // row and quota text.
                        refreshMoreText(coworkInfoData.isLink_switch(), coworkInfoData.getRemaining_quota());

                        roleTextView.setText(coworkInfoData.getRole_name());

                        // The listener is detached while the switch is set from server data.
                        // Otherwise setChecked would fire onCheckedChanged and send a redundant
                        // changeLinkSwitch request.
                        switchView.setOnCheckedChangeListener(null);
                        switchView.setChecked(coworkInfoData.isLink_switch());
                        switchView.setOnCheckedChangeListener(CoworkActivity.this);
                    }
                }
            }
        });
    }

    /**
     * The share label, share buttons and role row are shown or hidden together, matching the link
     * state. The text resource changes with the state too.
     */
    private void refreshMoreText(boolean isLinkSwitch, int remainingQuota) {
        String moreText;
        if(isLinkSwitch) {
            moreText = getString(R.string.more_member_text_open);
            shareLabel.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.VISIBLE);
            roleLayout.setVisibility(View.VISIBLE);
        } else {
            moreText = getString(R.string.more_member_text_closed);
            shareLabel.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            roleLayout.setVisibility(View.GONE);
        }
        // As with the member count, every "0" in the text is replaced, here by the remaining
        // quota.
        moreText = moreText.replace("0", String.valueOf(remainingQuota));
        moreMemberTextView.setText(moreText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing position falls back to -1 and is ignored.
        if (requestCode == REQUEST_CODE_CHANGE_ROLE && resultCode == RESULT_OK && data != null) {
            int position = data.getIntExtra("position", -1);
            if (position != -1) {
                // The bounds check uses the list from the last role fetch, so the position is read
                // against the same list the dialog displayed.
                if (roleList != null && roleList.size() > position && coworkInfoData != null) {
                    CoworkRole coworkRole = roleList.get(position);
                    // Sends the chosen role id with the current invitation id. On success getData
                    // reloads so the role text shows the new role.
                    Api.changeLinkPermission(projectId,
                            coworkRole.getId(),
                            coworkInfoData.getConcert_invitation_id()).execute(new Response<ResponseData>(ResponseData.class) {
                        @Override
                        public void onSucceed(ResponseData value) {
                            getData();
                        }
                    });
                }
            }
        }
    }
}
