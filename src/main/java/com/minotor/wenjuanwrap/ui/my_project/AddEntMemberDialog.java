/*
 * Runs as a dialog-styled screen that adds one enterprise member with one role to a folder or a
 * project, depending on whether a "folder_id" extra is present. Tapping the member or role row
 * fetches candidates from the server, stores the fetched list, and launches a picker for a result.
 * onActivityResult maps the returned position back into that stored list and records the choice.
 * OK sends the add request only when both a member and a role are chosen, then returns RESULT_OK
 * and closes. Tapping the backdrop, close or cancel closes without setting a result.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseDialog;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.CoworkRole;
import com.minotor.wenjuanwrap.models.EntMember;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.CoworkRoleListResponseData;
import com.minotor.wenjuanwrap.network.data.EntMemberResponseData;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.widget.actionsheet.SimpleActionSheetDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加企业成员到项目或文件夹的对话框
 */
public class AddEntMemberDialog extends BaseDialog implements View.OnClickListener {
    private ImageView closeImageView;
    private TextView cancelButton, okButton;
    private LinearLayout memberLayout, roleLayout;
    private TextView memberTextView, roleTextView;
    private String projectId;

    /**
     * Lists last fetched for the pickers. A picker's returned position indexes into these, so they
     * must remain the lists the picker was opened with.
     */
    private List<CoworkRole> roleList;
    private List<EntMember> entMemberList;
    /**
     * Current selections, null until the user picks. Both must be set before OK sends anything.
     */
    private CoworkRole roleForAdd = null;
    private EntMember entMemberForAdd = null;

    private final int REQUEST_CODE_CHOOSE_ROLE = 100;
    private final int REQUEST_CODE_CHOOSE_MEMBER = 101;

    /**
     * When "folder_id" is absent, getStringExtra gives null and every request uses its project
     * variant with projectId.
     */
    private String folderId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_ent_member);

        closeImageView = (ImageView) this.findViewById(R.id.close_img);
        cancelButton = (TextView) this.findViewById(R.id.cancelButton);
        okButton = (TextView) this.findViewById(R.id.okButton);
        memberLayout = (LinearLayout) this.findViewById(R.id.memberLayout);
        roleLayout = (LinearLayout) this.findViewById(R.id.roleLayout);
        memberTextView = (TextView) this.findViewById(R.id.memberTextView);
        roleTextView = (TextView) this.findViewById(R.id.roleTextView);

        ViewGroup mParentLayout = findViewById(R.id.dialogParentLayout);
        // The outer layout acts as a backdrop, so a tap on it closes the screen.
        mParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        closeImageView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        roleLayout.setOnClickListener(this);

        projectId = getIntent().getStringExtra("project_id");
        folderId = getIntent().getStringExtra("folder_id");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_img || view.getId() == R.id.cancelButton) {
            finish();
        } else if (view.getId() == R.id.okButton) {
            // The member is checked before the role, so with neither chosen only the member prompt
            // shows.
            if (entMemberForAdd == null) {
                show("请选择成员", true);
                return;
            }
            if (roleForAdd == null) {
                show("请选择角色", true);
                return;
            }
            (folderId != null
                    ? Api.addFolderEntMember(folderId, entMemberForAdd.getOid(), roleForAdd.getId())
                    : Api.addEntMember(projectId, entMemberForAdd.getOid(), roleForAdd.getId()))
                    .execute(new Response<ResponseData>(ResponseData.class) {
                @Override
                public void onSucceed(ResponseData data) {
                    // RESULT_OK tells the launching screen that the add succeeded; the other
                    // closing paths leave the default canceled result.
                    AddEntMemberDialog.this.setResult(RESULT_OK);
                    AddEntMemberDialog.this.finish();
                }
            });
        } else if (view.getId() == R.id.memberLayout) {
            // 查找成员
            Api.getEntMembers(folderId == null ? projectId : folderId, folderId != null)
                    .execute(new Response<EntMemberResponseData>(EntMemberResponseData.class) {
                @Override
                public void onSucceed(EntMemberResponseData data) {
                    // A missing or empty member list shows a toast instead of opening an empty
                    // picker.
                    if (data != null && data.getData() != null && data.getData().getMemberList() != null && data.getData().getMemberList().size() > 0) {
                        Intent intent = new Intent(AddEntMemberDialog.this, SimpleActionSheetDialog.class);
                        ArrayList<String> stringList = new ArrayList<>();
                        // Stored before the picker starts so that the position it returns is
                        // resolved against this exact list.
                        entMemberList = data.getData().getMemberList();
                        for (EntMember entMember : entMemberList) {
                            stringList.add(entMember.getNickname());
                        }
                        intent.putStringArrayListExtra("data_list", stringList);
                        // Preselects the current member by oid; if it is third in the new list,
                        // the picker opens at 2. If it is no longer listed, selection falls back
                        // to 0. With no prior choice, no selection extra is sent.
                        if (entMemberForAdd != null) {
                            int selection = 0;
                            for (int i = 0; i < entMemberList.size(); i++) {
                                if (entMemberList.get(i).getOid().equals(entMemberForAdd.getOid())) {
                                    selection = i;
                                    break;
                                }
                            }
                            intent.putExtra("selection", selection);
                        }
                        AddEntMemberDialog.this.startActivityForResult(intent, REQUEST_CODE_CHOOSE_MEMBER);
                    } else {
                        AddEntMemberDialog.this.show("暂无成员可添加", true);
                    }
                }
            });

        } else if (view.getId() == R.id.roleLayout) {
            showChangeRoleDialog();
        }
    }

    private void showChangeRoleDialog() {
        (folderId != null ? Api.getFolderEntRoleList(folderId) : Api.getEntRoleList())
                .execute(new Response<CoworkRoleListResponseData>(CoworkRoleListResponseData.class) {
            @Override
            public void onSucceed(CoworkRoleListResponseData data) {
                // When no roles come back nothing happens, unlike the member path, which shows a
                // toast.
                if (data != null && data.getData() != null && data.getData().getRoleList() != null && data.getData().getRoleList().size() > 0) {
                    roleList = data.getData().getRoleList();
                    Intent intent = new Intent(AddEntMemberDialog.this, ChangeRoleActionSheetDialog.class);
                    intent.putExtra("role_list", (Serializable) roleList);
                    if (roleForAdd != null) {
                        int selection = 0;
                        for (int i = 0; i < roleList.size(); i++) {
                            if (roleList.get(i).getId().equals(roleForAdd.getId())) {
                                selection = i;
                                break;
                            }
                        }
                        intent.putExtra("selection", selection);
                    }
                    AddEntMemberDialog.this.startActivityForResult(intent, REQUEST_CODE_CHOOSE_ROLE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE_ROLE) {
            if (resultCode == RESULT_OK && data != null) {
                // -1 is the fallback when the picker sends no position. That value or any
                // out-of-range position leaves the current choice unchanged; position 3 with a
                // three-role list is ignored.
                int position = data.getIntExtra("position", -1);
                if (position != -1 && roleList != null && roleList.size() > position) {
                    roleForAdd = roleList.get(position);
                    roleTextView.setText(roleForAdd.getName());
                }
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_MEMBER) {
            if (resultCode == RESULT_OK && data != null) {
                // Same position check as for roles, against the member list stored when the picker
                // was opened.
                int position = data.getIntExtra("position", -1);
                if (position != -1 && entMemberList != null && entMemberList.size() > position) {
                    entMemberForAdd = entMemberList.get(position);
                    memberTextView.setText(entMemberForAdd.getNickname());
                }
            }
        }
    }
}
