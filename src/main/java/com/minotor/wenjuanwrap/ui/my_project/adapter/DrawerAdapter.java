/*
 * Drawer list of spaces: a personal space (space_type "1") or enterprise spaces with a creator or
 * member role label. selectedPosition marks the current row with a highlighted background and a
 * check image. Tapping the current row just closes the drawer. Tapping another row calls
 * Api.changeSpace, and only after success does the selection move and the listener get the new
 * SpaceData. An error leaves the selection as it was and closes the drawer.
 */
package com.minotor.wenjuanwrap.ui.my_project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ResponseData;
import com.minotor.wenjuanwrap.network.data.SpaceData;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.MenuViewHolder> {

    /**
     * Replaced by refreshData, and the list is null until then, which gives zero items.
     */
    private List<SpaceData> spaceDataList;

    /**
     * Read once from the cache in the constructor and shown on the personal space row. Later
     * changes to the cache are not picked up by refreshData.
     */
    private int projectCount = 0;

    /**
     * Index into spaceDataList of the highlighted row. It starts at 0 and is changed by
     * setSelectedPosition or by a successful space change.
     */
    private int selectedPosition = 0;

    private Context context;
    private RequestOptions requestOptions;
    private DrawerItemClickListener drawerItemClickListener;

    public DrawerAdapter(Context context, DrawerItemClickListener drawerItemClickListener) {
        this.context = context;
        // One shared option set rounds every logo's corners by 4dp converted to pixels.
        requestOptions = RequestOptions.bitmapTransform(new RoundedCorners((int) CommonUtils.dip2px(4f)));
        this.drawerItemClickListener = drawerItemClickListener;
        projectCount = Caches.getInt(CacheKey.CREATED_PROJECT_COUNT2, 0);
    }

    public void refreshData(List<SpaceData> spaceDataList) {
        this.spaceDataList = spaceDataList;
        notifyDataSetChanged();
    }

    /**
     * Redraws every row so the old highlight is cleared and the new one drawn.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_menu_space, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        // space_type must be non-null, because equals is called on it directly.
        SpaceData spaceData = spaceDataList.get(position);

        // For a personal space, the name is a fixed string and the role line shows the cached
        // count followed by a "projects" suffix in Chinese, so a count of 5 shows "5个项目". The two
        // branches use different placeholder drawables while the logo loads.
        if (spaceData.getSpace_type().equals("1")) {//用户个人空间
            holder.nameTextView.setText(R.string.space_own);
            holder.roleTextView.setText(projectCount + "个项目");
            Glide.with(context)
                    .load(spaceData.getLogo())
                    .apply(requestOptions)
                    .placeholder(R.drawable.space_logo_self)
                    .into(holder.logoImageView);
        } else {
            holder.nameTextView.setText(spaceData.getEntName());
            // For an enterprise space, admins get the Chinese "creator" label and everyone else
            // the "member" label.
            if (spaceData.isAdmin()) {
                holder.roleTextView.setText("创建者");
            } else {
                holder.roleTextView.setText("成员");
            }
            Glide.with(context)
                    .load(spaceData.getLogo())
                    .apply(requestOptions)
                    .placeholder(R.drawable.space_logo_ent)
                    .into(holder.logoImageView);
        }

        // The click listener is attached once in the holder's constructor, so the bound position
        // is carried in the tag for onClick to read.
        holder.itemLayout.setTag(position);
        if (position == selectedPosition) {
            // The selected row gets the rounded primary background and the check image. Others get
            // plain white with the image hidden, which also resets recycled rows.
            holder.itemLayout.setBackground(context.getDrawable(R.drawable.xml_rounded_view_primary_10_corner8));
            holder.chooseImageView.setVisibility(View.VISIBLE);

        } else {
            holder.itemLayout.setBackground(context.getDrawable(R.color.white));
            holder.chooseImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return spaceDataList == null ? 0 : spaceDataList.size();
    }

    class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ConstraintLayout itemLayout;
        private ImageView logoImageView, chooseImageView;
        private TextView nameTextView, roleTextView;

        public MenuViewHolder(View view) {
            super(view);
            itemLayout = (ConstraintLayout) view.findViewById(R.id.menuItemLayout);
            logoImageView = (ImageView) view.findViewById(R.id.logoImageView);
            chooseImageView = (ImageView) view.findViewById(R.id.chooseImageView);
            nameTextView = (TextView) view.findViewById(R.id.spaceNameTextView);
            roleTextView = (TextView) view.findViewById(R.id.roleTextView);

            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.menuItemLayout) {
                // The tag holds the position from the most recent bind.
                int position = (int) v.getTag();
                // A tap on the current space makes no request and only asks the listener to close
                // the drawer.
                if (selectedPosition == position) {
                    if (drawerItemClickListener != null) {
                        drawerItemClickListener.closeDrawer();
                    }
                } else {
                    changeSpace(position);
                }
            }
        }
    }

    /**
     * Sends the chosen space's entId to the server. selectedPosition changes only inside
     * onSucceed, so a failed request never moves the highlight.
     */
    private void changeSpace(final int position) {
        final SpaceData spaceData = spaceDataList.get(position);
        Api.changeSpace(spaceData.getEntId()).execute(new Response<ResponseData>(ResponseData.class) {
            @Override
            public void onSucceed(ResponseData data) {
                // The highlight moves and rows redraw before the listener hears about the new
                // space.
                selectedPosition = position;
                notifyDataSetChanged();
                if (drawerItemClickListener != null) {
                    drawerItemClickListener.onDrawerItemChanged(spaceData);
                }
            }

            @Override
            public void onError(AppError e) {
                // The parent Response's own error handling runs before the drawer closes.
                super.onError(e);
                if (drawerItemClickListener != null) {
                    drawerItemClickListener.closeDrawer();
                }
            }
        });
    }

    /**
     * onDrawerItemChanged fires only after a successful space change. closeDrawer fires when the
     * current row is tapped again or when the change request fails.
     */
    public interface DrawerItemClickListener {
        void onDrawerItemChanged(SpaceData spaceData);

        void closeDrawer();
    }
}
