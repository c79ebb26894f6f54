/*
 * Shows a date wheel and a time wheel in a dialog pinned to the bottom of the screen, and passes
 * the chosen year, month, day, hour and minute to a listener when the finish label is tapped. The
 * constructor only stores the display. builder() creates the views and the dialog, so it must run
 * before show, setTitle, setCancelable, beforeReset(boolean) or setDate. The five m* fields start
 * at the current time and follow the wheels' change listeners. While beforeReset is true, any pick
 * earlier than now snaps the fields and both wheels back to the current time.
 */
package com.minotor.wenjuanwrap.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.DateUtil;
import com.minotor.wenjuanwrap.widget.wheelview.DatePicker;
import com.minotor.wenjuanwrap.widget.wheelview.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * <p>自定义选择时间dialog
 * <p>yyyy-MM-dd HH:mm
 * <p>可控制是否允许选择现在之前的时间！！！
 */

public class DatePickerDialog {

	private TextView mTitle_txt;
	private TextView mCancel_txt;
	private TextView mFinish_txt;
	private LinearLayout ll;
	private DatePicker mDp;
	private TimePicker mTp;

	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMin;

	private onDateSelectListener onDateSelectListener;
	private Context context;
	private Display display;
    private Dialog dialog;
    private Calendar currentCalendar = Calendar.getInstance();
	/**
	 * When true, every wheel change is checked against the current time. It starts true, so past
	 * times are refused until beforeReset(false) turns the check off.
	 */
	private boolean beforeReset = true;


	public DatePickerDialog(Context context){
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	@SuppressLint("InflateParams")
	public DatePickerDialog builder(){
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_pick_date, null);
		mCancel_txt = view.findViewById(R.id.cancel_txt);
		mFinish_txt = view.findViewById(R.id.finish_txt);
		mTitle_txt = view.findViewById(R.id.title_txt);
		mCancel_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		mFinish_txt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a listener set, tapping finish does not close the dialog; the listener gets
				// the values and closing is left to it, e.g. through dismiss().
				if (onDateSelectListener != null){
					onDateSelectListener.onDateSelect(mYear, mMonth, mDay,
							mHour, mMin);
				}else {
					dialog.dismiss();
				}
			}
		});


		// Together with the layout params below, makes the sheet span the full screen width.
		view.setMinimumWidth(display.getWidth());

		ll = view.findViewById(R.id.ll);
		ll.addView(getDataPick());

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setContentView(view, params);


		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.x = 0;
		attributes.y = 0;
		window.setAttributes(attributes);

		return this;
	}
	
	public interface onDateSelectListener{
		void onDateSelect(int year,int month,int day,int hour,int min);
	}
	private View getDataPick() {
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 stores January as 1. The listener, setDate and
		// beforeReset all use this 1-based month.
		mMonth = calendar.get(Calendar.MONTH) + 1;
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMin = calendar.get(Calendar.MINUTE);
		View view = LayoutInflater.from(context).inflate(R.layout.wheel_date_picker, null);
		mDp = view.findViewById(R.id.dp);
		mTp = view.findViewById(R.id.tp);
		mDp.setOnChangeListener(new DatePicker.OnChangeListener() {

			@Override
			public void onChange(int year, int month, int day, int duration) {

				mYear = year;
				mMonth = month;
				mDay = day;
				if (beforeReset) {
					beforeReset();
				}
			}
		});

        mTp.setOnChangeListener((hours, minute) -> {
			mHour = hours;
			mMin = minute;
			if (beforeReset) {
				beforeReset();
			}
		});

        return view;
	}

	public void show() {
		dialog.show();
	}
	
	public void dismiss() {
		dialog.dismiss();
	}
    /**
     * Formats the current fields and asks isBefore whether they are earlier than now. If so,
     * reloads the current time and pushes it to both wheels through setDate, so the fields and the
     * wheels stay in step.
     */
    private void beforeReset() {
		String date = DateUtil.formatDate(mYear, mMonth, mDay, mHour, mMin);
		if (isBefore(date)) {
			Calendar calendar = Calendar.getInstance();
			mYear = calendar.get(Calendar.YEAR);
			mMonth = calendar.get(Calendar.MONTH) + 1;
			mDay = calendar.get(Calendar.DAY_OF_MONTH);
			mHour = calendar.get(Calendar.HOUR_OF_DAY);
			mMin = calendar.get(Calendar.MINUTE);
			setDate(mYear, mMonth, mDay, mHour, mMin, true);
		}
	}

	//date格式:yyyy-MM-dd HH:mm，早于当前时间或无法解析时返回true
	private boolean isBefore(String date){
		// A null string counts as not earlier, so no reset happens.
		if (date==null) {
			return false;
		}
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar date1 = Calendar.getInstance();
		try {
			date1.setTime(format.parse(date));
			// The parsed value has no seconds, but now does. At 10:30:15, picking 10:30 gives
			// 10:30:00, which is earlier, so even the current minute triggers a reset to the
			// current time.
			if (calendar.after(date1)) {
				return true;
			}else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return true;
		}
	}

	public DatePickerDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
		return this;
	}

	public DatePickerDialog setTitle(String title){
		mTitle_txt.setText(title);
		return this;
	}
	
	/**
	 * Needs builder() to have run first, because it uses the date wheel. Passing false also calls
	 * setFromBefore(-1000) on the date wheel before turning the check off; passing true leaves the
	 * wheel unchanged.
	 */
	public DatePickerDialog beforeReset(boolean pos){
		if (!pos) {
			mDp.setFromBefore(-1000);
		}
		beforeReset=pos;
		return this;
	}

	/**
	 *
	 * @param cancel 是否点击dialog外区域,取消dialog
	 */
	public DatePickerDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}
	
	public void setOnDateSelectListener(onDateSelectListener onDateSelectListener){
		this.onDateSelectListener = onDateSelectListener;
	}

    /**
     * Expects a 1-based month. Stores the values first, so the finish listener sees them even
     * before any wheel reports a change. The flag is passed unchanged to both wheels.
     */
    public void setDate(int year,int month,int day,int hour,int min,boolean flag) {
		this.mYear=year;
		this.mMonth=month;
		this.mDay=day;
		this.mHour=hour;
		this.mMin=min;
		mDp.setDate(year, month, day, flag);
		mTp.setTime(hour, min, flag);
	}

}
