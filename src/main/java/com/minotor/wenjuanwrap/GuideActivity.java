/*
 * Shows an onboarding pager built from a fixed list of three image, title and subtitle entries,
 * with a dot indicator tracking the current page. A page listener swaps the single button between
 * a grey skip style and a blue enter style on the last page. Tapping the button on any page closes
 * the guide and opens the home screen when a stored JWT token exists, or the login screen
 * otherwise.
 */
package com.minotor.wenjuanwrap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.minotor.wenjuanwrap.models.GuidePageBean;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.widget.DotIndicator;

import java.util.Arrays;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private TextView mBtn;
    private ViewPager mPager;
    private GuidePagerAdapter guidePagerAdapter;

    /**
     * List order is page order. Its size sets the dot count and the index of the last page.
     */
    private final List<GuidePageBean> guidePageBeans = Arrays.asList(
            new GuidePageBean(R.drawable.guide1, "满足你更多的业务场景", "支持创建问卷、表单、投票、测评等项目"),
            new GuidePageBean(R.drawable.guide2, "多种渠道收集、分享", "链接、二维码、精美海报分享等高效收集方式"),
            new GuidePageBean(R.drawable.guide3, "随时随地监控数据", "多样化图表呈现专业的分析结果")
    );
    private DotIndicator mDot_linear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        setWhiteTheme();
        // Views must be bound before the adapter, indicator and listener below use them, or those
        // calls would hit null fields.
        bindViews();
        guidePagerAdapter = new GuidePagerAdapter(this);
        mPager.setAdapter(guidePagerAdapter);
        // Data is set after the adapter is attached; setData calls notifyDataSetChanged so the
        // pager builds its pages.
        guidePagerAdapter.setData(guidePageBeans);

        // 初始化小圆点
        mDot_linear.setDotMargin(4);
        mDot_linear.setSelectImgRes(R.drawable.xml_guide_dot_grey_long);
        mDot_linear.setUnSelectImgRes(R.drawable.xml_guide_dot_grey);
        // One dot per page, so three dots.
        mDot_linear.setSize(guidePageBeans.size());

        // 监听页面change
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator in step with swipes as well as with programmatic page
                // changes.
                mDot_linear.setCurrent(position);

                // With three entries the last index is 2, so only the third page shows the enter
                // text; swiping back to index 0 or 1 restores the skip style.
                if (position == guidePageBeans.size() - 1) {
                    mBtn.setBackgroundResource(R.drawable.xml_guide_bg_blue);
                    mBtn.setText(getString(R.string.enter_app));
                    mBtn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mBtn.setBackgroundResource(R.drawable.xml_guide_bg_grey);
                    mBtn.setText(getString(R.string.skip));
                    mBtn.setTextColor(getResources().getColor(R.color.colorTexBA));

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    private void bindViews() {
        mPager = (ViewPager) findViewById(R.id.pager);
        mBtn = (TextView) findViewById(R.id.btn);
        mDot_linear = (DotIndicator) findViewById(R.id.dot_linear);

        mBtn.setOnClickListener(view -> {
            // The stored token alone picks the destination; a missing or empty token sends the
            // user to login.
            if (!TextUtils.isEmpty(Caches.getString(CacheKey.JWT_TOKEN))) {
                startActivity(new Intent(this, HomeActivity.class));
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                // Login is opened with needUpdate set to true.
                intent.putExtra("needUpdate", true);
                startActivity(intent);
            }
            // Closes the guide so Back does not return to it from the next screen.
            finish();
        });

    }

    /**
     * A non-static inner class, so it holds a reference to the enclosing activity as well as the
     * context it is given.
     */
    public class GuidePagerAdapter extends PagerAdapter {
        private Context mContext;
        private List<GuidePageBean> mData;

        public GuidePagerAdapter(Context context) {
            this.mContext = context;
        }

        public void setData(List<GuidePageBean> data) {
            this.mData = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports zero pages until setData has run.
            return mData == null ? 0 : mData.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as the key object.
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent, so it must be added to the container below; destroyItem
            // removes it again.
            View view = View.inflate(mContext, R.layout.item_guide, null);

            TextView title_txt = (TextView) view.findViewById(R.id.title_txt);
            TextView sub_title_txt = (TextView) view.findViewById(R.id.sub_title_txt);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

            title_txt.setText(mData.get(position).getTitle());
            sub_title_txt.setText(mData.get(position).getSubTitle());
            imageView.setImageResource(mData.get(position).getBg_res());

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
