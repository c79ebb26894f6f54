/*
 * Lets the user pick a destination folder for one project and moves the project there. onCreate
 * reads the project id and its current folder id from the intent, registers with EventBus and
 * loads the folder list. Selection events arrive as SelectFolderMessageEvent carrying a position
 * in folderList and toggle a single selection held in selectFolder, which enables the move button.
 * The move request sends the chosen folder's id, then the activity closes and posts a list refresh
 * event and a move success event. Registration ends in onDestroy.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ProjectListMessageEvent;
import com.minotor.wenjuanwrap.models.SelectFolderMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.FolderListResponseData;
import com.minotor.wenjuanwrap.ui.my_project.adapter.MoveFolderToAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 移动到文件夹
 */
public class MoveToFolderActivity extends BaseActivity {

    private RecyclerView mRecycle_list;

    private MoveFolderToAdapter moveFolderToAdapter;

    /**
     * The single folder chosen for the move, or null; it decides both the button's enabled state
     * and whether a click sends the move.
     */
    private FolderListResponseData.Folder selectFolder;

    /**
     * Id of the folder the project is in now; when it is empty, the server list is shown
     * unchanged.
     */
    private String folderId;

    private String pid;

    private TextView mMove_txt;

    /**
     * The list handed to the adapter; positions in SelectFolderMessageEvent index into it, and it
     * stays null until the first load succeeds.
     */
    private List<FolderListResponseData.Folder> folderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the list loads so that selection events are received as soon as rows
        // appear.
        EventBus.getDefault().register(this);

        folderId = getIntent().getStringExtra("folderId");
        pid = getIntent().getStringExtra("projectionId");

        addContentLayout(R.layout.activity_move_to_folder);
        setWhiteTheme();
        showBackBtn(getString(R.string.cancel));
        setTitle(getString(R.string.folder_select_title));
        bindViews();
        getFolderList();


    }

    private void bindViews() {
        mRecycle_list = findViewById(R.id.recycle_list);
        mMove_txt = findViewById(R.id.move_txt);

        mRecycle_list.setLayoutManager(new LinearLayoutManager(this));
        moveFolderToAdapter = new MoveFolderToAdapter();
        mRecycle_list.setAdapter(moveFolderToAdapter);

        mMove_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.lambdaOnClick(v);
                // Checked again here because the button's state is only updated in refreshState,
                // which first runs after a selection event.
                if (selectFolder != null) {
                    moveToFolder();
                }
            }
        });
    }


    private void getFolderList() {
        showProgress();
        Api.getFolderList().execute(new Response<FolderListResponseData>(FolderListResponseData.class) {
            @Override
            public void onSucceed(FolderListResponseData entity) {
                hideProgress();
                if (entity.getData() != null) {
                    List<FolderListResponseData.Folder> data_list = entity.getData().getData_list();
                    // With folderId set, an entry with no _id labelled My projects goes first,
                    // followed by every server folder except the current one. Example: folderId
                    // "a" and folders a, b give [My projects, b].
                    if (TextUtils.isEmpty(folderId)){
                        folderList = data_list;
                    } else {
                            folderList = new ArrayList<>();
                            FolderListResponseData.Folder folder = new FolderListResponseData.Folder();
                            folder.setFolder_name(MoveToFolderActivity.this.getString(R.string.my_projects));
                            folderList.add(folder);
                        for (FolderListResponseData.Folder folder1 : data_list) {
                            // Assumes each server folder has an _id; the current folder is matched
                            // on its $oid string.
                            if (!folderId.equals(folder1.get_id().get$oid())) {
                                folderList.add(folder1);
                            }
                        }
                    }
                    // handleEventBus looks up rows by position in folderList, so the adapter must
                    // show this list in this order.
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

    private void moveToFolder(){
        showProgress();
        // The My projects entry was built without an _id, so choosing it sends null as the folder
        // id.
        String folder_id = (selectFolder.get_id() == null ? null : selectFolder.get_id().get$oid());
        Api.moveProject(pid,folder_id).execute(new Response<FolderListResponseData>(FolderListResponseData.class) {
            @Override
            public void onSucceed(FolderListResponseData entity) {
                hideProgress();
                // The activity finishes first and then posts two events: one asks project lists to
                // reload, the other reports that the move succeeded.
                MoveToFolderActivity.this.finish();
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
    public void handleEventBus(SelectFolderMessageEvent selectFolderMessageEvent){
        // Events that arrive before the list has loaded are ignored.
        if (folderList != null) {
            FolderListResponseData.Folder folder = folderList.get(selectFolderMessageEvent.getPosition());
            // Single-selection toggle. Tapping an unselected folder clears every flag before the
            // flip below sets this one, so only it stays selected. Tapping the selected folder
            // clears selectFolder, and the flip unselects it. Example: with A selected, tapping B
            // leaves only B selected; tapping B again leaves none.
            if (!folder.isSelect()){
                selectFolder = folder;
                for (FolderListResponseData.Folder folder1 : folderList) {
                    folder1.setSelect(false);
                }
            }else{
                selectFolder = null;
            }
            folder.setSelect(!folder.isSelect());
            moveFolderToAdapter.notifyDataSetChanged();
            refreshState();
        }
    }

    /**
     * Enables the move button only while a folder is chosen.
     */
    private void refreshState(){
        if (selectFolder != null) {
            mMove_txt.setEnabled(true);
        } else {
            mMove_txt.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the destroyed activity no longer receives selection events.
        EventBus.getDefault().unregister(this);
    }
}
