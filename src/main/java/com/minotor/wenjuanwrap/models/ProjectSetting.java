/*
 * Holds a project's settings as a flat bean whose fields Gson binds to JSON keys and which Java
 * serialization can carry as a whole. Every getter and setter reads or writes one field with no
 * checks or conversion, so values keep the type and text the JSON supplied, and unset ones stay
 * null, 0 or false. Keys come from @SerializedName where present and otherwise from the field name
 * itself, so renaming an unannotated field changes what it binds to. disrupt_switch and
 * random_switch each sit beside an int *_code field, and nothing keeps those pairs in step.
 */
package com.minotor.wenjuanwrap.models;

import com.google.gson.annotations.SerializedName;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field, so the ProjectResponseData types held in
 * rank_list_setting, vote_statistics_switch and vote_init_amount must also be Serializable, or
 * writing a non-null one throws NotSerializableException.
 */
public class ProjectSetting implements Serializable {
    /**
     * With no annotation, Gson's default naming uses this exact field name as the JSON key, so its
     * spelling has to stay as the payload spells it.
     */
    private String answer_analysis_swicth;
    /**
     * This annotation repeats the field name; it pins the key to begin_date so the Java field can
     * be renamed without changing what it binds to.
     */
    @SerializedName("begin_date")
    private String begin_date;
    private String forbid_wx_share;
    /**
     * Both dates are kept as raw strings; nothing in this class parses them or checks that
     * finish_date comes after begin_date.
     */
    @SerializedName("finish_date")
    private String finish_date;
    /**
     * Held as a String, while long_idle below is an int; each has its own setter, and changing one
     * leaves the other as it was.
     */
    private String long_idle_time;
    /**
     * For int fields like this one, a missing key leaves Gson's default of 0, so 0 also means the
     * key was absent.
     */
    @SerializedName("show_seq")
    private int show_seq;
    private int leave_screen_times;
    private int exercise_mode;
    private int leave_screen;

    /**
     * Null when the JSON has no password key, since nothing here supplies a default.
     */
    @SerializedName("password")
    private String password;

    /**
     * Read as a JSON boolean: a string is passed through Boolean.parseBoolean, so only "true" in
     * any case gives true, and a number such as 1 makes Gson fail instead of yielding true.
     */
    @SerializedName("checkpoints")
    private boolean checkpoints;
    public boolean isCheckpoints() {
        return checkpoints;
    }

    public void setCheckpoints(boolean checkpoints) {
        this.checkpoints = checkpoints;
    }



    @SerializedName("get_weixinuserinfo_btn")
    private int get_weixinuserinfo_btn;

    @SerializedName("limit_per_pc")
    private int limit_per_pc;

    /**
     * These unannotated ints bind by field name; a JSON value with a fraction, such as 1.5, makes
     * Gson fail rather than round.
     */
    private int copy_paste;
    private int long_idle;
    private int lucky_money_count;
    @SerializedName("is_weixin_rspd_only")
    private int is_weixin_rspd_only;
    //场景：红包开启关闭
    private boolean is_on_lucky_money;
    /**
     * These stay Strings whatever JSON scalar arrives: Gson stores a number or boolean under one
     * of these keys as its text, e.g. 3 becomes "3" and true becomes "true", so callers compare
     * text.
     */
    private String limit_freq;
    private String limit_num;
    private String survey_count;
    private String notifyOthersType;
    private String transcript_rspd_name;
    private String submit_time;
    private String submit_time_minutes;
    private String messageAlertMode;
    private String random_question_group;
    private String show_rank_list;
    private String random_switch;
    private String one_page_one_question;
    private String disrupt_switch;
    /**
     * Holds the parsed nested object itself; getRank_list_setting returns this same instance, so
     * changes made through it show up here.
     */
    private ProjectResponseData.Rank_list_setting rank_list_setting;
    private String show_transcript;

    @SerializedName("wx_unique_limit")
    private int wx_unique_limit;

    public boolean isNightNotify() {
        return nightNotify;
    }

    public void setNightNotify(boolean nightNotify) {
        this.nightNotify = nightNotify;
    }

    /**
     * Starts false; Gson creates this class through its implicit no-argument constructor, so the
     * initializer runs and the value changes only if the JSON has a nightNotify key.
     */
    private boolean nightNotify = false;


