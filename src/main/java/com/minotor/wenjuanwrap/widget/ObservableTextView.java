package com.minotor.wenjuanwrap.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.minotor.wenjuanwrap.network.data.RandomOrderResponseData;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Error tip of one random-order range. It observes an OrderQuestionStruct: on every change it
 * counts the selectable questions from the range's start to its end in the list given to
 * setSelect_info (matched by question id), stores that count and whether the typed random amount
 * is invalid (not a whole number from 1 to the count) back into the struct, and shows itself only
 * for an invalid amount in a range that has questions.
 */
public class ObservableTextView extends TextView implements Observer {

    private List<RandomOrderResponseData.OrderQuestion> select_info;

    public ObservableTextView(Context context) {
        super(context);
    }

    public ObservableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelect_info(List<RandomOrderResponseData.OrderQuestion> select_info) {
        this.select_info = select_info;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (!(o instanceof RandomOrderResponseData.OrderQuestionStruct)) {
            return;
        }
        RandomOrderResponseData.OrderQuestionStruct struct = (RandomOrderResponseData.OrderQuestionStruct) o;
        int validCount = countSelectable(struct.getStart_question(), struct.getEnd_question());
        boolean invalid = validCount > 0 && isAmountInvalid(struct.getRandom(), validCount);
        struct.setValidCount(validCount);
        struct.setCountInValid(invalid);
        if (invalid) {
            setText("抽取数量需为1～" + validCount + "的整数");
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * An empty amount is not judged here; anything else must be a whole number in 1..max.
     */
    private static boolean isAmountInvalid(String random, int max) {
        if (TextUtils.isEmpty(random)) {
            return false;
        }
        try {
            int amount = Integer.parseInt(random.trim());
            return amount < 1 || amount > max;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private int countSelectable(RandomOrderResponseData.OrderQuestion start, RandomOrderResponseData.OrderQuestion end) {
        int startIndex = indexOf(start);
        int endIndex = indexOf(end);
        if (startIndex < 0 || endIndex < startIndex) {
            return 0;
        }
        int count = 0;
        for (int i = startIndex; i <= endIndex; i++) {
            if (select_info.get(i).isCan_select()) {
                count++;
            }
        }
        return count;
    }

    private int indexOf(RandomOrderResponseData.OrderQuestion question) {
        if (question == null || select_info == null) {
            return -1;
        }
        for (int i = 0; i < select_info.size(); i++) {
            String id = select_info.get(i).getQuestion_id();
            if (id != null && id.equals(question.getQuestion_id())) {
                return i;
            }
        }
        return -1;
    }
}
