/*
 * Pairs a random-ordering type with two resource ids, disableResource and enableResource, plus a
 * selection flag.
 */
package com.minotor.wenjuanwrap.models;

import com.minotor.wenjuanwrap.ui.project_edit.project_set.TestRandomQuestionOrderSetActivity;

public class RandomTypeBean {
    private TestRandomQuestionOrderSetActivity.RANDOM_TYPE random_type;
    private boolean isSelect;

    /**
     * Stores the ints as given, with no check that they are valid resource ids; isSelect is not a
     * parameter and starts false.
     */
    public RandomTypeBean(TestRandomQuestionOrderSetActivity.RANDOM_TYPE random_type, int disableResource, int enableResource) {
        this.random_type = random_type;
        this.disableResource = disableResource;
        this.enableResource = enableResource;
    }

    public TestRandomQuestionOrderSetActivity.RANDOM_TYPE getRandom_type() {
        return random_type;
    }

    public void setRandom_type(TestRandomQuestionOrderSetActivity.RANDOM_TYPE random_type) {
        this.random_type = random_type;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Changes only this bean; nothing here clears the flag on other beans, so keeping a single
     * selection across a list is up to the caller.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getDisableResource() {
        return disableResource;
    }

    public void setDisableResource(int disableResource) {
        this.disableResource = disableResource;
    }

    public int getEnableResource() {
        return enableResource;
    }

    public void setEnableResource(int enableResource) {
        this.enableResource = enableResource;
    }

    private int disableResource;
    private int enableResource;
}
