/*
 * Describes one project entry as Gson reads it from the server, and is Serializable so a whole
 * entry can be passed on as one object. Most fields mirror JSON keys and are read through getters;
 * a few, such as status, title and listType, can also be changed by the app afterwards. Two
 * helpers turn raw values into display or permission answers: getDisplayRspdCount shortens the
 * response count and isReportUser checks the enterprise role. Folder is a nested model for the
 * group the project belongs to.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProjectV3 implements Serializable {

    /**
     * Gson accepts either "oid" or "id" for this field, so both response shapes fill the same id.
     */
    @SerializedName(value = "oid", alternate = "id")
    private String id;

    /**
     * Likewise the status text can arrive as "status_display" or "status_txt".
     */
    @SerializedName(value = "status_display", alternate = "status_txt")
    private String status_txt;

    @SerializedName("rspd_count")
    private int rspd_count;

    @SerializedName("scene_type")
    private String scene_type;

    @SerializedName("question_count")
    private int questionCount;

    /**
     * 当前列表项所属于的列表类型
     * 1:表示为创建列表中的成员
     * 2:表示为更多列表中的成员
     */
    private int listType = 0;

    /**
     * creator_id, creator and entRole carry no annotation, so Gson matches them by their field
     * names.
     */
    private String creator_id;

    private Creator creator;

    @SerializedName("title")
    private String title;

    @SerializedName("p_type")
    private String pType;

    @SerializedName("short_id")
    private String short_id;

    @SerializedName("status")
    private int status;

    @SerializedName("folder")
    private Folder folder;

    @SerializedName("time_diff_display")
    private String timeDiffDisplay;

    private String entRole;

    @SerializedName("quick_access")
    private boolean quickAccess;

    /**
     * The default listType of 0 equals none of these constants.
     */
    public static final int LIST_TYPE_CREATE = 1;
    public static final int LIST_TYPE_MORE = 2;

    //表示为派发记录列表类型
    public static final int LIST_TYPE_FEEDBACK = 3;

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public Creator getCreator() {
        return creator;
    }

    public void setCreator(Creator creator) {
        this.creator = creator;
    }

    public int getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShort_id() {
        return short_id;
    }

    public int getRspd_count() {
        return rspd_count;
    }

    //显示 大于1000或者1w+
    public String getDisplayRspdCount() {
        // Integer division truncates: 25300 gives "2w+", 4500 gives "4k+", and 999 stays "999".
        // Counts below 1000, including 0 or negatives, are shown unchanged.
        if (rspd_count >= 10000)
            return rspd_count / 10000 + "w+";
        else if (rspd_count >= 1000)
            return rspd_count / 1000 + "k+";
        else
            return String.valueOf(rspd_count);
    }

    public String getpType() {
        return pType;
    }

    public String getStatus_txt() {
        return status_txt;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatus_txt(String status_txt) {
        this.status_txt = status_txt;
    }

    public String getScene_type() {
        return scene_type;
    }

    public void setScene_type(String scene_type) {
        this.scene_type = scene_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRspd_count(int rspd_count) {
        this.rspd_count = rspd_count;
    }

    public void setpType(String pType) {
        this.pType = pType;
    }

    public Folder getFolder() {
        return folder;
    }

    public boolean isReportUser() {
        // Calling equals on the literals means a null entRole simply yields false; only the two
        // exact role strings count.
        return "报表维护者".equals(entRole) || "维护者".equals(entRole);
    }

    public String getEntRole() {
        return entRole;
    }

    public void setEntRole(String entRole) {
        this.entRole = entRole;
    }

    public boolean isQuickAccess() {
        return quickAccess;
    }

    public String getTimeDiffDisplay() {
        return timeDiffDisplay;
    }

    /**
     * 对应分组信息Bean
     */
    public static class Folder implements Serializable {

        @SerializedName("oid")
        private String oid;

        @SerializedName("name")
        private String name;

        //1表示为置顶状态
        @SerializedName("is_top")
        private int top;

        @SerializedName("project_count")
        private int project_count;

        public String getName() {
            return name;
        }

        public String getOid() {
            return oid;
        }

        public int getProject_count() {
            return project_count;
        }

        public boolean isTop() {
            // Only a value of exactly 1 counts; 0, the default when is_top is absent, and any
            // other number give false.
            return top == 1;
        }
    }

    public int getQuestionCount() {
        return questionCount;
    }
}
