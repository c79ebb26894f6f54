/*
 * Lets the user switch an optional start time and end time on or off, and pick each one in a date
 * picker dialog. Initial values arrive as intent extras and are shown as they are. Each switch is
 * kept in step with its row and text view, and a placeholder string stands for a time that is
 * enabled but not yet set. Every accepted change, including switching a time off, posts a
 * ProjectSettingMessageEvent on the default EventBus carrying both current times. Picks are
 * checked so that the start stays strictly before the end, and the end lies more than a minute
 * after the current time.
 */
package com.minotor.wenjuanwrap.ui.project_edit.project_set;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.ProjectSettingMessageEvent;
import com.minotor.wenjuanwrap.utils.DateUtil;
import com.minotor.wenjuanwrap.widget.CustomSwitchView;
import com.minotor.wenjuanwrap.widget.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：填答时间  页面
 */
public class TimeSetActivity extends BaseActivity {

    /**
     * Intent extra keys for the initial times. A non-empty value turns the matching switch on and
     * goes into the text view unchanged; an absent or empty value leaves the switch off.
     */
    public final static String START_TIME_TAG = "start_time";
    public final static String END_TIME_TAG = "end_time";

    private CustomSwitchView mStart_sw;
    private LinearLayout mStart_time_linear;
    private TextView mStart_time_txt;

