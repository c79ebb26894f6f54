/*
 * Shows a public collection list and a user collection list as two tabs in a ViewPager2 with
 * swiping turned off, wrapped in one pull-to-refresh layout. onCreate builds both fragments with
 * the same folderId argument, swaps in any instances the fragment manager restored, wires the
 * adapter and tab mediator, then jumps to the tab given by the selected_index extra. A pull
 * reloads both lists, while a MyCollectionMessageEvent from EventBus reloads just one of them. The
 * fragments call finishRefresh when their request ends. onDestroy undoes the EventBus
 * registration, the page callback and the mediator.
 */
package com.minotor.wenjuanwrap.ui.user_center;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.MyCollectionMessageEvent;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCollectionActivity extends BaseActivity {
    private ViewPager2 viewPager2;
    /**
     * Pages in pager order: index 0 is the public list and index 1 the user list. createFragment
     * and the tab titles both index by this order.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private PublicCollectionFragment publicCollectionFragment;
    private UserCollectionFragment userCollectionFragment;
    private TabLayout tabLayout;
    private View fakeLineView;
    private TabLayoutMediator mediator;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        addContentLayout(R.layout.activity_my_collection);
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.my_collection));

        bindViews();

        fakeLineView = findViewById(R.id.fakeLineView);

        // Defaults to 0, the public tab, when the extra is absent; 1 opens the user tab.
        int selectedIndex = getIntent().getIntExtra("selected_index", 0);
        tabLayout = findViewById(R.id.tabLayout);

        viewPager2 = findViewById(R.id.viewPager2);
        // With swiping off, tapping a tab is the only way to change pages.
        viewPager2.setUserInputEnabled(false);

        // Cleared so the list holds exactly the two pages added below.
        fragmentList.clear();
        publicCollectionFragment = new PublicCollectionFragment();
        userCollectionFragment = new UserCollectionFragment();

        // May be null when the extra is missing; each fragment gets its own Bundle carrying the
        // same value.
        String folderId = getIntent().getStringExtra("folderId");
        Bundle bundle = new Bundle();
        bundle.putString("folderId", folderId);
        publicCollectionFragment.setArguments(bundle);

        Bundle bundle2 = new Bundle();
        bundle2.putString("folderId", folderId);
        userCollectionFragment.setArguments(bundle2);

        // After recreation the pager restores its saved fragments, so use those instead.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof PublicCollectionFragment) {
                publicCollectionFragment = (PublicCollectionFragment) restored;
            } else if (restored instanceof UserCollectionFragment) {
                userCollectionFragment = (UserCollectionFragment) restored;
            }
        }

        // The instances kept here are also the ones that refresh and event handling target, so
        // those calls reach the fragments actually on screen.
        fragmentList.add(publicCollectionFragment);
        fragmentList.add(userCollectionFragment);

        // createFragment returns the prebuilt instances instead of new ones, so the pager shows
        // the very objects held in the fields.
        viewPager2.setAdapter(new FragmentStateAdapter(getSupportFragmentManager(), getLifecycle()) {
            @Override
            public Fragment createFragment(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getItemCount() {
                return fragmentList.size();
            }
        });

        List<String> titles = Arrays.asList(getString(R.string.public_template), getString(R.string.user_template));

        // Registered before setCurrentItem so that a selection change made there reaches the
        // callback.
        viewPager2.registerOnPageChangeCallback(onPageChangeCallback);

        // Each tab takes its title from the titles list by position, matching the order of
        // fragmentList.
        mediator = new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> {
            tab.setText(titles.get(position));
        });
        mediator.attach();
        viewPager2.setCurrentItem(selectedIndex);
    }

    private void bindViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);

        // A pull reloads both lists. Each fragment goes back to page 1 and stops the spinner
        // through finishRefresh when its request returns.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (publicCollectionFragment != null) {
                    publicCollectionFragment.refreshData();
                }
                if (userCollectionFragment != null) {
                    userCollectionFragment.refreshData();
                }
            }
        });
    }

    /**
     * Delivered on the main thread, so refreshData can touch views directly. Index 1 reloads the
     * user list; any other index, 0 included, reloads the public list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MyCollectionMessageEvent event) {
        if (event.getSelectedTabIndex() == 1) {
            if (userCollectionFragment != null) {
                userCollectionFragment.refreshData();
            }
        } else {
            if (publicCollectionFragment != null) {
                publicCollectionFragment.refreshData();
            }
        }
    }

    private final ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // The fakeLineView divider is hidden on the first page and shown on every other page.
            if (position == 0) {
                fakeLineView.setVisibility(View.GONE);
            } else {
                fakeLineView.setVisibility(View.VISIBLE);
            }

            // The selected tab gets dark bold text and the others lighter regular text. A null
            // tab, or a tab without a custom view, is skipped.
            int tabCount = tabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    LinearLayout tabItem = (LinearLayout) tab.getCustomView();
                    if (tabItem != null) {
                        TextView textView = tabItem.findViewById(R.id.textView);
                        if (tab.getPosition() == position) {
                            textView.setTextColor(getResources().getColor(R.color.colorTextDark33));
                            textView.setTypeface(Typeface.DEFAULT_BOLD);
                        } else {
                            textView.setTextColor(getResources().getColor(R.color.colorText99));
                            textView.setTypeface(Typeface.DEFAULT);
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Releases the page callback and the mediator before super, so neither keeps reacting to
        // the pager during teardown.
        viewPager2.unregisterOnPageChangeCallback(onPageChangeCallback);
        mediator.detach();
        super.onDestroy();
    }

    /**
     * Called by the fragments when a load finishes. The null check covers a call that comes before
     * bindViews has run.
     */
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }
}
