/*
 * Turns a paged project list, parsed by Gson from a response that nests the list under a data
 * object, into the shape BaseSearchResultResponseData expects by overriding its page count, total
 * and result list getters. Each override reads through the data field and falls back to 0 or null
 * when that object is absent. ResultBean is one list entry, and its creator and sharer fields both
 * use Creator. ResultBean and Creator are Serializable, while the Data wrapper is not.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProjectListResponseData extends BaseSearchResultResponseData<ProjectListResponseData.ResultBean> {


    /**
     * Stays null when the response carries no data object; the three overrides below check for
     * this before reading it.
     */
    private Data data;

    /**
     * Returns 0 instead of failing when data is missing, so a response with no data object reads
     * as zero pages.
     */
    @Override
    public int getTotal_page() {
        return data == null ? 0 : data.getTotal_page();
    }

    /**
     * Can return null in two ways: data is missing, or data exists but had no data_list key.
     * Callers must check for null, not just for an empty list.
     */
    @Override
    public List<ResultBean> getResultData() {
        return data == null ? null : data.getResultData();
    }

    /**
     * Reads total_count straight from the nested object, which has no getter for it; the outer
     * class can reach the private field because Data is nested inside it.
     */
    @Override
    public int getTotal() {
        return data == null ? 0 : data.total_count;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Paging wrapper in which Gson fills total_page and total_count by field name and resultData
     * from the data_list key. It has only getters, so outside code has no setter to change these
     * values after parsing.
     */
    public static class Data {

        private int total_page;
        private int total_count;
        @SerializedName("data_list")
        private List<ResultBean> resultData;

        public int getTotal_page() {
            return total_page;
        }

        public List<ResultBean> getResultData() {
            return resultData;
        }
    }

    public static class ResultBean implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("begin_desc")
        private String begin_desc;
        private String creator_id;
        /**
         * creator and sharer use the same Creator type, so one set of name and email fields
         * describes both people.
         */
        private Creator creator;
        @SerializedName("created_time")
        private String created_time;
        @SerializedName("short_id")
        private String short_id;

        @SerializedName("time_diff_display")
        private String time_diff_display;
        @SerializedName("is_dirty")
        private boolean is_dirty;
        /**
         * score_scope and has_manual_score are held as strings, not numbers or booleans, so they
         * keep the response value as text.
         */
        private String score_scope;

        private String has_manual_score;

        @SerializedName("updated_time")
        private String updated_time;

        private boolean has_lucky_money;
        private long project_count;
        private String name;

        private Creator sharer;
                @SerializedName("title")
                private String title;
                @SerializedName("status")
                private int status;
                @SerializedName("status_txt")
                private String status_txt;
                @SerializedName("thumbnail")
                private String thumbnail;
                /**
                 * The explicit 0 is the same as the int default, so an entry without rspd_count
                 * reports 0.
                 */
                @SerializedName("rspd_count")
                private int rspd_count = 0;
                @SerializedName("ptype")
                private String ptype;
                @SerializedName("ptype_txt")
                private String ptype_txt;
                @SerializedName("scene_type")
                private String scene_type;

                private int item_type;


                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public String getStatus_txt() {
                    return status_txt;
                }

                public void setStatus_txt(String status_txt) {
                    this.status_txt = status_txt;
                }

                public String getThumbnail() {
                    return thumbnail;
                }

                public int getRspd_count() {
                    return rspd_count;
                }

                public void setRspd_count(int rspd_count) {
                    this.rspd_count = rspd_count;
                }


                public String getPtype() {
                    return ptype;
                }

                public void setPtype(String ptype) {
                    this.ptype = ptype;
                }

                public String getPtype_txt() {
                    return ptype_txt;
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


        public String getShort_id() {
            return short_id;
        }

        public void setShort_id(String short_id) {
            this.short_id = short_id;
        }


        public String getCreated_time() {
            return created_time;
        }

        public String getTime_diff_display() {
            return time_diff_display;
        }

        /**
         * Getter for is_dirty; there is no setter, so the value comes only from parsing.
         */
        public boolean isIs_dirty() {
            return is_dirty;
        }

        public String getScore_scope() {
            return score_scope;
        }

        public void setScore_scope(String score_scope) {
            this.score_scope = score_scope;
        }

        public String getUpdated_time() {
            return updated_time;
        }

        public int getItem_type() {
            return item_type;
        }

        public void setItem_type(int item_type) {
            this.item_type = item_type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getProject_count() {
            return project_count;
        }

        public void setProject_count(long project_count) {
            this.project_count = project_count;
        }

        public boolean isHas_lucky_money() {
            return has_lucky_money;
        }

        public void setHas_lucky_money(boolean has_lucky_money) {
            this.has_lucky_money = has_lucky_money;
        }

        public String getHas_manual_score() {
            return has_manual_score;
        }

        public void setHas_manual_score(String has_manual_score) {
            this.has_manual_score = has_manual_score;
        }

        public String getBegin_desc() {
            return begin_desc;
        }

        public void setBegin_desc(String begin_desc) {
            this.begin_desc = begin_desc;
        }

        public String getScene_type() {
            return scene_type;
        }

        public void setScene_type(String scene_type) {
            this.scene_type = scene_type;
        }

        public Creator getSharer() {
            return sharer;
        }

        public void setSharer(Creator sharer) {
            this.sharer = sharer;
        }
    }

    /**
     * Person details used for both a project's creator and its sharer; Gson reads the four strings
     * by field name, and any missing key stays null.
     */
    public static class Creator implements Serializable {
        private String username;
        private String nickname;
        private String email;
        private String realname;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }


    }
}
