/*
 * A settings row that shows how detailed an address answer must be, using one of four labels, and
 * opens a wheel picker to change it. The level detailSize maps to a label index as
 * addressData.size() - detailSize, so level 4 shows the first label and level 1 shows the last. A
 * label picked in the picker is mapped back to a level, stored, and reported through
 * AddressDetailListener.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.widget.ChooseLimitPickerDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 地址详细程度
 */

public class AddressDetailSetItem extends BaseQuestionSetItem {

    private LinearLayout mSetting_linear;
    TextView mContent_txt;
    private TextView mTitle_txt;

    /**
     * Detail level from 1 to 4; it must stay in that range for the label lookup to stay inside the
     * four-entry list.
     */
    int detailSize;

    ArrayList<String> addressData;
    AddressDetailListener addressDetailListener;
    private ChooseLimitPickerDialog addressPickerDialog;

    public AddressDetailSetItem(Context context
            , boolean showLine, int detailSize, AddressDetailListener addressDetailListener){
        super(context, showLine);

        // mTitle_txt is already set here because the super constructor ran initContentView.
        mTitle_txt.setText(context.getString(R.string.address_detail));
        this.addressDetailListener = addressDetailListener;
        this.detailSize = detailSize;

        addressData = new ArrayList<>(Arrays.asList(
                "到\"详细地址\""
                ,"到\"区县\""
                ,"到\"城市\""
                ,"到\"省市\""
        ));
        // Example: detailSize 3 gives index 4 - 3 = 1, the district/county label.
        int index = addressData.size() - detailSize;
        mContent_txt.setText(addressData.get(index));
    }

    @Override
    protected void initContentView() {
        contentView = layoutInflater.inflate(R.layout.item_questionset_jump, null);
        mSetting_linear = (LinearLayout) contentView.findViewById(R.id.setting_linear);
        mContent_txt = (TextView) contentView.findViewById(R.id.content_txt);
        mTitle_txt = (TextView) contentView.findViewById(R.id.title_txt);

        // A new picker is built on every click, and its wheel starts at the stored level.
        mSetting_linear.setOnClickListener(view -> {

            addressPickerDialog = new ChooseLimitPickerDialog(context).builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);

            addressPickerDialog.setOnAmountSelectListener(new ChooseLimitPickerDialog.onAmountSelectListener() {

                @Override
                public void onSelect(String amount) {
                    if(!TextUtils.isEmpty(amount)) {
                        mContent_txt.setText(amount);
                        // Without a listener, only the displayed text changes and detailSize keeps
                        // its previous value.
                        if(addressDetailListener != null){

                            // The label order fixes the mapping: index 0 is level 4 and index 3 is
                            // level 1. A label matching none of them leaves temp at 0.
                            int temp = 0;
                            if(amount.equals(addressData.get(0))){
                                temp = 4;
                            }else if(amount.equals(addressData.get(1))){
                                temp = 3;
                            }else if(amount.equals(addressData.get(2))){
                                temp = 2;
                            }else if(amount.equals(addressData.get(3))){
                                temp = 1;
                            }

                            detailSize = temp;
                            addressDetailListener.onAddressDetailSelect(temp);
                        }
                    }
                }
            });

            addressPickerDialog.initwheel(addressData);
            // Uses the level from the last selection, not only the constructor value.
            int index = addressData.size() - detailSize;
            addressPickerDialog.setCurrent(index);

            if(addressPickerDialog != null){
                addressPickerDialog.show();
            }
        });
    }

    @Override
    public QSetType getQSetType() {
        return QSetType.AddressDetail;
    }


    public interface AddressDetailListener{
        void onAddressDetailSelect(int deatilSize);
    }
}
