/*
 * Builds the system notification shown for an incoming push message. Messages whose builder_id is
 * 1 get a custom RemoteViews layout carrying the message title, text, ticker and large icon. On
 * Android O and later this also first registers the "upush_default" channel the notification is
 * posted to. All other builder ids, and the handling of notification messages, go to the base
 * UmengMessageHandler.
 */
package com.minotor.wenjuanwrap.um_push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.minotor.wenjuanwrap.R;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

/**
 * 处理推送消息显示的类
 * @see UmengMessageHandler
 */
public class MyUmengMessageHandler extends UmengMessageHandler {

    /**
     * 自定义通知栏样式的回调方法
     */
    @Override
    public Notification getNotification(Context context, UMessage msg) {
        // builder_id arrives with the message, so the sender chooses the custom layout by sending
        // 1.
        switch (msg.builder_id) {
            case 1: // 使用自定义通知栏布局
                Notification.Builder builder = null;
                Notification myNotification;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android O a notification must belong to a channel; creating one whose
                    // id already exists does not add a duplicate channel.
                    String channelId = "upush_default";
                    String channelName = "问卷网";
                    int importance = NotificationManager.IMPORTANCE_DEFAULT; // 设置重要等级
                    NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                    mChannel.enableVibration(true);

                    NotificationManager notificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(mChannel);
                    }

                    builder = new Notification.Builder(context, channelId);
                } else {
                    // Below Android O there are no channels, so the plain builder constructor is
                    // used.
                    builder = new Notification.Builder(context);
                }

                RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                // The notification closes itself when tapped; getSmallIconId and the ticker come
                // from the base handler and the message.
                builder.setContent(myNotificationView)
                        .setSmallIcon(getSmallIconId(context, msg))
                        .setTicker(msg.ticker)
                        .setAutoCancel(true);
                // A large icon fetched from the network is drawn as a bitmap; otherwise the app
                // icon resource is used.
                if (msg.isLargeIconFromInternet()) {
                    myNotificationView.setImageViewBitmap(R.id.notification_large_icon1, getLargeIcon(context, msg));
                } else {
                    myNotificationView.setImageViewResource(R.id.notification_large_icon1,R.mipmap.icon);
                }
                // The notification is built only here, after the icon has been set on the
                // RemoteViews, so the icon change is included.
                myNotification = builder.getNotification();
                return myNotification;
            default:
                // 其他builder_id使用默认样式
                return super.getNotification(context, msg);
        }
    }

    /**
     * @param context 上下文对象
     * @param msg     接收到的推送消息
     */
    @Override
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        // No extra handling: notification messages are processed entirely by the base class.
        super.dealWithNotificationMessage(context, msg);
    }
}
