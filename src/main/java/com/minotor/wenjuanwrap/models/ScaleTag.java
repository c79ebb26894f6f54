/*
 * Describes one scale option by a numeric tag, a name and left and right descriptions, and
 * supplies its name as the text the wheel adapter shows through getContent.
 */
package com.minotor.wenjuanwrap.models;

import com.minotor.wenjuanwrap.widget.wheelview.showInWheelAdapter;

public class ScaleTag implements showInWheelAdapter{
    private int scale_tag;
    private String descLeft;
    private String descRight;
    private String name;
    /**
     * The parameter order is tag, name, left, right, unlike the field order; swapping name and
     * descLeft at a call site still compiles, since both are Strings.
     */
    public ScaleTag(int scale_tag, String name, String descLeft, String descRight){
        this.scale_tag = scale_tag;
        this.descLeft = descLeft;
        this.descRight = descRight;
        this.name = name;
    }

    public int getScale_tag() {
        return scale_tag;
    }

    public void setScale_tag(int scale_tag) {
        this.scale_tag = scale_tag;
    }

    public String getDescLeft() {
        return descLeft;
    }

    public void setDescLeft(String descLeft) {
        this.descLeft = descLeft;
    }

    public String getDescRight() {
        return descRight;
    }

    public void setDescRight(String descRight) {
        this.descRight = descRight;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Returns name, so the text follows setName and is null when name is null.
     */
    @Override
    public String getContent() {
        return name;
    }
}
