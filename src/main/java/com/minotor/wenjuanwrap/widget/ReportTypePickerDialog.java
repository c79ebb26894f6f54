/*
 * Bottom-sheet picker for downloading a report. The user picks chart or detail output and a format
 * within each; for detail output, when a filter exists, the user also picks all data or only the
 * filtered part. Each choice is stored as one of the int constants, and refreshUI() repaints the
 * radio images and shows only the option rows that apply to the chosen type. The download button
 * turns the choices into a format string and a filter flag, passes them to onTypeSelectListener
 * and logs an analytics event. builder() must run before setConfig() or show(), because
 * refreshUI() uses the views it creates.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ReportTypePickerDialog implements View.OnClickListener {

    /**
     * Three separate groups (type 1–2, formats 11–14, scope 21–22). Values are only compared
     * within their own group.
     */
    public static final int FORMAT_EXCEL = 11;
    public static final int FORMAT_WORD = 12;
    public static final int FORMAT_CSV = 13;
    public static final int FORMAT_SAV = 14;
    public static final int SCOPE_ALL = 21;
    public static final int SCOPE_PART = 22;
    public static final int TYPE_CHART = 1;
    public static final int TYPE_DETAIL = 2;


    private Context context;
    private Display display;
    private Dialog dialog;

    private TextView mCancel_txt;
    private TextView mTitle_txt;
    private ImageView mChart_img;
    private ImageView mDetail_img;
    private LinearLayout mChart_option_linear;
    private LinearLayout mDetail_chart_linear;
    private ImageView mExcel_img;
    private ImageView mWord_img;
    private ImageView mCsv_img;
    private ImageView mSav_img;
    private LinearLayout mScope_linear;
    private ImageView mAll_data_img;
    private ImageView mPart_img;
    private TextView mDownload_txt;

    private onTypeSelectListener onTypeSelectListener;
    /**
     * formatSelection holds the chart format (excel or word) and formatSelection2 the detail
     * format (csv or sav). Both are kept when the type changes, so switching back restores the
     * earlier choice.
     */
    private int typeSelection = TYPE_CHART;
    private int formatSelection = FORMAT_EXCEL;
    private int formatSelection2 = FORMAT_CSV;
    private int scopeSelection = SCOPE_ALL;
    /**
     * Decides whether the scope row is shown and whether the scope choice is used on download.
     */
    private boolean hasFilter;

    public ReportTypePickerDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Sets the type and hasFilter, then redraws at once; this needs builder() to have run.
     */
    public void setConfig(int typeSelection, boolean hasFilter) {
        this.typeSelection = typeSelection;
        this.hasFilter = hasFilter;
        refreshUI();
    }

    /**
     * Same structure as the share sheet, but the height is MATCH_PARENT. refreshUI() at the end
     * draws the default selections.
     */
    public ReportTypePickerDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.toast_view_report, null);

        mCancel_txt = (TextView) view.findViewById(R.id.cancel_txt);
        mTitle_txt = (TextView) view.findViewById(R.id.title_txt);
        mChart_img = (ImageView) view.findViewById(R.id.chart_img);
        mDetail_img = (ImageView) view.findViewById(R.id.detail_img);
        mChart_option_linear = (LinearLayout) view.findViewById(R.id.chart_option_linear);
        mExcel_img = (ImageView) view.findViewById(R.id.excel_img);
        mWord_img = (ImageView) view.findViewById(R.id.word_img);
        mDetail_chart_linear = (LinearLayout) view.findViewById(R.id.detail_chart_linear);
        mCsv_img = (ImageView) view.findViewById(R.id.csv_img);
        mSav_img = (ImageView) view.findViewById(R.id.sav_img);
        mScope_linear = (LinearLayout) view.findViewById(R.id.scope_linear);
        mAll_data_img = (ImageView) view.findViewById(R.id.all_data_img);
        mPart_img = (ImageView) view.findViewById(R.id.part_img);
        mDownload_txt = (TextView) view.findViewById(R.id.download_txt);

        mChart_img.setOnClickListener(this);
        mDetail_img.setOnClickListener(this);
        mExcel_img.setOnClickListener(this);
        mWord_img.setOnClickListener(this);
        mCsv_img.setOnClickListener(this);
        mSav_img.setOnClickListener(this);
        mAll_data_img.setOnClickListener(this);
        mPart_img.setOnClickListener(this);
        mDownload_txt.setOnClickListener(this);
        mCancel_txt.setOnClickListener(this);

        view.setMinimumWidth(display.getWidth());

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        ViewGroup.LayoutParams layoutParams;
        layoutParams = new ViewGroup.LayoutParams(
                display.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(view, layoutParams);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;

        dialogWindow.setAttributes(lp);

        refreshUI();

        return this;
    }

    public void show() {
        dialog.show();

    }

    public ReportTypePickerDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }


    public ReportTypePickerDialog setTitle(String title) {
        mTitle_txt.setText(title);
        return this;
    }

    public ReportTypePickerDialog setCanceledOnTouchOutside(
            boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public void setOnTypeSelectListener(onTypeSelectListener listener) {
        this.onTypeSelectListener = listener;
    }

    /**
     * Each radio handler changes state only when the other option in its pair is selected. A tap
     * on the current choice does nothing and skips the redraw.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_txt:
                dialog.dismiss();
                break;
            case R.id.chart_img:
                if (typeSelection == TYPE_DETAIL) {
                    typeSelection = TYPE_CHART;
                    refreshUI();
                }
                break;
            case R.id.detail_img:
                if(typeSelection == TYPE_CHART){
                    typeSelection = TYPE_DETAIL;
                    refreshUI();
                }
                break;
            case R.id.excel_img:
                if (formatSelection == FORMAT_WORD) {
                    formatSelection = FORMAT_EXCEL;
                    refreshUI();
                }
                break;
            case R.id.word_img:
                if (formatSelection == FORMAT_EXCEL) {
                    formatSelection = FORMAT_WORD;
                    refreshUI();
                }
                break;
            case R.id.csv_img:
                if (formatSelection2 == FORMAT_SAV) {
                    formatSelection2 = FORMAT_CSV;
                    refreshUI();
                }
                break;
            case R.id.sav_img:
                if (formatSelection2 == FORMAT_CSV) {
                    formatSelection2 = FORMAT_SAV;
                    refreshUI();
                }
                break;
            case R.id.all_data_img:
                if (scopeSelection == SCOPE_PART) {
                    scopeSelection = SCOPE_ALL;
                    refreshUI();
                }
                break;
            case R.id.part_img:
                if (scopeSelection == SCOPE_ALL) {
                    scopeSelection = SCOPE_PART;
                    refreshUI();
                }
                break;
            // Examples: chart with word gives ("doc", null); detail with csv and no filter gives
            // ("detail_xlsx", "0"); detail with sav, hasFilter true and the part scope gives
            // ("sav", "1"). Chart output always passes a null filter. The dialog stays open, so
            // the listener decides whether to dismiss it.
            case R.id.download_txt:
                Map<String, String> map = new HashMap<>();
                String format = null;
                String filter = null;
                String wjType = "";
                switch (typeSelection) {
                    case TYPE_CHART:
                        wjType = "统计报表";
                        switch (formatSelection) {
                            case FORMAT_EXCEL:
                                format = "xls";
                                break;
                            case FORMAT_WORD:
                                format = "doc";
                                break;

                        }
                        break;
                    case TYPE_DETAIL:
                        wjType = "答卷详情";
                        switch (formatSelection2) {
                            case FORMAT_CSV:
                                format = "detail_xlsx";
                                break;
                            case FORMAT_SAV:
                                format = "sav";
                                break;
                        }
                        filter = "0";
                        if (hasFilter) {
                            switch (scopeSelection) {
                                case SCOPE_ALL:
                                    filter = "0";
                                    break;
                                case SCOPE_PART:
                                    filter = "1";
                                    break;
                                default:
                                    filter = null;
                                    break;
                            }
                        }

                        break;
                }
                // Logs the raw selection ints.
                LogUtil.e("result", typeSelection + "   " + formatSelection + "  " + formatSelection2 + "  " + scopeSelection);
                if (onTypeSelectListener != null) {
                    onTypeSelectListener.onSelect(format, filter);
                }
                //统计下载
                map.put("wj_type", wjType);
                // The event label is a fixed string for the chosen type, or empty if the type
                // matches neither constant.
                MobclickAgent.onEvent(context, "report_download", map);
                break;
        }
    }

    /**
     * type is the format string built on download; filter is "0", "1" or null.
     */
    public interface onTypeSelectListener {
        void onSelect(String type, String filter);
    }

    /**
     * circle_select2 marks the chosen option and circle_select the other one. The scope row is
     * visible only for detail output with hasFilter set; chart output always hides it.
     */
    private void refreshUI() {
        switch (typeSelection) {
            case TYPE_CHART:
                mChart_img.setImageResource(R.drawable.circle_select2);
                mDetail_img.setImageResource(R.drawable.circle_select);
                mChart_option_linear.setVisibility(View.VISIBLE);
                mDetail_chart_linear.setVisibility(View.GONE);
                mScope_linear.setVisibility(View.GONE);
                break;
            case TYPE_DETAIL:
                mChart_img.setImageResource(R.drawable.circle_select);
                mDetail_img.setImageResource(R.drawable.circle_select2);
                mChart_option_linear.setVisibility(View.GONE);
                mDetail_chart_linear.setVisibility(View.VISIBLE);

                if (hasFilter){
                    mScope_linear.setVisibility(View.VISIBLE);
                }else {
                    mScope_linear.setVisibility(View.GONE);
                }

                break;
        }
        switch (formatSelection) {
            case FORMAT_EXCEL:
                mExcel_img.setImageResource(R.drawable.circle_select2);
                mWord_img.setImageResource(R.drawable.circle_select);
                break;
            case FORMAT_WORD:
                mExcel_img.setImageResource(R.drawable.circle_select);
                mWord_img.setImageResource(R.drawable.circle_select2);
                break;

        }
        switch (formatSelection2) {
            case FORMAT_CSV:
                mCsv_img.setImageResource(R.drawable.circle_select2);
                mSav_img.setImageResource(R.drawable.circle_select);
                break;
            case FORMAT_SAV:
                mCsv_img.setImageResource(R.drawable.circle_select);
                mSav_img.setImageResource(R.drawable.circle_select2);
                break;

        }
        switch (scopeSelection) {
            case SCOPE_ALL:
                mAll_data_img.setImageResource(R.drawable.circle_select2);
                mPart_img.setImageResource(R.drawable.circle_select);
                break;
            case SCOPE_PART:
                mAll_data_img.setImageResource(R.drawable.circle_select);
                mPart_img.setImageResource(R.drawable.circle_select2);
                break;

        }

    }

}
