/*
 * Holds a project's settings decoded from the "data" object of a reply. The settings cover dates,
 * password, answer limits, vote and rank options, lucky money, answer mode, screen and idle
 * counters, and notification choices. Most values are plain getter and setter pairs that return
 * the server's value unchanged. The two on/off notification strings are exposed only as booleans.
 * Vote_Amount, Vote_Switch and Rank_list_setting come from ProjectResponseData, so any change to
 * those nested classes changes how the matching keys decode here.
 */
package com.minotor.wenjuanwrap.network.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ProjectSettingResponseData extends ResponseData {
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The dates stay as the server's strings. Nothing here parses or orders begin_date against
         * finish_date, so any such check falls to the code that reads them.
         */
        @SerializedName("begin_date")
        private String begin_date;

        @SerializedName("finish_date")
        private String finish_date;

        /**
         * This is kept as a string rather than a boolean, so the getter returns the server's text
         * for this switch exactly as received.
         */
        @SerializedName("is_weixin_rspd_only")
        private String is_weixin_rspd_only;

        public boolean isCheckpoints() {
            return checkpoints;
        }

        public void setCheckpoints(boolean checkpoints) {
            this.checkpoints = checkpoints;
        }

        /**
         * This is a primitive, so a reply without "checkpoints" gives false.
         */
        @SerializedName("checkpoints")
        private boolean checkpoints;

        @SerializedName("password")
        private String password;

        /**
         * Both this and show_vote_rank are ints, so a missing key reads as 0, the same as an
         * explicit 0.
         */
        @SerializedName("vote_statistics_primary_switch")
        private int vote_statistics_primary_switch;

        /**
         * The type is ProjectResponseData's nested class, and the field stays null when the reply
         * has no "vote_init_amount" object.
         */
        @SerializedName("vote_init_amount")
        private ProjectResponseData.Vote_Amount vote_init_amount;

        @SerializedName("show_vote_rank")
        private int show_vote_rank;

        public ProjectResponseData.Vote_Amount getVote_init_amount() {
            return vote_init_amount;
        }

        public void setVote_init_amount(ProjectResponseData.Vote_Amount vote_init_amount) {
            this.vote_init_amount = vote_init_amount;
        }

        public int getVote_statistics_primary_switch() {
            return vote_statistics_primary_switch;
        }

        public void setVote_statistics_primary_switch(int vote_statistics_primary_switch) {
            this.vote_statistics_primary_switch = vote_statistics_primary_switch;
        }

        public int getShow_vote_rank() {
            return show_vote_rank;
        }

        public void setShow_vote_rank(int show_vote_rank) {
            this.show_vote_rank = show_vote_rank;
        }

        public ProjectResponseData.Vote_Switch getVote_statistics_switch() {
            return vote_statistics_switch;
        }

        public void setVote_statistics_switch(ProjectResponseData.Vote_Switch vote_statistics_switch) {
            this.vote_statistics_switch = vote_statistics_switch;
        }

        /**
         * This shares its shape with ProjectResponseData.Vote_Switch, in the same way as
         * vote_init_amount above.
         */
        @SerializedName("vote_statistics_switch")
        private ProjectResponseData.Vote_Switch vote_statistics_switch;

        public String getLimit_per_pc() {
            return limit_per_pc;
        }

        public void setLimit_per_pc(String limit_per_pc) {
            this.limit_per_pc = limit_per_pc;
        }

        /**
         * This is a string, unlike the int vote switches, so any number the server sends arrives
         * as text and must be parsed before use in arithmetic.
         */
        @SerializedName("limit_per_pc")
        private String limit_per_pc;

        public String getIs_weixin_rspd_only() {
            return is_weixin_rspd_only;
        }

        public void setIs_weixin_rspd_only(String is_weixin_rspd_only) {
            this.is_weixin_rspd_only = is_weixin_rspd_only;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }


        public String getBegin_date() {
            return begin_date;
        }

        public void setBegin_date(String begin_date) {
            this.begin_date = begin_date;
        }

        public String getFinish_date() {
            return finish_date;
        }

        public void setFinish_date(String finish_date) {
            this.finish_date = finish_date;
        }

        /**
         * The getter returns the raw string, and nothing in this class restricts it to particular
         * values.
         */
        @SerializedName("wx_unique_limit")
        private String wx_unique_limit;

        public String getWx_unique_limit() {
            return wx_unique_limit;
        }

        public void setWx_unique_limit(String wx_unique_limit) {
            this.wx_unique_limit = wx_unique_limit;
        }

        /**
         * The JSON key is "force_get_weixinuserinfo_btn", but the field and its accessors drop the
         * force_ prefix. Renaming the field leaves the key untouched, while editing the annotation
         * changes which key is read.
         */
        @SerializedName("force_get_weixinuserinfo_btn")
        private String get_weixinuserinfo_btn;

        public String getGet_weixinuserinfo_btn() {
            return get_weixinuserinfo_btn;
        }

        public void setGet_weixinuserinfo_btn(String get_weixinuserinfo_btn) {
            this.get_weixinuserinfo_btn = get_weixinuserinfo_btn;
        }

        /**
         * The same string handling applies here and to show_seq: each value is returned exactly as
         * received.
         */
        @SerializedName("show_share_result")
        private String show_share_result;

        public String getShow_share_result() {
            return show_share_result;
        }

        public void setShow_share_result(String show_share_result) {
            this.show_share_result = show_share_result;
        }

        @SerializedName("show_seq")
        private String show_seq;

        public String getShow_seq() {
            return show_seq;
        }

        public void setShow_seq(String show_seq) {
            this.show_seq = show_seq;
        }

        private String survey_count;

        public String getSurvey_count() {
            return survey_count;
        }

        public void setSurvey_count(String survey_count) {
            this.survey_count = survey_count;
        }

        /**
         * limit_freq and limit_num are separate strings, and this class does not check that one is
         * set when the other is.
         */
        private String limit_freq;

        public String getLimit_freq() {
            return limit_freq;
        }

        public void setLimit_freq(String limit_freq) {
            this.limit_freq = limit_freq;
        }

        private String limit_num;

        public String getLimit_num() {
            return limit_num;
        }

        public void setLimit_num(String limit_num) {
            this.limit_num = limit_num;
        }

        /**
         * The field name is spelled answer_analysis_swicth, and because it is unannotated, the
         * JSON key it binds to carries the same spelling.
         */
        private String answer_analysis_swicth;

        public String getAnswer_analysis_swicth() {
            return answer_analysis_swicth;
        }

        public void setAnswer_analysis_swicth(String answer_analysis_swicth) {
            this.answer_analysis_swicth = answer_analysis_swicth;
        }

        /**
         * submit_time and submit_time_minutes are two independent strings. Nothing here derives
         * one from the other or keeps them consistent.
         */
        private String submit_time;

        public String getSubmit_time() {
            return submit_time;
        }

        public void setSubmit_time(String submit_time) {
            this.submit_time = submit_time;
        }

        private String submit_time_minutes;

        public String getSubmit_time_minutes() {
            return submit_time_minutes;
        }

        public void setSubmit_time_minutes(String submit_time_minutes) {
            this.submit_time_minutes = submit_time_minutes;
        }

        /**
         * disrupt_switch and disrupt_switch_code are separate keys with different types, and
         * nothing here keeps them in step. The same holds for random_switch and random_switch_code
         * below.
         */
        private String disrupt_switch;

        public String getDisrupt_switch() {
            return disrupt_switch;
        }

        public void setDisrupt_switch(String disrupt_switch) {
            this.disrupt_switch = disrupt_switch;
        }

        private int disrupt_switch_code;

        public int getDisrupt_switch_code() {
            return disrupt_switch_code;
        }

        public void setDisrupt_switch_code(int disrupt_switch_code) {
            this.disrupt_switch_code = disrupt_switch_code;
        }

        private String random_switch;

        public String getRandom_switch() {
            return random_switch;
        }

        public void setRandom_switch(String random_switch) {
            this.random_switch = random_switch;
        }

        private int random_switch_code;

        public int getRandom_switch_code() {
            return random_switch_code;
        }

        public void setRandom_switch_code(int random_switch_code) {
            this.random_switch_code = random_switch_code;
        }

        private String one_page_one_question;

        public String getOne_page_one_question() {
            return one_page_one_question;
        }

        public void setOne_page_one_question(String one_page_one_question) {
            this.one_page_one_question = one_page_one_question;
        }

        /**
         * Because the field name starts with is_, the boolean getter becomes isIs_set_lucky_money.
         * is_on_lucky_money follows the same pattern.
         */
        private boolean is_set_lucky_money;

        public boolean isIs_set_lucky_money() {
            return is_set_lucky_money;
        }

        public void setIs_set_lucky_money(boolean is_set_lucky_money) {
            this.is_set_lucky_money = is_set_lucky_money;
        }

        private boolean is_on_lucky_money;

        public boolean isIs_on_lucky_money() {
            return is_on_lucky_money;
        }

        public void setIs_on_lucky_money(boolean is_on_lucky_money) {
            this.is_on_lucky_money = is_on_lucky_money;
        }

        /**
         * This is an int count, so it reads 0 when the key is absent.
         */
        private int lucky_money_count;

        public int getLucky_money_count() {
            return lucky_money_count;
        }

        public void setLucky_money_count(int lucky_money_count) {
            this.lucky_money_count = lucky_money_count;
        }


        /**
         * This is kept as text, like the other share and show switches, rather than as a boolean.
         */
        private String forbid_wx_share;

        public String getForbid_wx_share() {
            return forbid_wx_share;
        }

        public void setForbid_wx_share(String forbid_wx_share) {
            this.forbid_wx_share = forbid_wx_share;
        }

        /**
         * A reply without "exercise_mode" leaves 0, which the getter's legend lists as the first
         * mode.
         */
        private int exercise_mode;

        public int getCopy_paste() {
            return copy_paste;
        }

        public void setCopy_paste(int copy_paste) {
            this.copy_paste = copy_paste;
        }

        /**
         * copy_paste and long_idle are ints, while long_idle_time is a string, so the idle
         * duration arrives as text.
         */
        private int copy_paste;

        public int getLong_idle() {
            return long_idle;
        }

        public void setLong_idle(int long_idle) {
            this.long_idle = long_idle;
        }

        private int long_idle;

        public String getLong_idle_time() {
            return long_idle_time;
        }

        public void setLong_idle_time(String long_idle_time) {
            this.long_idle_time = long_idle_time;
        }

        private String long_idle_time;

        /**
         * show_transcript and transcript_rspd_name are independent strings bound by field name.
         */
        private String show_transcript;

        private String transcript_rspd_name;

        public String getShow_transcript() {
            return show_transcript;
        }

        public void setShow_transcript(String show_transcript) {
            this.show_transcript = show_transcript;
        }

        public String getTranscript_rspd_name() {
            return transcript_rspd_name;
        }

        public void setTranscript_rspd_name(String transcript_rspd_name) {
            this.transcript_rspd_name = transcript_rspd_name;
        }

        /**
         * This string sits beside rank_list_setting below. The two are separate keys, and this
         * class does not link them.
         */
        private String show_rank_list;

        public String getShow_rank_list() {
            return show_rank_list;
        }

        public void setShow_rank_list(String show_rank_list) {
            this.show_rank_list = show_rank_list;
        }

        public ProjectResponseData.Rank_list_setting getRank_list_setting() {
            return rank_list_setting;
        }

        public void setRank_list_setting(ProjectResponseData.Rank_list_setting rank_list_setting) {
            this.rank_list_setting = rank_list_setting;
        }

        /**
         * This is another type shared with ProjectResponseData, and it is null when the reply has
         * no rank_list_setting object.
         */
        private ProjectResponseData.Rank_list_setting rank_list_setting;

        public String getRandom_question_group() {
            return random_question_group;
        }

        public void setRandom_question_group(String random_question_group) {
            this.random_question_group = random_question_group;
        }

        /**
         * This is a plain string bound by field name and returned unchanged.
         */
        private String random_question_group;

        /**
         * 获取作答模式
         *
         * @return int 0自由模式 1单题模式 2拼图模式
         */
        public int getExercise_mode() {
            return exercise_mode;
        }

        public void setExercise_mode(int exercise_mode) {
            this.exercise_mode = exercise_mode;
        }

        /**
         * leave_screen and leave_screen_times are both ints and read 0 when absent.
         */
        private int leave_screen;

        public int getLeave_screen() {
            return leave_screen;
        }

        public void setLeave_screen(int leave_screen) {
            this.leave_screen = leave_screen;
        }

        private int leave_screen_times;

        public int getLeave_screen_times() {
            return leave_screen_times;
        }

        public void setLeave_screen_times(int leave_screen_times) {
            this.leave_screen_times = leave_screen_times;
        }

        /**
         * The mode is exposed as raw text with both a getter and a setter, unlike the open flag
         * below.
         */
        @SerializedName("rate_notify")
        private String messageAlertMode;//自动提醒模式 off、new、all

        /**
         * The raw value has no getter or setter; only isMessageAlertOpen reads it.
         */
        @SerializedName("is_note_me")
        private String messageAlertOpen;//自动提醒是否开启 on off

        /**
         * Returns true only for exactly "on". null and "" fail the isEmpty test. "off", "ON" and "
         * on" fail equals, because the match is case- and space-sensitive.
         */
        public boolean isMessageAlertOpen() {
            return !TextUtils.isEmpty(messageAlertOpen) && messageAlertOpen.equals("on");
        }

        public String getMessageAlertMode() {
            return messageAlertMode;
        }

        public void setMessageAlertMode(String messageAlertMode) {
            this.messageAlertMode = messageAlertMode;
        }

        /**
         * Like messageAlertOpen, this raw text is reachable only through the boolean test below,
         * and it has no setter.
         */
        @SerializedName("night_notify")
        private String nightNotify;//夜间免打扰 on off

        /**
         * This follows the same rule as isMessageAlertOpen: "on" gives true, while null, "", "off"
         * and "On" give false.
         */
        public boolean isNightNotify() {
            return !TextUtils.isEmpty(nightNotify) && nightNotify.equals("on");
        }

        /**
         * The value is held as raw text with a getter and a setter, and no check limits it to the
         * values listed in the note.
         */
        @SerializedName("notify_others_type")
        private String notifyOthersType;//通知他人 wechat sms all

        public String getNotifyOthersType() {
            return notifyOthersType;
        }

        public void setNotifyOthersType(String notifyOthersType) {
            this.notifyOthersType = notifyOthersType;
        }
    }
}