    private CustomSwitchView mEnd_sw;
    private LinearLayout mEnd_time_linear;
    private TextView mEnd_time_txt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_project_time_set);

        String start_time_str = this.getIntent().getStringExtra(START_TIME_TAG);
        String end_time_str = this.getIntent().getStringExtra(END_TIME_TAG);

        // bindViews must run before the extras below are applied, because the steps that follow
        // use the view fields it fills.
        bindViews();

        showBackBtn();
        setWhiteTheme();

        // The text is set before the choose view is shown, so the passed time is not replaced by
        // the placeholder. Nothing is posted from onCreate; only later user changes go through
        // updateTimeLimit.
        if (!TextUtils.isEmpty(start_time_str)) {
            mStart_sw.setOpened(true, false);
            mStart_time_txt.setText(start_time_str);
            showStartTimeChooseView();
        } else {
            mStart_sw.setOpened(false, false);
        }

        if (!TextUtils.isEmpty(end_time_str)) {
            mEnd_sw.setOpened(true, false);
            mEnd_time_txt.setText(end_time_str);
            showEndTimeChooseView();
        } else {
            mEnd_sw.setOpened(false, false);
        }
        setTitle(getString(R.string.timeset_title));
    }

    /**
     * Looks up the six views and wires the switch listeners and the picker dialogs for both times.
     * The start and end halves mirror each other, except for the checks run on a picked date.
     */
    private void bindViews() {
        mStart_sw = (CustomSwitchView) findViewById(R.id.start_sw);
        mStart_time_linear = (LinearLayout) findViewById(R.id.start_time_linear);
        mStart_time_txt = (TextView) findViewById(R.id.start_time_txt);
        mEnd_sw = (CustomSwitchView) findViewById(R.id.end_sw);
        mEnd_time_linear = (LinearLayout) findViewById(R.id.end_time_linear);
        mEnd_time_txt = (TextView) findViewById(R.id.end_time_txt);

        mStart_sw.setOnStateChangedListener(new CustomSwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(CustomSwitchView view) {
                view.toggleSwitch(true);
                showStartTimeChooseView();
            }

            @Override
            public void toggleToOff(CustomSwitchView view) {
                // Turning a switch off hides its row, clears its text and posts at once, so the
                // event then carries null for that time.
                view.toggleSwitch(false);
                mStart_time_linear.setVisibility(View.GONE);
                mStart_time_txt.setText("");
                updateTimeLimit();
            }
        });

        mStart_time_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerDialog dialog = new DatePickerDialog(TimeSetActivity.this)
                        .builder()
                        .beforeReset(false)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setTitle(getString(R.string.project_start_time));
                dialog.setOnDateSelectListener(new DatePickerDialog.onDateSelectListener() {

                    @Override
                    public void onDateSelect(int year, int month, int day, int hour, int mintue) {
                        // When the end switch is on, a pick is accepted only if it is strictly
                        // before the end time, so equal times are rejected. Until a pick is
                        // accepted, the dialog stays open and only a message is shown. If the end
                        // field still holds the placeholder, it fails to parse and isAfter returns
                        // true, so the pick passes.
                        String start_time = DateUtil.formatDate(year, month, day, hour, mintue);
                        if (mEnd_sw.isOpened()) {
                            //开始时间需在结束时间之前
                            String finalTime = mEnd_time_txt.getText().toString();
                            if (isAfter(finalTime, start_time)) {
                                mStart_time_txt.setText(start_time);
                                dialog.dismiss();
                                updateTimeLimit();
                            } else {
                                show("开始时间需小于结束时间", true);
                            }
                        } else {
                            mStart_time_txt.setText(start_time);
                            dialog.dismiss();
                            updateTimeLimit();
                        }
                    }
                });

                String start_date_str = mStart_time_txt.getText().toString();
                // Preloads the picker from the current text only when that text is exactly 16
                // characters, the length of yyyy-MM-dd HH:mm. For 2016-10-20 12:30 the substrings
                // give year 2016, month 10, day 20, hour 12 and minute 30. Any other text leaves
                // the dialog on its own default.
                if (!TextUtils.isEmpty(start_date_str) && start_date_str.length() == 16) {
                    dialog.setDate(Integer.valueOf(start_date_str.substring(0, 4)), Integer.valueOf(start_date_str.substring(5, 7)),
                            Integer.valueOf(start_date_str.substring(8, 10)), Integer.valueOf(start_date_str.substring(11, 13)), Integer.valueOf(start_date_str.substring(14, 16)), false);
                }
                dialog.show();
            }
        });

        mEnd_sw.setOnStateChangedListener(new CustomSwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(CustomSwitchView view) {
                view.toggleSwitch(true);
                showEndTimeChooseView();
            }

            @Override
            public void toggleToOff(CustomSwitchView view) {
                view.toggleSwitch(false);
                mEnd_time_linear.setVisibility(View.GONE);
                mEnd_time_txt.setText("");
                updateTimeLimit();
            }
        });

        mEnd_time_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerDialog dialog = new DatePickerDialog(TimeSetActivity.this)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .setTitle(getString(R.string.project_end_time));

                dialog.setOnDateSelectListener(new DatePickerDialog.onDateSelectListener() {
                    @Override
                    public void onDateSelect(int year, int month, int day, int hour, int mintue) {
                        String currentDate = DateUtil.formatDate(year, month, day, hour, mintue);
                        // The end is checked against the current time first, so an end that is
                        // near or past is refused even when no start is set. Only after that is it
                        // compared with the start.
                        if (!isNotNear(currentDate)) {
                            show("结束时间临近或过期", true);
                            return;
                        }
                        if (mStart_sw.isOpened()) {
                            //开始时间需在结束时间之前
                            String startTime = mStart_time_txt.getText().toString();
                            if (isAfter(currentDate, startTime)) {
                                mEnd_time_txt.setText(currentDate);
                                dialog.dismiss();
                                updateTimeLimit();
                            } else {
                                show("开始时间需小于结束时间", true);
                            }
                        } else {
                            dialog.dismiss();
                            mEnd_time_txt.setText(currentDate);
                            updateTimeLimit();
                        }
                    }
                });

                // Same 16-character preload as for the start time, with the same substring
                // offsets.
                String end_date_str = mEnd_time_txt.getText().toString();
                if (!TextUtils.isEmpty(end_date_str) && end_date_str.length() == 16) {
                    dialog.setDate(Integer.valueOf(end_date_str.substring(0, 4)), Integer.valueOf(end_date_str.substring(5, 7)),
                            Integer.valueOf(end_date_str.substring(8, 10)), Integer.valueOf(end_date_str.substring(11, 13)), Integer.valueOf(end_date_str.substring(14, 16)), false);
                }
                dialog.show();
            }
        });
    }


    /**
     * The back key and the title bar back button both return RESULT_OK with no data. The chosen
     * times have already gone out through the EventBus events.
     */
    @Override
    public void onBackPressed() {
        setBackData();
        finish();
    }

    @Override
    protected void onTitleBarLeftBtnClick(View view) {
        setBackData();
        finish();
    }

    /**
     * 设置返回结果
     */
    private void setBackData() {
        setResult(RESULT_OK);
    }

    /**
     * 显示开始时间
     */
    private void showStartTimeChooseView() {
        mStart_time_linear.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(mStart_time_txt.getText().toString())) {
            mStart_time_txt.setText(getString(R.string.go_set));
        }
    }

    /**
     * 显示结束时间
     */
    private void showEndTimeChooseView() {
        mEnd_time_linear.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(mEnd_time_txt.getText().toString())) {
            mEnd_time_txt.setText(getString(R.string.go_set));
        }
    }

    /**
     * 更新时间限制
     */
    private void updateTimeLimit() {
        // A time is sent only when its switch is on and its text is not the placeholder; otherwise
        // that side stays null.
        String start_time = null;
        String end_time = null;
        if (mStart_sw.isOpened()) {
            if (mStart_time_txt.getText().equals(getString(R.string.go_set))) {
                // 滞空表示清除
            } else {
                start_time = mStart_time_txt.getText().toString();
            }
        }

        if (mEnd_sw.isOpened()) {
            if (mEnd_time_txt.getText().equals(getString(R.string.go_set))) {
                // 滞空表示清除
            } else {
                end_time = mEnd_time_txt.getText().toString();
            }
        }
        // Both times are always posted together, so each event carries the full current state
        // rather than only the side that changed.
        EventBus.getDefault().post(new ProjectSettingMessageEvent(start_time, end_time));
    }

    /**
     * 获取当前时间：格式2016-10-20 12:30
     */
    public String getNowDate(){
        Date date = new Date(); //当前日期
        // Formats at minute precision, using the device's default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * 获取传入时间的下一天、不传参数则取当前时间的下一天
     */
    public String getNextDay(String pre) {
        // Adds one day through Calendar, so month and year roll over: 2016-10-31 12:30 gives
        // 2016-11-01 12:30. Empty input, or text that does not parse as yyyy-MM-dd HH:mm, falls
        // back to the current time.
        Date date = null;
        if(TextUtils.isEmpty(pre)){
            date = new Date();
        }else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                date = simpleDateFormat.parse(pre);
            } catch (ParseException e) {
                e.printStackTrace();
                date = new Date();
            }
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH,1);
        Date nextdate = calendar.getTime();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(nextdate);

    }

    /**
     * 检测date1是否在date2之后
     *
     * @return true表示合理
     */
    private boolean isAfter(String date1, String date2) {
        // Returns true only when date1 is strictly later, so comparing 2016-10-20 12:30 with
        // itself gives false. A null argument gives false, while text that fails to parse gives
        // true.
        if (date1 != null && date2 != null) {
            Calendar date1_cal = Calendar.getInstance();
            final String format = "yyyy-MM-dd HH:mm";
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            Calendar date2_cal = Calendar.getInstance();

            try {
                date1_cal.setTime(formatter.parse(date1));
                date2_cal.setTime(formatter.parse(date2));
                return date1_cal.after(date2_cal);
            } catch (ParseException e) {
                e.printStackTrace();
                return true;
            }

        } else {
            return false;
        }
    }

    /**
     * 检测date是否在临近时间之后，晚于现在时间一分钟才可选
     */
    private boolean isNotNear(String date) {
        if (date == null) {
            return false;
        }

        Calendar date_cal = Calendar.getInstance();
        final String format = "yyyy-MM-dd HH:mm";
        SimpleDateFormat progress = new SimpleDateFormat(format);
        Calendar time_cal = Calendar.getInstance();

        try {
            date_cal.setTime(progress.parse(date));
            // The threshold is the current time plus one minute, with seconds and milliseconds
            // dropped, and the picked time must be strictly after it. At 12:30:45 the threshold
            // becomes 12:31:00, so 12:31 is refused and 12:32 is accepted. A null date gives false
            // and an unparsable one gives true.
            time_cal.setTimeInMillis(System.currentTimeMillis() + 60000);
            time_cal.set(Calendar.SECOND, 0);
            time_cal.set(Calendar.MILLISECOND, 0);

            return date_cal.after(time_cal);
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
    }

}
