/*
 * Builds six share-poster layouts as detached view trees, each sized to a pixel box the caller
 * gives. The constructor stores the title, nickname, avatar URL and code image URL, and codeUrl
 * can be replaced later with setCodeUrl. Each createPosterN inflates its own layout and tags the
 * root with VIEW_TAG. It then sizes poster_container and sets the logo's visibility. Last, it
 * fills the title, avatar and name views, depending on which of avatar and nickname are empty.
 * Glide loads the images into the views after the method returns, so the returned poster shows
 * them only once loading finishes.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.bumptech.glide.request.RequestOptions;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.GlideApp;
import com.minotor.wenjuanwrap.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PosterFactory {

    private Context context;
    private LayoutInflater layoutInflater;
    private String title;
    private String avatar;
    private String nickname;
    private String codeUrl;
    /**
     * Every createPosterN sets this tag on its root so a caller can find the poster in a container
     * with findViewWithTag. The field is public and not final, so reassigning it would stop
     * earlier posters from being found by the new value.
     */
    public static String VIEW_TAG = "poster";
    /**
     * These circle-crop options are applied to every avatar load, so avatars always render as
     * circles. Code images load without them.
     */
    private RequestOptions mRequestOptions;
    public boolean withoutLogo;
    /**
     * Only posters built after this call use the new URL. Views already returned keep whatever
     * load they started with.
     */
    public void setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
    }
    public void setWithoutLogo(boolean withoutLogo) {
        this.withoutLogo = withoutLogo;
    }

    /**
     * The title, nickname, avatar and code URL are fixed here. A null or empty avatar or nickname
     * is allowed, because each createPosterN checks both with TextUtils.isEmpty and hides or
     * blanks views to match.
     */
    public PosterFactory(Context context, String title, String nickname, String avatar, String codeUrl) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.title = title;
        this.nickname = nickname;
        this.avatar = avatar;
        this.codeUrl = codeUrl;
        mRequestOptions = RequestOptions.circleCropTransform();
    }

    /**
     * The Boolean argument is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public PosterFactory(Context context, String title, String nickname, String avatar, String codeUrl, Boolean withoutLogo) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.title = title;
        this.nickname = nickname;
        this.avatar = avatar;
        this.codeUrl = codeUrl;
        this.withoutLogo = withoutLogo;
        mRequestOptions = RequestOptions.circleCropTransform();
    }

    /**
     * Builds layout item_poster1 at exactly width by height pixels, with the title, avatar,
     * nickname and code image.
     */
    public View createPoster1(int width, int height, boolean showLogo) {
        // Inflated with no parent, so the returned view is detached and the caller must add it to
        // a container.
        View root_view = layoutInflater.inflate(R.layout.item_poster1,null);
        root_view.setTag(VIEW_TAG);
        PercentRelativeLayout poster_container = root_view.findViewById(R.id.poster_container);
        ViewGroup.LayoutParams layoutParams = poster_container.getLayoutParams();

        // PercentRelativeLayout resolves its children's percentage sizes and margins against these
        // pixel values, so the whole poster scales from them.
        layoutParams.width = width;
        layoutParams.height = height;

        poster_container.setLayoutParams(layoutParams);

        // The logo is made INVISIBLE rather than GONE, so it keeps its space and the other
        // elements do not move. VdsAgent is told about each visibility change made this way.
        if (!showLogo) {
            View view = root_view.findViewById(R.id.logo);
            view.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(view, View.INVISIBLE);
        }

        TextView title_txt = root_view.findViewById(R.id.title_txt);
        ImageView code_img = root_view.findViewById(R.id.code_img);
        ImageView avatar_img = root_view.findViewById(R.id.avatar_img);
        TextView name_txt = root_view.findViewById(R.id.name_txt);
        LinearLayout name_linear = root_view.findViewById(R.id.name_linear);
        title_txt.setText(title);
        // TextUtils.isEmpty treats null and "" the same way. With neither an avatar nor a
        // nickname, the whole name row is removed.
        if(TextUtils.isEmpty(avatar)){
            avatar_img.setVisibility(View.GONE);
            if(TextUtils.isEmpty(nickname)){
                name_linear.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(name_linear, View.GONE);
            }else {
                name_txt.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(name_txt, View.VISIBLE);
                name_txt.setText(nickname);
            }
        }else {
            ViewGroup.LayoutParams params = avatar_img.getLayoutParams();
            // The avatar is 8% of the poster width, truncated. For example, 864 px gives (int)
            // 69.12 = 69 px square.
            params.width = params.height = (int)(0.08 * width);
            avatar_img.setLayoutParams(params);
            avatar_img.setVisibility(View.VISIBLE);
            // The application context keeps the Glide request from being bound to the hosting
            // activity's lifecycle.
            GlideApp.with(context.getApplicationContext()).load(avatar).apply(mRequestOptions).into(avatar_img);
            if(TextUtils.isEmpty(nickname)){
                name_txt.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(name_txt, View.GONE);
            }else {
                name_txt.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(name_txt, View.VISIBLE);
                name_txt.setText(nickname);
            }
        }
        GlideApp.with(context.getApplicationContext()).load(codeUrl).into(code_img);

        return root_view;
    }

    /**
     * Builds item_poster2, which has no title text. The name view is never hidden: when the
     * nickname is empty it shows the fallback greeting instead.
     */
    public View createPoster2(int width, int height, boolean showLogo) {
        View root_view = layoutInflater.inflate(R.layout.item_poster2,null);
        root_view.setTag(VIEW_TAG);
        PercentRelativeLayout poster_container = root_view.findViewById(R.id.poster_container);
        ViewGroup.LayoutParams layoutParams = poster_container.getLayoutParams();

        layoutParams.width = width;
        layoutParams.height = height;

        poster_container.setLayoutParams(layoutParams);

        if (!showLogo) {
            View view = root_view.findViewById(R.id.logo);
            view.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(view, View.INVISIBLE);
        }

        ImageView code_img = root_view.findViewById(R.id.code_img);
        ImageView avatar_img = root_view.findViewById(R.id.avatar_img);
        TextView name_txt = root_view.findViewById(R.id.name_txt);

        if(TextUtils.isEmpty(avatar)){
            avatar_img.setVisibility(View.GONE);
        }else {
            ViewGroup.LayoutParams params = avatar_img.getLayoutParams();
            // The avatar here is 9.9% of the width. For example, 864 px gives (int) 85.536 = 85
            // px.
            params.width = params.height = (int) (0.099 * width);
            avatar_img.setLayoutParams(params);
            avatar_img.setVisibility(View.VISIBLE);
            GlideApp.with(context.getApplicationContext()).load(avatar).apply(mRequestOptions).into(avatar_img);
        }
        if(TextUtils.isEmpty(nickname)){
            name_txt.setText("Hi～");
        }else {
            name_txt.setText(nickname);
        }
        GlideApp.with(context.getApplicationContext()).load(codeUrl).into(code_img);
        return root_view;
    }

    /**
     * Builds item_poster3. Here the avatar keeps the size its layout declares rather than being
     * sized from width. When there is no avatar, its backdrop avatar_bg is hidden as well.
     */
    public View createPoster3(int width, int height, boolean showLogo) {
        View root_view = layoutInflater.inflate(R.layout.item_poster3,null);
        root_view.setTag(VIEW_TAG);
        PercentRelativeLayout poster_container = root_view.findViewById(R.id.poster_container);
        ViewGroup.LayoutParams layoutParams = poster_container.getLayoutParams();

        layoutParams.width = width;
        layoutParams.height = height;

        poster_container.setLayoutParams(layoutParams);

        if (!showLogo) {
            View view = root_view.findViewById(R.id.logo);
            view.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(view, View.INVISIBLE);
        }

        TextView title_txt = root_view.findViewById(R.id.title_txt);
        ImageView code_img = root_view.findViewById(R.id.code_img);
        ImageView avatar_img = root_view.findViewById(R.id.avatar_img);
        TextView name_txt = root_view.findViewById(R.id.name_txt);
        ImageView avatar_bg = root_view.findViewById(R.id.avatar_bg);
        TextView invite_txt = root_view.findViewById(R.id.invite_txt);
        LinearLayout name_linear = root_view.findViewById(R.id.name_linear);
        title_txt.setText(title);
        if(TextUtils.isEmpty(avatar)){
            avatar_img.setVisibility(View.GONE);
            avatar_bg.setVisibility(View.GONE);
            // When both avatar and nickname are empty, the name and invite texts are blanked
            // rather than hidden, so the row keeps its layout space.
            if (TextUtils.isEmpty(nickname)){
                name_txt.setText("");
                invite_txt.setText("");
            }else {
                // With no avatar, the name row is repositioned. The cast needs name_linear to sit
                // directly in a PercentRelativeLayout. The percent info is changed in place, and
                // setLayoutParams re-applies it to request a new layout.
                PercentRelativeLayout.LayoutParams linearLayoutParams = (PercentRelativeLayout.LayoutParams)name_linear.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo hp = linearLayoutParams.getPercentLayoutInfo();

                hp.topMarginPercent = 0.215f;
                name_linear.setLayoutParams(linearLayoutParams);
                name_txt.setText(nickname);
                // setTextSize(float) works in scaled pixels, so the name is 24 sp here.
                name_txt.setTextSize(24);
            }
        }else {
            avatar_img.setVisibility(View.VISIBLE);
            GlideApp.with(context.getApplicationContext()).load(avatar).apply(mRequestOptions).into(avatar_img);
            if(TextUtils.isEmpty(nickname)){
                name_txt.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(name_txt, View.GONE);
            }else {
                // The name view's visibility is left as the layout declares it.
                name_txt.setText(nickname);
            }
        }
        GlideApp.with(context.getApplicationContext()).load(codeUrl).into(code_img);
        return root_view;
    }

    /**
     * Builds item_poster4. It follows the same avatar sizing (8% of width) and name-row rules as
     * createPoster1, but sets no title.
     */
    public View createPoster4(int width, int height, boolean showLogo) {
        View root_view = layoutInflater.inflate(R.layout.item_poster4,null);
        root_view.setTag(VIEW_TAG);
        PercentRelativeLayout poster_container = root_view.findViewById(R.id.poster_container);
        ViewGroup.LayoutParams layoutParams = poster_container.getLayoutParams();

        layoutParams.width = width;
        layoutParams.height = height;

        poster_container.setLayoutParams(layoutParams);

        if (!showLogo) {
            View view = root_view.findViewById(R.id.logo);
            view.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(view, View.INVISIBLE);
        }

        ImageView code_img = root_view.findViewById(R.id.code_img);
        ImageView avatar_img = root_view.findViewById(R.id.avatar_img);
        TextView name_txt = root_view.findViewById(R.id.name_txt);
        LinearLayout name_linear = root_view.findViewById(R.id.name_linear);
        if (TextUtils.isEmpty(avatar)){
            avatar_img.setVisibility(View.GONE);
            if(TextUtils.isEmpty(nickname)){
                name_linear.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(name_linear, View.GONE);
            }else {
                name_txt.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(name_txt, View.VISIBLE);
                name_txt.setText(nickname);
            }
        } else {
            ViewGroup.LayoutParams params = avatar_img.getLayoutParams();
            params.width = params.height = (int) (0.08 * width);
            avatar_img.setLayoutParams(params);
            avatar_img.setVisibility(View.VISIBLE);
            GlideApp.with(context.getApplicationContext()).load(avatar).apply(mRequestOptions).into(avatar_img);
            if(TextUtils.isEmpty(nickname)){
                name_txt.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(name_txt, View.GONE);
            }else {
                name_txt.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(name_txt, View.VISIBLE);
                name_txt.setText(nickname);
            }
        }
        GlideApp.with(context.getApplicationContext()).load(codeUrl).into(code_img);
        return root_view;
    }

    /**
     * Builds item_poster5, which adds today's date. The avatar is 13% of the width, for example
     * 864 px gives (int) 112.32 = 112 px.
     */
    public View createPoster5(int width, int height, boolean showLogo) {
        View root_view = layoutInflater.inflate(R.layout.item_poster5,null);
        root_view.setTag(VIEW_TAG);
        PercentRelativeLayout poster_container = root_view.findViewById(R.id.poster_container);
        ViewGroup.LayoutParams layoutParams = poster_container.getLayoutParams();

        layoutParams.width = width;
        layoutParams.height = height;

        poster_container.setLayoutParams(layoutParams);

        if (!showLogo) {
            View view = root_view.findViewById(R.id.logo);
            view.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(view, View.INVISIBLE);
        }

        TextView title_txt = root_view.findViewById(R.id.title_txt);
        ImageView code_img = root_view.findViewById(R.id.code_img);
        ImageView avatar_img = root_view.findViewById(R.id.avatar_img);
        TextView name_txt = root_view.findViewById(R.id.name_txt);
        TextView date_txt = root_view.findViewById(R.id.date_txt);
        TextView invite_txt = root_view.findViewById(R.id.invite_txt);
        Date date = new Date();
        // The date comes from the moment the poster is built and is formatted in the device's
        // default time zone, for example 2024-05-09.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        date_txt.setText(simpleDateFormat.format(date));
        title_txt.setText(title);
        if(TextUtils.isEmpty(avatar)){
            avatar_img.setVisibility(View.GONE);
            if(TextUtils.isEmpty(nickname)){
                name_txt.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(name_txt, View.GONE);
                // When both avatar and nickname are empty, the name is removed and the invite text
                // is blanked. With only a nickname, the invite text keeps its layout default.
                invite_txt.setText("");
            }else {
                name_txt.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(name_txt, View.VISIBLE);
                name_txt.setText(nickname);
            }
        }else {
            ViewGroup.LayoutParams params = avatar_img.getLayoutParams();
            params.width = params.height = (int) (0.13 * width);
            avatar_img.setLayoutParams(params);
            avatar_img.setVisibility(View.VISIBLE);
            GlideApp.with(context.getApplicationContext()).load(avatar).apply(mRequestOptions).into(avatar_img);
            if(TextUtils.isEmpty(nickname)){
                name_txt.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(name_txt, View.GONE);
            }else {
                name_txt.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(name_txt, View.VISIBLE);
                name_txt.setText(nickname);
            }
        }
        GlideApp.with(context.getApplicationContext()).load(codeUrl).into(code_img);

        return root_view;
    }

    /**
     * Builds item_poster6. There is no showLogo parameter, so any logo in this layout stays as
     * declared. Otherwise it follows createPoster3, but with a 0.3715 top-margin percentage and 20
     * sp name text when only a nickname exists.
     */
    public View createPoster6(int width, int height) {
        View root_view = layoutInflater.inflate(R.layout.item_poster6,null);
        root_view.setTag(VIEW_TAG);
        PercentRelativeLayout poster_container = root_view.findViewById(R.id.poster_container);
        ViewGroup.LayoutParams layoutParams = poster_container.getLayoutParams();

        layoutParams.width = width;
        layoutParams.height = height;

        poster_container.setLayoutParams(layoutParams);

        TextView title_txt = root_view.findViewById(R.id.title_txt);
        ImageView code_img = root_view.findViewById(R.id.code_img);
        ImageView avatar_img = root_view.findViewById(R.id.avatar_img);
        TextView name_txt = root_view.findViewById(R.id.name_txt);
        ImageView avatar_bg = root_view.findViewById(R.id.avatar_bg);
        TextView invite_txt = root_view.findViewById(R.id.invite_txt);
        LinearLayout name_linear = root_view.findViewById(R.id.name_linear);
        title_txt.setText(title);
        if(TextUtils.isEmpty(avatar)){
            avatar_img.setVisibility(View.GONE);
            avatar_bg.setVisibility(View.GONE);
            if (TextUtils.isEmpty(nickname)){
                name_txt.setText("");
                invite_txt.setText("");
            }else {
                PercentRelativeLayout.LayoutParams linearLayoutParams = (PercentRelativeLayout.LayoutParams)name_linear.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo hp = linearLayoutParams.getPercentLayoutInfo();

                hp.topMarginPercent = 0.3715f;
                name_linear.setLayoutParams(linearLayoutParams);
                name_txt.setText(nickname);
                name_txt.setTextSize(20);
            }
        }else {
            avatar_img.setVisibility(View.VISIBLE);
            GlideApp.with(context.getApplicationContext()).load(avatar).apply(mRequestOptions).into(avatar_img);
            if(TextUtils.isEmpty(nickname)){
                name_txt.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(name_txt, View.GONE);
            }else {
                name_txt.setText(nickname);
            }
        }
        // As in every template, the code image loads without the circle crop.
        GlideApp.with(context.getApplicationContext()).load(codeUrl).into(code_img);

        return root_view;
    }
}
