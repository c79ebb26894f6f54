/*
 * Binds the first-page theme cards of a RecyclerView and reports taps to one OnPageClickListener.
 * Each item's choice type picks one of three layouts: a downloaded thumbnail (AVAILABLE), a
 * user-picked picture or upload prompt (CUSTOM), or a "no first page" placeholder (BLANK). Its
 * checked flag decides whether the check overlay shows. Holders are recycled, so each branch
 * resets every shared view it touches: overlay, check mark, delete button, caption, compound
 * drawable and Glide image. Whole-card, preview and delete taps pass the holder's current adapter
 * position to the listener, or no position for delete.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.GlideApp;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.FirstPageResponseData;

import java.util.List;

public class FirstPageSelectRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Upload icon built once on the first CUSTOM bind and then shared by every CUSTOM row.
     */
    private Drawable uploadDrawable;

    /**
     * Replaces the list and rebinds all rows; a null list yields zero items.
     */
    public void setData(List<FirstPageResponseData.PageData> themeTypes) {
        this.themeTypes = themeTypes;
        notifyDataSetChanged();
    }

    private List<FirstPageResponseData.PageData> themeTypes;

    public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
    }

    /**
     * May be set before or after binding; a card bound while it was null gets no whole-card click
     * listener until it is bound again.
     */
    private OnPageClickListener onPageClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.first_page_set_item, parent, false);
        return new PageHolder(itemView);
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The listener is checked again inside onClick because it may have been replaced by null
        // after binding.
        if (onPageClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (onPageClickListener != null) {
                        // getAdapterPosition is read at tap time, so the reported index follows
                        // inserts or moves since the bind.
                        onPageClickListener.onThemeSelect(holder.getAdapterPosition());
                    }
                }
            });
        }

        Context context = holder.itemView.getContext();
        // onCreateViewHolder only creates PageHolder, so this check passes for every row.
        if (holder instanceof PageHolder) {
            PageHolder pageHolder = (PageHolder) holder;
            FirstPageResponseData.PageData theme = themeTypes.get(position);
            pageHolder.mPreview_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (onPageClickListener != null) {
                        onPageClickListener.onThemePreview(holder.getAdapterPosition());
                    }
                }
            });

            final boolean isSelected = theme.isChecked();
            // Each case sets the caption, image and delete button visibility itself, so a recycled
            // holder never keeps another type's state.
            switch (theme.getChoiceType()) {
                // AVAILABLE: the server thumbnail is shown and the caption and delete button are
                // hidden.
                case AVAILABLE:
                    if (isSelected) {
                        pageHolder.mCheck_rel.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(pageHolder.mCheck_rel, View.VISIBLE);
                        pageHolder.mCheck_img.setVisibility(View.VISIBLE);
                        //已选择
                    } else {
                        pageHolder.mCheck_rel.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(pageHolder.mCheck_rel, View.GONE);
                        //未选择
                    }
                    GlideApp.with(MyApplication.getInstance()).load(theme.getThumb()).into(pageHolder.mTheme_img);
                    pageHolder.mCustom_txt.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(pageHolder.mCustom_txt, View.GONE);
                    // Removes the upload icon a CUSTOM row may have left on this recycled caption.
                    pageHolder.mCustom_txt.setCompoundDrawables(null, null, null, null);
                    pageHolder.mCustom_txt.setCompoundDrawablePadding(0);
                    pageHolder.mDelete_img.setVisibility(View.GONE);
                    break;
                case CUSTOM:
                    pageHolder.mCheck_rel.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(pageHolder.mCheck_rel, View.GONE);

                    // With a chosen picture the caption is hidden; without one the grey background
                    // and upload caption act as the prompt.
                    boolean customPicExists = theme.getCustomPicUri() != null;
                    if (customPicExists) {
                        GlideApp.with(MyApplication.getInstance()).load(theme.getCustomPicUri()).into(pageHolder.mTheme_img);
                        pageHolder.mCustom_txt.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(pageHolder.mCustom_txt, View.GONE);
                    } else {
                        // The pending Glide request is cleared first so a late-finishing load
                        // cannot overwrite the placeholder set next.
                        GlideApp.with(MyApplication.getInstance()).clear(pageHolder.mTheme_img);
                        pageHolder.mTheme_img.setImageResource(R.drawable.xml_the_grey_bg);
                        pageHolder.mCustom_txt.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(pageHolder.mCustom_txt, View.VISIBLE);
                    }

                    // A selected custom card shows the overlay and the delete button but hides the
                    // check mark.
                    if (isSelected) {
                        pageHolder.mDelete_img.setVisibility(View.VISIBLE);
                        pageHolder.mCheck_rel.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(pageHolder.mCheck_rel, View.VISIBLE);
                        pageHolder.mCheck_img.setVisibility(View.GONE);
                        //사진첩에서 이미지 선택후 삭제버큰을 눌렀을때 이벤트
                        pageHolder.mDelete_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (onPageClickListener != null) {
                                    onPageClickListener.onDeletedPic();
                                }
                            }
                        });
                    } else {
                        pageHolder.mDelete_img.setVisibility(View.GONE);
                        pageHolder.mCheck_rel.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(pageHolder.mCheck_rel, View.GONE);
                    }
                    pageHolder.mCustom_txt.setText(context.getString(R.string.custom_first_page));
                    // setTextSize(float) takes sp, so the custom caption is 12 sp, against 14 sp
                    // for the blank caption.
                    pageHolder.mCustom_txt.setTextSize(12);

                    if (uploadDrawable == null) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.title_page_upload);
                        // 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        uploadDrawable = drawable;
                    }

                    pageHolder.mCustom_txt.setCompoundDrawables(null, uploadDrawable, null, null);
                    // Compound drawable padding is in pixels, placing 17 px between the icon above
                    // and the caption text.
                    pageHolder.mCustom_txt.setCompoundDrawablePadding(17);
                    break;
                case BLANK:
                    if (isSelected) {
                        pageHolder.mCheck_rel.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(pageHolder.mCheck_rel, View.VISIBLE);
                        pageHolder.mCheck_img.setVisibility(View.VISIBLE);
                        //已选择
                    } else {
                        pageHolder.mCheck_rel.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(pageHolder.mCheck_rel, View.GONE);
                        //未选择
                    }
                    // BLANK: no image at all, only the grey background with the "no first page"
                    // caption and no icon.
                    GlideApp.with(MyApplication.getInstance()).clear(pageHolder.mTheme_img);
                    pageHolder.mTheme_img.setImageResource(R.drawable.xml_the_grey_bg);
                    pageHolder.mCustom_txt.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(pageHolder.mCustom_txt, View.VISIBLE);
                    pageHolder.mCustom_txt.setText(context.getString(R.string.no_first_page));
                    pageHolder.mCustom_txt.setTextSize(14);
                    pageHolder.mCustom_txt.setCompoundDrawables(null, null, null, null);
                    pageHolder.mCustom_txt.setCompoundDrawablePadding(0);
                    pageHolder.mDelete_img.setVisibility(View.GONE);
                    break;
            }

        }

    }

    @Override
    public int getItemCount() {
        return themeTypes == null ? 0 : themeTypes.size();
    }


    /**
     * Callbacks from the cards: theme selection and preview carry an adapter position, and picture
     * deletion carries none.
     */
    public interface OnPageClickListener {

        void onThemeSelect(int position);

        void onThemePreview(int position);

        void onDeletedPic();

    }


    /**
     * Looks up every child view once at creation; onBindViewHolder then only changes their
     * contents and visibility.
     */
    public class PageHolder extends RecyclerView.ViewHolder {
        private ImageView mTheme_img;
        private TextView mCustom_txt;
        private RelativeLayout mCheck_rel;
        private View mShadow_view;
        private TextView mPreview_txt;
        private ImageView mDelete_img;
        private ImageView mCheck_img;
        private RelativeLayout pic_rel;

        public PageHolder(@NonNull View itemView) {
            super(itemView);
            mTheme_img = itemView.findViewById(R.id.theme_img);
            mCustom_txt = itemView.findViewById(R.id.custom_txt);
            mCheck_rel = itemView.findViewById(R.id.check_rel);
            mShadow_view = itemView.findViewById(R.id.shadow_view);
            mPreview_txt = itemView.findViewById(R.id.preview_txt);
            mDelete_img = itemView.findViewById(R.id.delete_img);
            mCheck_img = itemView.findViewById(R.id.check_img);
            pic_rel = itemView.findViewById(R.id.pic_rel);
        }
    }

}
