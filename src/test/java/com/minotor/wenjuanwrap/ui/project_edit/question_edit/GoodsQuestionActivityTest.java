package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;

import org.junit.Test;

import survey.standin.State;

/**
 * The goods editor (job 5.8.16): a goods question is edited and stored with its goods.
 */
public class GoodsQuestionActivityTest extends ProjectTestBase {

    @Test
    public void goodsQuestionIsEdited() {
        login();
        State.Project project = project("form");
        JsonObject q = question(project, 105, "Order lunch", "Lunch box", "Drink");
        synchronized (server.state) {
            for (com.google.gson.JsonElement o : q.getAsJsonArray("option_list")) {
                JsonObject goods = new JsonObject();
                goods.addProperty("unit_price", 1500);
                goods.addProperty("stock_qty", 20);
                goods.addProperty("default_qty", 0);
                o.getAsJsonObject().getAsJsonObject("custom_attr").add("goods_info", goods);
            }
        }
        Activity editor = editFirstQuestion(project);
        assertEquals(GoodsQuestionActivity.class, editor.getClass());
        saveWithTitle(editor, "Order your lunch");

        JsonObject saved = stored(project, q);
        assertEquals("Order your lunch", saved.get("title").getAsString());
        assertEquals("Drink", saved.getAsJsonArray("option_list").get(1).getAsJsonObject().get("title").getAsString());
    }
}
