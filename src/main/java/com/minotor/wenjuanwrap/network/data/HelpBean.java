/*
 * Holds one help article: its category id, title and content, plus two identifiers. One is a plain
 * string id; the other is an _id object wrapping a single string.
 */
package com.minotor.wenjuanwrap.network.data;

import java.io.Serializable;

public class HelpBean implements Serializable {

    /**
     * The field and its type are both named _id. Gson maps the JSON key "_id" here and the key
     * "id" to the separate string field, and either may be null.
     */
    private _id _id;
    private String category_id;
    private String info_content;
    private String info_title;

    public String getId() {
        return id;
    }

    private String id;

    public _id get_id() {
        return _id;
    }

    public void set_id(_id _id) {
        this._id = _id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getInfo_content() {
        return info_content;
    }

    public void setInfo_content(String info_content) {
        this.info_content = info_content;
    }

    public String getInfo_title() {
        return info_title;
    }

    public void setInfo_title(String info_title) {
        this.info_title = info_title;
    }

    /**
     * Holds one string read from the JSON key "$oid", exposed through get$oid and set$oid; it is
     * Serializable so writing a HelpBean does not fail on it.
     */
    public static class _id implements Serializable {
        public String get$oid() {
            return $oid;
        }

        public void set$oid(String $oid) {
            this.$oid = $oid;
        }

        private String $oid;

    }
}
