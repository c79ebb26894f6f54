/*
 * Lets the user pick a destination folder for one project and moves the project there. onCreate
 * registers with EventBus, reads the current folder id and the project id, then loads the folders.
 * When the project is already in a folder, the list starts with a synthetic "my projects" entry
 * and leaves out the current folder. Row taps arrive as SelectFolderMessageEvent, which toggles a
 * single selection and enables the move button. Moving sends the chosen folder id (null for the
 * root entry), raises the refresh flag, closes the dialog and posts REFRESH_LIST and then
 * MOVE_SUCCESS.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.BaseDialog;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ProjectListMessageEvent;
import com.minotor.wenjuanwrap.models.SelectFolderMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.FolderListResponseData;
import com.minotor.wenjuanwrap.ui.my_project.adapter.MoveFolderToAdapter;
import com.minotor.wenjuanwrap.utils.TempConstants;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoveToFolderDialog extends BaseDialog {

    private List<FolderListResponseData.Folder> folderList;
    private MoveFolderToAdapter moveFolderToAdapter;
    /**
     * The chosen row, or null; the move button click does nothing while this is null.
     */
    private FolderListResponseData.Folder selectFolder;
    private RecyclerView recyclerView;
    private TextView moveTextView;

    /**
     * The folder the project is in now; empty or absent means it sits at the root.
     */
    private String folderId;
    private String pid;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the list loads so that selection events are received; it is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        folderId = getIntent().getStringExtra("folderId");
        pid = getIntent().getStringExtra("projectionId");
        setContentView(R.layout.activity_move_to_folder);
        bindViews();
        getFolderList();
    }

    private void bindViews(){
        // Tapping the outer layout closes the dialog, just like the close icon.
        ViewGroup viewGroup = findViewById(R.id.dialogParentLayout);
        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoveToFolderDialog.this.finish();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        moveTextView = findViewById(R.id.moveTextView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        moveFolderToAdapter = new MoveFolderToAdapter();
        recyclerView.setAdapter(moveFolderToAdapter);
        moveTextView.setOnClickListener(view -> {
            if (selectFolder != null) {
                moveToFolder();
            }
        });
        ImageView closeImageView = findViewById(R.id.closeImageView);
        closeImageView.setOnClickListener(view -> {
            finish();
        });
    }
    
    private void getFolderList() {
        showProgress();
        Api.getFolderList().execute(new Response<FolderListResponseData>(FolderListResponseData.class) {
            @Override
            public void onSucceed(FolderListResponseData data) {
                hideProgress();
                if (data.getData() != null) {
                    List<FolderListResponseData.Folder> data_list = data.getData().getData_list();
                    // The project is at the root, so every folder is shown as received and no root
                    // entry is added.
                    if (TextUtils.isEmpty(folderId)) {
                        folderList = data_list;
                    } else {
                        folderList = new ArrayList<>();
                        // The synthetic root entry has only a name; its _id stays null, and
                        // moveToFolder turns that into a null folder id.
                        FolderListResponseData.Folder folder = new FolderListResponseData.Folder();
                        folder.setFolder_name(getString(R.string.my_projects));
                        folderList.add(folder);
                        for (FolderListResponseData.Folder folder1 : data_list) {
                            // Each server folder is expected to have an _id here; the current
                            // folder is skipped so it cannot be chosen as the destination.
                            if (!folderId.equals(folder1.get_id().get$oid())) {
                                folderList.add(folder1);
                            }
                        }
                    }
                    moveFolderToAdapter.setData(folderList);
                }
            }

            @Override
            public void onError(AppError error) {
                hideProgress();
                super.onError(error);
            }
        });
    }

    private void moveToFolder() {
        showProgress();
        // This local shadows the field; null here means moving the project to the root.
        String folderId = null;

        if (selectFolder.get_id() != null) {
            folderId = selectFolder.get_id().get$oid();
        }
        Api.moveProject(pid, folderId).execute(new Response<FolderListResponseData>(FolderListResponseData.class) {
            @Override
            public void onSucceed(FolderListResponseData data) {
                // Sets the shared flag that project list screens check to decide whether to
                // reload.
                TempConstants.refreshProjectList = true;
                hideProgress();
                MoveToFolderDialog.this.finish();
                // REFRESH_LIST is posted before MOVE_SUCCESS; the folder fragment's priority-1
                // subscriber reloads its first page on REFRESH_LIST.
                EventBus.getDefault().post(new ProjectListMessageEvent(ProjectListMessageEvent.Operation.REFRESH_LIST));
                EventBus.getDefault().post(new ProjectListMessageEvent(ProjectListMessageEvent.Operation.MOVE_SUCCESS));
            }

            @Override
            public void onError(AppError error) {
                hideProgress();
                super.onError(error);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(SelectFolderMessageEvent selectFolderMessageEvent) {
        // Events that arrive before the list has loaded are dropped; the event position indexes
        // folderList, which is the same list handed to the adapter.
        if (folderList == null) {
            return;
        }
        FolderListResponseData.Folder tem = folderList.get(selectFolderMessageEvent.getPosition());
        // Tapping an unselected row clears every row and then the toggle below marks it. Example:
        // A is selected and B is tapped, so all rows are cleared, B becomes true and selectFolder
        // becomes B. Tapping B again sets selectFolder to null and B to false.
        if (!tem.isSelect()) {
            selectFolder = tem;
            for (FolderListResponseData.Folder folder : folderList) {
                folder.setSelect(false);
            }
        } else {
            selectFolder = null;
        }
        tem.setSelect(!tem.isSelect());
        moveFolderToAdapter.notifyDataSetChanged();
        refreshState();
    }

    /**
     * Keeps the move button enabled exactly when a folder is chosen.
     */
    private void refreshState() {
        if (selectFolder != null) {
            moveTextView.setEnabled(true);
        } else {
            moveTextView.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
