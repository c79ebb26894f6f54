/*
 * Lists a scale's option values in a ListView, each with an editable score, and writes edits back
 * into a map the caller supplies. The map is keyed by row position as a string. getView reuses
 * rows through a Holder, tags the row's EditText with its current position and fills it from the
 * map. The single watcher on each EditText reads that tag on every change to decide which key to
 * update or drop. The map is changed in place, so the caller sees scores as they are typed.
 */
package com.minotor.wenjuanwrap.ui.project_edit.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.utils.QuestionStructUtil;

import java.util.List;
import java.util.Map;

public class ScaleAnswerAdapter extends BaseAdapter {
    private List<Integer> resultBeans;
    /**
     * Keys are row positions as decimal text, e.g. "0" for the first row; each value carries that
     * row's score.
     */
    private Map<String, ProjectResponseData.ScaleScore> scaleScoreMap;

    public void setData(List<Integer> resultBeans, Map<String, ProjectResponseData.ScaleScore> scaleScoreMap) {
        this.scaleScoreMap = scaleScoreMap;
        this.resultBeans = resultBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resultBeans == null ? 0 : resultBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return resultBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        if (convertView == null) {
            // Setup that does not depend on the position runs only when a row is first inflated:
            // padding, visibility, the score input limit and one text watcher.
            holder = new Holder();

            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_multiple_answer, parent, false);
            holder.mImg = convertView.findViewById(R.id.img);
            holder.mTitle_txt = convertView.findViewById(R.id.title_txt);
            holder.mEdit = convertView.findViewById(R.id.edit);
            holder.mDesc_txt = convertView.findViewById(R.id.desc_txt);
            holder.mLine = convertView.findViewById(R.id.line);
            holder.parentLinear = convertView.findViewById(R.id.parentLinear);

            // Added once per EditText; the watcher finds its row through the tag, so rebinding a
            // recycled row points it at the new position without stacking listeners.
            holder.mEdit.addTextChangedListener(new MyTextWatcher(holder.mEdit));

            holder.parentLinear.setPadding(
                    (int) CommonUtils.dip2px(18f),
                    (int) CommonUtils.dip2px(14f),
                    (int) CommonUtils.dip2px(18f),
                    (int) CommonUtils.dip2px(14f));

            holder.mLine.setVisibility(View.VISIBLE);
            holder.mImg.setVisibility(View.GONE);
            holder.mEdit.setVisibility(View.VISIBLE);
            holder.mDesc_txt.setVisibility(View.VISIBLE);
            InputUtil.addScoreLimit(holder.mEdit, true);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Integer item = resultBeans.get(position);
        // The tag is updated before setText below, because setText fires the watcher. The value
        // being shown is then written under this row's key, not under the key of the row the view
        // showed before.
        holder.mEdit.setTag(position);
        // Drops focus so a recycled field does not keep the focus it had while showing another
        // row.
        holder.mEdit.clearFocus();

        holder.mTitle_txt.setText(String.valueOf(item));

        String scoreValue = "";
        // With no stored score the field is set to empty text. The watcher then fails to parse it
        // and removes this row's key.
        if (scaleScoreMap != null && scaleScoreMap.containsKey("" + position)) {
            ProjectResponseData.ScaleScore scaleScore = scaleScoreMap.get(position + "");
            scoreValue = QuestionStructUtil.convertScore(scaleScore.getScore());
        }
        holder.mEdit.setText(QuestionStructUtil.convertScore(scoreValue));

        // Only the last row hides its divider, and the other branch turns it back on because
        // recycled rows may have it hidden.
        if (position == resultBeans.size() - 1) {
            holder.mLine.setVisibility(View.GONE);
        } else {
            holder.mLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class Holder {
        private ImageView mImg;
        private TextView mTitle_txt;
        private EditText mEdit;
        private TextView mDesc_txt;
        private View mLine;
        private LinearLayout parentLinear;
    }

    class MyTextWatcher implements TextWatcher {
        private EditText editText;

        public MyTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // No tag means the row has not been bound yet, so nothing is written.
            Object objTag = editText.getTag();
            if (objTag == null) {
                return;
            }

            int currParentSequence = (int) objTag;
            // A tag outside the current list range is ignored rather than writing a key for a row
            // that does not exist.
            if (currParentSequence >= 0 && currParentSequence < resultBeans.size()) {
                try {
                    ProjectResponseData.ScaleScore scaleScore = new ProjectResponseData.ScaleScore();
                    // Text that does not parse, including an empty field, drops the row's entry.
                    // Clearing the box therefore removes the score, while "3.5" stores 3.5 under
                    // this row's key.
                    scaleScore.setScore(Float.valueOf(s.toString()));
                    scaleScoreMap.put(currParentSequence + "", scaleScore);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    scaleScoreMap.remove(currParentSequence + "");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
