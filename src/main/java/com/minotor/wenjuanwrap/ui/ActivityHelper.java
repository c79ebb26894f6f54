/*
 * Static helpers that move the user off the current screen. One opens the template preview with an
 * id. Another fetches a topic's title and description from the network and then opens its web
 * page. A third launches a WeChat mini program page through the WeChat SDK. The topic jump is
 * asynchronous, so its activity starts only once Api.getTopicInfo succeeds.
 */
package com.minotor.wenjuanwrap.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.TopicInfoData;
import com.minotor.wenjuanwrap.ui.project_edit.CommonWebActivity;
import com.minotor.wenjuanwrap.ui.template.TemplatePreviewActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ActivityHelper {

    public static void jump2Template(Activity activity,String id){
        Intent intent = new Intent();
        intent.setClass(activity, TemplatePreviewActivity.class);
        // The receiving activity reads the id from the "wj_data" extra.
        intent.putExtra("wj_data",id);
        activity.startActivity(intent);
    }

    public static void jump2Topic(Activity activity,String topic_id,String url){
        // The passed url is shown as given, and the fetched data only supplies the title and share
        // description, so a failed request opens nothing.
        Api.getTopicInfo(topic_id).execute(new Response<TopicInfoData>(TopicInfoData.class) {
            @Override
            public void onSucceed(TopicInfoData data) {

                Intent intent = new Intent();
                intent.setClass(activity, CommonWebActivity.class);
                intent.putExtra("url_tag", url);
                intent.putExtra("title",data.getData().getTitle());
                intent.putExtra("share_desc",data.getData().getDescription());
                intent.putExtra("share",true);
                intent.putExtra("theme","white");
                activity.startActivity(intent);
            }

            @Override
            public void onError(AppError e) {
                super.onError(e);
            }
        });
    }
    public static void jump2WxMiniProgram(Context context,String id,String path){
        IWXAPI api = WXAPIFactory.createWXAPI(context,"WX_APP_ID_PLACEHOLDER",false);
        // Without the WeChat app installed, no request is sent and a short toast asks the user to
        // install it.
        if(api.isWXAppInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = id; // 小程序原始id
            req.path = path;                            //拉起小程序页面的可带参路径
            req.miniprogramType = 0;// 正式版
            api.sendReq(req);
        } else
            Toast.makeText(context, "跳转失败，请先安装微信",Toast.LENGTH_SHORT).show();
    }
}
