/*
 * A plain holder for share settings read from JSON: the share title and description, a background
 * picture and a custom picture, a profile and a nickname, a button label and a show-creator flag.
 * Every field has a getter and a setter; strings missing from the JSON stay null and showCreator
 * stays false.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, so the whole object can go through Java serialization, and every field is a String
 * or a boolean.
 */
public class ShareSettingData implements Serializable {
    @SerializedName("share_title")
    private String shareTitle;
    @SerializedName("bg_pic")
    private String bgPic;
    @SerializedName("share_desc")
    private String shareDesc;
    @SerializedName("profile")
    private String profile;
    @SerializedName("nickname")
    private String nickname;
    /**
     * The JSON key "button_name" fills buttonText, so the wire name and the accessor name differ.
     */
    @SerializedName("button_name")
    private String buttonText;
    @SerializedName("show_creator")
    private boolean showCreator;
    @SerializedName("custom_pic")
    private String customPic;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getBgPic() {
        return bgPic;
    }

    public void setBgPic(String bgPic) {
        this.bgPic = bgPic;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public boolean isShowCreator() {
        return showCreator;
    }

    public void setShowCreator(boolean showCreator) {
        this.showCreator = showCreator;
    }

    public String getCustomPic() {
        return customPic;
    }

    public void setCustomPic(String customPic) {
        this.customPic = customPic;
    }
}
