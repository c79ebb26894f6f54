/*
 * Maps one project's JSON payload, as Gson reads it, into a tree rooted at Data: project fields,
 * Custom_attr2 settings, pages in Questionpage_list, questions in Question_list and options in
 * Option_list. Ids and timestamps arrive as small wrapper objects holding a single "$oid" string
 * or "$date" long. Each question keeps its custom_attr object as raw JSON text through
 * RawStringJsonAdapter. getCustom_attr_data parses that text into Custom_attr3 on demand, and
 * refreshCustom_attr writes the typed fields back into the text. Transient fields sit beside the
 * mapped ones and are skipped by both Gson and Java serialization.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.MediaStringWrapper;
import com.minotor.wenjuanwrap.widget.wheelview.showInWheelAdapter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Response wrapper whose only own field is data; everything else here is nested types. Several
 * nested types are non-static inner classes (Begin_date, Created, Custom_attr2, New_custom_style,
 * Questionpage_list, Updated and others). Creating one of those in code needs an enclosing
 * instance, as in outer.new Created(), while the static ones can be built on their own.
 */
public class ProjectResponseData extends ResponseData {

    /**
     * Gson adapter that treats a JSON value as opaque text. Reading keeps the value's JSON source
     * instead of mapping it to fields, and writing puts that text back as JSON rather than as a
     * quoted string. Question_list uses it so its custom_attr keeps keys that Custom_attr3 does
     * not model.
     */
    public static class RawStringJsonAdapter extends TypeAdapter<String> {

        @Override
        public void write(JsonWriter out, String value) throws IOException {
            // jsonValue writes the string unescaped, so it must already be valid JSON. The text
            // {"a":1} comes out as the object {"a":1}, not as the string "{\"a\":1}".
            out.jsonValue(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            // Consumes exactly one complete value of any kind (object, array, string or number),
            // so the reader is left on the next field of the enclosing object.
            JsonElement jsonElement = new JsonParser().parse(in);
            // toString gives the compact JSON form, so whitespace from the payload is not kept: an
            // input of { "allow_null" : "1" } is stored as {"allow_null":"1"}.
            return jsonElement.toString();
        }
    }

    /**
     * Root of the payload under key "data". It stays null when the key is missing, so callers of
     * getData must check it before walking into pages.
     */
    @SerializedName("data")
    private Data data;


    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Wrapper for a timestamp sent as an object with a single "$date" key. Like Created, it is
     * non-static, so each instance belongs to an enclosing ProjectResponseData.
     */
    public class Begin_date implements Serializable {
        /**
         * The "$" in the key and in the field name is legal in both JSON and Java, so the getter
         * and setter carry it too. A missing key leaves the long at 0.
         */
        @SerializedName("$date")
        private long $date;

        public void set$date(long date) {
            this.$date = date;
        }

        public long get$date() {
            return $date;
        }
    }



    public static class JumpConstraint implements Serializable {
        private _id _id;
        /**
         * Plain id strings, held apart from the object references in app_jumpFromOption and
         * app_jumpToQuestion; nothing in this class keeps the two in step.
         */
        private String next_qid;
        private String project_id;
        private String question_id;
        /**
         * Uses the inner Created wrapper, so a value built in code needs an enclosing
         * ProjectResponseData.
         */
        private ProjectResponseData.Created created;
        private String condition_id;
        /**
         * Condition object embedded in the rule, beside its id string condition_id. Either one may
         * be null when the payload omits it.
         */
        private ProjectResponseData.Condition condition;

        /**
         * Not transient, so Gson writes these object links out with the rule and Java
         * serialization stores them. When Gson serializes a rule, the linked question must not
         * lead back to the same rule through its jumpconstraint_list2, because Gson follows every
         * link it meets.
         */
        private List<Option_list> app_jumpFromOption;
        private Question_list app_jumpToQuestion;

        public _id get_id() {
            return _id;
        }

        public void set_id(_id _id) {
            this._id = _id;
        }

        public String getNext_qid() {
            return next_qid;
        }

        public void setNext_qid(String next_qid) {
            this.next_qid = next_qid;
        }

        public String getProject_id() {
            return project_id;
        }

        public void setProject_id(String project_id) {
            this.project_id = project_id;
        }

        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public ProjectResponseData.Created getCreated() {
            return created;
        }

        public void setCreated(ProjectResponseData.Created created) {
            this.created = created;
        }

        public String getCondition_id() {
            return condition_id;
        }

        public void setCondition_id(String condition_id) {
            this.condition_id = condition_id;
        }

        public ProjectResponseData.Condition getCondition() {
            return condition;
        }

        public void setCondition(ProjectResponseData.Condition condition) {
            this.condition = condition;
        }

        public List<Option_list> getApp_jumpFromOption() {
            return app_jumpFromOption;
        }

        public void setApp_jumpFromOption(List<Option_list> app_jumpFromOption) {
            this.app_jumpFromOption = app_jumpFromOption;
        }

        public Question_list getApp_jumpToQuestion() {
            return app_jumpToQuestion;
        }

        public void setApp_jumpToQuestion(Question_list app_jumpToQuestion) {
            this.app_jumpToQuestion = app_jumpToQuestion;
        }
    }

    /**
     * Groups condition items under one logic_relation. condition_item_id_list holds ids while
     * condition_item_list holds full ConditionItem objects, and the class does not check that the
     * two match.
     */
    public static class Condition implements Serializable {
        private List<ConditionItem> condition_item_list;
        private List<String> condition_item_id_list;
        /**
         * Integer codes kept as given. An absent key leaves 0, which cannot be told apart from an
         * explicit 0.
         */
        private int condition_type;
        private int logic_relation;
        private String project_id;
        private _id _id;

        public _id get_id() {
            return _id;
        }

        public void set_id(_id _id) {
            this._id = _id;
        }

        public List<String> getCondition_item_id_list() {
            return condition_item_id_list;
        }

        public void setCondition_item_id_list(List<String> condition_item_id_list) {
            this.condition_item_id_list = condition_item_id_list;
        }

        public int getCondition_type() {
            return condition_type;
        }

        public void setCondition_type(int condition_type) {
            this.condition_type = condition_type;
        }

        public int getLogic_relation() {
            return logic_relation;
        }

        public void setLogic_relation(int logic_relation) {
            this.logic_relation = logic_relation;
        }

        public String getProject_id() {
            return project_id;
        }

        public void setProject_id(String project_id) {
            this.project_id = project_id;
        }

        public List<ConditionItem> getCondition_item_list() {
            return condition_item_list;
        }

        public void setCondition_item_list(List<ConditionItem> condition_item_list) {
            this.condition_item_list = condition_item_list;
        }
    }

    /**
     * One test inside a Condition: an operation_type applied to an option of a question.
     * temp_option_id is a separate string from option_id, and every field maps under its own name.
     */
    public static class ConditionItem implements Serializable {
        private _id _id;
        private String condition_id;
        /**
         * int code with no range check here; it is 0 when the key is absent.
         */
        private int operation_type;
        private String option_id;
        private String project_id;
        private String question_id;
        private String temp_option_id;

        public _id get_id() {
            return _id;
        }

        public void set_id(_id _id) {
            this._id = _id;
        }

        public String getCondition_id() {
            return condition_id;
        }

        public void setCondition_id(String condition_id) {
            this.condition_id = condition_id;
        }

        public int getOperation_type() {
            return operation_type;
        }

        public void setOperation_type(int operation_type) {
            this.operation_type = operation_type;
        }

        public String getOption_id() {
            return option_id;
        }

        public void setOption_id(String option_id) {
            this.option_id = option_id;
        }

        public String getProject_id() {
            return project_id;
        }

        public void setProject_id(String project_id) {
            this.project_id = project_id;
        }

        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public String getTemp_option_id() {
            return temp_option_id;
        }

        public void setTemp_option_id(String temp_option_id) {
            this.temp_option_id = temp_option_id;
        }
    }

    /**
     * The same "$date" wrapper as Begin_date, used by Data.created and JumpConstraint.created.
     * Because it is an inner class, an instance built in code needs an enclosing
     * ProjectResponseData.
     */
    public class Created implements Serializable {
        @SerializedName("$date")
        private long $date;

        public void set$date(long date) {
            this.$date = date;
        }

        public long get$date() {
            return $date;
        }
    }

    /**
     * Has no fields, so Gson drops every key of whatever object it reads into it.
     */
    public static class Checkpoints implements Serializable {
    }


    /**
     * Ranking settings read from Custom_attr2.rank_list_setting. The rule fields are plain strings
     * that this file never interprets, and rank_list_info holds per-field entries of type
     * RankListBasicResponseData.RankListDta.
     */
    public static class Rank_list_setting implements Serializable {
        private Rank_list_info rank_list_info;
        private String rank_rule;
        private String rm_duplicate_rule;//添加去重设置
        private Duplicate_Data rm_duplicate_data;//添加去重所依据的数据

