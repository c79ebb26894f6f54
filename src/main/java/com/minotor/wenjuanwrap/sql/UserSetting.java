/*
 * Holds one user's two integer setting flags as loaded from the UserSetting table; it is plain
 * mutable state with no database access of its own.
 */
package com.minotor.wenjuanwrap.sql;

public class UserSetting {

    private int share_model_tag;

    private int show_score_tip_tag;

    public int getShare_model_tag() {
        return share_model_tag;
    }

    public void setShare_model_tag(int share_model_tag) {
        this.share_model_tag = share_model_tag;
    }

    public int getShow_score_tip_tag() {
        return show_score_tip_tag;
    }

    public void setShow_score_tip_tag(int show_score_tip_tag) {
        this.show_score_tip_tag = show_score_tip_tag;
    }
}
