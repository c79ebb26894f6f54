/*
 * Holds the question list and the creation type being edited in static fields, so screens can hand
 * them to one another without using intents. The values last as long as the process does, and
 * clearQuestions drops the list.
 */
package com.minotor.wenjuanwrap.ui.my_project;

import com.minotor.wenjuanwrap.models.ChoiceType;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;

import java.util.ArrayList;

public class MyProjectEditDepository {

    /**
     * This field is public as well as wrapped by accessors, so it can also be read or replaced
     * directly.
     */
    public static ArrayList<ProjectResponseData.Question_list> questions;

    public static ArrayList<ProjectResponseData.Question_list> getQuestions() {
        return questions;
    }

    public static void setQuestions(ArrayList<ProjectResponseData.Question_list> questions) {
        MyProjectEditDepository.questions = questions;
    }

    public static void clearQuestions() {
        questions = null;
    }

    public static ChoiceType.CreateType create_type;

    public static ChoiceType.CreateType getCreate_type() {
        return create_type;
    }

    public static void setCreate_type(ChoiceType.CreateType create_type) {
        MyProjectEditDepository.create_type = create_type;
    }


}
