/*
 * Shows a drop-down list of answer buttons in a popup window. Tapping a button either opens a web
 * page for it or shows a toast. The constructor inflates the layout, looks up the list, and then
 * builds and configures the PopupWindow. setData must then supply the button list and a host
 * prefix, which each row's click handler reads. The window is shown either under an anchor with a
 * fixed left shift or at a LayoutGravity screen position plus a gravity offset.
 */
package com.minotor.wenjuanwrap.widget.sharpview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.AnswerListResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.utils.CommonUtils;

import java.util.List;

public class AnswerArrowPopUpWindow {

    protected Context context;
    protected View contentView;
    protected PopupWindow mInstance;
    private ListView listView;

    /**
     * Held on the outer object for every row's click handler; it is set together with the adapter
     * in setData.
     */
    private String protocol_host;

    public AnswerArrowPopUpWindow(Context context, int width, int height) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_layout_answer, null, false);
        initView();
        // initView runs before the window exists because it only needs contentView. initWindow
        // must come after this line, since it configures mInstance.
        mInstance = new PopupWindow(contentView, width, height, false);
        initWindow();
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return mInstance;
    }

    protected void initView() {
        listView = (ListView) contentView.findViewById(R.id.listView);
    }

    /**
     * Each call installs a new adapter, so the list shows exactly the given buttons.
     */
    public void setData(List<AnswerListResponseData.AnswerDataBtn> btn_info_list, String protocol_host) {
        this.protocol_host = protocol_host;
        listView.setAdapter(new AnswerListAdapter(btn_info_list));
    }

    protected void initWindow() {
        // A transparent background, together with the outside-touchable and focusable settings,
        // lets a touch outside the window or the back key close it. Only the inflated layout stays
        // visible.
        mInstance.setBackgroundDrawable(new ColorDrawable(0));
        mInstance.setOutsideTouchable(true);
        mInstance.setTouchable(true);
        mInstance.setFocusable(true);
        mInstance.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    //改变这个popupwindow的位置
    public void showAsDropDown(View anchor) {
        // Drops the window below the anchor's bottom-left corner and moves it left by the dip2px
        // result for 85.
        mInstance.showAsDropDown(anchor, -(int) CommonUtils.dip2px(85f), 0);
    }

    public void showAtLocation(View parent, LayoutGravity layoutGravity, int offsetX, int offsetY) {
        // The base point is aligned to the screen's right edge and placed above or below parent,
        // depending on free height. The gravity offset and the caller's offsets are then added.
        // START|TOP makes x and y count from the top-left.
        int[] pos = LayoutGravity.calculatePopWindowPos(parent, mInstance.getContentView());
        int alignOff[] = layoutGravity.getOffset(parent, mInstance);
        int x = pos[0] + alignOff[0] + offsetX;
        int y = pos[1] + alignOff[1] + offsetY;
        mInstance.showAtLocation(parent, Gravity.START | Gravity.TOP, x, y);
    }

    class AnswerListAdapter extends BaseAdapter {

        private List<AnswerListResponseData.AnswerDataBtn> btn_info_list;

        public AnswerListAdapter(List<AnswerListResponseData.AnswerDataBtn> btn_info_list) {
            this.btn_info_list = btn_info_list;
        }

        @Override
        public int getCount() {
            return btn_info_list.size();
        }

        @Override
        public Object getItem(int position) {
            return btn_info_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every position. The TextView itself carries the click
            // listener, so taps are handled per button rather than through the ListView.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_text, parent, false);
            TextView tv = (TextView) convertView.findViewById(R.id.tv);
            final AnswerListResponseData.AnswerDataBtn answerDataBtn = btn_info_list.get(position);
            tv.setText(answerDataBtn.getName());
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the "webView" open mode opens a page. Any other mode gets a toast, and
                    // the window still closes.
                    if (answerDataBtn.getOpen_mode().equals("webView")) {
                        if (TextUtils.isEmpty(answerDataBtn.getLink())) {
                            CommonUtils.toast("无法查看答卷信息，创建者未开启相关权限");
                            // Returning here leaves the popup open, unlike the other paths, which
                            // reach dismiss.
                            return;
                        }
                        // The "fill_again" type is passed to the web activity as a boolean extra.
                        boolean isFillAgain = answerDataBtn.getType().equals("fill_again");

                        Intent intent = new Intent(context, CommonWebActivity.class);
                        // Plain concatenation with no separator inserted: host "H" and link "/a"
                        // give "H/a".
                        String url = protocol_host + answerDataBtn.getLink();
                        intent.putExtra("url_tag", url);
                        intent.putExtra("isFillAgain", isFillAgain);
                        intent.putExtra("share", false);
                        intent.putExtra("theme", "white");
                        context.startActivity(intent);
                    } else {
                        CommonUtils.toast("暂不支持");
                    }
                    // Reached after both the page launch and the unsupported toast, so the popup
                    // closes once the tap is handled.
                    mInstance.dismiss();
                }
            });
            return convertView;
        }


    }
}