    @SerializedName("show_share_result")
    private int show_share_result;

    public int getShow_seq() {
        return show_seq;
    }


    public int getLimit_per_pc() {
        return limit_per_pc;
    }


    public int getIs_weixin_rspd_only() {
        return is_weixin_rspd_only;
    }


    /**
     * Like rank_list_setting, the getter and setter below share this reference rather than copying
     * the object.
     */
    @SerializedName("vote_statistics_switch")
    private ProjectResponseData.Vote_Switch vote_statistics_switch;

    public ProjectResponseData.Vote_Switch getVote_statistics_switch() {
        return vote_statistics_switch;
    }

    public void setVote_statistics_switch(ProjectResponseData.Vote_Switch vote_statistics_switch) {
        this.vote_statistics_switch = vote_statistics_switch;
    }

    @SerializedName("vote_init_amount")
    private ProjectResponseData.Vote_Amount vote_init_amount;

    public ProjectResponseData.Vote_Amount getVote_init_amount() {
        return vote_init_amount;
    }

    public void setVote_init_amount(ProjectResponseData.Vote_Amount vote_init_amount) {
        this.vote_init_amount = vote_init_amount;
    }

    /**
     * An int kept apart from the vote_statistics_switch object above; neither setter updates the
     * other.
     */
    @SerializedName("vote_statistics_primary_switch")
    private int vote_statistics_primary_switch;

    public int getVote_statistics_primary_switch() {
        return vote_statistics_primary_switch;
    }

    public void setVote_statistics_primary_switch(int vote_statistics_primary_switch) {
        this.vote_statistics_primary_switch = vote_statistics_primary_switch;
    }

    @SerializedName("show_vote_rank")
    private int show_vote_rank;

    public int getShow_vote_rank() {
        return show_vote_rank;
    }

    public void setShow_vote_rank(int show_vote_rank) {
        this.show_vote_rank = show_vote_rank;
    }


    public void setShow_seq(int show_seq) {
        this.show_seq = show_seq;
    }

    public void setLimit_per_pc(int limit_per_pc) {
        this.limit_per_pc = limit_per_pc;
    }

    public void setIs_weixin_rspd_only(int is_weixin_rspd_only) {
        this.is_weixin_rspd_only = is_weixin_rspd_only;
    }


