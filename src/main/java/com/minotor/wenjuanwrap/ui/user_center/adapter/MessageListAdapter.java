/*
 * A RecyclerView adapter for a message list in which a single type value, set together with the
 * data, picks the row layout for every row. Type 0 or 2 uses the common layout and type 1 uses the
 * push layout. Rows report "go" and "delete" taps through OnClickCallBack, which must be set
 * before any row is tapped. The caller is expected to call removeData once a deletion is
 * confirmed.
 */
package com.minotor.wenjuanwrap.ui.user_center.adapter;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.MessageResponseData;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null until setData is called; getItemCount reports 0 in that case.
     */
    private List<MessageResponseData.MessageBean> resultBeans;
    /**
     * Applies to the whole list rather than to each item, because getItemViewType is not
     * overridden and onCreateViewHolder switches on this field.
     */
    private int type;

    /**
     * Replaces the list and the layout type together and rebinds everything.
     */
    public void setData(List<MessageResponseData.MessageBean> messageBeans, int type) {
        this.resultBeans = messageBeans;
        this.type = type;
        this.notifyDataSetChanged();
    }

    /**
     * A full refresh is used because every click listener captures its bind-time position;
     * rebinding all rows gives the rows after the removed one their shifted positions, so the next
     * delete reports the right index.
     */
    public void removeData(int position) {
        this.resultBeans.remove(position);
        this.notifyDataSetChanged();
    }

    public interface OnClickCallBack {
        void onGoClick(MessageResponseData.MessageBean bean);

        /**
         * Receives the message id together with the adapter position captured when the row was
         * bound.
         */
        void onDelClick(String id, int postion);
    }

    private OnClickCallBack onClickCallBack;

    public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }


    /**
     * Any type other than 0, 1 or 2 leaves viewHolder null.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (type) {
            case 2:
            case 0: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_common, parent, false);
                viewHolder = new CommonHolder(view);
                break;
            }
            case 1: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_push, parent, false);
                viewHolder = new PushHolder(view);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final MessageResponseData.MessageBean data = resultBeans.get(position);
        // The message id is stored as the row's tag for use outside this adapter.
        holder.itemView.setTag(data.getId());

        if (holder instanceof CommonHolder) {
            ((CommonHolder) holder).mTime_txt.setText(data.getCreated());
            // The row becomes tappable only when the message has at least one action text; the
            // first text becomes the visible "go" label.
            if (data.getTexts() != null && data.getTexts().length > 0) {
                ((CommonHolder) holder).mGo_txt.setText(data.getTexts()[0]);
                ((CommonHolder) holder).mGo_txt.setVisibility(View.VISIBLE);
                ((CommonHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickCallBack.onGoClick(data);
                        // Marking the bean as read and refreshing just this row removes the red
                        // dot and changes the title colour on the next bind.
                        data.setIs_new_msg(false);
                        notifyItemChanged(position);
                    }
                });
            } else {
                ((CommonHolder) holder).mGo_txt.setVisibility(View.GONE);
                ((CommonHolder) holder).itemView.setOnClickListener(null);
            }

            ((CommonHolder) holder).ic_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCallBack.onDelClick(data.getId(), position);
                }
            });

            // getTitle must not be null for common rows; leading and trailing spaces are trimmed
            // before the dot is added.
            String title = data.getTitle().trim();

            SpannableStringBuilder builder = new SpannableStringBuilder(title);
            if (data.isIs_new_msg()) {
                ((CommonHolder) holder).mTitle_txt.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.colorTextDark));
                // For example, the title "Hello" becomes "·Hello", and both spans below cover only
                // index 0 to 1, the dot.
                builder = new SpannableStringBuilder("·" + title);

                // The bold and red spans must cover the same single character so that only the dot
                // stands out, while the rest of the title takes the dark text colour set above.
                builder.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(holder.itemView.getContext().getResources().getColor(R.color.colorRedDot)), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                ((CommonHolder) holder).mTitle_txt.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.colorTextGrey));
            }
            ((CommonHolder) holder).mTitle_txt.setText(builder);
        }
        // Push rows read their title and text from getBody, which must be non-null; unlike common
        // rows they are always tappable and are never marked as read here.
        if (holder instanceof PushHolder) {
            ((PushHolder) holder).mTime_txt.setText(data.getCreated());
            ((PushHolder) holder).mTitle_txt.setText(data.getBody().getTitle());
            ((PushHolder) holder).mText_txt.setText(data.getBody().getText());

            ((PushHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCallBack.onGoClick(data);
                }
            });
            ((PushHolder) holder).ic_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCallBack.onDelClick(data.getId(), position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 before setData so the list can be shown empty.
        return resultBeans == null ? 0 : resultBeans.size();
    }


    /**
     * Looks up the rl_remove and container views that both row layouts are expected to contain;
     * showRight starts false.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public View rl_remove;
        public View container;
        public boolean showRight = false;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_remove = itemView.findViewById(R.id.rl_remove);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * The holder for the common layout (types 0 and 2): a title with an optional dot, a time, an
     * optional go label and a delete icon.
     */
    public class CommonHolder extends BaseViewHolder {
        public TextView mTitle_txt;
        public TextView mTime_txt;
        public TextView mGo_txt;
        public ImageView ic_del;

        public CommonHolder(@NonNull View itemView) {
            super(itemView);
            ic_del = itemView.findViewById(R.id.ic_del);

            mTitle_txt = itemView.findViewById(R.id.title_txt);
            mTime_txt = itemView.findViewById(R.id.time_txt);
            mGo_txt = itemView.findViewById(R.id.go_txt);
        }
    }

    /**
     * The holder for the push layout (type 1), which shows body text instead of a go label.
     */
    public class PushHolder extends BaseViewHolder {
        public TextView mTitle_txt;
        public TextView mTime_txt;
        public TextView mText_txt;
        public ImageView ic_del;

        public PushHolder(@NonNull View itemView) {
            super(itemView);
            mTitle_txt = itemView.findViewById(R.id.title_txt);
            mTime_txt = itemView.findViewById(R.id.time_txt);
            mText_txt = itemView.findViewById(R.id.text_txt);
            ic_del = itemView.findViewById(R.id.ic_del);
        }
    }
}
