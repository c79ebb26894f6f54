/*
 * Parses a WeChat-subscription check whose int flags are exposed as booleans, plus a QR code url.
 * The comment below gives how the three values combine into a prompt.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class CheckWXSubscribeResponseData extends ResponseData {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /*
    qrcode_url	String	与subscribe组合使用	二维码url,需要前端自己生成二维码图片
subscribe	Int	是否绑定并关注微信公众号	0,1
bind_weixin	Int	是否绑定微信	0,1

组合显示提示文字：
qrcode_url返回null,即是绑定了微信也关注了公众号
qrcode_url有值,无论怎么subscribe的值,都弹出二维码界面
bind_weixin=1,配合qrcode_url返回null,弹出已经绑定和关注的提示框
bind_weixin=0,配合subscribe=1,返回已经关注
bind_weixin=1,配合subscribe=0,返回提示绑定微信
     */
    public class Data {
        @SerializedName("subscribe")
        private int subscribe;
        @SerializedName("qrcode_url")
        private String qrcodeUrl;
        @SerializedName("bind_weixin")
        private int bindWeiXin;

        /**
         * Any nonzero value counts as subscribed: 1 gives true, while 0 or a missing key gives
         * false.
         */
        public boolean isSubscribe() {
            return subscribe != 0;
        }

        public String getQrcodeUrl() {
            return qrcodeUrl;
        }

        public void setQrcodeUrl(String qrcodeUrl) {
            this.qrcodeUrl = qrcodeUrl;
        }

        /**
         * Follows the same rule as isSubscribe; getBindWeiXin returns the raw int for callers that
         * need it.
         */
        public boolean isBindWeiXin() {
            return bindWeiXin != 0;
        }

        public int getBindWeiXin() {
            return bindWeiXin;
        }
    }
}
