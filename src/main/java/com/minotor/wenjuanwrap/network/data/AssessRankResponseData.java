/*
 * Models a ranking configuration: a Data record of ids, a flag, a sort rule and a share url, which
 * embeds two question objects, Id_question and Name_question. Each question holds an option list
 * of AssessOptionList. All three nested types implement showInWheelAdapter by turning their title
 * into display text through CommonUtils.delHTMLTagKeepImg, together with the pic_placeholder
 * string resource. That lets the question and option objects be handed straight to a wheel picker.
 * getContent relies on MyApplication.getInstance() to read that resource.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.widget.wheelview.showInWheelAdapter;

import java.util.List;

public class AssessRankResponseData extends ResponseData {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        //        is_set	boolean	是否设置	true,false
        private boolean is_set;
        //        name_qid	String	为显示对应题目的 qid
        private String name_qid;
        //        name_oid	String	为显示对应选项的 oid
        private String name_oid;
        //        id_qid	String	为区分员工信息对应题目的 qid
        private String id_qid;
        //        id_oid	String	为员工信息对应选项的 oid
        private String id_oid;
        //        id	String	数据库存储的 id。用于修改等操作
        private String id;
        //        sort_type	int	为排序规则	0，1
        private int sort_type;
        //        sort_type_text	String	为排序规则的文字说明
        private String sort_type_text;
        //        id_question	object	为区分员工信息的问题对象
        private Id_question id_question;
        //        name_question	object	为显示对应题目的问题对象
        private Name_question name_question;

        /**
         * A plain string from the "share_url" key; it is null when the server leaves it out.
         */
        private String share_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean getIs_set() {
            return is_set;
        }

        public void setIs_set(boolean is_set) {
            this.is_set = is_set;
        }

        public String getName_qid() {
            return name_qid;
        }

        public void setName_qid(String name_qid) {
            this.name_qid = name_qid;
        }

        public String getName_oid() {
            return name_oid;
        }

        public void setName_oid(String name_oid) {
            this.name_oid = name_oid;
        }

        public String getId_qid() {
            return id_qid;
        }

        public void setId_qid(String id_qid) {
            this.id_qid = id_qid;
        }

        public String getId_oid() {
            return id_oid;
        }

        public void setId_oid(String id_oid) {
            this.id_oid = id_oid;
        }

        public int getSort_type() {
            return sort_type;
        }

        public void setSort_type(int sort_type) {
            this.sort_type = sort_type;
        }

        public String getSort_type_text() {
            return sort_type_text;
        }

        public void setSort_type_text(String sort_type_text) {
            this.sort_type_text = sort_type_text;
        }

        public Name_question getName_question() {
            return name_question;
        }

        public void setName_question(Name_question name_question) {
            this.name_question = name_question;
        }

        public Id_question getId_question() {
            return id_question;
        }

        public void setId_question(Id_question id_question) {
            this.id_question = id_question;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }
    }


    /**
     * The display-side question object. Its option_list holds AssessOptionList entries, each of
     * which can also be shown in a wheel.
     */
    public static class Name_question implements showInWheelAdapter {
        private String qid;
        private String title;
        private List<AssessOptionList> option_list;

        public String getQid() {
            return qid;
        }

        public void setQid(String qid) {
            this.qid = qid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<AssessOptionList> getOption_list() {
            return option_list;
        }

        public void setOption_list(List<AssessOptionList> option_list) {
            this.option_list = option_list;
        }

        /**
         * Wheel text is the title passed with the pic_placeholder string to
         * CommonUtils.delHTMLTagKeepImg. The resource is looked up on each call through the
         * application singleton.
         */
        @Override
        public String getContent() {
            return CommonUtils.delHTMLTagKeepImg(title,
                    MyApplication.getInstance().getString(R.string.pic_placeholder));
        }
    }

    /**
     * Has the same shape as Name_question plus a key string; that extra key is the only difference
     * between the two types.
     */
    public static class Id_question implements showInWheelAdapter {
        private String qid;
        private String title;
        private String key;
        private List<AssessOptionList> option_list;

        public String getQid() {
            return qid;
        }

        public void setQid(String qid) {
            this.qid = qid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<AssessOptionList> getOption_list() {
            return option_list;
        }

        public void setOption_list(List<AssessOptionList> option_list) {
            this.option_list = option_list;
        }

        /**
         * Uses the same conversion as Name_question.getContent, so a given title renders
         * identically in either type.
         */
        @Override
        public String getContent() {
            return CommonUtils.delHTMLTagKeepImg(title,
                    MyApplication.getInstance().getString(R.string.pic_placeholder));
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    /**
     * One option, identified by oid, listed by both question types. Its title goes through the
     * same conversion for display.
     */
    public static class AssessOptionList implements showInWheelAdapter {

        private String oid;
        private String title;

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String getContent() {
            return CommonUtils.delHTMLTagKeepImg(title,
                    MyApplication.getInstance().getString(R.string.pic_placeholder));
        }
    }
}
