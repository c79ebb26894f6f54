/*
 * Holds a user's basic account details from JSON: the id, user name and nickname, mobile and
 * email, a portrait, whether a password exists, whether the nickname can be changed, and a list of
 * third-party binding entries. Gson fills the fields by their @SerializedName keys, and the
 * setters let code update them afterwards. It is the type of the "basic_info" section in
 * UnionUserResponseData.Data.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UUBaseInfo {
    @SerializedName("id")
    private String id;

    /**
     * "user_name" and "nick_name" keep their underscores in the JSON, but the field names drop
     * them.
     */
    @SerializedName("user_name")
    private String username;

    @SerializedName("nick_name")
    private String nickname;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("email")
    private String email;

    @SerializedName("portrait")
    private String portrait;

    /**
     * Missing booleans stay false, so a reply without "has_password" reads as having no password.
     * Likewise, a reply without "is_nickname_can_modify" reads as not modifiable.
     */
    @SerializedName("has_password")
    private boolean hasPassword;

    /**
     * This list is null when the key is absent, so a caller that loops over it needs a null check
     * first.
     */
    @SerializedName("third_part_binding_status")
    private List<UUThirdPartBindStatus> thirdPartBindStatus;

    @SerializedName("is_nickname_can_modify")
    private boolean canModifyNickname;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getPortrait() {
        return portrait;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public List<UUThirdPartBindStatus> getThirdPartBindStatus() {
        return thirdPartBindStatus;
    }

    public void setThirdPartBindStatus(List<UUThirdPartBindStatus> thirdPartBindStatus) {
        this.thirdPartBindStatus = thirdPartBindStatus;
    }

    public boolean isCanModifyNickname() {
        return canModifyNickname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public void setCanModifyNickname(boolean canModifyNickname) {
        this.canModifyNickname = canModifyNickname;
    }

    /**
     * One binding entry: a third_part name, the nickname on that side, and a boolean status read
     * through isStatus(). status stays false when the key is missing.
     */
    public static class UUThirdPartBindStatus {
        @SerializedName("third_part")
        private String thirdPart;
        @SerializedName("third_part_nickname")
        private String thirdPartNickname;
        @SerializedName("status")
        private boolean status;

        public String getThirdPart() {
            return thirdPart;
        }

        public void setThirdPart(String thirdPart) {
            this.thirdPart = thirdPart;
        }

        public String getThirdPartNickname() {
            return thirdPartNickname;
        }

        public void setThirdPartNickname(String thirdPartNickname) {
            this.thirdPartNickname = thirdPartNickname;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }
    }
}
