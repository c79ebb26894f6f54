/*
 * Shows the user center: a header with the avatar and nickname read from the cache, and a fixed
 * list of four entries that each open another screen. onCreate draws the cached header at once,
 * then fetches the profile; on status 1 the answer goes to AppManager.saveUserInfo and setInfo
 * redraws the header from the cache. Clicks on list rows find their entry by position in the same
 * list that was given to the adapter, so the two must stay in the same order.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.GlideApp;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.UserCenterItem;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.UserInfoResponseData;
import com.minotor.wenjuanwrap.ui.my_project.adapter.UserCenterListAdapter;
import com.minotor.wenjuanwrap.utils.AppManager;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UserCenterActivity extends BaseActivity {
  private ImageView mBack_img;
  private ImageView mHead_img;
  private TextView mName_txt;
  private ListView listView;

  private UserCenterListAdapter userCenterListAdapter;
  /**
   * The same list is given to the adapter and used for click lookup, so a row's position indexes
   * it directly.
   */
  private List<UserCenterItem> userCenterItems;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The status-bar color is set before the layout is inflated.
    setStatusBar(getResources().getColor(R.color.colorPrimary));
    setContentView(R.layout.activity_user_center_layout);
    MobclickAgent.onEvent(this,"user_center_view");
    bindViews();
    getUserInfo();
  }

  private void bindViews() {
    mBack_img = (ImageView) findViewById(R.id.back_img);
    mHead_img = (ImageView) findViewById(R.id.head_img);
    mName_txt = (TextView) findViewById(R.id.name_txt);
    listView = (ListView) findViewById(R.id.list);

    mBack_img.setOnClickListener(onClickListener);
    // Fills the header from cached values first, so it is not empty while the profile request is
    // pending.
    setInfo();
    userCenterListAdapter = new UserCenterListAdapter();
    userCenterItems = new ArrayList<>();
    // The order in which these are added fixes both the display order and the positions used when
    // a row is clicked.
    UserCenterItem recycleItem = new UserCenterItem(UserCenterItem.Type.RECYCLE, getString(R.string.recycle), R.drawable.list_delete_dark);
    UserCenterItem helpItem = new UserCenterItem(UserCenterItem.Type.HELP, getString(R.string.feedback_str), R.drawable.feedback);
    UserCenterItem contactItem = new UserCenterItem(UserCenterItem.Type.CONTACT, getString(R.string.contact_us), R.drawable.style_server);
    UserCenterItem setItem = new UserCenterItem(UserCenterItem.Type.SETTING, getString(R.string.app_set), R.drawable.user_center_setting);
    userCenterItems.add(recycleItem);
    userCenterItems.add(helpItem);
    userCenterItems.add(contactItem);
    userCenterItems.add(setItem);
    listView.setAdapter(userCenterListAdapter);
    userCenterListAdapter.setData(userCenterItems);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // No header views are added to this ListView, so the click position matches the list
        // index.
        UserCenterItem item = userCenterItems.get(position);
        Intent intent;
        switch (item.getType()) {
          // Help opens without an analytics event; each of the other three logs its own event
          // first.
          case HELP:
            intent = new Intent(UserCenterActivity.this, HelpListActivity.class);
            startActivity(intent);
            break;
          case CONTACT:
            MobclickAgent.onEvent(UserCenterActivity.this,"user_center_server_click");
            intent = new Intent(UserCenterActivity.this, ContactUsActivity.class);
            startActivity(intent);
            break;
          case RECYCLE:
            MobclickAgent.onEvent(UserCenterActivity.this,"user_center_recycle_click");
            intent = new Intent(UserCenterActivity.this, RecycleListActivity.class);
            startActivity(intent);
            break;
          case SETTING:
            MobclickAgent.onEvent(UserCenterActivity.this,"setting_click");
            intent = new Intent(UserCenterActivity.this, AppSettingActivity.class);
            startActivity(intent);
            break;
          default:
        }
      }
    });
  }

  /**
   * No onError override, so failures get only the base Response handling and the cached header
   * stays as it is.
   */
  private void getUserInfo() {
    Api.getUserInfo().execute(new Response<UserInfoResponseData>(UserInfoResponseData.class) {
      @Override
      public void onSucceed(UserInfoResponseData result) {
        if (result.getStatusCode() == 1) {
          AppManager.saveUserInfo(result);
          setInfo();
        }
      }
    });
  }

  /**
   * Only the back image is registered with this listener.
   */
  private final OnClickListener onClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      VdsAgent.onClick(this, v);
      switch (v.getId()) {
        case R.id.back_img:
          onBackPressed();
          break;
        default:
          break;
      }
    }
  };

  private void setInfo() {
    // Both values come from the cache that getUserInfo refreshes; an empty avatar URL or nickname
    // leaves the current image or text unchanged.
    String headImageUrl = Caches.getString(CacheKey.USER_AVATAR);
    String nickname = Caches.getString(CacheKey.NICK_NAME);
    // A user info answer that arrives after the activity is destroyed loads no avatar.
    if (!TextUtils.isEmpty(headImageUrl) && !isDestroyed()) {
      RequestOptions options = RequestOptions.circleCropTransform();
      // The load is tied to this activity and is cleared when it is destroyed.
      GlideApp.with(this).load(headImageUrl).apply(options).into(mHead_img);
    }

    if (!TextUtils.isEmpty(nickname)) {
      // Names longer than 15 characters are cut and get an ellipsis; for example, a 20-character
      // name shows its first 15 characters followed by "...", 18 characters in all.
      if (nickname.length() > 15) {
        String str = nickname.substring(0, 15) + "...";
        mName_txt.setText(str);
      } else {
        mName_txt.setText(nickname);
      }
    }
  }
}
