/*
 * A project search screen where one text field drives two views: a history panel of saved keywords
 * and a four-page tab pager of child list fragments. Each edit passes the keyword to every child
 * and refreshes the selected page, and empty text swaps the pager out for the history panel. The
 * history holds at most ten keywords, newest first, and is saved with Hawk under one key. It shows
 * as wrapping chips, with an edit mode that reveals a delete icon on each chip. A shared
 * ParentViewModel carries the result count shown above the pager.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.CurrentSpaceData;
import com.minotor.wenjuanwrap.ui.my_project.children.ChildBaseFragment;
import com.minotor.wenjuanwrap.ui.my_project.children.ChildCoworkFragment;
import com.minotor.wenjuanwrap.ui.my_project.children.ChildMyAnswerFragment;
import com.minotor.wenjuanwrap.ui.my_project.children.ChildMyProjectFragment;
import com.minotor.wenjuanwrap.ui.my_project.children.ChildQuickAccessFragment;
import com.minotor.wenjuanwrap.ui.my_project.children.ParentViewModel;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the clear, cancel, edit, clear-all and done views, telling them apart by view
 * id.
 */
public class MyProjectSearchActivityV3 extends BaseActivity implements View.OnClickListener {


    private EditText searchEditText;
    private ImageView clearImageView;
    private TextView cancelTextView;
    private TabLayout tabLayout;
    private ViewPager2 viewPager2;
    private View fakeLineView;
    private LinearLayout searchResultLayout;
    private TextView searchResultTextView;

    // 搜索历史相关
    private RelativeLayout historyLayout;
    private RecyclerView historyRecyclerView;

    /**
     * Stays null until Hawk returns a stored list, or until the first save or clear-all creates
     * one. HistoryAdapter reads this field directly, so every change must be followed by a notify
     * call.
     */
    private List<String> historyList = null; //关键词集合
    private HistoryAdapter historyAdapter;//搜索历史的适配器

    private ImageView editImageView;
    private LinearLayout editLayout;

    /**
     * Edit mode flag read by onBindViewHolder to show or hide delete icons, so every toggle is
     * followed by notifyDataSetChanged.
     */
    private boolean editing = false;

    private ParentViewModel parentViewModel;