        public String getRm_duplicate_rule() {
            return rm_duplicate_rule;
        }

        public void setRm_duplicate_rule(String rm_duplicate_rule) {
            this.rm_duplicate_rule = rm_duplicate_rule;
        }

        public Duplicate_Data getRm_duplicate_data() {
            return rm_duplicate_data;
        }

        public void setRm_duplicate_data(Duplicate_Data rm_duplicate_data) {
            this.rm_duplicate_data = rm_duplicate_data;
        }

        public String getRank_rule() {
            return rank_rule;
        }

        public void setRank_rule(String rank_rule) {
            this.rank_rule = rank_rule;
        }

        public Rank_list_info getRank_list_info() {
            return rank_list_info;
        }

        public void setRank_list_info(Rank_list_info rank_list_info) {
            this.rank_list_info = rank_list_info;
        }
    }

    /**
     * A question reference, an option reference and a unique_key string, all taken verbatim from
     * the payload.
     */
    public static class Duplicate_Data implements Serializable {
        private String unique_key;
        private String question_id;
        private String option_id;

        public String getUnique_key() {
            return unique_key;
        }

        public void setUnique_key(String unique_key) {
            this.unique_key = unique_key;
        }

        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public String getOption_id() {
            return option_id;
        }

        public void setOption_id(String option_id) {
            this.option_id = option_id;
        }
    }

    /**
     * Five entries under the keys class_room, name_nickname, student_number, party_number and
     * mobile_number, each of the RankListDta type declared in RankListBasicResponseData. Only
     * getters and setters.
     */
    public static class Rank_list_info implements Serializable {
        private RankListBasicResponseData.RankListDta class_room;
        private RankListBasicResponseData.RankListDta name_nickname;
        private RankListBasicResponseData.RankListDta student_number;
        private RankListBasicResponseData.RankListDta party_number;
        private RankListBasicResponseData.RankListDta mobile_number;

        public RankListBasicResponseData.RankListDta getClass_room() {
            return class_room;
        }

        public void setClass_room(RankListBasicResponseData.RankListDta class_room) {
            this.class_room = class_room;
        }

        public RankListBasicResponseData.RankListDta getName_nickname() {
            return name_nickname;
        }

        public void setName_nickname(RankListBasicResponseData.RankListDta name_nickname) {
            this.name_nickname = name_nickname;
        }


        public RankListBasicResponseData.RankListDta getStudent_number() {
            return student_number;
        }

        public void setStudent_number(RankListBasicResponseData.RankListDta student_number) {
            this.student_number = student_number;
        }

        public RankListBasicResponseData.RankListDta getMobile_number() {
            return mobile_number;
        }

        public void setMobile_number(RankListBasicResponseData.RankListDta mobile_number) {
            this.mobile_number = mobile_number;
        }

        public RankListBasicResponseData.RankListDta getParty_number() {
            return party_number;
        }

        public void setParty_number(RankListBasicResponseData.RankListDta party_number) {
            this.party_number = party_number;
        }
    }

    /**
     * Question id and option id pair. Name_nickname and Student_number below have the same two
     * fields, so JSON shaped for one also fits the others.
     */
    public static class Class_room implements Serializable {
        private String question_id;
        private String option_id;

        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public String getOption_id() {
            return option_id;
        }

        public void setOption_id(String option_id) {
            this.option_id = option_id;
        }
    }


    /**
     * Same shape as Class_room: a question id and an option id, both strings.
     */
    public static class Name_nickname implements Serializable {
        private String question_id;
        private String option_id;

        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public String getOption_id() {
            return option_id;
        }

        public void setOption_id(String option_id) {
            this.option_id = option_id;
        }
    }

    /**
     * Same two string fields as Class_room and Name_nickname.
     */
    public static class Student_number implements Serializable {
        private String question_id;
        private String option_id;

        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public String getOption_id() {
            return option_id;
        }

        public void setOption_id(String option_id) {
            this.option_id = option_id;
        }
    }


    /**
     * Four int counters or flags. The getters are named isXxx yet return int; Gson maps by field
     * name, so these method names have no effect on parsing.
     */
    public static class Vote_Switch implements Serializable {

        private int player_num;
        private int total_views;
        private int today_views;
        private int vote_num;

        /**
         * Returns the raw int, so callers compare it against a value instead of testing a boolean.
         */
        public int isPlayer_num() {
            return player_num;
        }

        public void setPlayer_num(int player_num) {
            this.player_num = player_num;
        }

        public int isTotal_views() {
            return total_views;
        }

        public void setTotal_views(int total_views) {
            this.total_views = total_views;
        }

        public int isToday_views() {
            return today_views;
        }

        public void setToday_views(int today_views) {
            this.today_views = today_views;
        }

        public int isVote_num() {
            return vote_num;
        }

        public void setVote_num(int vote_num) {
            this.vote_num = vote_num;
        }

    }

    /**
     * Two counters read from vote_init_amount; absent keys leave 0.
     */
    public static class Vote_Amount implements Serializable {
        private int total;
        private int today;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getToday() {
            return today;
        }

        public void setToday(int today) {
            this.today = today;
        }
    }

    public class Custom_attr2 implements Serializable {

        /**
         * Filled only from JSON: there is no setter.
         */
        private String money_collect;

        public String getMoney_collect() {
            return money_collect;
        }

        private Vote_Switch vote_statistics_switch;
        private Vote_Amount vote_init_amount;
        /**
         * Also getter-only; an absent key reads as 0.
         */
        private int vote_has_new_label;
        private int vote_statistics_primary_switch;

        public Vote_Switch getVote_statistics_switch() {
            return vote_statistics_switch;
        }

        public void setVote_statistics_switch(Vote_Switch vote_statistics_switch) {
            this.vote_statistics_switch = vote_statistics_switch;
        }

        public Vote_Amount getVote_init_amount() {
            return vote_init_amount;
        }

        public void setVote_init_amount(Vote_Amount vote_init_amount) {
            this.vote_init_amount = vote_init_amount;
        }

        /**
         * Returns the same field as getVote_statistics_primary_switch below. Both exist side by
         * side and neither converts the int.
         */
        public int isVote_statistics_primary_switch() {
            return vote_statistics_primary_switch;
        }

        public int getVote_statistics_primary_switch() {
            return vote_statistics_primary_switch;
        }

        public void setVote_statistics_primary_switch(int vote_statistics_primary_switch) {
            this.vote_statistics_primary_switch = vote_statistics_primary_switch;
        }

        public int getVote_has_new_label() {
            return vote_has_new_label;
        }

        /**
         * String switches and a share image URL, all kept as sent; this class does not check their
         * values.
         */
        private String answer_sheet_switch;
        private String survey_share_pic_url;
        private String random_question_group;

        public String getAnswer_sheet_switch() {
            return answer_sheet_switch;
        }

        public void setAnswer_sheet_switch(String answer_sheet_switch) {
            this.answer_sheet_switch = answer_sheet_switch;
        }

        public void setSurvey_share_pic_url(String survey_share_pic_url) {
            this.survey_share_pic_url = survey_share_pic_url;
        }

        public String getSurvey_share_pic_url() {
            return this.survey_share_pic_url;
        }

        /**
         * The annotation repeats the field name, so removing it would not change the JSON key.
         * Renaming the field would change the key unless the annotation stays.
         */
        @SerializedName("create_client")
        private String create_client;

        public void setCreate_client(String create_client) {
            this.create_client = create_client;
        }

        public String getCreate_client() {
            return this.create_client;
        }

        @SerializedName("panelsite")
        private String panelsite;

        public void setPanelsite(String panelsite) {
            this.panelsite = panelsite;
        }

        public String getPanelsite() {
            return this.panelsite;
        }

        @SerializedName("score_scope")
        private String score_scope;

        public void setScore_scope(String score_scope) {
            this.score_scope = score_scope;
        }

        public String getScore_scope() {
            return this.score_scope;
        }

        /**
         * Nested style block that is null when the payload has none, so
         * getNew_custom_style().getTerminalStyle() needs a null check at each step.
         */
        @SerializedName("new_custom_style")
        private New_custom_style new_custom_style;

        public void setNew_custom_style(New_custom_style new_custom_style) {
            this.new_custom_style = new_custom_style;
        }

        public New_custom_style getNew_custom_style() {
            return this.new_custom_style;
        }

        @SerializedName("theme")
        private String theme;

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public String getTheme() {
            return this.theme;
        }

        @SerializedName("scrollbar")
        private String scrollbar;

        public void setScrollbar(String scrollbar) {
            this.scrollbar = scrollbar;
        }

        public String getScrollbar() {
            return this.scrollbar;
        }

        /**
         * int, so a missing key and an explicit 0 read the same.
         */
        @SerializedName("old_status")
        private int old_status;

        public void setOld_status(int old_status) {
            this.old_status = old_status;
        }

        public int getOld_status() {
            return this.old_status;
        }

        @SerializedName("base_appear_id")
        private String base_appear_id;

