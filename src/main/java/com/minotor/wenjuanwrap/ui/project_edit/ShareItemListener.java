/*
 * Callbacks a share item view raises to its host for taps on the background, title, custom QR
 * code, op buttons and cards, and for a binding check.
 */
package com.minotor.wenjuanwrap.ui.project_edit;

import android.view.View;

public interface ShareItemListener {

    void onBgImageClicked(); //点击编辑背景图

    void onShareTitleClicked(String oldTitle,int shareMode); //点击修改分享标题

    void onRefreshCustomPic(View itemView); //刷新自定义二维码

    void onOpButtonClicked(String op);  // 更多按钮

    void onCardClicked(int position); //点击大卡片

    void onBindWeiXin(); //检测绑定微信

}
