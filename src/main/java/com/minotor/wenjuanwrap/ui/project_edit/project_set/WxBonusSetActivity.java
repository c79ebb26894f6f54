/*
 * Collects the settings for a Wx bonus on a project and passes them on to
 * WxBonusSetStepTwoActivity. onCreate reads the project id and test flag from the launching
 * intent, binds the rows, limits their input and shows the first bonus type. The type row opens a
 * picker, and its choice swaps which input rows are visible. The next button checks only the rows
 * of the current type, then createPostData reads those rows again into a WxBonusSetPostData that
 * is sent as an intent extra. Every number parse on that path sits inside one
 * NumberFormatException handler.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.WxBonusSetPostData;
import com.minotor.wenjuanwrap.models.WxBonusType;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.widget.CommonPickerDialog;
import com.minotor.wenjuanwrap.widget.UserCenterItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current type in selectType decides which branch onClick and createPostData take. The plain
 * rows and the _t2 rows belong to different types and are never shown together.
 */
public class WxBonusSetActivity extends AbstractPayActivity implements View.OnClickListener{
    private String pid;
    private boolean isTest;
    private UserCenterItem mType_item,mAmount_item,mAmount_min_item,mAmount_max_item,mCount_item
        ,mAmount_item_t2,mCount_item_t2;
    private TextView mNext_txt;

    /**
     * List order sets the picker order and the default: index 0, LuckyBonus, is selected on start.
     */
    public final List<WxBonusType> wxBonusTypes = new ArrayList<>(Arrays
            .asList(WxBonusType.LuckyBonus,WxBonusType.CertainlyBonus));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        forbidCaptureScreen();
        super.onCreate(savedInstanceState);
        // The key "wj_data" carries a boolean test flag into this screen, and the same key carries
        // the post data object out to the next screen.
        pid = getIntent().getStringExtra("projectionId");
        isTest = getIntent().getBooleanExtra("wj_data",false);
        addContentLayout(R.layout.activity_wx_bonus_set_layout);
        setWhiteTheme();
        showBackBtn();
        setTitle(getString(R.string.wx_bonus_title));
        bindViews();

        // Amount rows get the amount limit. Min and max rows get the count limit, which matches
        // their later parsing with Integer.valueOf, the same as the counts.
        InputUtil.addWxBonusAmountLimit(mAmount_item.getEditText());
        InputUtil.addWxBonusAmountLimit(mAmount_item_t2.getEditText());
        InputUtil.addWxBonusCountLimit(mAmount_min_item.getEditText());
        InputUtil.addWxBonusCountLimit(mAmount_max_item.getEditText());
        InputUtil.addWxBonusCountLimit(mCount_item.getEditText());
        InputUtil.addWxBonusCountLimit(mCount_item_t2.getEditText());