        public void setBase_appear_id(String base_appear_id) {
            this.base_appear_id = base_appear_id;
        }

        public String getBase_appear_id() {
            return this.base_appear_id;
        }

        /**
         * int rather than boolean; 0 when absent.
         */
        @SerializedName("show_vote_rank")
        private int show_vote_rank;

        public int getShow_vote_rank() {
            return show_vote_rank;
        }

        public void setShow_vote_rank(int show_vote_rank) {
            this.show_vote_rank = show_vote_rank;
        }

        @SerializedName("screenout_desc")
        private String screenout_desc;

        public void setScreenout_desc(String screenout_desc) {
            this.screenout_desc = screenout_desc;
        }

        public String getScreenout_desc() {
            return this.screenout_desc;
        }

        @SerializedName("show_seq")
        private String show_seq;

        public String getShow_seq() {
            return show_seq;
        }

        public void setShow_seq(String show_seq) {
            this.show_seq = show_seq;
        }

        /**
         * String switch mapped under its field name. The values it may hold are set by the payload
         * and are not checked here.
         */
        private String one_page_one_question;

        public String getOne_page_one_question() {
            return one_page_one_question;
        }

        public void setOne_page_one_question(String one_page_one_question) {
            this.one_page_one_question = one_page_one_question;
        }

        private String random_switch;

        public String getRandom_switch() {
            return random_switch;
        }

        public void setRandom_switch(String random_switch) {
            this.random_switch = random_switch;
        }

        /**
         * int flag; 0 when absent.
         */
        private int new_disrupt_setting_flag;

        public int getNew_disrupt_setting_flag() {
            return new_disrupt_setting_flag;
        }

        public void setNew_disrupt_setting_flag(int new_disrupt_setting_flag) {
            this.new_disrupt_setting_flag = new_disrupt_setting_flag;
        }

        private String show_rank_list;

        public String getShow_rank_list() {
            return show_rank_list;
        }

        public void setShow_rank_list(String show_rank_list) {
            this.show_rank_list = show_rank_list;
        }

        /**
         * Null unless the payload carries rank_list_setting.
         */
        private Rank_list_setting rank_list_setting;

        public Rank_list_setting getRank_list_setting() {
            return rank_list_setting;
        }

        public void setRank_list_setting(Rank_list_setting rank_list_setting) {
            this.rank_list_setting = rank_list_setting;
        }

        public String getRandom_question_group() {
            return random_question_group;
        }

        public void setRandom_question_group(String random_question_group) {
            this.random_question_group = random_question_group;
        }

        /**
         * int mode code; 0 when absent.
         */
        private int exercise_mode;

        public int getExercise_mode() {
            return exercise_mode;
        }

        public void setExercise_mode(int exercise_mode) {
            this.exercise_mode = exercise_mode;
        }
    }


    public class New_custom_style implements Serializable {

        /**
         * The field shares its name with its type. Java reads the name as the type in declarations
         * and as the field in expressions, so both uses coexist.
         */
        @SerializedName("TerminalStyle")
        private TerminalStyle TerminalStyle;

        public void setTerminalStyle(TerminalStyle TerminalStyle) {
            this.TerminalStyle = TerminalStyle;
        }

        public TerminalStyle getTerminalStyle() {
            return this.TerminalStyle;
        }

        @SerializedName("Language")
        private String Language;

        public void setLanguage(String Language) {
            this.Language = Language;
        }

        public String getLanguage() {
            return this.Language;
        }

        @SerializedName("Number")
        private String Number;

        public void setNumber(String Number) {
            this.Number = Number;
        }

        public String getNumber() {
            return this.Number;
        }

        @SerializedName("ProgressBar")
        private String ProgressBar;

        public void setProgressBar(String ProgressBar) {
            this.ProgressBar = ProgressBar;
        }

        public String getProgressBar() {
            return this.ProgressBar;
        }

        @SerializedName("logoPosition")
        private String logoPosition;

        public void setLogoPosition(String logoPosition) {
            this.logoPosition = logoPosition;
        }

        public String getLogoPosition() {
            return this.logoPosition;
        }

        @SerializedName("logoURL")
        private String logoURL;

        public void setLogoURL(String logoURL) {
            this.logoURL = logoURL;
        }

        public String getLogoURL() {
            return this.logoURL;
        }
    }

    /**
     * Holds only the Phone style; PC is declared separately and is not linked from here.
     */
    public class TerminalStyle implements Serializable {

        @SerializedName("Phone")
        private Phone Phone;

        public void setPhone(Phone Phone) {
            this.Phone = Phone;
        }

        public Phone getPhone() {
            return this.Phone;
        }
    }

    /**
     * Colour and theme strings for the phone layout, kept as sent; nothing here parses the colour
     * text.
     */
    public class Phone implements Serializable {

        @SerializedName("TopBgColor")
        private String TopBgColor;

        public void setTopBgColor(String TopBgColor) {
            this.TopBgColor = TopBgColor;
        }

        public String getTopBgColor() {
            return this.TopBgColor;
        }

        @SerializedName("BgColor")
        private String BgColor;

        public void setBgColor(String BgColor) {
            this.BgColor = BgColor;
        }

        public String getBgColor() {
            return this.BgColor;
        }

        @SerializedName("theme")
        private String theme;

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public String getTheme() {
            return this.theme;
        }

        /**
         * The R_ variants are separate keys from TopBgColor and OtherColor and are read
         * independently of them.
         */
        @SerializedName("R_TopBgColor")
        private String R_TopBgColor;

        public void setR_TopBgColor(String R_TopBgColor) {
            this.R_TopBgColor = R_TopBgColor;
        }

        public String getR_TopBgColor() {
            return this.R_TopBgColor;
        }

        @SerializedName("OtherColor")
        private String OtherColor;

        public void setOtherColor(String OtherColor) {
            this.OtherColor = OtherColor;
        }

        public String getOtherColor() {
            return this.OtherColor;
        }

        @SerializedName("R_OtherColor")
        private String R_OtherColor;

        public void setR_OtherColor(String R_OtherColor) {
            this.R_OtherColor = R_OtherColor;
        }

        public String getR_OtherColor() {
            return this.R_OtherColor;
        }
    }

    /**
     * Desktop layout strings plus a font list. The key spellings ImageURl and BgImageURl are fixed
     * by the annotations and must match the payload exactly.
     */
    public class PC implements Serializable {

        @SerializedName("ImageURl")
        private String ImageURl;

        public void setImageURl(String ImageURl) {
            this.ImageURl = ImageURl;
        }

        public String getImageURl() {
            return this.ImageURl;
        }

        @SerializedName("BgColor")
        private String BgColor;

        public void setBgColor(String BgColor) {
            this.BgColor = BgColor;
        }

        public String getBgColor() {
            return this.BgColor;
        }

        @SerializedName("WjBgColor")
        private String WjBgColor;

        public void setWjBgColor(String WjBgColor) {
            this.WjBgColor = WjBgColor;
        }

        public String getWjBgColor() {
            return this.WjBgColor;
        }

        @SerializedName("BgImageURl")
        private String BgImageURl;

        public void setBgImageURl(String BgImageURl) {
            this.BgImageURl = BgImageURl;
        }

        public String getBgImageURl() {
            return this.BgImageURl;
        }

        @SerializedName("backgroundRepeat")
        private String backgroundRepeat;

        public void setBackgroundRepeat(String backgroundRepeat) {
            this.backgroundRepeat = backgroundRepeat;
        }

        public String getBackgroundRepeat() {
            return this.backgroundRepeat;
        }

        @SerializedName("BgImagePosition")
        private String BgImagePosition;

        public void setBgImagePosition(String BgImagePosition) {
            this.BgImagePosition = BgImagePosition;
        }

        public String getBgImagePosition() {
            return this.BgImagePosition;
        }

        /**
         * List of Font entries that is null, not empty, when the key is absent.
         */
        @SerializedName("font")
        private List<Font> font;

        public void setFont(List<Font> font) {
            this.font = font;
        }

        public List<Font> getFont() {
            return this.font;
        }

        @SerializedName("OtherColor")
        private String OtherColor;

        public void setOtherColor(String OtherColor) {
            this.OtherColor = OtherColor;
        }

        public String getOtherColor() {
            return this.OtherColor;
        }

        @SerializedName("R_OtherColor")
        private String R_OtherColor;

        public void setR_OtherColor(String R_OtherColor) {
            this.R_OtherColor = R_OtherColor;
        }

        public String getR_OtherColor() {
            return this.R_OtherColor;
        }

        @SerializedName("R_BgColor")
        private String R_BgColor;

        public void setR_BgColor(String R_BgColor) {
            this.R_BgColor = R_BgColor;
        }

        public String getR_BgColor() {
            return this.R_BgColor;
        }
    }

    /**
     * Font settings, all strings, including italic, bold and underline, so a flag such as bold
     * arrives as text rather than a boolean.
     */
    public class Font implements Serializable {

        @SerializedName("font")
        private String font;

