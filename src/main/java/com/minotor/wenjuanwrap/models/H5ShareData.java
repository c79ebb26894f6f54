/*
 * Gson target for the share request a web page sends as JSON. The fields map to snake_case keys
 * and have getters only, so every value comes from the parsed JSON. Any key the page leaves out
 * stays null, and a caller picks which fields to read from platform and type.
 */
package com.minotor.wenjuanwrap.models;

import com.google.gson.annotations.SerializedName;

/**
 * What a web page asks the app to share: platform (wx_session, wx_timeline, qq, qq_zone, sina_weibo),
 * type (image, media, text, mini_program) and the content.
 */
public class H5ShareData {
    @SerializedName("platform")
    private String platform;
    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("text")
    private String text;
    @SerializedName("description")
    private String description;
    @SerializedName("url")
    private String url;
    @SerializedName("image")
    private String image;
    /**
     * Carried as plain text, and this class does not decode it.
     */
    @SerializedName("base64_thumbnail")
    private String base64_thumbnail;
    @SerializedName("mini_program_appid")
    private String mini_program_appid;
    @SerializedName("mini_program_path")
    private String mini_program_path;
    /**
     * A String here, unlike the int type of MiniProgram, so a caller filling one from the other
     * must convert it.
     */
    @SerializedName("mini_program_type")
    private String mini_program_type;

    public String getPlatform() {
        return platform;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getBase64_thumbnail() {
        return base64_thumbnail;
    }

    public String getMini_program_appid() {
        return mini_program_appid;
    }

    public String getMini_program_path() {
        return mini_program_path;
    }

    public String getMini_program_type() {
        return mini_program_type;
    }
}
