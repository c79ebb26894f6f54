/*
 * Shows the projects of one folder as a full-screen layer over the project list, reusing the
 * inherited list loading with folderId taken from the arguments. It reloads page 1 on resume when
 * refreshFolderProjectList is set and on a REFRESH_LIST event. Tapping back posts CLOSE_FOLDER,
 * and all touches are consumed so the fragment below does not get them.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.HomePageMessageEvent;
import com.minotor.wenjuanwrap.models.ProjectListMessageEvent;
import com.minotor.wenjuanwrap.ui.my_project.children.ChildMyProjectFragment;
import com.minotor.wenjuanwrap.utils.TempConstants;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyProjectFolderFragmentV3 extends ChildMyProjectFragment implements View.OnClickListener, View.OnTouchListener{

    private String folderName;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("dhytest","folder hidden changed : "+(hidden?"true":"false"));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.d("dhytest","folder attach");
        // The arguments are read before views exist, so folderId is set ahead of the first list
        // load; without a bundle, folderId and folderName keep their previous values.
        Bundle args = getArguments();
        if (args != null) {
            folderName = args.getString("folder_name");
            folderId = args.getString("folder_id");
        }
        // Raises the shared project-list refresh flag each time the fragment attaches.
        TempConstants.refreshProjectList = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("dhytest","folder onresume , refresh folder project list "+(TempConstants.refreshFolderProjectList?"true":"false"));
        // The flag is cleared once the load starts, so later resumes do not reload unless
        // something sets it again.
        if (TempConstants.refreshFolderProjectList) {
            page = 1;
            getProjectList(childRefreshLayout, false);
            TempConstants.refreshFolderProjectList = false;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back_img){
            EventBus.getDefault().post(new HomePageMessageEvent<>(HomePageMessageEvent.Type.CLOSE_FOLDER));
        }
    }

    @SuppressLint({ "ClickableViewAccessibility"})
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // setStatusBar belongs to BaseActivity, so the host activity has to be one for this cast
        // to work.
        if(getActivity() != null) {
            ((BaseActivity) (getActivity())).setStatusBar(Color.WHITE);
        }
        EventBus.getDefault().register(this);
        view.setOnTouchListener(this);
        ((ImageView) view.findViewById(R.id.back_img)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.title_txt)).setText(folderName);

        childRefreshLayout.setEnableRefresh(true);
        childRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh sets the flag and calls the parent's onResume directly, which
                // skips this class's onResume and its folder flag check.
                TempConstants.refreshProjectList = true;
                MyProjectFolderFragmentV3.super.onResume();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("dhytest","folder destroy");
        EventBus.getDefault().unregister(this);
    }

    public String getFolderId() {
        return folderId;
    }

    /**
     * With priority 1, this subscriber gets ProjectListMessageEvent before default-priority
     * subscribers in the same thread mode.
     */
    @Subscribe(priority = 1,threadMode = ThreadMode.MAIN)
    public void receieveEvent(ProjectListMessageEvent messageEvent) {
        // Removing the event as sticky means a sticky post of it is not delivered again to later
        // registrants.
        EventBus.getDefault().removeStickyEvent(messageEvent);
        // The fragment reacts only while attached to an activity; other operations, such as
        // MOVE_SUCCESS, are ignored here.
        if (isAdded() && getActivity() != null) {
            switch (messageEvent.getType()) {
                case REFRESH_LIST:
                    page = 1;
                    getProjectList(childRefreshLayout, false);
                    break;
            }
        }
    }

    @Override
    public int getContentLayoutResId() {
        return R.layout.fragment_folder_project_v3;
    }

    /**
     * 使得不监听下层fragment的touch事件，因为这个fragment是直接替换顶层布局
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