    /**
     * List order fixes tab positions: index 0 is the tab that may be renamed, and the last index
     * hides the result count.
     */
    private List<ChildBaseFragment> fragmentList = new ArrayList<>();
    private TabLayoutMediator mediator;
    private CurrentSpaceData currentSpace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_search_v3);
        setStatusBar(Color.WHITE);
        searchEditText = findViewById(R.id.searchEditText);
        clearImageView = findViewById(R.id.clearImageView);
        cancelTextView = findViewById(R.id.cancelTextView);
        clearImageView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager2 = findViewById(R.id.viewPager2);
        fakeLineView = findViewById(R.id.fakeLineView);
        searchResultLayout = findViewById(R.id.searchResultLayout);
        searchResultTextView = findViewById(R.id.searchResultTextView);
        // Read once here and used only to title the first tab.
        currentSpace = CommonUtils.getCurrentSpaceFromLocal();

        parentViewModel = new ViewModelProvider(this).get(ParentViewModel.class);
        // Shows the latest count as plain text; the observer is tied to this activity's lifecycle.
        parentViewModel.getSearchResultCountLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                searchResultTextView.setText(String.valueOf(integer));
            }
        });

        // Must run before the text watcher is added, because search() indexes fragmentList by the
        // selected tab.
        initTabAndViewPager();

        ImageView searchIconView = findViewById(R.id.searchIconView);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String toSearch = searchEditText.getText().toString();
                if (TextUtils.isEmpty(toSearch)) {
                    clearImageView.setVisibility(View.GONE);
                    searchIconView.setImageResource(R.drawable.search_grey);
                } else {
                    clearImageView.setVisibility(View.VISIBLE);
                    searchIconView.setImageResource(R.drawable.search_grey_highlight);
                }
                // Runs on every edit, including deleting the last character, so an emptied field
                // brings the history panel back.
                search(toSearch);
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // IME_ACTION_UNSPECIFIED is 0, the value sent for a hardware Enter key, so both
                // keyboard paths save the keyword. Returning false leaves the editor's default
                // handling in place.
                if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    String inputKeyword = searchEditText.getText().toString();
                    addKeywordToHistory(inputKeyword);
                }
                return false;
            }
        });

        historyLayout = findViewById(R.id.historyLayout);
        historyRecyclerView = findViewById(R.id.historyRecyclerView);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        // Wrapping lets the keyword chips flow onto new lines instead of one long row.
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        historyRecyclerView.setLayoutManager(flexboxLayoutManager);
        historyAdapter = new HistoryAdapter(this);

        // 显示历史记录
        historyList = Hawk.get("project_search_history");
        // The hint depends on whether any saved keywords exist.
        if (historyList != null && historyList.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            searchEditText.setHint(R.string.search_hint_project_history);
        } else {
            historyLayout.setVisibility(View.GONE);
            searchEditText.setHint(R.string.search_hint_project);
        }


        // Set after historyList is loaded so the first getItemCount sees the stored entries.
        historyRecyclerView.setAdapter(historyAdapter);

        // 编辑按钮
        editImageView = findViewById(R.id.editImageView);
        editLayout = findViewById(R.id.editLayout);
        editImageView.setOnClickListener(this);
        TextView clearAllTextView = findViewById(R.id.clearAllTextView);
        TextView doneTextView = findViewById(R.id.doneTextView);
        clearAllTextView.setOnClickListener(this);
        doneTextView.setOnClickListener(this);


    }

    private void initTabAndViewPager() {
        // Swiping is off, so pages change only through tab taps.
        viewPager2.setUserInputEnabled(false);
        fragmentList.clear();
        fragmentList.add(new ChildMyProjectFragment());
        fragmentList.add(new ChildQuickAccessFragment());
        fragmentList.add(new ChildCoworkFragment());
        fragmentList.add(new ChildMyAnswerFragment());
        // After recreation the pager shows the fragments restored by the FragmentManager, so use those.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            // Matches by exact class, and each class appears once in the list, so each slot takes
            // at most one restored instance. Restored fragments of any other class are ignored.
            for (int i = 0; i < fragmentList.size(); i++) {
                if (fragmentList.get(i).getClass() == restored.getClass()) {
                    fragmentList.set(i, (ChildBaseFragment) restored);
                }
            }
        }

        FragmentStateAdapter pageAdapter = new FragmentStateAdapter(getSupportFragmentManager(), getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Returns the held instance rather than a new one, so setKeyword and onRefresh
                // reach the fragment the pager actually shows.
                return fragmentList.get(position);
            }

            @Override
            public int getItemCount() {
                return fragmentList.size();
            }
        };
        viewPager2.setAdapter(pageAdapter);

        viewPager2.registerOnPageChangeCallback(changeCallback);

        mediator = new TabLayoutMediator(tabLayout, viewPager2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View tabView = LayoutInflater.from(tabLayout.getContext()).inflate(R.layout.tab_view, tabLayout, false);
                TextView textView = tabView.findViewById(R.id.textView);
                // A null space, or space type "1", keeps the child's own title. Any other space
                // type renames only the first tab.
                if (position == 0
                        && currentSpace != null
                        && !"1".equals(currentSpace.getSpaceType())) {
                    // 企业空间搜项目时，tab页叫“企业”
                    textView.setText("企业");
                }else{
                    textView.setText(fragmentList.get(position).getTabTitle());
                }
                tab.setCustomView(tabView);
            }
        });
        // Builds one tab per adapter item, so it must come after setAdapter.
        mediator.attach();
    }

    @Override
    protected void onDestroy() {
        mediator.detach();
        viewPager2.unregisterOnPageChangeCallback(changeCallback);
        super.onDestroy();
    }

    /**
     * Moves the keyword to the front, with no duplicates, keeping ten entries. For example, with
     * [a, b, c] and keyword b, b is removed, giving [a, c], then reinserted, giving [b, a, c].
     * With ten entries and a new keyword, the list grows to eleven and the oldest entry is
     * dropped. An empty keyword changes and saves nothing.
     */
    private void addKeywordToHistory(String keyword) {
        if (historyList == null) {
            historyList = new ArrayList<>();
        }

        if (!TextUtils.isEmpty(keyword)) {
            if (historyList.contains(keyword)) {
                historyList.remove(keyword);
            }
            historyList.add(0, keyword);
            if (historyList.size() > 10) {
                historyList.remove(historyList.size() - 1);
            }
            searchEditText.setHint(R.string.search_hint_project_history);
            // The whole list is written back each time, so the stored copy always matches memory.
            Hawk.put("project_search_history", historyList);
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.clearImageView) {
            searchEditText.setText("");
            search("");
        } else if (view.getId() == R.id.cancelTextView) {
            finish();
        } else if (view.getId() == R.id.editImageView) {
            // Edit mode swaps the pencil icon for the clear-all and done bar. The rebind then
            // shows or hides the delete icon on every chip.
            editing = !editing;
            if (editing) {
                editLayout.setVisibility(View.VISIBLE);
                editImageView.setVisibility(View.GONE);
            } else {
                editLayout.setVisibility(View.GONE);
                editImageView.setVisibility(View.VISIBLE);
            }
            historyAdapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.clearAllTextView) {
            // 全部清空
            final IosAlertDialog dialog = new IosAlertDialog(this)
                    .builder();
            dialog.setMsg("确认全部清空？")
                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Guards the case where no history was ever loaded or saved.
                            if (historyList == null) {
                                historyList = new ArrayList<>();
                            }
                            historyList.clear();
                            historyAdapter.notifyDataSetChanged();
                            historyLayout.setVisibility(View.GONE);
                            searchEditText.setHint(R.string.search_hint_project);
                            editing = false;
                            editLayout.setVisibility(View.GONE);
                            editImageView.setVisibility(View.VISIBLE);
                            // Stores an empty list under the key instead of removing it, so the
                            // next launch reads a list of size 0 and hides the panel.
                            Hawk.put("project_search_history", historyList);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), null)
            ;
            dialog.show();
        } else if (view.getId() == R.id.doneTextView) {
            editing = false;
            editLayout.setVisibility(View.GONE);
            editImageView.setVisibility(View.VISIBLE);
            // If every chip was deleted one by one while editing, the panel is hidden only now,
            // when editing ends.
            if (historyList != null && historyList.size() > 0) {
                historyAdapter.notifyDataSetChanged();
                searchEditText.setHint(R.string.search_hint_project_history);
            } else {
                historyLayout.setVisibility(View.GONE);
                searchEditText.setHint(R.string.search_hint_project);
            }

        }
    }

    /**
     * An empty keyword shows history. Any other keyword shows the pager.
     */
    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            // 显示查看历史记录
            hideViewPagers();

        } else {
            // 显示表格
            showViewPagers();
        }

        // Every child gets the keyword so a tab selected later already filters by it. Only the
        // visible page reloads here; the others reload through changeCallback when selected.
        for (ChildBaseFragment child : fragmentList) {
            child.setKeyword(keyword);
        }

        // Relies on a tab being selected, which attaching the mediator provides.
        fragmentList.get(tabLayout.getSelectedTabPosition()).onRefresh(null);
    }

    private void hideViewPagers() {
        // Pager parts use INVISIBLE and keep their space, while the history panel uses GONE when
        // hidden.
        historyLayout.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.INVISIBLE);
        fakeLineView.setVisibility(View.INVISIBLE);
        searchResultLayout.setVisibility(View.INVISIBLE);
        viewPager2.setVisibility(View.INVISIBLE);
    }

    private void showViewPagers() {
        historyLayout.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        fakeLineView.setVisibility(View.VISIBLE);
        searchResultLayout.setVisibility(View.VISIBLE);
        viewPager2.setVisibility(View.VISIBLE);
    }

    /**
     * Built as a field initializer, so it already exists when initTabAndViewPager registers it
     * during onCreate.
     */
    private final ViewPager2.OnPageChangeCallback changeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // Reloads the chosen page on every selection so it reflects the keyword set by
            // search().
            fragmentList.get(position).onRefresh(null);

            int tabCount = tabLayout.getTabCount();
            // With four tabs, only position 3 hides the count row.
            if (position == tabCount - 1) {
                searchResultLayout.setVisibility(View.GONE);
            } else {
                searchResultLayout.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < tabCount; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    // Assumes the root of tab_view is a LinearLayout, as the cast requires.
                    LinearLayout tabView = (LinearLayout) tab.getCustomView();
                    if (tabView != null) {
                        TextView textView = tabView.findViewById(R.id.textView);
                        if (tab.getPosition() == position) {
                            // Selected tab: dark, bold text. All others: grey, normal weight.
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


    /**
     * Non-static inner class that reads historyList, editing and searchEditText straight from the
     * activity.
     */
    class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> implements View.OnClickListener {
        private Context context;

        public HistoryAdapter(Context context) {

            this.context = context;
        }

        @NonNull
        @Override
        public HistoryAdapter.HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_project_search_history, parent, false);
            return new HistoryAdapter.HistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryAdapter.HistoryViewHolder holder, int position) {
            holder.textView.setText(historyList.get(position));

            if (editing) {
                holder.deleteImageView.setVisibility(View.VISIBLE);
            } else {
                holder.deleteImageView.setVisibility(View.GONE);
            }

            // Positions are stored as tags for the click handlers. Each notifyDataSetChanged
            // rebinds every item, so tags stay in step after deletions.
            holder.deleteImageView.setTag(position);
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only handles clicks whose view id is flexItemLayout, so the item layout's root must
            // carry that id.
            if (view.getId() == R.id.flexItemLayout) {
                int position = (int) view.getTag();
                String keyword = historyList.get(position);
                // setText fires the text watcher, which runs search() with this keyword. The
                // keyword is not moved to the front of the history until an editor action saves
                // it. Putting the cursor at the end lets the user keep typing.
                searchEditText.setText(keyword);
                searchEditText.setSelection(keyword.length());
            }
        }

        @Override
        public int getItemCount() {

            // Zero when nothing has been stored or saved yet.
            return historyList == null ? 0 : historyList.size();
        }


        class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView textView;
            private ImageView deleteImageView;

            public HistoryViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.textView);
                deleteImageView = itemView.findViewById(R.id.deleteImageView);
                // The listener is set once per holder. The row it acts on comes from the tag
                // refreshed on each bind.
                deleteImageView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.deleteImageView) {
                    int position = (int) view.getTag();
                    // The bounds check drops a click whose tag no longer matches a list entry.
                    if (position >= 0 && position < historyList.size()) {
                        historyList.remove(position);
                        historyAdapter.notifyDataSetChanged();
                        // The panel stays visible even when this empties the list. Pressing done
                        // hides it.
                        Hawk.put("project_search_history", historyList);
                    }
                }
            }
        }
    }


}
