/*
 * Shows one poster template, chosen by index 0 to 5, inside content_rel, sized from the display
 * width and the fragment's own measured height. getInstance stores the index and the logo flag in
 * fields. onCreate reads title, name, avatar and code from the arguments bundle into a single
 * PosterFactory. The first build waits for a layout pass so the height is real. refresh repeats
 * the same sizing and build with a new logo flag and code URL, and getPoster turns the current
 * poster into a Bitmap.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;

public class PosterImageFragment extends Fragment {

    private View root;
    private int index;
    private PosterFactory posterFactory;
    private RelativeLayout content_rel;
    private String imageUrl;
    private boolean show;

    /**
     * index 0 to 4 selects createPoster1 to createPoster5, and 5 selects createPoster6; any other
     * value builds nothing. The caller must still call setArguments with the keys read in
     * onCreate.
     */
    public static PosterImageFragment getInstance(int index, boolean show) {
        PosterImageFragment posterImageFragment = new PosterImageFragment();
        posterImageFragment.index = index;
        posterImageFragment.show = show;
        return posterImageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() is null unless setArguments was called, and this line would then throw. A
        // missing key gives a null string, which PosterFactory handles as empty.
        posterFactory = new PosterFactory(getActivity(),bundle.getString("title"),bundle.getString("name"),bundle.getString("avatar"),bundle.getString("code"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_poster_img, null);
        content_rel = root.findViewById(R.id.content_rel);

        // root.getHeight() is 0 before the first layout pass, so sizing waits for it. The listener
        // removes itself first, so the layout-param changes below do not make it run again.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams layoutParams_root = root.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) content_rel.getLayoutParams();
                int root_width = CommonUtils.getDisplayWidth();
                int root_height = root.getHeight();
                // The poster takes 80% of the display width with a 1:1.181 aspect ratio. For
                // example, 1080 px wide gives 864 by 1020, and with a 1500 px root the top margin
                // is (int)(0.6 × 480) = 288.
                int poster_width = (int) (root_width * 0.8f);
                int poster_height = (int) (poster_width * 1.181f);

                int margin_poster = (int) (0.6f * (root_height - poster_height));

                // If the poster would not fit, it is sized from the height instead. For example,
                // with a 1000 px root: height 890, margin 70, width (int)(0.84 × 890) = 747.
                if (margin_poster <= 0) {
                    poster_height = (int) (0.89f * root_height);
                    margin_poster = (int) (0.07f * root_height);

                    poster_width = (int) (0.84f * poster_height);
                }

                layoutParams.width = poster_width;
                layoutParams.height = poster_height;

                layoutParams.setMargins(0, margin_poster, 0, 0);

                content_rel.setLayoutParams(layoutParams);
                // Previous content is cleared so that content_rel holds at most one tagged poster
                // for getPoster.
                content_rel.removeAllViews();
                View poster_view = null;
                switch (index) {
                    case 0:
                        poster_view = posterFactory.createPoster1(poster_width, poster_height, show);
                        break;
                    case 1:
                        poster_view = posterFactory.createPoster2(poster_width, poster_height, show);
                        break;
                    case 2:
                        poster_view = posterFactory.createPoster3(poster_width, poster_height, show);
                        break;
                    case 3:
                        poster_view = posterFactory.createPoster4(poster_width, poster_height, show);
                        break;
                    case 4:
                        poster_view = posterFactory.createPoster5(poster_width, poster_height, show);
                        break;
                    case 5:
                        poster_view = posterFactory.createPoster6(poster_width, poster_height);
                        break;
                }
                if (poster_view != null) {
                    content_rel.addView(poster_view);
                }
            }
        });
        return root;
    }

    /**
     * Call this only after onCreateView, since root and content_rel are null before it. It also
     * needs a laid-out root, because a height of 0 drives the fallback to a 0×0 poster.
     */
    public void refresh(boolean showLogo, String code_url) {
        ViewGroup.LayoutParams layoutParams_root = root.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) content_rel.getLayoutParams();
        int root_width = CommonUtils.getDisplayWidth();
        int root_height = root.getHeight();
        int poster_width = (int) (root_width * 0.8f);
        int poster_height = (int) (poster_width * 1.181f);

        int margin_poster = (int) (0.6f * (root_height - poster_height));

        if (margin_poster <= 0) {
            poster_height = (int) (0.89f * root_height);
            margin_poster = (int) (0.07f * root_height);

            poster_width = (int) (0.84f * poster_height);
        }

        layoutParams.width = poster_width;
        layoutParams.height = poster_height;

        layoutParams.setMargins(0, margin_poster, 0, 0);

        content_rel.setLayoutParams(layoutParams);
        content_rel.removeAllViews();

        // The new code URL stays on the shared factory, so later builds use it too. The show field
        // is not updated.
        posterFactory.setCodeUrl(code_url);

        View poster_view = null;
        switch (index) {
            case 0:
                poster_view = posterFactory.createPoster1(poster_width, poster_height, showLogo);
                break;
            case 1:
                poster_view = posterFactory.createPoster2(poster_width, poster_height, showLogo);
                break;
            case 2:
                poster_view = posterFactory.createPoster3(poster_width, poster_height, showLogo);
                break;
            case 3:
                poster_view = posterFactory.createPoster4(poster_width, poster_height, showLogo);
                break;
            case 4:
                poster_view = posterFactory.createPoster5(poster_width, poster_height, showLogo);
                break;
            case 5:
                poster_view = posterFactory.createPoster6(poster_width, poster_height);
                break;
        }
        if (poster_view != null) {
            content_rel.addView(poster_view);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Returns null before the view exists or when no poster was added, such as an index outside 0
     * to 5 or before the first layout. Otherwise it passes the tagged poster and the withoutLogo
     * flag to CommonUtils.getBitmap.
     */
    public Bitmap getPoster(boolean withoutLogo) {
        if (content_rel == null) return null;
        if (content_rel.findViewWithTag(PosterFactory.VIEW_TAG) != null) {
            return CommonUtils.getBitmap(content_rel.findViewWithTag(PosterFactory.VIEW_TAG), withoutLogo);
        }
        return null;
    }
}
