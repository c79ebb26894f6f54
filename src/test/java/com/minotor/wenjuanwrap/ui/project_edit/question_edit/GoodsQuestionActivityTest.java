/*
 * Builds a type-105 question with two options, attaches goods data to each option under
 * server.state's lock, and opens it in the goods editor. One test saves a new title and checks
 * both it and the second option's title on the server. The other two type into the editor's number
 * boxes through their Editable, so the input filters run. They check that letters are dropped and
 * a leading zero is removed.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.ui.project_edit.ProjectTestBase;

import org.junit.Test;

import survey.standin.State;

/**
 * The goods editor: a goods question is edited and stored with its goods.
 */
public class GoodsQuestionActivityTest extends ProjectTestBase {

    /** A goods question whose options are goods of 15.00, 20 in stock. */
    private JsonObject goodsQuestion(State.Project project) {
        JsonObject q = question(project, 105, "Order lunch", "Lunch box", "Drink");
        synchronized (server.state) {
            for (com.google.gson.JsonElement o : q.getAsJsonArray("option_list")) {
                JsonObject goods = new JsonObject();
                // The price is kept in cents, so 1500 is 15.00.
                goods.addProperty("unit_price", 1500);
                goods.addProperty("stock_qty", 20);
                goods.addProperty("default_qty", 0);
                // The goods data is added into each option's existing custom_attr, so that object
                // must already exist for every option.
                o.getAsJsonObject().getAsJsonObject("custom_attr").add("goods_info", goods);
            }
        }
        return q;
    }

    @Test
    public void goodsQuestionIsEdited() {
        login();
        State.Project project = project("form");
        JsonObject q = goodsQuestion(project);
        Activity editor = editFirstQuestion(project);
        assertEquals(GoodsQuestionActivity.class, editor.getClass());
        saveWithTitle(editor, "Order your lunch");

        JsonObject saved = stored(project, q);
        assertEquals("Order your lunch", saved.get("title").getAsString());
        // Option order is kept through the save, so index 1 is still Drink.
        assertEquals("Drink", saved.getAsJsonArray("option_list").get(1).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void numberBoxesTakeOnlyNumbers() {
        login();
        State.Project project = project("form");
        goodsQuestion(project);
        Activity editor = editFirstQuestion(project);
        for (int id : new int[]{R.id.tv_money, R.id.tv_oldMoney, R.id.tv_storage, R.id.tv_default_qty}) {
            EditText box = editor.findViewById(id);
            // As a keyboard types: into the box's own text, through its filters.
            box.getText().replace(0, box.length(), "九块九9");
            // Each of the four boxes keeps only the ASCII digit from the typed text.
            assertEquals("9", box.getText().toString());
        }
    }

    @Test
    public void priceAfterLeadingZeroKeepsAllDigits() {
        login();
        State.Project project = project("form");
        goodsQuestion(project);
        Activity editor = editFirstQuestion(project);
        EditText price = editor.findViewById(R.id.tv_money);
        // A leading zero before other digits is dropped, so 0150 becomes 150.
        price.getText().replace(0, price.length(), "0150");
        assertEquals("150", price.getText().toString());
    }
}
