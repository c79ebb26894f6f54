/*
 * Holds the share details of one survey from the reply's "data" object: titles, the survey link,
 * wxQrcodeUrl, a background image, the creator, an edit flag, countdown values and a status.
 * getQrcodeUrlResult() picks the link to hand out, choosing between wxQrcodeUrl and surveyUrl by
 * the intelligentQrcode flag. The countdown and status fields have getters but no setters, so only
 * deserialization fills them.
 */
package com.minotor.wenjuanwrap.network.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ShareInfoResponseData extends ResponseData {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The flag is an int, not a boolean. getQrcodeUrlResult() treats only the value 1 as on;
         * any other value, including the 0 left by a missing key, counts as off.
         */
        @SerializedName("intelligent_qrcode")
        private int intelligentQrcode;
        @SerializedName("qrcode_bg_color")
        private String qrcodeBgColor;
        @SerializedName("share_title")
        private String shareTitle;
        @SerializedName("short_id")
        private String shortId;
        @SerializedName("title")
        private String title;
        @SerializedName("survey_url")
        private String surveyUrl;
        @SerializedName("wx_qrcode_url")
        private String wxQrcodeUrl;
        @SerializedName("bg_pic")
        private String bgPic;
        @SerializedName("begin_desc")
        private String beginDesc;
        /**
         * The JSON key "can_be_edited" fills canEdit, which is read through isCanEdit().
         */
        @SerializedName("can_be_edited")
        private boolean canEdit;
        @SerializedName("creator_id")
        private String creatorId;
        @SerializedName("count_down_type")
        private int countDownType;
        @SerializedName("count_down_seconds")
        private long countDownSeconds;
        /**
         * The JSON key "status" fills projectStatus, which is read through getProjectStatus().
         */
        @SerializedName("status")
        private int projectStatus;

        public String getBeginDesc() {
            return beginDesc;
        }

        public void setBeginDesc(String beginDesc) {
            this.beginDesc = beginDesc;
        }

        public String getBgPic() {
            return bgPic;
        }

        public void setBgPic(String bgPic) {
            this.bgPic = bgPic;
        }

        public boolean isCanEdit() {
            return canEdit;
        }

        public void setCanEdit(boolean canEdit) {
            this.canEdit = canEdit;
        }

        public int getIntelligentQrcode() {
            return intelligentQrcode;
        }

        public void setIntelligentQrcode(int intelligentQrcode) {
            this.intelligentQrcode = intelligentQrcode;
        }

        public String getQrcodeBgColor() {
            return qrcodeBgColor;
        }

        public void setQrcodeBgColor(String qrcodeBgColor) {
            this.qrcodeBgColor = qrcodeBgColor;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getShortId() {
            return shortId;
        }

        public void setShortId(String shortId) {
            this.shortId = shortId;
        }

        public String getSurveyUrl() {
            return surveyUrl;
        }

        public void setSurveyUrl(String surveyUrl) {
            this.surveyUrl = surveyUrl;
        }

        /**
         * Returns wxQrcodeUrl when intelligentQrcode is 1 and wxQrcodeUrl is neither null nor "";
         * otherwise it returns surveyUrl. With intelligentQrcode 1 and an empty wxQrcodeUrl the
         * result is surveyUrl, and with intelligentQrcode 0 it is surveyUrl even when wxQrcodeUrl
         * is set. The result is null if the chosen field is null.
         */
        public String getQrcodeUrlResult(){
            if (intelligentQrcode == 1 && !TextUtils.isEmpty(wxQrcodeUrl)){
                return wxQrcodeUrl;
            }else {
                return surveyUrl;
            }
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public String getWxQrcodeUrl() {
            return wxQrcodeUrl;
        }

        public void setWxQrcodeUrl(String wxQrcodeUrl) {
            this.wxQrcodeUrl = wxQrcodeUrl;
        }

        public long getCountDownSeconds() {
            return countDownSeconds;
        }

        public int getCountDownType() {
            return countDownType;
        }

        public int getProjectStatus() {
            return projectStatus;
        }
    }
}
