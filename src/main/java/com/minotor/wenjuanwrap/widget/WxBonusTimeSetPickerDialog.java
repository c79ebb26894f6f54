/*
 * A bottom-sheet dialog with two wheels that picks a number from 1 to 100 and a unit (seconds,
 * minutes or hours), and hands the pair to an onSelectListener when the finish text is tapped. The
 * constructor only stores the context and display; builder() creates the dialog, views and lists,
 * so it must run before show, setCurrent, setTitle and the other setters. currentNum and
 * currentUnit are shared state: the wheels' scroll-finished listeners, the defaults in initData
 * and setCurrent write them, and the finish click reads them.
 */
package com.minotor.wenjuanwrap.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.widget.wheelview.AmountStringWheelAdapter;
import com.minotor.wenjuanwrap.widget.wheelview.OnWheelScrollListener;
import com.minotor.wenjuanwrap.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Arrays;

public class WxBonusTimeSetPickerDialog {

	private Context context;
	private Dialog dialog;
	private Display display;
	private LinearLayout ll;
	private TextView mCancel_txt, mFinish_txt, mTitle_txt;

	private WheelView wheelView1;
	private WheelView wheelView2;
	private ArrayList<String> numList;
	private ArrayList<String> unitList;
	private String currentNum;
	private String currentUnit;
	public final static String UNIT_HOUR = "时";
	public final static String UNIT_MINUTE = "分";
	public final static String UNIT_SECOND = "秒";

	private onSelectListener onSelectListener;

	public WxBonusTimeSetPickerDialog(Context context) {
		this.context = context;
		// The display is kept only for its width, which builder() uses to size the sheet to the
		// full screen width.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public WxBonusTimeSetPickerDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_pick_wx_answer_time, null);
		
		mCancel_txt = (TextView) view.findViewById(R.id.cancel_txt);
		mFinish_txt = (TextView) view.findViewById(R.id.finish_txt);
		mTitle_txt = (TextView) view.findViewById(R.id.title_txt);
		
		wheelView1 = (WheelView) view.findViewById(R.id.wheelView1);
		wheelView2 = (WheelView) view.findViewById(R.id.wheelView2);
		
		mCancel_txt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancelling dismisses without calling the listener.
				dialog.dismiss();
			}
		});

		mFinish_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback. The listener gets the values
				// recorded at the last scroll end or setCurrent, or the defaults.
				dialog.dismiss();
				if (onSelectListener != null) {
					onSelectListener.onSelect(currentNum, currentUnit);
				}
			}
		});

		view.setMinimumWidth(display.getWidth());
		ll = (LinearLayout) view.findViewById(R.id.ll);

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
		Window dialogWindow = dialog.getWindow();
		// Bottom gravity with x and y at 0 anchors the sheet to the bottom edge of the screen.
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		
		initData();
		
		return this;
	}
	
	private void initData() {
		numList = new ArrayList<String>();
		// Values are the strings "1" to "100", so wheel index i holds i + 1; index 29 is "30".
		for (int i = 1; i <= 100; i++) {
			numList.add(i + "");
		}
		
		// Index 0 is seconds, 1 minutes and 2 hours, which is why the default unit below is
		// seconds.
		unitList = new ArrayList<String>(Arrays.asList(UNIT_SECOND, UNIT_MINUTE, UNIT_HOUR));
		
		final AmountStringWheelAdapter adapter1 = new AmountStringWheelAdapter(context, numList);
		wheelView1.setViewAdapter(adapter1);
		// The wheels are not cyclic, so scrolling stops at "1" and "100" instead of wrapping.
		wheelView1.setVisibleItems(7);
		wheelView1.setCyclic(false);
		wheelView1.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// currentNum is assigned here, in the default below and in setCurrent, which
				// also moves the wheel.
				currentNum = numList.get(wheel.getCurrentItem());
			}
		});
		if (numList != null && numList.size() > 0) {
			// Confirming without scrolling or setCurrent returns "1" and the seconds unit.
			currentNum = numList.get(0);
		}
		
		final AmountStringWheelAdapter adapter2 = new AmountStringWheelAdapter(context, unitList);
		wheelView2.setViewAdapter(adapter2);
		wheelView2.setVisibleItems(7);
		wheelView2.setCyclic(false);
		wheelView2.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Only the end of a scroll is recorded, so the value shown mid-fling is not
				// reported until the wheel settles.
				currentUnit = unitList.get(wheel.getCurrentItem());
			}
		});
		if (unitList != null && unitList.size() > 0) {
			currentUnit = unitList.get(0);
		}
	}

	public void setCurrent(String num, String unit) {
		// Before builder() the lists are null, so this call does nothing.
		if (numList == null || unitList == null) {
			return;
		}
		
		if (num != null) {
			// An unmatched value falls back to index 0: "150" or "0" selects "1", and an unknown
			// unit selects seconds. A null argument leaves that wheel and its value unchanged.
			int index = 0;
			for (int i = 0; i < numList.size(); i++) {
				if (num.equals(numList.get(i))) {
					index = i;
					break;
				}
			}
			wheelView1.setCurrentItem(index);
			currentNum = numList.get(index);
		}
		
		if (unit != null) {
			int index = 0;
			for (int i = 0; i < unitList.size(); i++) {
				if (unit.equals(unitList.get(i))) {
					index = i;
					break;
				}
			}
			wheelView2.setCurrentItem(index);
			currentUnit = unitList.get(index);
		}
	}

	public void show() {
		dialog.show();
	}

	public WxBonusTimeSetPickerDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}
	
	/**
	 * mTitle_txt exists only after builder(), so this must be chained after it.
	 */
	public WxBonusTimeSetPickerDialog setTitle(String title) {
		mTitle_txt.setText(title);
		return this;
	}

	public WxBonusTimeSetPickerDialog setCanceledOnTouchOutside(boolean isOutside) {
		dialog.setCanceledOnTouchOutside(isOutside);
		return this;
	}

	/**
	 * The listener can be set or replaced at any time before finish is tapped; with none set,
	 * finish only dismisses.
	 */
	public void setOnSelectListener(onSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

    /**
     * The listener receives the number as a decimal string and the unit as one of the three UNIT_
     * constants.
     */
    public interface onSelectListener {
		public void onSelect(String num, String unit);
	}
}
