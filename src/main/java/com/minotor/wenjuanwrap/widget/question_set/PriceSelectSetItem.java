/*
 * Builds a settings row with two switches, one for the price and one for the old price, and
 * reports each change to a MultiCheckListener. The constructor stores the listener and both
 * starting states, then setup wires both switches and applies those states. Turning the price
 * switch off also closes the old-price switch and hides the amount section. Turning it on shows
 * that section again.
 */
package com.minotor.wenjuanwrap.widget.question_set;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;

public class PriceSelectSetItem extends BaseQuestionSetItem {
    private Boolean priceCheck;
    private Boolean oldPriceCheck;

    private LinearLayout mMulti_linear;
    private CustomSwitchView sv_price;
    private CustomSwitchView sv_old_price;
    private LinearLayout mAmount_linear;

    public PriceSelectSetItem(Context context, Boolean priceCheck,Boolean oldPriceCheck,
                              MultiCheckListener multiCheckListener) {
        super(context);


        this.multiCheckListener = multiCheckListener;
        this.priceCheck = priceCheck;
        this.oldPriceCheck = oldPriceCheck;

        // Runs only after the three fields above are set, because the switch handlers and the
        // initial setOpened calls read them. The switch views must already be bound by
        // initContentView before this point.
        setup();

    }

    private void setup() {
        sv_price.setOnStateChangedListener(new CustomSwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(CustomSwitchView switchView) {
                switchView.toggleSwitch(true);
                // multiCheckListener is called here and in the other handlers without a null
                // check, so callers must pass a non-null listener.
                multiCheckListener.onPriceCheck(true);
                mAmount_linear.setVisibility(View.VISIBLE);
            }

            @Override
            public void toggleToOff(CustomSwitchView switchView) {
                switchView.toggleSwitch(false);
                multiCheckListener.onPriceCheck(false);
                // The old-price switch is closed together with the price switch, so turning price
                // off leaves no old-price option switched on.
                sv_old_price.setOpened(false);
                mAmount_linear.setVisibility(View.GONE);
            }
        });
        sv_old_price.setOnStateChangedListener(new CustomSwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(CustomSwitchView switchView) {
                switchView.toggleSwitch(true);
                multiCheckListener.onOldPriceCheck(true);
            }

            @Override
            public void toggleToOff(CustomSwitchView switchView) {
                switchView.toggleSwitch(false);
                multiCheckListener.onOldPriceCheck(false);
            }
        });
        // Initial states are applied only after both handlers are registered. Both values are
        // Boolean, so passing null would fail when the value is unboxed.
        sv_price.setOpened(priceCheck);
        sv_old_price.setOpened(oldPriceCheck);
    }

    @Override
    protected void initContentView() {
        contentView = layoutInflater.inflate(R.layout.item_questionset_price, null);
        mMulti_linear = (LinearLayout) contentView.findViewById(R.id.multi_linear);
        sv_price = (CustomSwitchView) contentView.findViewById(R.id.sv_price);
        sv_old_price = (CustomSwitchView) contentView.findViewById(R.id.sv_old_price);
        mAmount_linear = (LinearLayout) contentView.findViewById(R.id.amount_linear);
    }


    @Override
    public String getTipShownKey() {
        return super.getTipShownKey();
    }

    @Override
    public QSetType getQSetType() {
        return null;
    }

    private PriceSelectSetItem.MultiCheckListener multiCheckListener;

    public interface MultiCheckListener {
        void onPriceCheck(boolean c);

        void onOldPriceCheck(boolean b);
    }
}