    public String getPassword() {
        return password;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public String getFinish_date() {
        return finish_date;
    }

    public int getWx_unique_limit() {
        return wx_unique_limit;
    }

    public int getGet_weixinuserinfo_btn() {
        return get_weixinuserinfo_btn;
    }

    public int getShow_share_result() {
        return show_share_result;
    }


    public void setPassword(String password) {
        this.password = password;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public void setFinish_date(String finish_date) {
        this.finish_date = finish_date;
    }

    public void setWx_unique_limit(int wx_unique_limit) {
        this.wx_unique_limit = wx_unique_limit;
    }

    public void setGet_weixinuserinfo_btn(int get_weixinuserinfo_btn) {
        this.get_weixinuserinfo_btn = get_weixinuserinfo_btn;
    }

    public void setShow_share_result(int show_share_result) {
        this.show_share_result = show_share_result;
    }


    public String getSurvey_count() {
        return survey_count;
    }

    public void setSurvey_count(String survey_count) {
        this.survey_count = survey_count;
    }

    public String getLimit_freq() {
        return limit_freq;
    }

    public void setLimit_freq(String limit_freq) {
        this.limit_freq = limit_freq;
    }

    public String getLimit_num() {
        return limit_num;
    }

    public void setLimit_num(String limit_num) {
        this.limit_num = limit_num;
    }

    public String getAnswer_analysis_swicth() {
        return answer_analysis_swicth;
    }

    public void setAnswer_analysis_swicth(String answer_analysis_swicth) {
        this.answer_analysis_swicth = answer_analysis_swicth;
    }

    public String getSubmit_time() {
        return submit_time;
    }

    public void setSubmit_time(String submit_time) {
        this.submit_time = submit_time;
    }

    public String getSubmit_time_minutes() {
        return submit_time_minutes;
    }

    public void setSubmit_time_minutes(String submit_time_minutes) {
        this.submit_time_minutes = submit_time_minutes;
    }

    /**
     * Stored apart from the String disrupt_switch, as random_switch_code is from random_switch;
     * setting either form leaves its partner unchanged, so code that reads both must write both.
     */
    private int disrupt_switch_code;
    private int random_switch_code;

    public String getDisrupt_switch() {
        return disrupt_switch;
    }

    public void setDisrupt_switch(String disrupt_switch) {
        this.disrupt_switch = disrupt_switch;
    }

    public int getDisrupt_switch_code() {
        return disrupt_switch_code;
    }

    public void setDisrupt_switch_code(int disrupt_switch_code) {
        this.disrupt_switch_code = disrupt_switch_code;
    }

    public String getRandom_switch() {
        return random_switch;
    }

    public void setRandom_switch(String random_switch) {
        this.random_switch = random_switch;
    }

    public int getRandom_switch_code() {
        return random_switch_code;
    }

    public void setRandom_switch_code(int random_switch_code) {
        this.random_switch_code = random_switch_code;
    }

    public String getOne_page_one_question() {
        return one_page_one_question;
    }

    public void setOne_page_one_question(String one_page_one_question) {
        this.one_page_one_question = one_page_one_question;
    }

    /**
     * No setter or getter ties this to is_on_lucky_money; the two flags are read and written
     * independently.
     */
    private boolean is_set_lucky_money;

    public boolean isIs_set_lucky_money() {
        return is_set_lucky_money;
    }

    public void setIs_set_lucky_money(boolean is_set_lucky_money) {
        this.is_set_lucky_money = is_set_lucky_money;
    }

    public boolean isIs_on_lucky_money() {
        return is_on_lucky_money;
    }

    public void setIs_on_lucky_money(boolean is_on_lucky_money) {
        this.is_on_lucky_money = is_on_lucky_money;
    }

    public int getLucky_money_count() {
        return lucky_money_count;
    }

    public void setLucky_money_count(int lucky_money_count) {
        this.lucky_money_count = lucky_money_count;
    }

    public String getForbid_wx_share() {
        return forbid_wx_share;
    }

    public void setForbid_wx_share(String forbid_wx_share) {
        this.forbid_wx_share = forbid_wx_share;
    }

    public int getCopy_paste() {
        return copy_paste;
    }

    public void setCopy_paste(int copy_paste) {
        this.copy_paste = copy_paste;
    }


    public int getLong_idle() {
        return long_idle;
    }

    public void setLong_idle(int long_idle) {
        this.long_idle = long_idle;
    }


    public String getLong_idle_time() {
        return long_idle_time;
    }

    public void setLong_idle_time(String long_idle_time) {
        this.long_idle_time = long_idle_time;
    }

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

    public String getRandom_question_group() {
        return random_question_group;
    }

    public void setRandom_question_group(String random_question_group) {
        this.random_question_group = random_question_group;
    }

    public int getExercise_mode() {
        return exercise_mode;
    }

    public void setExercise_mode(int exercise_mode) {
        this.exercise_mode = exercise_mode;
    }

    public int getLeave_screen() {
        return leave_screen;
    }

    public void setLeave_screen(int leave_screen) {
        this.leave_screen = leave_screen;
    }

    public int getLeave_screen_times() {
        return leave_screen_times;
    }

    public void setLeave_screen_times(int leave_screen_times) {
        this.leave_screen_times = leave_screen_times;
    }

    /**
     * Not transient, so Gson also binds it from a messageAlertOpen key and Java serialization
     * keeps it; it is independent of messageAlertMode.
     */
    private boolean messageAlertOpen;

    public boolean isMessageAlertOpen() {
        return messageAlertOpen;
    }

    public void setMessageAlertOpen(boolean messageAlertOpen) {
        this.messageAlertOpen = messageAlertOpen;
    }

    public String getMessageAlertMode() {
        return messageAlertMode;
    }

    public void setMessageAlertMode(String messageAlertMode) {
        this.messageAlertMode = messageAlertMode;
    }

    public String getNotifyOthersType() {
        return notifyOthersType;
    }

    public void setNotifyOthersType(String notifyOthersType) {
        this.notifyOthersType = notifyOthersType;
    }
}
