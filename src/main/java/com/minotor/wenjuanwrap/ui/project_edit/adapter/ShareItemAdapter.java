/*
 * Shows two fixed share cards in a RecyclerView. Position 0 previews a mini-program share built
 * from ShareSettingData, and position 1 shows a QR code themed by a colour looked up in QRItem.
 * Callers push data in through the refreshShareSetting overloads and setSelectedQrcodeColor. The
 * adapter is the click listener for every clickable view and routes each click by view id to a
 * ShareItemListener. When asked, binding the first card also schedules a delayed callback that
 * gives the custom-picture layout to the listener.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.QRItem;
import com.minotor.wenjuanwrap.network.data.ShareSettingData;
import com.minotor.wenjuanwrap.ui.project_edit.ShareItemListener;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.GlideRoundTransform;

public class ShareItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements View.OnClickListener {
    /**
     * Returned for position 0; every other position gets view type 0 and the QR code layout.
     */
    private final int VIEW_TYPE_MINI_PROGRAM = 1;
    private Context context;
    private ShareSettingData shareSetting;
    private ShareItemListener onItemClickListener;
    private String title;
    private String qrcodeImageUrl;
    /**
     * opProfile rounds the avatar with a 32dp corner and shows a default avatar while loading.
     * opBg is built in the constructor because its transform needs the context.
     */
    private RequestOptions opBg, opProfile = RequestOptions.bitmapTransform(new RoundedCorners((int)CommonUtils.dip2px(32)))
            .placeholder(R.drawable.default_share_avatar);
    /**
     * One-shot flag: set by refreshShareSetting and cleared by the next bind of the mini-program
     * card once it has scheduled the callback.
     */
    private boolean needRefreshCustomPic = false;
    /**
     * Holds the custom-picture layout from the latest bind, which is the view the delayed callback
     * reads when it runs.
     */
    private View customPicView = null;
    /**
     * Colour name given to QRItem.findByColorName each time the QR card binds.
     */
    private String selectedQrcodeColor = "blue";

    public ShareItemAdapter(Context context) {
        this.context = context;
        this.opBg = RequestOptions.bitmapTransform(new GlideRoundTransform(context, 4));
    }

    public void setOnItemClickListener(ShareItemListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only stores the name; the QR card shows the new theme after something makes the adapter
     * rebind it.
     */
    public void setSelectedQrcodeColor(String selectedQrcodeColor) {
        this.selectedQrcodeColor = selectedQrcodeColor;
    }

    /**
     * Rebinds only the mini-program card at position 0; the QR title and image URL keep their
     * earlier values.
     */
    public void refreshShareSetting(ShareSettingData shareSetting, boolean needRefreshCustomPic) {
        this.shareSetting = shareSetting;
        this.needRefreshCustomPic = needRefreshCustomPic;
        notifyItemChanged(0);
    }

    /**
     * Changes data for both cards, so the whole data set is refreshed.
     */
    public void refreshShareSetting(ShareSettingData shareSetting, String qrcodeTitle, String qrcodeImageUrl, boolean needRefreshCustomPic) {
        this.shareSetting = shareSetting;
        this.title = qrcodeTitle;
        this.qrcodeImageUrl = qrcodeImageUrl;
        this.needRefreshCustomPic = needRefreshCustomPic;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == VIEW_TYPE_MINI_PROGRAM) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_share_mini_program, parent, false);
            viewHolder = new ShareMiniProgramViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_share_qrcode, parent, false);
            viewHolder = new ShareQRCodeViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShareMiniProgramViewHolder) {
            ShareMiniProgramViewHolder viewHolder = (ShareMiniProgramViewHolder) holder;

            // Without settings only the creator line is reset to the default nickname text; the
            // other views keep what they showed before.
            if (shareSetting != null) {
                viewHolder.miniProgramTitleTextView.setText(shareSetting.getShareTitle());
                viewHolder.inviteTextView.setText(shareSetting.getShareDesc());
                viewHolder.opButton.setText(shareSetting.getButtonText());

                Glide.with(context).load(shareSetting.getBgPic()).apply(opBg).into(viewHolder.bgImageView);
                Glide.with(context).load(shareSetting.getProfile()).apply(opProfile).into(viewHolder.avatarImageView);

                // With no nickname the default text is shown and the label is made INVISIBLE,
                // which keeps its space in the layout, unlike GONE.
                if (!TextUtils.isEmpty(shareSetting.getNickname())) {
                    viewHolder.creatorTextView.setText(shareSetting.getNickname());
                    viewHolder.creatorLabel.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.creatorTextView.setText(R.string.auth_wx_nickname);
                    viewHolder.creatorLabel.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.creatorTextView.setText(R.string.auth_wx_nickname);
                viewHolder.creatorLabel.setVisibility(View.INVISIBLE);
            }

            customPicView = viewHolder.customPicLayout;
            // The callback runs 500 ms later through the view's message queue, not during the
            // bind. The flag is cleared right away, so later binds do not schedule it again until
            // refreshShareSetting sets it.
            if (needRefreshCustomPic && customPicView != null) {
                customPicView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (onItemClickListener != null) {
                            onItemClickListener.onRefreshCustomPic(customPicView);
                        }
                    }
                }, 500);

                needRefreshCustomPic = false;
            }

            // Each of these views is routed by its id through onClick below.
            viewHolder.miniProgramTitleTextView.setOnClickListener(this);
            viewHolder.inviteTextView.setOnClickListener(this);
            viewHolder.opButton.setOnClickListener(this);
            viewHolder.bgImageView.setOnClickListener(this);
            viewHolder.avatarImageView.setOnClickListener(this);
            viewHolder.creatorTextView.setOnClickListener(this);
            viewHolder.creatorLabel.setOnClickListener(this);
        } else if (holder instanceof ShareQRCodeViewHolder) {
            QRItem item = QRItem.findByColorName(selectedQrcodeColor);
            ShareQRCodeViewHolder viewHolder = (ShareQRCodeViewHolder) holder;

            viewHolder.containerView.setBackgroundResource(item.getBgResId());
            viewHolder.qrcodeTitleTextView.setText(title);

            if (!TextUtils.isEmpty(qrcodeImageUrl)) {
                Glide.with(context).load(qrcodeImageUrl).into(viewHolder.imageView);
            }

            // The white theme gets dark text and its own image frame; every other colour uses
            // white text, with the scan hint white at alpha A8.
            if ("white".equals(item.getColorName())) {
                viewHolder.qrcodeTitleTextView.setTextColor(Color.parseColor("#333333"));
                viewHolder.scanTextView.setTextColor(Color.parseColor("#999999"));
                viewHolder.imageContainer.setBackgroundResource(R.drawable.xml_rounded_view_flex_8);
            } else {
                viewHolder.qrcodeTitleTextView.setTextColor(Color.WHITE);
                viewHolder.scanTextView.setTextColor(Color.parseColor("#A8ffffff"));
                viewHolder.imageContainer.setBackgroundResource(R.drawable.xml_rounded_view_white2);
            }
        }

        // onClick reads this position tag when the item view itself is clicked.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. The title and the invite text both go to onShareTitleClicked,
        // told apart by 0 and 1. The avatar, creator text and label all call onBindWeiXin.
        if (view.getId() == R.id.itemContainer) {
            if (onItemClickListener != null) {
                int pos = (int)view.getTag();
                onItemClickListener.onCardClicked(pos);
            }
        } else if (view.getId() == R.id.miniProgramTitleTextView) {
            if (onItemClickListener != null && shareSetting != null) {
                onItemClickListener.onShareTitleClicked(shareSetting.getShareTitle(), 0);
            }
        } else if (view.getId() == R.id.inviteTextView) {
            if (onItemClickListener != null && shareSetting != null) {
                onItemClickListener.onShareTitleClicked(shareSetting.getShareDesc(), 1);
            }
        } else if (view.getId() == R.id.opButton) {
            if (onItemClickListener != null && shareSetting != null) {
                onItemClickListener.onOpButtonClicked(shareSetting.getButtonText());
            }
        } else if (view.getId() == R.id.bgImageView) {
            if (onItemClickListener != null) {
                onItemClickListener.onBgImageClicked();
            }
        } else if (view.getId() == R.id.avatarImageView || view.getId() == R.id.creatorTextView || view.getId() == R.id.creatorLabel) {
            if (onItemClickListener != null) {
                onItemClickListener.onBindWeiXin();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always two cards, whether or not any data has been set.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_MINI_PROGRAM : 0;
    }

    public class ShareMiniProgramViewHolder extends RecyclerView.ViewHolder {
        protected TextView miniProgramTitleTextView;
        protected ImageView bgImageView;
        protected ImageView avatarImageView;
        protected TextView inviteTextView;
        protected TextView creatorTextView;
        protected TextView creatorLabel;
        protected TextView opButton;
        /**
         * The view passed to onRefreshCustomPic by the delayed callback in onBindViewHolder.
         */
        public FrameLayout customPicLayout;

        public ShareMiniProgramViewHolder(View itemView) {
            super(itemView);
            miniProgramTitleTextView = itemView.findViewById(R.id.miniProgramTitleTextView);
            bgImageView = itemView.findViewById(R.id.bgImageView);
            avatarImageView = itemView.findViewById(R.id.avatarImageView);
            inviteTextView = itemView.findViewById(R.id.inviteTextView);
            creatorTextView = itemView.findViewById(R.id.creatorTextView);
            creatorLabel = itemView.findViewById(R.id.creatorLabel);
            opButton = itemView.findViewById(R.id.opButton);
            customPicLayout = (FrameLayout)itemView.findViewById(R.id.customPicLayout);
        }
    }

    class ShareItemClickListener implements View.OnClickListener {
        private int position;

        public ShareItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

        }
    }
}
