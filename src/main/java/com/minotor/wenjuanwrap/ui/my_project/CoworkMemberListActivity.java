/*
 * Shows the collaborators of one project or one folder in a RecyclerView and lets the user change
 * a collaborator's role, remove them, or add enterprise members. The member list comes from the
 * launching intent, from a server fetch in getCoworkInfo, or from a REFRESH_MEMBER_LIST event on
 * EventBus, and each of these writes the shared memberList field that the adapter reads directly.
 * A tap on a row stores its index in selectedPosition, showChangeRoleDialog fetches roles into
 * roleList and opens a picker, and onActivityResult maps the picked index back onto roleList to
 * change or remove that member. A non-null folderId switches each request from the project
 * endpoints to the folder endpoints.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.CoworkMember;
import com.minotor.wenjuanwrap.models.CoworkMessageEvent;
import com.minotor.wenjuanwrap.models.CoworkRole;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.ServerRequest;
import com.minotor.wenjuanwrap.network.data.CoworkInfoResponseData;
import com.minotor.wenjuanwrap.network.data.CoworkRoleListResponseData;
import com.minotor.wenjuanwrap.network.data.CurrentSpaceData;
import com.minotor.wenjuanwrap.network.data.FolderCoworkInfoResponseData;
import com.minotor.wenjuanwrap.network.data.FolderCoworkMember;
import com.minotor.wenjuanwrap.network.data.FolderCoworkUser;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoworkMemberListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private CoworkMemberAdapter adapter;
    /**
     * isCreator comes from the intent and, in a space of type "2", also shows the add button;
     * isEntMember is only passed on to the project member request.
     */
    private boolean isCreator, isEntMember;
    private String projectId;
    private final int REQUEST_CODE_CHANGE_ROLE = 100, REQUEST_CODE_ADD_ENT_MEMBER = 101;        //修改角色请求码
    /**
     * Index into memberList of the row whose role is being edited; -1 means none, and it is set
     * back to -1 after a removal succeeds.
     */
    private int selectedPosition = -1;
    /**
     * The adapter reads this list directly, so code that replaces or fills it must notify the
     * adapter afterwards; getItemCount treats null as an empty list.
     */
    private List<CoworkMember> memberList;
    /**
     * Roles from the last showChangeRoleDialog response; the picker's result index points into
     * this list, and one index past the end means remove.
     */
    private List<CoworkRole> roleList;
    private TextView emptyTextView, addTextView;
    /**
     * True only when the locally stored current space has type "1"; it selects the personal role
     * list endpoint in showChangeRoleDialog.
     */
    private boolean isOwnSpace = false;
    /**
     * When set, the screen works on a folder's collaborators instead of a project's; null means
     * project mode.
     */
    private String folderId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentLayout(R.layout.activity_cowork_member_list);

        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.cowork_members_label));

        // All inputs arrive as intent extras; project_id or folder_id picks the mode, and either
        // may be absent.
        isCreator = getIntent().getBooleanExtra("is_creator", false);
        isEntMember = getIntent().getBooleanExtra("is_ent_member", false);
        projectId = getIntent().getStringExtra("project_id");
        folderId = getIntent().getStringExtra("folder_id");
        // A member list passed by the caller is shown as it is and skips the first server fetch;
        // without one the list is loaded from the server.
        if(getIntent().hasExtra("member_list")) {
            memberList = (List<CoworkMember>) getIntent().getSerializableExtra("member_list");
        }

        if (memberList == null) {
            getCoworkInfo();
        }

        emptyTextView = findViewById(R.id.emptyTextView);
        addTextView = findViewById(R.id.addTextView);

        // The add button appears only in a space of type "2", and then only for a space admin or
        // the project creator; with no stored space it stays hidden.
        CurrentSpaceData currentSpace = CommonUtils.getCurrentSpaceFromLocal();
        isOwnSpace = currentSpace != null && "1".equals(currentSpace.getSpaceType());

        if (currentSpace != null && "2".equals(currentSpace.getSpaceType())) {
            if (currentSpace.isAdmin() || isCreator) {
                addTextView.setVisibility(View.VISIBLE);
            } else {
                addTextView.setVisibility(View.GONE);
            }
        } else {
            addTextView.setVisibility(View.GONE);
        }

        addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add screen gets the same project and folder ids; a RESULT_OK from it reloads
                // the list in onActivityResult.
                Intent intent = new Intent(CoworkMemberListActivity.this, AddEntMemberDialog.class);
                intent.putExtra("project_id", projectId);
                intent.putExtra("folder_id", folderId);
                startActivityForResult(intent, REQUEST_CODE_ADD_ENT_MEMBER);
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter keeps no copy of the data; it indexes memberList on every bind.
        adapter = new CoworkMemberAdapter();
        recyclerView.setAdapter(adapter);

        // Registered so receiveEvent gets member-list refreshes; the matching unregister is in
        // onDestroy, and without it the bus would keep holding this activity after it closes.
        EventBus.getDefault().register(this);
    }

    /**
     * Loads the member list from the server, using the project endpoint when folderId is null and
     * the folder endpoint otherwise, then refreshes the adapter and toggles the empty-state text.
     * A response with null data leaves the current list and views unchanged.
     */
    private void getCoworkInfo() {
        ServerRequest request;
        if (folderId == null) {
            request = Api.getCoworkInfo(projectId, isEntMember);
            request.execute(new Response<CoworkInfoResponseData>(CoworkInfoResponseData.class) {
                @Override
                public void onSucceed(CoworkInfoResponseData rsp) {
                    if (rsp != null && rsp.getData() != null) {
                        memberList = rsp.getData().getCoworkMemberList();
                        adapter.notifyDataSetChanged();

                        if (memberList == null || memberList.size() == 0) {
                            emptyTextView.setVisibility(View.VISIBLE);
                        } else {
                            emptyTextView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            request = Api.getFolderCoworkInfo(folderId);
            request.execute(new Response<FolderCoworkInfoResponseData>(FolderCoworkInfoResponseData.class) {
                @Override
                public void onSucceed(FolderCoworkInfoResponseData rsp) {
                    if (rsp != null && rsp.getData() != null) {
                        // The folder branch fills the existing list object in place, clearing it
                        // first, instead of replacing the reference, so a list received from the
                        // intent or an event is emptied here.
                        if (memberList == null) {
                            memberList = new ArrayList<>();
                        } else {
                            memberList.clear();
                        }
                        // Each folder record becomes a CoworkMember so the adapter and role logic
                        // treat both modes alike: the collaboration id becomes the member id, and
                        // name and portrait are copied only when the enterprise user and its
                        // member are present.
                        List<FolderCoworkMember> list = rsp.getData().getCoworkMemberList();
                        for (FolderCoworkMember member : list) {
                            CoworkMember coworkMember = new CoworkMember();
                            coworkMember.setId(member.getCollaboration_id());
                            FolderCoworkUser entUser = member.getEntUser();
                            if (entUser != null && entUser.getMember() != null) {
                                coworkMember.setUsername(entUser.getMember().getUsername());
                                coworkMember.setNickname(entUser.getMember().getNickname());
                                coworkMember.setPortrait(entUser.getMember().getPortrait());
                            }
                            // Type "1" makes the adapter render the row as the creator and disable
                            // its role button; every other folder member gets "3", which shows the
                            // role arrow without the out label.
                            if (member.isCreator()) {
                                coworkMember.setType("1");
                            } else {
                                coworkMember.setType("3");
                            }
                            coworkMember.setRoles(member.getRoleList());

                            memberList.add(coworkMember);
                        }
                        adapter.notifyDataSetChanged();

                        if (memberList == null || memberList.size() == 0) {
                            emptyTextView.setVisibility(View.VISIBLE);
                        } else {
                            emptyTextView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Other screens post a ready-made list; only REFRESH_MEMBER_LIST is handled, and its list
     * replaces memberList outright, even when null, which shows the empty text. ThreadMode.MAIN
     * keeps the adapter and view updates on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(CoworkMessageEvent event) {
        if (event.getType().equals(CoworkMessageEvent.Operation.REFRESH_MEMBER_LIST)) {
            memberList = event.getMemberList();
            adapter.notifyDataSetChanged();

            if (memberList == null || memberList.size() == 0) {
                emptyTextView.setVisibility(View.VISIBLE);
            } else {
                emptyTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rightLayout) {
            // The row index comes from the tag set in onBindViewHolder; only non-creator rows
            // carry this listener.
            int position = (int) v.getTag();
            selectedPosition = position;
            CoworkMember member = memberList.get(selectedPosition);
            // Only the member's first role counts as the current role; with no roles the picker
            // opens with no preselected entry.
            String currentRoleId = null;
            if (member != null && member.getRoles() != null && member.getRoles().size() > 0) {
                currentRoleId = member.getRoles().get(0).getId();
            }
            showChangeRoleDialog(currentRoleId);
        }
    }

    /**
     * Fetches the roles that apply before opening the picker: the personal role list in an own
     * space, otherwise the folder's enterprise roles in folder mode or the general enterprise
     * roles. A missing or empty role list opens nothing.
     */
    private void showChangeRoleDialog(final String selectionRoleId) {
        ServerRequest request;
        if (isOwnSpace) {
            request = Api.getCoworkRoleList();
        } else {
            if (folderId != null) {
                request = Api.getFolderEntRoleList(folderId);
            } else {
                request = Api.getEntRoleList();
            }
        }
        request.execute(new Response<CoworkRoleListResponseData>(CoworkRoleListResponseData.class) {
            @Override
            public void onSucceed(CoworkRoleListResponseData rsp) {
                if (rsp != null && rsp.getData() != null && rsp.getData().getRoleList() != null && rsp.getData().getRoleList().size() > 0) {
                    roleList = rsp.getData().getRoleList();
                    Intent intent = new Intent(CoworkMemberListActivity.this, ChangeRoleActionSheetDialog.class);
                    intent.putExtra("role_list", (Serializable) roleList);
                    // Preselects the current role by index; if its id is not in the list, index 0
                    // is sent. Example: roles [A, B, C] with current role B give selection 1.
                    if (selectionRoleId != null) {
                        int roleIndex = 0;
                        for (int i = 0; i < roleList.size(); i++) {
                            if (roleList.get(i).getId().equals(selectionRoleId)) {
                                roleIndex = i;
                                break;
                            }
                        }
                        intent.putExtra("selection", roleIndex);
                    }
                    // With removal allowed, the picker can return one index past the last role;
                    // for three roles, 0 to 2 mean change role and 3 means remove.
                    intent.putExtra("can_remove", true);
                    startActivityForResult(intent, REQUEST_CODE_CHANGE_ROLE);
                }
            }
        });
    }

    /**
     * Handles the role picker and the add-member screen; only RESULT_OK changes anything, and the
     * role picker also needs non-null data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHANGE_ROLE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    int position = data.getIntExtra("position", -1);
                    // The upper bound lets position equal roleList.size(), which is the remove
                    // choice checked below.
                    if (position != -1 && roleList != null && roleList.size() >= position) {
                        // A non-null projectId is required only for project requests. Folder
                        // requests do not send it.
                        if (selectedPosition != -1 && (projectId != null || folderId != null)) {
                            final CoworkMember member = memberList.get(selectedPosition);
                            // Equal to the size means the extra remove entry; the project removal
                            // also sends the member's type, while the folder removal needs only
                            // the collaboration id.
                            if (position == roleList.size()) {
                                // 移除协作者
                                ServerRequest request;
                                if (folderId != null) {
                                    request = Api.removeFolderCoworker(member.getId());
                                } else {
                                    request = Api.removeCoworker(projectId, member.getId(), member.getType());
                                }
                                request.execute(new Response<ResponseData>(ResponseData.class) {
                                    @Override
                                    public void onSucceed(ResponseData rsp) {
                                        // After a removal the list is reloaded from the server
                                        // rather than edited locally, and REFRESH_COWORK_INFO
                                        // tells other subscribers the collaborator set changed.
                                        selectedPosition = -1;
                                        getCoworkInfo();
                                        EventBus.getDefault().post(new CoworkMessageEvent(CoworkMessageEvent.Operation.REFRESH_COWORK_INFO));
                                    }
                                });
                            } else {
                                // 修改协作者角色
                                final CoworkRole role = roleList.get(position);
                                ServerRequest request;
                                if (folderId != null) {
                                    request = Api.changeFolderCoworkRole(member.getId(), role.getId());
                                } else {
                                    request = Api.changeCoworkRole(projectId, role.getId(), member.getId(), member.getType());
                                }
                                request.execute(new Response<ResponseData>(ResponseData.class) {
                                    @Override
                                    public void onSucceed(ResponseData rsp) {
                                        // On success the member is updated locally with no reload:
                                        // a new CoworkRole with the chosen id and name becomes the
                                        // member's first role, or is added if the member had none.
                                        // The local roleList here is the member's own list and
                                        // hides the field of available roles.
                                        CoworkRole r = new CoworkRole();
                                        r.setId(role.getId());
                                        r.setName(role.getName());
                                        List<CoworkRole> roleList = member.getRoles();
                                        if (roleList == null) {
                                            roleList = new ArrayList<>();
                                        }
                                        if (roleList.isEmpty()) {
                                            roleList.add(r);
                                        } else {
                                            roleList.set(0, r);
                                        }
                                        member.setRoles(roleList);
                                        // Only the edited row is redrawn, found through
                                        // selectedPosition, which is not reset after a role
                                        // change.
                                        adapter.notifyItemChanged(selectedPosition);

                                        // The confirmation joins the member's username with a
                                        // fixed message saying the permissions were changed.
                                        show(member.getUsername() + "的权限已更改", true);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_ADD_ENT_MEMBER) {
            if (resultCode == RESULT_OK) {
                // A successful add reloads the list and posts REFRESH_COWORK_INFO, just as after a
                // removal.
                getCoworkInfo();
                EventBus.getDefault().post(new CoworkMessageEvent(CoworkMessageEvent.Operation.REFRESH_COWORK_INFO));
            }
        }
    }

    /**
     * Binds rows from the activity's memberList and sends role-button clicks to the activity's
     * onClick.
     */
    class CoworkMemberAdapter extends RecyclerView.Adapter<CoworkMemberAdapter.CoworkMemberViewHolder> {
        private RequestOptions requestOptions;

        public CoworkMemberAdapter() {
            // Avatars get 4 dp rounded corners, converted to pixels once when the adapter is
            // created.
            requestOptions = RequestOptions.bitmapTransform(new RoundedCorners((int) CommonUtils.dip2px(4)));
        }

        @Override
        public CoworkMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(CoworkMemberListActivity.this).inflate(R.layout.item_cowork_member, parent, false);
            return new CoworkMemberViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CoworkMemberViewHolder holder, int position) {
            CoworkMember member = memberList.get(position);
            // The name shown is the nickname, not the username.
            holder.usernameTextView.setText(member.getNickname());
            Glide.with(CoworkMemberListActivity.this)
                    .load(member.getPortrait())
                    .apply(requestOptions)
                    .into(holder.imageView);
            // Creator rows show the creator label, hide the arrow with INVISIBLE so the row keeps
            // its layout, and clear the click listener so a recycled view cannot still open the
            // role picker.
            if ("1".equals(member.getType())) {
                holder.roleTextView.setText(R.string.creator);
                holder.arrowImageView.setVisibility(View.INVISIBLE);
                holder.outLabel.setVisibility(View.GONE);
                holder.rightLayout.setOnClickListener(null);
            } else {
                holder.arrowImageView.setVisibility(View.VISIBLE);
                // Only type "2" shows the outLabel view.
                if ("2".equals(member.getType())) {
                    holder.outLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.outLabel.setVisibility(View.GONE);
                }
                // The first role's name is shown; setting null clears text left from a recycled
                // row.
                if (member.getRoles() != null && member.getRoles().size() > 0) {
                    holder.roleTextView.setText(member.getRoles().get(0).getName());
                } else {
                    holder.roleTextView.setText(null);
                }
                // The tag carries the adapter position that onClick reads to find the member.
                holder.rightLayout.setTag(position);
                holder.rightLayout.setOnClickListener(CoworkMemberListActivity.this);
            }
        }

        @Override
        public int getItemCount() {
            if (memberList == null) {
                return 0;
            } else {
                return memberList.size();
            }
        }

        class CoworkMemberViewHolder extends RecyclerView.ViewHolder {
            private TextView usernameTextView, roleTextView, outLabel;
            private ImageView imageView, arrowImageView;
            private LinearLayout rightLayout;

            public CoworkMemberViewHolder(View itemView) {
                super(itemView);
                usernameTextView = itemView.findViewById(R.id.userNameTextView);
                imageView = itemView.findViewById(R.id.imageView);
                outLabel = itemView.findViewById(R.id.outLabel);
                rightLayout = itemView.findViewById(R.id.rightLayout);
                roleTextView = itemView.findViewById(R.id.roleTextView);
                arrowImageView = itemView.findViewById(R.id.arrowImageView);
            }
        }
    }

}
