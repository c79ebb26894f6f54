/*
 * Shows a list of SpaceData entries in a PopupWindow and reports the entry the user taps. The
 * constructor inflates the layout and wires a vertical RecyclerView to the inner SpaceAdapter,
 * then wraps the view in the window. refreshData supplies the list and the selected index, and the
 * adapter reads both straight from the outer fields. Each bound row carries its position as its
 * tag and has this object as its click listener. A tap therefore lands in onClick, which updates
 * the selection, redraws the two rows involved, dismisses the window and notifies the listener.
 */
package com.minotor.wenjuanwrap.widget.sharpview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.SpaceData;

import java.util.List;

public class SpacePopUpWindow implements View.OnClickListener{

    protected Context context;
    protected PopupWindow mInstance;
    protected View contentView;

    private OnSpaceSelectListener onSpaceSelectListener;

    private RecyclerView recyclerView;
    /**
     * The adapter reads this field directly. It is null until refreshData runs, and while null the
     * list shows no rows.
     */
    private List<SpaceData> spaceList;

    /**
     * Position of the highlighted row. It starts at 0 and changes only through refreshData or a
     * tap.
     */
    private int selectionIndex;

    private SpaceAdapter adapter;


    /**
     * Order matters: initView needs context and contentView, and initWindow configures mInstance,
     * so the window must be created between the two calls. The false passed as focusable here is
     * later overridden by setFocusable(true).
     */
    public SpacePopUpWindow(Context context, int width, int height) {
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.space_popup_layout, null, false);
        initView();
        this.mInstance = new PopupWindow(contentView, width, height, false);
        initWindow();
    }

    public void refreshData(List<SpaceData> spaceList, int selectionIndex) {
        this.selectionIndex = selectionIndex;
        this.spaceList = spaceList;
        // Rebinds every row, so backgrounds and text colours follow the new selection. The
        // caller's list reference is stored, not copied.
        this.adapter.notifyDataSetChanged();
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return this.mInstance;
    }

    protected void initView() {
        recyclerView = contentView.findViewById(R.id.spaceRecyclerView);
        adapter = new SpaceAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    protected void initWindow() {
        mInstance.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //设置空白背景
        mInstance.setOutsideTouchable(true);  //设置可触
        mInstance.setTouchable(true);
        // Focusable, together with the outside-touchable flag and the non-null background set
        // above, lets a touch outside the window dismiss it.
        mInstance.setFocusable(true);
        mInstance.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void showBashOfAnchor(View anchor, LayoutGravity gravity, int offX, int offY) {
        // Both showAsDropDown paths place the window relative to the anchor's bottom-left. x is
        // index 0 of the gravity's offset pair and y is index 1, and the caller's offsets are
        // added to them.
        int[] gravityOffset = gravity.getOffset(anchor, this.mInstance);
        int x = gravityOffset[0] + offX;
        int y = gravityOffset[1] + offY;
        mInstance.showAsDropDown(anchor, x, y);
    }

    public void showAsDropDown(View anchor, int offX, int offY) {
        mInstance.showAsDropDown(anchor, offX, offY);
    }

    public void showAtLocation(View parent, LayoutGravity gravity, int offX, int offY) {
        int[] anchorLoc = LayoutGravity.calculatePopWindowPos(parent, mInstance.getContentView());
        int[] gravityOffset = gravity.getOffset(parent, this.mInstance);
        // Here the coordinates are absolute, so the base position from calculatePopWindowPos is
        // added as well. For example, base (100, 200), gravity offset (10, 0), offX 5 and offY -5
        // give (115, 195).
        int x = anchorLoc[0] + gravityOffset[0] + offX;
        int y = anchorLoc[1] + gravityOffset[1] + offY;
        // TOP | START makes x and y measure from the top-left corner of the parent's window.
        mInstance.showAtLocation(parent, Gravity.TOP | Gravity.START, x, y);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.spaceItemLayout:
                int originIndex = selectionIndex;
                // The tag is the boxed position that onBindViewHolder stored on the row.
                selectionIndex = Integer.valueOf(view.getTag().toString());
                // Tapping the row that is already selected skips the redraw, but the window still
                // dismisses and reports the choice.
                if (originIndex != selectionIndex) {
                    adapter.notifyItemChanged(originIndex);
                    adapter.notifyItemChanged(selectionIndex);
                }
                // The window is dismissed before the listener runs, so it is already closed when
                // the callback runs.
                mInstance.dismiss();
                if (onSpaceSelectListener != null) {
                    onSpaceSelectListener.onSelect(spaceList.get(selectionIndex));
                }
                break;
        }
    }


    public void setOnSpaceSelectListener(OnSpaceSelectListener onSpaceSelectListener) {
        this.onSpaceSelectListener = onSpaceSelectListener;
    }

    public interface OnSpaceSelectListener {
        void onSelect(SpaceData spaceData);
    }

    class SpaceAdapter extends RecyclerView.Adapter<SpaceAdapter.SpaceViewHolder> {

        @NonNull
        @Override
        public SpaceAdapter.SpaceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_pop_space, viewGroup, false);
            return new SpaceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SpaceAdapter.SpaceViewHolder holder, int position) {
            SpaceData data = spaceList.get(position);

            holder.textView.setText(data.getEntName());
            // Tag and listener are reset on every bind, because a recycled holder may now sit at a
            // different position.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(SpacePopUpWindow.this);
            // Only the selected row gets a highlight, and its shape depends on its place in the
            // list. With three rows, index 0 gets the top-rounded drawable, index 2 the
            // bottom-rounded one, and index 1 a flat q_choice_press_bg fill. A single row gets the
            // fully rounded drawable.
            if (selectionIndex == position) {
                if (position == 0) {
                    if (getItemCount() == 1) {
                        holder.itemView.setBackgroundResource(R.drawable.xml_rounded_view_pop);
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.xml_top_rounded_view_pop);
                    }
                }  else {
                    if (position == getItemCount() - 1) {
                        holder.itemView.setBackgroundResource(R.drawable.xml_bottom_rounded_view_pop);
                    } else {
                        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.q_choice_press_bg));
                    }
                }
                holder.textView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                // Unselected rows reset both background and text colour, so a recycled holder does
                // not keep a previous highlight.
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                holder.textView.setTextColor(context.getResources().getColor(R.color.white_0_5));
            }
        }

        @Override
        public int getItemCount() {
            // Returning 0 for a null list lets initView attach the adapter before any data
            // arrives.
            return spaceList == null ? 0 : spaceList.size();
        }

        class SpaceViewHolder extends RecyclerView.ViewHolder {

            private TextView textView;

            public SpaceViewHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.spaceNameTextView);
            }
        }
    }
}
