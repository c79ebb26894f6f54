/*
 * A list adapter for personal library entries, built on a base adapter that adds header and
 * load-more rows. Each content row shows the title, the question count, a saved date with a
 * fallback, and a scene icon. The row's action button stores the item's list index as its tag. A
 * single listener supplied by the caller handles the button for every row and reads that index
 * from the tag.
 */
package com.minotor.wenjuanwrap.ui.user_center.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.SceneType;
import com.minotor.wenjuanwrap.network.data.PersonalLib;
import com.minotor.wenjuanwrap.ui.BaseSupportHeaderAndLoadMoreRecyclerViewAdapter;

// 个人复用库
public class PersonalLibAdapter extends BaseSupportHeaderAndLoadMoreRecyclerViewAdapter<PersonalLib> {

    /**
     * Used to read the question count string resource during binding.
     */
    private Context context;

    public PersonalLibAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shared by every row's copy button; it may be null until set, which leaves the buttons
     * without a handler.
     */
    private View.OnClickListener onCopyClickListener;

    public void setOnCopyClickListener(View.OnClickListener onCopyClickListener) {
        this.onCopyClickListener = onCopyClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        // Content rows all use copy_item2, whatever the viewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(com.minotor.wenjuanwrap.R.layout.copy_item2, parent, false);
        return new PersonalLibViewHolder(view);

    }

    @Override
    protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PersonalLibViewHolder) {
            PersonalLibViewHolder viewHolder = (PersonalLibViewHolder) holder;
            // getRealPosition turns the adapter position, which may include header rows, into an
            // index into mainListBeans.
            final int realPosition = getRealPosition(holder);
            PersonalLib personalLib = mainListBeans.get(realPosition);
            viewHolder.titleTextView.setText(personalLib.getTitle());
            // The letter "x" in the question count string is replaced by the number, so the
            // resource must contain an "x" placeholder.
            viewHolder.subTextView1.setText(context.getString(R.string.question_amount)
                    .replace("x", String.valueOf(personalLib.getQuestionCount())));
            String timeDiffDisplay = personalLib.getTimeDiffDisplay();
            // The relative time is preferred; the created date is used only when the relative time
            // is empty.
            String date = TextUtils.isEmpty(timeDiffDisplay)? personalLib.getCreated(): timeDiffDisplay;
            // The text is cleared explicitly so that a recycled row does not keep the previous
            // item's date.
            if (TextUtils.isEmpty(date)) {
                viewHolder.subTextView2.setText(null);
            } else {
                // For example, a relative time of "3天前" is shown as "3天前收藏".
                viewHolder.subTextView2.setText(date + "收藏");
            }
            viewHolder.imageView.setImageResource(SceneType.getIconByServerCode(personalLib.getSceneNameEn()));
            // The tag holds the list index, not the adapter position, so the listener can index
            // the data list directly.
            viewHolder.copyTextView.setTag(realPosition);
            viewHolder.copyTextView.setOnClickListener(onCopyClickListener);
        }
    }

    class PersonalLibViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTextView;
        private TextView subTextView1;
        private TextView subTextView2;
        private TextView copyTextView;
        private ImageView imageView;

        public PersonalLibViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            subTextView1 = itemView.findViewById(R.id.subTextView1);
            subTextView2 = itemView.findViewById(R.id.subTextView2);
            copyTextView = itemView.findViewById(R.id.copyTextView);
            // The button label is set once, when the holder is created, and is not changed during
            // binding.
            copyTextView.setText(R.string.refer);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