        // selectType must be assigned before switchType runs, because switchType writes the row
        // description from the field, not from its argument.
        selectType = wxBonusTypes.get(0);
        switchType(selectType);
        mType_item.setOnClickListener(this);
        mNext_txt.setOnClickListener(this);

    }

    private void bindViews(){
         mType_item = (UserCenterItem) this.findViewById(R.id.type_item);
         mAmount_item = (UserCenterItem) this.findViewById(R.id.amount_item);
         mCount_item = (UserCenterItem) this.findViewById(R.id.count_item);
         mAmount_item_t2 = (UserCenterItem) this.findViewById(R.id.amount_item_t2);
         mCount_item_t2 = (UserCenterItem) this.findViewById(R.id.count_item_t2);
         mAmount_min_item = (UserCenterItem) this.findViewById(R.id.amount_min_item);
         mAmount_max_item = (UserCenterItem) this.findViewById(R.id.amount_max_item);
         mNext_txt = (TextView) this.findViewById(R.id.next_txt);
    }

    /**
     * LuckyBonus shows the total amount, count, min and max rows, and CertainlyBonus shows only
     * the per-bonus amount and count _t2 rows. Hidden rows keep their text, but onClick and
     * createPostData read only the rows of the current type.
     */
    private void switchType(WxBonusType type){
        switch (type){
            case LuckyBonus:
                mAmount_item.setVisibility(View.VISIBLE);
                mCount_item.setVisibility(View.VISIBLE);
                mAmount_item_t2.setVisibility(View.GONE);
                mCount_item_t2.setVisibility(View.GONE);
                mAmount_min_item.setVisibility(View.VISIBLE);
                mAmount_max_item.setVisibility(View.VISIBLE);
                break;
            case CertainlyBonus:
                mAmount_item.setVisibility(View.GONE);
                mCount_item.setVisibility(View.GONE);
                mAmount_item_t2.setVisibility(View.VISIBLE);
                mCount_item_t2.setVisibility(View.VISIBLE);
                mAmount_min_item.setVisibility(View.GONE);
                mAmount_max_item.setVisibility(View.GONE);
                break;
        }
        mType_item.setDesc(selectType.name);
    }

    private WxBonusType selectType;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.type_item:
                CommonPickerDialog<WxBonusType> dialog = new CommonPickerDialog<>(this);
                dialog.builder().initWheel(wxBonusTypes);
                // The picker is only shown when a type is selected, and onCreate makes sure of
                // that by choosing the first entry.
                if(selectType != null){
                    int i = 0;
                    // Finds the picker position of the current type, falling back to 0, so the
                    // wheel opens on the current choice.
                    for (int t=0;t<wxBonusTypes.size();t++){
                        if(selectType.equals(wxBonusTypes.get(t))){
                            i = t;
                        }
                    }
                    dialog.setCurrent(i);
                    dialog.setOnSelectListener(new CommonPickerDialog.onSelectListener<WxBonusType>() {
                        @Override
                        public void onSelect(WxBonusType selectType) {
                            // The parameter shadows the field, so the outer instance is named
                            // explicitly. Assigning the field before switchType keeps the row
                            // description in step.
                            WxBonusSetActivity.this.selectType = selectType;
                            switchType(selectType);
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.next_txt:
                if(selectType == null) return;
                // Integer.valueOf and Float.valueOf below, including those inside createPostData,
                // throw NumberFormatException on text such as "1.5" for a count. This catch turns
                // any of them into one error message.
                try{
                    // Total-amount rules, for example amount 50 and count 10: 50 >= 1, 50 >= 10 so
                    // each bonus can get at least 1, 50 <= 1000, and the average of 5 lies within
                    // 1 to 200.
                    if(selectType == WxBonusType.LuckyBonus){
                        String countS = mCount_item.getEditText().getText().toString().trim();
                        if(TextUtils.isEmpty(countS)){
                            show(getString(R.string.wx_bonus_count_empty),true);
                            return;
                        }
                        int count = Integer.valueOf(countS);
                        if(count < 1){
                            show(getString(R.string.wx_bonus_count_format),true);
                            return;
                        }
                        String amountS = mAmount_item.getEditText().getText()
                                .toString().trim();
                        if(TextUtils.isEmpty(amountS)){
                            show(getString(R.string.wx_bonus_amount_empty),true);
                            return;
                        }
                        float amount = Float.valueOf(amountS);
                        if(amount < 1){
                            show(getString(R.string.wx_bonus_amount_invalid1),true);
                            return;
                        }
                        // Amount 5 with count 10 stops here, since the average would be 0.5.
                        if(amount < count){
                            show(getString(R.string.wx_bonus_amount_invalid2),true);
                            return;
                        }
                        if(amount > 100 * count){
                            //平均每个红包最多100元
                            show(getString(R.string.wx_bonus_amount_too_large),true);
                            return;
                        }
                        float amountEach = amount / count;
                        if(amountEach < 1 || amountEach > 200){
                            show(getString(R.string.wx_bonus_amount_invalid3),true);
                            return;
                        }
                        // Min and max are optional. When given, min must be at least 1 and not
                        // above the average, and max at most 200 and not below the average. With
                        // an average of 5, min 3 and max 8 pass, while min 6 fails.
                        String minS = mAmount_min_item.getEditText().getText().toString().trim();
                        String maxS = mAmount_max_item.getEditText().getText().toString().trim();
                        if(!TextUtils.isEmpty(minS)){
                            int min = Integer.valueOf(minS);
                            if(min < 1){
                                show(getString(R.string.wx_bonus_amount_invalid3),true);
                                return;
                            }
                            if(min > amountEach){
                                show(getString(R.string.wx_bonus_amount_min_invalid),true);
                                return;
                            }
                        }
                        if(!TextUtils.isEmpty(maxS)){
                            int max = Integer.valueOf(maxS);
                            if(max > 200){
                                show(getString(R.string.wx_bonus_amount_invalid3),true);
                                return;
                            }
                            if(max < amountEach){
                                show(getString(R.string.wx_bonus_amount_max_invalid2),true);
                                return;
                            }
                            // Parses min again for the cross check, because the earlier min only
                            // exists inside its own block.
                            if(!TextUtils.isEmpty(minS)){
                                int min = Integer.valueOf(minS);
                                if(max < min){
                                    show(getString(R.string.wx_bonus_amount_max_invalid1),true);
                                    return;
                                }
                            }
                        }

                    }else if(selectType == WxBonusType.CertainlyBonus){
                        // Here the amount is the value of each single bonus, so it is checked
                        // alone against 1 to 200, and the count only needs to be at least 1.
                        String countS = mCount_item_t2.getEditText().getText().toString().trim();
                        if(TextUtils.isEmpty(countS)){
                            show(getString(R.string.wx_bonus_count_empty),true);
                            return;
                        }else{
                            int count = Integer.valueOf(countS);
                            if(count < 1){
                                show(getString(R.string.wx_bonus_count_format),true);
                                return;
                            }
                        }
                        String amountS = mAmount_item_t2.getEditText().getText()
                                .toString().trim();
                        if(TextUtils.isEmpty(amountS)){
                            show(getString(R.string.wx_bonus_amount_single_empty),true);
                            return;
                        }
                        float amount = Float.valueOf(amountS);
                        if(amount < 1 || amount > 200){
                            show(getString(R.string.wx_bonus_amount_invalid3),true);
                            return;
                        }

                    }
                    // Reached only when every check for the current type passed. createPostData
                    // reads the rows again rather than reusing the parsed values.
                    WxBonusSetPostData data = createPostData();
                    Intent intent = new Intent(this,WxBonusSetStepTwoActivity.class);
                    intent.putExtra("wj_data",data);
                    startActivity(intent);
                }catch (NumberFormatException e){
                    show(getString(R.string.number_format_err),true);
                }

                break;
        }
    }

    /**
     * Builds the data from the raw trimmed text, so numbers keep the user's own formatting. It
     * must run after the checks in onClick, and the NumberFormatException its CertainlyBonus
     * branch can throw is caught by the caller.
     */
    private WxBonusSetPostData createPostData(){
        WxBonusSetPostData data = new WxBonusSetPostData();
        data.setProject_id(pid);
        data.setTest(isTest);
        if(this.selectType == WxBonusType.LuckyBonus){
            data.setEn_type(selectType.enType);
            data.setEn_money(mAmount_item.getEditText().getText().toString().trim());
            data.setEn_count(mCount_item.getEditText().getText().toString().trim());

            String minS = mAmount_min_item.getEditText().getText().toString().trim();
            String maxS = mAmount_max_item.getEditText().getText().toString().trim();

            // The range JSON holds only the bounds that were given: min 3 and max 8 give
            // {"min":"3","max":"8"}, only max 8 gives {"max":"8"}, and neither gives an empty
            // string.
            JSONObject mone_range = null;
            try{
                if(!TextUtils.isEmpty(minS)){
                    mone_range = new JSONObject();
                    mone_range.put("min",minS);
                }
                if(!TextUtils.isEmpty(maxS)){
                    if(mone_range == null) mone_range = new JSONObject();
                    mone_range.put("max",maxS);
                }
            }catch (JSONException e){
                // On a JSON error the range built so far, or null, is still used below.
                e.printStackTrace();
            }
            data.setEn_money_range(mone_range == null ? "" : mone_range.toString());
            // LuckyBonus sends the total in en_money, together with the count, and a fixed "0" as
            // the per-bonus money.
            data.setEn_each_money("0");
        }else if(this.selectType == WxBonusType.CertainlyBonus){
            data.setEn_type(selectType.enType);

            // parsed only to reject malformed numbers
            String countS = mCount_item_t2.getEditText().getText().toString().trim();
            Integer.valueOf(countS);

            String amountS = mAmount_item_t2.getEditText().getText().toString().trim();
            Float.valueOf(amountS);

            // CertainlyBonus sends the per-bonus amount as en_each_money, never sets en_money and
            // always sends an empty range.
            data.setEn_each_money(amountS);
            data.setEn_count(countS);
            data.setEn_money_range("");
        }
        return data;
    }
}
