/*
 * Holds the body for adding a question to the question library; it is not a ResponseData and has
 * setters for every field.
 */
package com.minotor.wenjuanwrap.network.data;

public class QLibAddPostData {
    //当前题目加入问题库的题目oid
    //如：["54231d3a12c96600015b6c71","54231d3a12c96600015b6c72"]
    private String questionlib_id;

    //是否是搜索界面发起的添加，
    private transient boolean is_search;

    private int index;


    public String getQuestionlib_id() {
        return questionlib_id;
    }

    public void setQuestionlib_id(String questionlib_id) {
        this.questionlib_id = questionlib_id;
    }

    /**
     * is_search is transient, so Gson skips it in both directions; it only carries state inside
     * the app.
     */
    public boolean isIs_search() {
        return is_search;
    }

    public void setIs_search(boolean is_search) {
        this.is_search = is_search;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
