/*
 * Shows a bottom sheet of rows in a dialog window that slides in and out, set up in onCreate from
 * intent extras. Subclasses fill itemList and call refreshData, which tells the inner adapter to
 * rebind. The adapter draws each row from its ActionSheetItem style, using the dialog's shared
 * selection index and colors. A tap on a clickable row reaches onItemClick, which subclasses
 * override to set a result before calling up to close the window with its exit transition.
 */
package com.minotor.wenjuanwrap.widget.actionsheet;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Slide;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.BaseDialog;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.QRItem;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog extends BaseDialog {
    protected RecyclerView recyclerView;
    protected LinearLayout cancelLayout;
    private ActionSheetAdapter adapter;
    public List<ActionSheetItem> itemList;
    /**
     * Index of the row drawn as selected, read from the "selection" extra, so row 0 counts as
     * selected when the caller passes none.
     */
    private int selection = 0;

    /**
     * Text colors chosen in onCreate and read by the adapter at bind time, so a subclass may
     * overwrite them after super.onCreate but before rows are bound.
     */
    protected int defaultTextColor;
    protected int selectionTextColor;
    private int disableColor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One Slide serves all four window transitions, so the sheet slides in on open and slides
        // out on every finishAfterTransition close.
        Slide slide = new Slide();
        getWindow().setEnterTransition(slide);
        getWindow().setExitTransition(slide);
        getWindow().setReenterTransition(slide);
        getWindow().setReturnTransition(slide);

        setContentView(R.layout.dialog_action_sheet);
        RelativeLayout parentLayout = findViewById(R.id.actionSheetParentDialog);
        // A tap that reaches the root layout, and is not taken by a child view, closes the sheet
        // with the exit transition.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAfterTransition();
            }
        });
        cancelLayout = findViewById(R.id.cancelLayout);
        recyclerView = findViewById(R.id.actionSheetRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        selection = getIntent().getIntExtra("selection", 0);
        defaultTextColor = getResources().getColor(R.color.colorTextDark33);
        // With highlight_selection false (it defaults to true) the selected row's text keeps the
        // default color and looks like any other row.
        boolean highlightSelection = getIntent().getBooleanExtra("highlight_selection", true);
        if (highlightSelection) {
            selectionTextColor = getResources().getColor(R.color.colorPrimary);
        } else {
            selectionTextColor = defaultTextColor;
        }
        disableColor = getResources().getColor(R.color.colorTextDisable);
        // itemList starts empty and the adapter is attached at once, so rows appear only after a
        // subclass fills the list and calls refreshData.
        itemList = new ArrayList<>();
        adapter = new ActionSheetAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    public void setDefaultTextColor(int defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
    }

    public void setCancelMarginTop(int dp) {
        // Needs the content view set in onCreate; the argument goes straight into topMargin.
        TextView cancel = findViewById(R.id.cancelTextView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cancel.getLayoutParams();
        layoutParams.topMargin = dp;
        cancel.setLayoutParams(layoutParams);
    }

    protected void refreshData() {
        // adapter is null until onCreate has run, so an earlier call does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onBindViewHolder(ActionSheetAdapter.ActionSheetViewHolder holder) {
    }

    public void close(View view) {
        finishAfterTransition();
    }

    /**
     * The base version only closes the sheet; subclasses override it to set a result first and
     * then call this.
     */
    public void onItemClick(int position) {
        finishAfterTransition();
    }

    /**
     * Hides the list and the cancel row but leaves the window open, so the sheet stays until it is
     * closed some other way.
     */
    public void hideActionSheetView() {
        recyclerView.setVisibility(View.GONE);
        cancelLayout.setVisibility(View.GONE);
    }

    /**
     * Binds itemList into rows and serves as the click listener for every clickable row, reading
     * the outer dialog's selection and colors directly.
     */
    class ActionSheetAdapter extends RecyclerView.Adapter<ActionSheetAdapter.ActionSheetViewHolder> implements View.OnClickListener {
        private Context context;
        private final int padding8 = (int) CommonUtils.dip2px(8);

        ActionSheetAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemViewType(int position) {
            // Using the style as view type keeps holders of different styles in separate recycle
            // pools, though every type inflates the same layout.
            return itemList.get(position).getStyle();
        }

        @Override
        public ActionSheetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_action_sheet, parent, false);
            return new ActionSheetViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ActionSheetViewHolder holder, int position) {
            ActionSheetItem item = itemList.get(position);
            // Color rows show the check icon and a swatch image in place of the text block.
            if (item.getStyle() == ActionSheetItem.STYLE_SELECTION_COLOR) {
                holder.leftImageView.setVisibility(View.VISIBLE);
                holder.colorImageView.setVisibility(View.VISIBLE);
                holder.textLayout.setVisibility(View.GONE);
                if (selection == position) {
                    holder.leftImageView.setImageResource(R.drawable.folder_checked);
                } else {
                    holder.leftImageView.setImageResource(R.drawable.folder_uncheck);
                }
                // The title is looked up as a color name through QRItem to pick the swatch
                // drawable.
                int resId = QRItem.findByColorName(item.getTitle()).getColorOptionResId();
                holder.colorImageView.setImageResource(resId);

            } else if (item.getStyle() == ActionSheetItem.STYLE_SELECTION) {
                holder.leftImageView.setVisibility(View.VISIBLE);
                holder.colorImageView.setVisibility(View.GONE);
                holder.textLayout.setVisibility(View.VISIBLE);
                holder.textLayout.setGravity(Gravity.LEFT);
                if (selection == position) {
                    holder.leftImageView.setImageResource(R.drawable.folder_checked);
                } else {
                    holder.leftImageView.setImageResource(R.drawable.folder_uncheck);
                }
            } else {
                holder.leftImageView.setVisibility(View.GONE);
                holder.colorImageView.setVisibility(View.GONE);
                holder.textLayout.setVisibility(View.VISIBLE);
                holder.textLayout.setGravity(Gravity.CENTER);
                // The icon sits at the end of the text; it is cleared when resId is 0 because a
                // recycled view may still hold the previous row's icon.
                if (item.getResId() != 0) {
                    holder.contentTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.getResId(), 0);
                } else {
                    holder.contentTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                holder.contentTextView.setCompoundDrawablePadding(padding8 / 2);
            }
            holder.contentTextView.setText(item.getTitle());
            // The description view is hidden when the description is null or empty.
            if (TextUtils.isEmpty(item.getDescription())) {
                holder.descTextView.setVisibility(View.GONE);
            } else {
                holder.descTextView.setVisibility(View.VISIBLE);
            }
            holder.descTextView.setText(item.getDescription());
            // The position is stored as the tag so onClick can recover which row was tapped.
            holder.itemView.setTag(position);
            // Text color order is the item's own nonzero color, then selectionTextColor for the
            // selected row, then the default. For example, with selection 2, row 2 with textColor
            // 0 gets selectionTextColor. Non-clickable rows drop any listener a recycled holder
            // still carries and always use disableColor.
            if (item.isClickable()) {
                holder.itemView.setOnClickListener(this);
                if (item.getTextColor() != 0) {
                    holder.contentTextView.setTextColor(item.getTextColor());
                } else if (selection == position) {
                    holder.contentTextView.setTextColor(selectionTextColor);
                } else {
                    holder.contentTextView.setTextColor(defaultTextColor);
                }
            } else {
                holder.itemView.setOnClickListener(null);
                holder.contentTextView.setTextColor(disableColor);
            }
        }

        @Override
        public void onClick(View view) {
            // Casts the tapped row's tag back to its position and forwards it to the outer
            // onItemClick, so subclass overrides decide the result.
            int position = (int) view.getTag();
            onItemClick(position);
        }

        @Override
        public int getItemCount() {
            // A null itemList reports zero rows.
            return itemList == null ? 0 : itemList.size();
        }

        class ActionSheetViewHolder extends RecyclerView.ViewHolder {
            private TextView contentTextView;
            private TextView descTextView;
            private ImageView leftImageView;
            private ImageView colorImageView;
            private LinearLayout textLayout;

            ActionSheetViewHolder(View itemView) {
                super(itemView);
                contentTextView = itemView.findViewById(R.id.asContentTextView);
                descTextView = itemView.findViewById(R.id.asDescTextView);
                leftImageView = itemView.findViewById(R.id.leftImageView);
                colorImageView = itemView.findViewById(R.id.colorImageView);
                textLayout = itemView.findViewById(R.id.textLayout);
            }
        }
    }
}