        public void setFont(String font) {
            this.font = font;
        }

        public String getFont() {
            return this.font;
        }

        @SerializedName("italic")
        private String italic;

        public void setItalic(String italic) {
            this.italic = italic;
        }

        public String getItalic() {
            return this.italic;
        }

        @SerializedName("bold")
        private String bold;

        public void setBold(String bold) {
            this.bold = bold;
        }

        public String getBold() {
            return this.bold;
        }

        @SerializedName("underline")
        private String underline;

        public void setUnderline(String underline) {
            this.underline = underline;
        }

        public String getUnderline() {
            return this.underline;
        }

        @SerializedName("id")
        private String id;

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return this.id;
        }

        @SerializedName("color")
        private String color;

        public void setColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return this.color;
        }

        @SerializedName("size")
        private String size;

        public void setSize(String size) {
            this.size = size;
        }

        public String getSize() {
            return this.size;
        }
    }

    /**
     * Top of the project tree. Pages sit in questionpage_list, each holding its questions, while
     * questionpage_id_list carries only the page ids. Timestamps and _id use the wrapper classes,
     * and custom_attr holds the project-level Custom_attr2.
     */
    public static class Data implements Serializable {
        /**
         * Mapped under the same name; stays null when absent.
         */
        @SerializedName("project_func_id")
        private String project_func_id;

        public String getProject_func_id() {
            return project_func_id;
        }

        public void setProject_func_id(String project_func_id) {
            this.project_func_id = project_func_id;
        }
        /**
         * Last_updated and Activated are static wrappers, while Created and Updated are inner
         * classes.
         */
        @SerializedName("last_updated")
        private Last_updated last_updated;
        /**
         * page_count is sent by the payload. Nothing here recomputes it from questionpage_list, so
         * it can differ from the list size.
         */
        @SerializedName("page_count")
        private int page_count;

        @SerializedName("activated")
        private Activated activated;
        @SerializedName("copy_from_pid")
        private String copy_from_pid;
        @SerializedName("share_status")
        private int share_status;
        @SerializedName("p_type")
        private int p_type;
        @SerializedName("official_status")
        private int official_status;
        @SerializedName("begin_desc")
        private String begin_desc;
        @SerializedName("appearance_id")
        private String appearance_id;
        @SerializedName("short_id")
        private String short_id;
        @SerializedName("is_struct_change")
        private int is_struct_change;
        /**
         * Id strings only; the matching page objects are in questionpage_list. This class does not
         * check that the two agree in order or length.
         */
        @SerializedName("questionpage_id_list")
        private List<String> questionpage_id_list;
        @SerializedName("scene_type")
        private String scene_type;
        @SerializedName("questionpage_list")
        private List<Questionpage_list> questionpage_list;
        /**
         * Object wrapper; the id string itself is get_id().get$oid().
         */
        @SerializedName("_id")
        private _id _id;
        @SerializedName("creator_id")
        private String creator_id;
        @SerializedName("title")
        private String title;
        /**
         * JSON boolean; a missing key leaves false.
         */
        @SerializedName("is_hdgc")
        private boolean is_hdgc;

        @SerializedName("is_shared")
        private boolean is_shared;
        /**
         * Project-level Custom_attr2, which is a different type from the per-question Custom_attr3
         * and from the Custom_attr used by pages and options.
         */
        @SerializedName("custom_attr")
        private Custom_attr2 custom_attr;
        @SerializedName("first_create_for_member")
        private boolean first_create_for_member;
        /**
         * Updated has no fields, so this keeps only whether an object was present.
         */
        @SerializedName("updated")
        private Updated updated;
        @SerializedName("end_desc")
        private String end_desc;
        /**
         * status, question_count and version are ints; an absent key reads 0.
         */
        @SerializedName("status")
        private int status;
        @SerializedName("question_count")
        private int question_count;
        @SerializedName("version")
        private int version;
        @SerializedName("created")
        private Created created;

        public void setLast_updated(Last_updated last_updated) {
            this.last_updated = last_updated;
        }

        public Last_updated getLast_updated() {
            return last_updated;
        }

        public void setPage_count(int page_count) {
            this.page_count = page_count;
        }

        public int getPage_count() {
            return page_count;
        }


        public void setActivated(Activated activated) {
            this.activated = activated;
        }

        public Activated getActivated() {
            return activated;
        }

        public void setCopy_from_pid(String copy_from_pid) {
            this.copy_from_pid = copy_from_pid;
        }

        public String getCopy_from_pid() {
            return copy_from_pid;
        }

        public void setShare_status(int share_status) {
            this.share_status = share_status;
        }

        public int getShare_status() {
            return share_status;
        }

        public void setP_type(int p_type) {
            this.p_type = p_type;
        }

        public int getP_type() {
            return p_type;
        }

        public void setOfficial_status(int official_status) {
            this.official_status = official_status;
        }

        public int getOfficial_status() {
            return official_status;
        }

        public void setBegin_desc(String begin_desc) {
            this.begin_desc = begin_desc;
        }

        public String getBegin_desc() {
            return begin_desc;
        }

        public void setAppearance_id(String appearance_id) {
            this.appearance_id = appearance_id;
        }

        public String getAppearance_id() {
            return appearance_id;
        }

        public void setShort_id(String short_id) {
            this.short_id = short_id;
        }

        public String getShort_id() {
            return short_id;
        }

        public void setIs_struct_change(int is_struct_change) {
            this.is_struct_change = is_struct_change;
        }

        public int getIs_struct_change() {
            return is_struct_change;
        }

        public void setQuestionpage_id_list(List<String> questionpage_id_list) {
            this.questionpage_id_list = questionpage_id_list;
        }

        public List<String> getQuestionpage_id_list() {
            return questionpage_id_list;
        }

        public void setQuestionpage_list(List<Questionpage_list> questionpage_list) {
            this.questionpage_list = questionpage_list;
        }

        public List<Questionpage_list> getQuestionpage_list() {
            return questionpage_list;
        }

        /**
         * Filled only from JSON: scene_type has no setter.
         */
        public String getScene_type() {
            return scene_type;
        }

        public void set_id(_id _id) {
            this._id = _id;
        }

        public _id get_id() {
            return _id;
        }

        public void setCreator_id(String creator_id) {
            this.creator_id = creator_id;
        }

        public String getCreator_id() {
            return creator_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }


        public void setIs_hdgc(boolean is_hdgc) {
            this.is_hdgc = is_hdgc;
        }

        /**
         * Boolean getters in Data use the getIs_ form rather than the is form.
         */
        public boolean getIs_hdgc() {
            return is_hdgc;
        }



        public void setIs_shared(boolean is_shared) {
            this.is_shared = is_shared;
        }

        public boolean getIs_shared() {
            return is_shared;
        }

        public void setCustom_attr(Custom_attr2 custom_attr) {
            this.custom_attr = custom_attr;
        }

        public Custom_attr2 getCustom_attr() {
            return custom_attr;
        }

        public void setFirst_create_for_member(boolean first_create_for_member) {
            this.first_create_for_member = first_create_for_member;
        }

        public boolean getFirst_create_for_member() {
            return first_create_for_member;
        }

        public void setUpdated(Updated updated) {
            this.updated = updated;
        }

        public Updated getUpdated() {
            return updated;
        }

        public void setEnd_desc(String end_desc) {
            this.end_desc = end_desc;
        }

        public String getEnd_desc() {
            return end_desc;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setQuestion_count(int question_count) {
            this.question_count = question_count;
        }

        public int getQuestion_count() {
            return question_count;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getVersion() {
            return version;
        }


        public void setCreated(Created created) {
            this.created = created;
        }

        public Created getCreated() {
            return created;
        }

    }

    /**
     * Static "$date" wrapper; a missing key leaves 0.
     */
    public static class Last_updated implements Serializable {
        @SerializedName("$date")
        private long $date;

        public void set$date(long date) {
            this.$date = date;
        }

        public long get$date() {
            return $date;
        }
    }

    /**
     * Same "$date" wrapper shape as Last_updated, static, so it can be built without an enclosing
     * instance.
     */
    public static class Activated implements Serializable {
        @SerializedName("$date")
        private long $date;

        public void set$date(long date) {
            this.$date = date;
        }

        public long get$date() {
            return $date;
        }
    }

    /**
     * Empty inner class: every key inside an "updated" object is dropped on read, and only null
     * versus present survives.
     */
    public class Updated implements Serializable {
    }

    /**
     * Id wrapper holding the "$oid" string; project, page, question, option, rule and condition
     * objects all use it.
     */
    public static class _id implements Serializable {
        @SerializedName("$oid")
        private String $oid;

        public void set$oid(String oid) {
            this.$oid = oid;
        }

        public String get$oid() {
            return $oid;
        }
    }

    /**
     * One float score; Custom_attr3.options maps string keys to these.
     */
    public static class ScaleScore implements Serializable{
        private float score;

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }
    }

    /**
     * Typed view of a question's custom_attr. It is not parsed with the Question_list:
     * getCustom_attr_data builds it from the raw JSON text on first use, and refreshCustom_attr
     * writes it back. Many fields are Strings even where they hold numbers or switches, such as
     * max_answer_num and allow_null.
     */
    public static class Custom_attr3 implements Serializable {

        /**
         * Filled only from JSON; there is the getter isHide but no setter.
         */
        @SerializedName("hide")
        private boolean hide;

        @Override
    public String toString() {
        // Lists most fields but not hide, magnitude_scale, reverse_score, is_satis_score, sence or
        // the show_* goods fields, so those never appear in this text.
        return "Custom_attr3{" +
                "allow_null='" + allow_null + '\'' +
                ", total_score=" + total_score +
                ", blank_type='" + blank_type + '\'' +
                ", disp_type='" + disp_type + '\'' +
                ", max_answer_num='" + max_answer_num + '\'' +
                ", min_answer_num='" + min_answer_num + '\'' +
                ", desc_left='" + desc_left + '\'' +
                ", desc_middle='" + desc_middle + '\'' +
                ", desc_right='" + desc_right + '\'' +
                ", score_display='" + score_display + '\'' +
                ", drop_type='" + drop_type + '\'' +
                ", data_show='" + data_show + '\'' +
                ", op_random='" + op_random + '\'' +
                ", upload_num='" + upload_num + '\'' +
                ", data_unique='" + data_unique + '\'' +
                ", answer_analysis='" + answer_analysis + '\'' +
                ", answer_score='" + answer_score + '\'' +
                ", calculation='" + calculation + '\'' +
                ", answer_match='" + answer_match + '\'' +
                ", keywords_score=" + keywords_score +
                ", options=" + options +
                ", scale_tag=" + scale_tag +
                ", content_type='" + content_type + '\'' +
                ", horz_blank_content='" + horz_blank_content + '\'' +
                ", horz_blank_style='" + horz_blank_style + '\'' +
                ", show_seq='" + show_seq + '\'' +
                ", question_intro='" + question_intro + '\'' +
                ", question_info='" + question_info + '\'' +
                ", camera_only='" + camera_only + '\'' +
                ", fold_to_show='" + fold_to_show + '\'' +
                ", show_seq_rule='" + show_seq_rule + '\'' +
                ", stem_content_list=" + stem_content_list +
                ", cloze_content_list=" + cloze_content_list +
                '}';
    }

        /**
         * float, so a payload value such as 2.5 is kept; an absent key leaves 0.
         */
        @SerializedName("total_score")
        private float total_score;
        @SerializedName("blank_type")
        private String blank_type;
        @SerializedName("disp_type")
        private String disp_type;
        @SerializedName("allow_null")
        private String allow_null;
        /**
         * Stored as strings. Callers that need numbers must parse them and handle null and
         * non-numeric text.
         */
        @SerializedName("max_answer_num")
        private String max_answer_num;
        @SerializedName("min_answer_num")
        private String min_answer_num;
        @SerializedName("desc_left")
        private String desc_left;
        @SerializedName("desc_middle")
        private String desc_middle;
        @SerializedName("desc_right")
        private String desc_right;
        @SerializedName("score_display")
        private String score_display;//是否显示打分
        @SerializedName("drop_type")
        private String drop_type;
        @SerializedName("data_show")
        private String data_show;
        @SerializedName("op_random")
        private String op_random;
        @SerializedName("upload_num")
        private String upload_num;
        @SerializedName("data_unique")
        private String data_unique;
        /**
         * The initializer gives 1 when the key is absent. Gson creates Custom_attr3 with its
         * no-argument constructor, which runs this initializer, and then overwrites the field only
         * if the key is present.
         */
        @SerializedName("magnitude_scale")
        private float magnitude_scale=1;
        /**
         * No annotations from here on, so Gson uses the field names as keys. Renaming one of these
         * fields also changes the key that refreshCustom_attr writes back into custom_attr.
         */
        private String answer_analysis;
        private String answer_score;
        private String calculation;
        private String answer_match;
        private float keywords_score; //关键词记分

        /**
         * Keyed by strings from the payload and null when absent. It is declared as HashMap, so
         * Gson builds a HashMap directly.
         */
        private HashMap<String, ScaleScore> options; //量表评分

        /**
         * int, 0 when absent.
         */
        private int scale_tag;

        private String content_type;

        /**
         * Boxed Boolean that returns null when the payload has no is_satis_score, so unboxing it
         * directly would throw.
         */
        public Boolean getIs_satis_score() {
            return is_satis_score;
        }

        public void setIs_satis_score(Boolean is_satis_score) {
            this.is_satis_score = is_satis_score;
        }

        private String horz_blank_content;

        private String horz_blank_style;

        private String show_seq;

        /**
         * List of string lists, parsed from nested JSON arrays.
         */
        private List<List<String>> stem_content_list;

        public String getReverse_score() {
            return reverse_score;
        }

        public void setReverse_score(String reverse_score) {
            this.reverse_score = reverse_score;
        }

        private String reverse_score;//矩阵打分反向

        /**
         * Boxed, so an absent key is kept as null rather than false.
         */
        @SerializedName("is_satis_score")
        private Boolean is_satis_score;//是否记分 ：是，否


        private List<String> cloze_content_list;


        public String getSence() {
            return sence;
        }

        public void setSence(String sence) {
            this.sence = sence;
        }

        /**
         * Mapped from the key sence exactly as spelled.
         */
        private String sence;


        private String show_unit_price;//显示商品单价

        public String getShow_unit_price() {
            return show_unit_price;
        }

        public void setShow_unit_price(String show_unit_price) {
            this.show_unit_price = show_unit_price;
        }

        private String show_goods_detail;//商品详情描述
        private String show_image;//显示商品图片
        private String show_stock;//商品库存
        private String show_underline_price;//显示商品划线价格

        public String getShow_goods_detail() {
            return show_goods_detail;
        }

        public void setShow_goods_detail(String show_goods_detail) {
            this.show_goods_detail = show_goods_detail;
        }

        public String getShow_image() {
            return show_image;
        }

        public void setShow_image(String show_image) {
            this.show_image = show_image;
        }

        public String getShow_stock() {
            return show_stock;
        }

        public void setShow_stock(String show_stock) {
            this.show_stock = show_stock;
        }

        public String getShow_underline_price() {
            return show_underline_price;
        }

        public void setShow_underline_price(String show_underline_price) {
            this.show_underline_price = show_underline_price;
        }

        public String getCamera_only() {
            return camera_only;
        }

        public void setCamera_only(String camera_only) {
            this.camera_only = camera_only;
        }

        /**
         * String switch under the key camera_only.
         */
        private String camera_only;

        public String getFold_to_show() {
            return fold_to_show;
        }

        public void setFold_to_show(String fold_to_show) {
            this.fold_to_show = fold_to_show;
        }

        private String fold_to_show;

        public String getQuestion_info() {
            return question_info;
        }

        public void setQuestion_info(String question_info) {
            this.question_info = question_info;
        }

        public String getQuestion_intro() {
            return question_intro;
        }

        public void setQuestion_intro(String question_intro) {
            this.question_intro = question_intro;
        }

        private String question_info;
        private String question_intro;

        private String show_seq_rule;

        public String getShow_seq_rule() {
            return show_seq_rule;
        }

        public void setShow_seq_rule(String show_seq_rule) {
            this.show_seq_rule = show_seq_rule;
        }

        public void setTotal_score(float total_score) {
            this.total_score = total_score;
        }

        public float getTotal_score() {
            return total_score;
        }

        public void setBlank_type(String blank_type) {
            this.blank_type = blank_type;
        }

        public String getBlank_type() {
            return blank_type;
        }

        public String getDisp_type() {
            return disp_type;
        }

        public void setDisp_type(String disp_type) {
            this.disp_type = disp_type;
        }

        public String getDesc_left() {
            return desc_left;
        }

        public void setDesc_left(String desc_left) {
            this.desc_left = desc_left;
        }

        public String getDesc_middle() {
            return desc_middle;
        }

        public void setDesc_middle(String desc_middle) {
            this.desc_middle = desc_middle;
        }

        public String getDesc_right() {
            return desc_right;
        }

        public void setDesc_right(String desc_right) {
            this.desc_right = desc_right;
        }

        public String getScore_display() {
            return score_display;
        }

        public void setScore_display(String score_display) {
            this.score_display = score_display;
        }

        public String getDrop_type() {
            return drop_type;
        }

        public void setDrop_type(String drop_type) {
            this.drop_type = drop_type;
        }

        public String getAllow_null() {
            return allow_null;
        }

        public void setAllow_null(String allow_null) {
            this.allow_null = allow_null;
        }

        public String getMax_answer_num() {
            return max_answer_num;
        }

        public void setMax_answer_num(String max_answer_num) {
            this.max_answer_num = max_answer_num;
        }

        public String getMin_answer_num() {
            return min_answer_num;
        }

        public void setMin_answer_num(String min_answer_num) {
            this.min_answer_num = min_answer_num;

        }

        /**
         * hide is a primitive, so an absent key reads as false.
         */
        public boolean isHide() {
            return hide;
        }

        public String getData_show() {
            return data_show;
        }

        public void setData_show(String data_show) {
            this.data_show = data_show;
        }

        public String getOp_random() {
            return op_random;
        }

        public void setOp_random(String op_random) {
            this.op_random = op_random;
        }

        public String getUpload_num() {
            return upload_num;
        }

        public void setUpload_num(String upload_num) {
            this.upload_num = upload_num;
        }

        public String getData_unique() {
            return data_unique;
        }

        public void setData_unique(String data_unique) {
            this.data_unique = data_unique;
        }


        public String getAnswer_analysis() {
            return answer_analysis;
        }

        public void setAnswer_analysis(String answer_analysis) {
            this.answer_analysis = answer_analysis;
        }

        public String getAnswer_score() {
            return answer_score;
        }

        public void setAnswer_score(String answer_score) {
            this.answer_score = answer_score;
        }

        public String getCalculation() {
            return calculation;
        }

        public void setCalculation(String calculation) {
            this.calculation = calculation;
        }

        public String getAnswer_match() {
            return answer_match;
        }

        public void setAnswer_match(String answer_match) {
            this.answer_match = answer_match;
        }

        public float getKeywords_score() {
            return keywords_score;
        }

        public void setKeywords_score(float keywords_score) {
            this.keywords_score = keywords_score;
        }

        public HashMap<String, ScaleScore> getOptions() {
            return options;
        }

        public void setOptions(HashMap<String, ScaleScore> options) {
            this.options = options;
        }

        public int getScale_tag() {
            return scale_tag;
        }

        public void setScale_tag(int scale_tag) {
            this.scale_tag = scale_tag;
        }

        public String getContent_type() {
            return content_type;
        }

        public void setContent_type(String content_type) {
            this.content_type = content_type;
        }

        public String getHorz_blank_content() {
            return horz_blank_content;
        }

        public void setHorz_blank_content(String horz_blank_content) {
            this.horz_blank_content = horz_blank_content;
        }

        public String getHorz_blank_style() {
            return horz_blank_style;
        }

        public void setHorz_blank_style(String horz_blank_style) {
            this.horz_blank_style = horz_blank_style;
        }

        public String getShow_seq() {
            return show_seq;
        }

        public void setShow_seq(String show_seq) {
            this.show_seq = show_seq;
        }

        public List<List<String>> getStem_content_list() {

            return stem_content_list;
        }

        public void setStem_content_list(List<List<String>> stem_content_list) {
            this.stem_content_list = stem_content_list;
        }

        public List<String> getCloze_content_list() {
            return cloze_content_list;
        }

        public void setCloze_content_list(List<String> cloze_content_list) {
            this.cloze_content_list = cloze_content_list;
        }

        /**
         * Getter only; the field initializer supplies the default of 1.
         */
        public float getMagnitude_scale() {
            return magnitude_scale;
        }
    }

    /**
     * Attributes for pages and options (Questionpage_list.custom_attr and
     * Option_list.custom_attr), parsed directly. Questions instead go through raw JSON and
     * Custom_attr3. It mixes scoring fields, text-box sizes, images and goods info.
     */
    public static class Custom_attr implements Serializable {

        @SerializedName("text_row")
        private int text_row;
        @SerializedName("text_col")
        private int text_col;
        @SerializedName("images")
        private Images images;


        @SerializedName("checkmethod")
        private String checkmethod;
        /**
         * float score; an absent key reads 0.
         */
        private float score;
        private String is_correct;
        private String correct_answer;
        /**
         * transient: Gson neither reads nor writes it and Java serialization drops it, so it holds
         * a value only in memory after setApp_score.
         */
        private transient String app_score;
        private String disp_type;
        private String option_intro;
        private String option_info;
        /**
         * Read from goods_info into a Goods_list; null when the entry has no goods data.
         */
        @SerializedName("goods_info")
        private Goods_list goods_info;

        /**
         * Mapped from the key tile exactly as spelled.
         */
        private String tile;

        private String allow_null;
        public void setGoods_info(Goods_list goods_info) {
            this.goods_info = goods_info;
        }

        public String getDisp_type() {
            return disp_type;
        }

        public void setDisp_type(String disp_type) {
            this.disp_type = disp_type;
        }

        public String getTile() {
            return tile;
        }

        public void setTile(String tile) {
            this.tile = tile;
        }


        public Goods_list getGoods_info() {
            return goods_info;
        }





        public String getOption_intro() {
            return option_intro;
        }

        public void setOption_intro(String option_intro) {
            this.option_intro = option_intro;
        }

        public String getOption_info() {
            return option_info;
        }

        public void setOption_info(String option_info) {
            this.option_info = option_info;
        }

        public void setText_row(int text_row) {
            this.text_row = text_row;
        }

        public int getText_row() {
            return text_row;
        }

        public void setText_col(int text_col) {
            this.text_col = text_col;
        }

        public int getText_col() {
            return text_col;
        }

        public Images getImages() {
            return images;
        }

        public void setImages(Images images) {
            this.images = images;
        }



        public String getCheckmethod() {
            return checkmethod;
        }

        public void setCheckmethod(String checkmethod) {
            this.checkmethod = checkmethod;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public String getIs_correct() {
            return is_correct;
        }

        public void setIs_correct(String is_correct) {
            this.is_correct = is_correct;
        }

        public String getCorrect_answer() {
            return correct_answer;
        }

        public void setCorrect_answer(String correct_answer) {
            this.correct_answer = correct_answer;
        }

        public String getApp_score() {
            return app_score;
        }

        public void setApp_score(String app_score) {
            this.app_score = app_score;
        }

        public String getAllow_null() {
            return allow_null;
        }

        public void setAllow_null(String allow_null) {
            this.allow_null = allow_null;
        }
    }

    /**
     * Image source, thumbnail and original width, all as sent.
     */
    public static class Images implements Serializable {
        @SerializedName("thumbnail_src")
        private String thumbnail_src;
        @SerializedName("orig_width")
        private int orig_width;
        @SerializedName("src")
        private String src;


        /**
         * orig_width has a setter but no getter, so it can only be read through Gson output or
         * reflection.
         */
        public void setOrig_width(int orig_width) {
            this.orig_width = orig_width;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getThumbnail_src() {
            return thumbnail_src;
        }

        public void setThumbnail_src(String thumbnail_src) {
            this.thumbnail_src = thumbnail_src;
        }
    }

    /**
     * One page of questions, written as a non-static inner class. question_id_list carries ids and
     * question_list carries the parsed Question_list objects; nothing here keeps them in step.
     */
    public class Questionpage_list implements Serializable {
        @SerializedName("project_id")
        private String project_id;
        @SerializedName("updated")
        private Updated updated;
        @SerializedName("_id")
        private _id _id;
        /**
         * Uses the typed Custom_attr, parsed together with the page, unlike the raw custom_attr
         * text in Question_list.
         */
        @SerializedName("custom_attr")
        private Custom_attr custom_attr;
        @SerializedName("question_id_list")
        private List<String> question_id_list;
        @SerializedName("question_list")
        private List<Question_list> question_list;


        public void setUpdated(Updated updated) {
            this.updated = updated;
        }

        public Updated getUpdated() {
            return updated;
        }

        public void set_id(_id _id) {
            this._id = _id;
        }

        public _id get_id() {
            return _id;
        }

        public void setQuestion_id_list(List<String> question_id_list) {
            this.question_id_list = question_id_list;
        }

        public List<String> getQuestion_id_list() {
            return question_id_list;
        }

        public void setQuestion_list(List<Question_list> question_list) {
            this.question_list = question_list;
        }

        public List<Question_list> getQuestion_list() {
            return question_list;
        }

        public void setProject_id(String project_id) {
            this.project_id = project_id;
        }

        public String getProject_id() {
            return project_id;
        }

        public void setCustom_attr(Custom_attr custom_attr) {
            this.custom_attr = custom_attr;
        }

        public Custom_attr getCustom_attr() {
            return custom_attr;
        }
    }


    /**
     * Goods data for an option. The price fields mix types: underline_price is a String while
     * unit_price is an int, so the payload must send unit_price as a whole number.
     */
    public static class Goods_list implements Serializable {
        private String underline_price;
        private int stock_qty;
        private String detail;
        private int unit_price;
        private int default_qty;
        private Images images;

        public String getUnderline_price() {
            return underline_price;
        }

        public void setUnderline_price(String underline_price) {
            this.underline_price = underline_price;
        }

        public int getStock_qty() {
            return stock_qty;
        }

        public void setStock_qty(int stock_qty) {
            this.stock_qty = stock_qty;
        }

        /**
         * Wraps every value in quotes except default_qty and images, including the int fields
         * stock_qty and unit_price.
         */
        @Override
        public String toString() {
            return "Goods_list{" +
                    "underline_price='" + underline_price + '\'' +
                    ", stock_qty='" + stock_qty + '\'' +
                    ", detail='" + detail + '\'' +
                    ", unit_price='" + unit_price + '\'' +
                    ", default_qty=" + default_qty +
                    ", images=" + images +
                    '}';
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }


        public int getUnit_price() {
            return unit_price;
        }

        public void setUnit_price(int unit_price) {
            this.unit_price = unit_price;
        }

        public int getDefault_qty() {
            return default_qty;
        }

        public void setDefault_qty(int default_qty) {
            this.default_qty = default_qty;
        }

        public Images getImages() {
            return images;
        }

        public void setImages(Images images) {
            this.images = images;
        }
    }




    /**
     * Option of a question, also shown in wheel pickers through showInWheelAdapter.getContent.
     * Beside the mapped fields it carries jump-editing state and a media wrapper. Some of that
     * state is transient and some is not.
     */
    public static class Option_list implements Serializable, showInWheelAdapter {
        @SerializedName("question_id")
        private String question_id;
        /**
         * cid is a string separate from _id and question_id.
         */
        @SerializedName("cid")
        private String cid;
        @SerializedName("updated")
        private Updated updated;
        @SerializedName("title")
        private String title;
        /**
         * Boolean from the payload; false when absent.
         */
        @SerializedName("is_open")
        private boolean is_open;
        @SerializedName("_id")
        private _id _id;
        @SerializedName("custom_attr")
        private Custom_attr custom_attr;

        @SerializedName("isRelated")
        private transient boolean isRelated;
        /**
         * transient like isRelated, so the annotation has no effect and the value is null after
         * any parse.
         */
        @SerializedName("questionCid")
        private transient String questionCid;
        /**
         * Not transient, unlike its neighbours, so Gson and Java serialization carry it under the
         * key jumpCId.
         */
        private String jumpCId;

        /**
         * transient selection flag: it is lost on serialization and false after any parse.
         */
        private transient boolean jumpSelect;
        /**
         * Not transient; written and read under the key temp_id.
         */
        private String temp_id;


        /**
         * Not transient, so both app_ flags here are read from and written to JSON under their
         * field names.
         */
        private boolean app_isJumpInValid;

        private boolean app_showAllAnswer;

        /**
         * transient holder that stays null after parsing until setMediaStringWrapper is called.
         */
        private transient MediaStringWrapper mediaStringWrapper;

        /**
         * Maps from the key app_correct_rate. The next field instead reads the payload key id.
         */
        private String app_correct_rate;
        /**
         * The payload key id lands here, not in _id, which reads the key _id.
         */
        @SerializedName("id")
        private String app_correct_id;

        /**
         * Returns the raw title, possibly null, so string conversion and default list displays
         * show it unchanged.
         */
        @Override
        public String toString() {
            return title;
        }

        public void setUpdated(Updated updated) {
            this.updated = updated;
        }

        public Updated getUpdated() {
            return updated;
        }


        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getCid() {
            return cid;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setIs_open(boolean is_open) {
            this.is_open = is_open;
        }

        public boolean getIs_open() {
            return is_open;
        }

        public void set_id(_id _id) {
            this._id = _id;
        }

        public _id get_id() {
            return _id;
        }

        public void setCustom_attr(Custom_attr custom_attr) {
            this.custom_attr = custom_attr;
        }

        public Custom_attr getCustom_attr() {
            return custom_attr;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public String getQuestion_id() {
            return question_id;
        }

        public boolean isRelated() {
            return isRelated;
        }

        public void setRelated(boolean related) {
            isRelated = related;
        }

        public String getQuestionCid() {
            return questionCid;
        }

        public void setQuestionCid(String questionCid) {
            this.questionCid = questionCid;
        }

        public String getJumpCId() {
            return jumpCId;
        }

        public void setJumpCId(String jumpCId) {
            this.jumpCId = jumpCId;
        }

        public boolean isJumpSelect() {
            return jumpSelect;
        }

        public void setJumpSelect(boolean jumpSelect) {
            this.jumpSelect = jumpSelect;
        }

        public String getTemp_id() {
            return temp_id;
        }

        public void setTemp_id(String temp_id) {
            this.temp_id = temp_id;
        }

        public boolean isApp_isJumpInValid() {
            return app_isJumpInValid;
        }

        public void setApp_isJumpInValid(boolean app_isJumpInValid) {
            this.app_isJumpInValid = app_isJumpInValid;
        }

        /**
         * Wheel text is the title passed through CommonUtils.delHTMLTag, whereas toString keeps
         * the unprocessed title.
         */
        @Override
        public String getContent() {
            return CommonUtils.delHTMLTag(title);
        }

        public boolean isApp_showAllAnswer() {
            return app_showAllAnswer;
        }

        public void setApp_showAllAnswer(boolean app_showAllAnswer) {
            this.app_showAllAnswer = app_showAllAnswer;
        }

        public MediaStringWrapper getMediaStringWrapper() {
            return mediaStringWrapper;
        }

        public void setMediaStringWrapper(MediaStringWrapper mediaStringWrapper) {
            this.mediaStringWrapper = mediaStringWrapper;
        }

        public String getApp_correct_rate() {
            return app_correct_rate;
        }

        public void setApp_correct_rate(String app_correct_rate) {
            this.app_correct_rate = app_correct_rate;
        }

        public String getApp_correct_id() {
            return app_correct_id;
        }

        public void setApp_correct_id(String app_correct_id) {
            this.app_correct_id = app_correct_id;
        }
    }

    /**
     * Question node. Most fields map straight from JSON, but custom_attr is kept as raw JSON text
     * in custom_attr_map and exposed as Custom_attr3 through getCustom_attr_data and
     * refreshCustom_attr. Id lists (jump, display, matrix row, related) sit beside object lists
     * for the same items, and getContent gives the wheel label.
     */
    public static class Question_list implements Serializable, showInWheelAdapter {
        @SerializedName("question_id")
        private String question_id;
        @SerializedName("questionpage_id")
        private String questionpage_id;
        @SerializedName("project_id")
        private String project_id;
        @SerializedName("cid")
        private String cid;
        @SerializedName("updated")
        private Updated updated;
        @SerializedName("title_txt")
        private String title_txt;
        @SerializedName("welcome_txt")
        private String welcome_txt;
        @SerializedName("question_type")
        private int question_type;
        @SerializedName("title")
        private String title;
        /**
         * The adapter stores the whole custom_attr object here as compact text and writes it back
         * out as an object, so keys that Custom_attr3 does not know survive a round trip through
         * this field.
         */
        @JsonAdapter(RawStringJsonAdapter.class)
        @SerializedName("custom_attr")
        private String custom_attr_map;
        /**
         * The two jump id lists are separate payload keys, read independently.
         */
        @SerializedName("jumpconstraint_id_list")
        private List<String> jumpconstraint_id_list;
        @SerializedName("jumpconstraint_id_list2")
        private List<String> jumpconstraint_id_list2;
        @SerializedName("question_min_score")
        private float question_min_score;
        /**
         * Declared as ArrayList, so Gson builds an ArrayList; each element is a full Question_list
         * parsed the same way.
         */
        @SerializedName("related_question_list")
        private ArrayList<Question_list> related_question_list;
        @SerializedName("_id")
        private _id _id;
        @SerializedName("option_list")
        private List<Option_list> option_list;
        @SerializedName("matrixrow_id_list")
        private List<String> matrixrow_id_list;
        /**
         * No annotation, so Gson maps the key matrixrow_list. It holds Option_list entries for
         * matrix rows next to the id list above.
         */
        private List<Option_list> matrixrow_list;
        @SerializedName("displayconstraint_id_list")
        private List<String> displayconstraint_id_list;
        @SerializedName("displayconstraint_id_list2")
        private List<String> displayconstraint_id_list2;

        /**
         * Cache for the parsed form of custom_attr_map. It is not transient, so Gson writes it
         * under the key custom_attr_data alongside custom_attr, and Java serialization stores it
         * too.
         */
        private Custom_attr3 custom_attr_data=null;

        /**
         * Replaces the cache without touching custom_attr_map, so refreshCustom_attr must follow
         * for the text to match. Setting null makes the next getCustom_attr_data parse the text
         * again.
         */
        public void setCustom_attr_data(Custom_attr3 custom_attr_data) {
            this.custom_attr_data = custom_attr_data;
        }

        /**
         * Requires custom_attr_data to be non-null. Serializing null gives the text null, and
         * getAsJsonObject then throws IllegalStateException, so call getCustom_attr_data or
         * setCustom_attr_data first.
         */
        public void refreshCustom_attr() {//把custom_attr_data的字段合并回custom_attr原始json
            // serializeNulls makes every Custom_attr3 field appear, even null ones, so a field
            // cleared in the typed object also replaces the old value in the map instead of
            // leaving it behind.
            Gson g = new GsonBuilder().serializeNulls().create();
            // Keys follow Custom_attr3's field names and annotations, so each matches its key in
            // the raw text: an allow_null of "1" gives "allow_null":"1", and an unset desc_left
            // gives "desc_left":null.
            JsonObject jsonObject = new JsonParser().parse(g.toJson(custom_attr_data)).getAsJsonObject();
            // Decodes the current text into a generic map so keys outside Custom_attr3 are kept.
            // Which Java types the values become depends on the Gson returned by
            // CommonUtils.getGson.
            HashMap<String, Object> some_data = CommonUtils.getGson().fromJson(custom_attr_map, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            // A null decode is replaced by an empty map, so the result then holds only the typed
            // fields.
            if(some_data==null)some_data=new HashMap<String, Object>();
            // Typed values overwrite keys of the same name and add missing ones, while other keys
            // stay. For example, text {"allow_null":"0","foo":1} merged with an allow_null of "1"
            // keeps foo and ends with allow_null "1".
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                some_data.put(entry.getKey(), entry.getValue());
            }
            // Re-encodes the merged map. The cache custom_attr_data is left as it is, so it and
            // the text now agree.
            custom_attr_map=CommonUtils.getGson().toJson(some_data);

        }

        /**
         * Lazily parses custom_attr_map on the first call and caches the result in
         * custom_attr_data. Later calls return the same object, so edits to it persist until
         * refreshCustom_attr copies them into the text.
         */
        public Custom_attr3 getCustom_attr_data() {
            try {
                // Parses only while the cache is null, so changes made to custom_attr_map after
                // the first successful parse are not seen.
                if (custom_attr_data == null)
                    custom_attr_data = CommonUtils.getGson().fromJson(custom_attr_map, new TypeToken<Custom_attr3>() {
                    }.getType());
            } catch (Throwable e) {
            }
                // Any Throwable from parsing is swallowed and the cache stays null; the method
                // then returns null, and the next call tries the parse again.
                return custom_attr_data;
        }

        /**
         * Boolean from has_open_option; false when absent.
         */
        @SerializedName("has_open_option")
        private boolean has_open_option;

        /**
         * Object list of JumpConstraint beside the id lists. It has no annotation, so its key is
         * jumpconstraint_list2.
         */
        private List<JumpConstraint> jumpconstraint_list2;

        /**
         * page_index and jump_target_select are not transient and map under their own names.
         */
        private int page_index;

        private boolean jump_target_select;

        public void setHas_open_option(boolean has_open_option) {
            this.has_open_option = has_open_option;
        }

        public boolean getHas_open_option() {
            return this.has_open_option;
        }

        public void set_id(_id _id) {
            this._id = _id;
        }

        public _id get_id() {
            return _id;
        }

        public void setJumpconstraint_id_list(List<String> jumpconstraint_id_list) {
            this.jumpconstraint_id_list = jumpconstraint_id_list;
        }

        public List<String> getJumpconstraint_id_list() {
            return jumpconstraint_id_list;
        }


        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getCid() {
            return cid;
        }


        public void setQuestionpage_id(String questionpage_id) {
            this.questionpage_id = questionpage_id;
        }

        public String getQuestionpage_id() {
            return questionpage_id;
        }


        public void setRelated_question_list(ArrayList<Question_list> related_question_list) {
            this.related_question_list = related_question_list;
        }

        public ArrayList<Question_list> getRelated_question_list() {
            return related_question_list;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }


        public void setUpdated(Updated updated) {
            this.updated = updated;
        }

        public Updated getUpdated() {
            return updated;
        }


        public void setQuestion_max_score(float question_max_score) {
            this.question_max_score = question_max_score;
        }

        public float getQuestion_max_score() {
            return question_max_score;
        }

        public void setMatrixrow_id_list(List<String> matrixrow_id_list) {
            this.matrixrow_id_list = matrixrow_id_list;
        }

        public List<String> getMatrixrow_id_list() {
            return matrixrow_id_list;
        }

        public void setOption_list(List<Option_list> option_list) {
            this.option_list = option_list;
        }

        public List<Option_list> getOption_list() {
            return option_list;
        }

        public void setJumpconstraint_id_list2(List<String> jumpconstraint_id_list2) {
            this.jumpconstraint_id_list2 = jumpconstraint_id_list2;
        }

        public List<String> getJumpconstraint_id_list2() {
            return jumpconstraint_id_list2;
        }




        public void setMatrixrow_list(List<Option_list> matrixrow_list) {
            this.matrixrow_list = matrixrow_list;
        }

        public List<Option_list> getMatrixrow_list() {
            return matrixrow_list;
        }


        public void setQuestion_type(int question_type) {
            this.question_type = question_type;
        }

        public int getQuestion_type() {
            return question_type;
        }

        public void setQuestion_min_score(float question_min_score) {
            this.question_min_score = question_min_score;
        }

        public float getQuestion_min_score() {
            return question_min_score;
        }

        public void setProject_id(String project_id) {
            this.project_id = project_id;
        }

        public String getProject_id() {
            return project_id;


        }



        public String getTitle_txt() {
            return title_txt;
        }

        public void setTitle_txt(String title_txt) {
            this.title_txt = title_txt;
        }

        public String getWelcome_txt() {
            return welcome_txt;
        }

        public void setWelcome_txt(String welcome_txt) {
            this.welcome_txt = welcome_txt;
        }


        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        /**
         * float; an absent key reads 0.
         */
        @SerializedName("question_max_score")
        private float question_max_score;

        public boolean isCanEdit() {
            return canEdit;
        }

        public void setCanEdit(boolean canEdit) {
            this.canEdit = canEdit;
        }

        /**
         * Mapped from the key canEdit; false when absent.
         */
        @SerializedName("canEdit")
        private boolean canEdit;

        public List<String> getDisplayconstraint_id_list() {
            return displayconstraint_id_list;
        }

        public void setDisplayconstraint_id_list(List<String> displayconstraint_id_list) {
            this.displayconstraint_id_list = displayconstraint_id_list;
        }

        public List<String> getDisplayconstraint_id_list2() {
            return displayconstraint_id_list2;
        }

        public void setDisplayconstraint_id_list2(List<String> displayconstraint_id_list2) {
            this.displayconstraint_id_list2 = displayconstraint_id_list2;
        }

        public int getPage_index() {
            return page_index;
        }

        public void setPage_index(int page_index) {
            this.page_index = page_index;
        }

        public List<JumpConstraint> getJumpconstraint_list2() {
            return jumpconstraint_list2;
        }

        public void setJumpconstraint_list2(List<JumpConstraint> jumpconstraint_list2) {
            this.jumpconstraint_list2 = jumpconstraint_list2;
        }

        public boolean isJump_target_select() {
            return jump_target_select;
        }

        public void setJump_target_select(boolean jump_target_select) {
            this.jump_target_select = jump_target_select;
        }



        /**
         * Non-transient fields mapped under their own names: related_question_id_list,
         * app_titleHint, app_showHasJump and app_hasFilterCondition all appear in Gson output.
         */
        private List<String> related_question_id_list;

        private String app_titleHint;

        /**
         * transient: skipped by Gson and Java serialization, so it must be set again after each
         * parse.
         */
        private transient String app_seq_num;

        private  boolean app_showHasJump;

        public boolean isApp_showHasJump() {
            return app_showHasJump;
        }

        public void setApp_showHasJump(boolean app_showHasJump) {
            this.app_showHasJump = app_showHasJump;
        }

        public boolean isApp_hasFilterCondition() {
            return app_hasFilterCondition;
        }

        public void setApp_hasFilterCondition(boolean app_hasFilterCondition) {
            this.app_hasFilterCondition = app_hasFilterCondition;
        }

        private boolean app_hasFilterCondition;

        /**
         * Wheel label made of cid, a dot and the raw title: cid "Q3" with title "Age" gives
         * "Q3.Age", and a null cid or title shows as the text null. Unlike Option_list.getContent,
         * the title is not passed through delHTMLTag.
         */
        @Override
        public String getContent() {
            return cid+"."+title;
        }

        public List<String> getRelated_question_id_list() {
            return related_question_id_list;
        }

        public void setRelated_question_id_list(List<String> related_question_id_list) {
            this.related_question_id_list = related_question_id_list;
        }

        public String getApp_titleHint() {
            return app_titleHint;
        }

        public void setApp_titleHint(String app_titleHint) {
            this.app_titleHint = app_titleHint;
        }

        public String getApp_seq_num() {
            return app_seq_num;
        }

        public void setApp_seq_num(String app_seq_num) {
            this.app_seq_num = app_seq_num;
        }

        /**
         * transient holder that is null after any parse until it is set.
         */
        private transient MediaStringWrapper mediaStringWrapper;

        public MediaStringWrapper getMediaStringWrapper() {
            return mediaStringWrapper;
        }

        public void setMediaStringWrapper(MediaStringWrapper mediaStringWrapper) {
            this.mediaStringWrapper = mediaStringWrapper;
        }
    }


}
