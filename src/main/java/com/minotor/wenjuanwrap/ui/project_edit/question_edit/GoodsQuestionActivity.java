/*
 * Edits one goods-type question: a title plus a list of goods, each shown as a row inflated into
 * mGoods_linear whose fields write straight into that option's goods info. The question object
 * from the base class is the shared model, and rows are added and removed together with their
 * options, so a row's position in mGoods_linear equals its option's index in the option list. That
 * match lets currentGoods find both the model entry and the row when a photo or detail result
 * comes back. Setting items toggle the show flags, store them on the question's custom attributes
 * and re-apply visibility to every row. Saving checks the title and each goods name before the
 * base class takes over.
 */
package com.minotor.wenjuanwrap.ui.project_edit.question_edit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.growingio.android.sdk.collection.GrowingIO;
import com.minotor.wenjuanwrap.GlideApp;
import com.minotor.wenjuanwrap.MyApplication;
import com.minotor.wenjuanwrap.R;
import com.minotor.wenjuanwrap.models.QuestionListMessageEvent;
import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.AppError;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.network.data.ProjectResponseData;
import com.minotor.wenjuanwrap.network.data.ProjectSettingResponseData;
import com.minotor.wenjuanwrap.ui.project_edit.score_set.AnswerAnalyseSetActivity;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;
import com.minotor.wenjuanwrap.utils.CommonUtils;
import com.minotor.wenjuanwrap.utils.FileUtils;
import com.minotor.wenjuanwrap.utils.InputUtil;
import com.minotor.wenjuanwrap.utils.PriceUtils;
import com.minotor.wenjuanwrap.utils.QiNiuUploadUtil;
import com.minotor.wenjuanwrap.utils.SelectPhotoManager;
import com.minotor.wenjuanwrap.widget.IosAlertDialog;
import com.minotor.wenjuanwrap.widget.question_set.MustAnswerSetItem;
import com.minotor.wenjuanwrap.widget.question_set.PriceSelectSetItem;
import com.minotor.wenjuanwrap.widget.question_set.TextItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsQuestionActivity extends BaseQuestionEditActivity {

    //是否显示单价
    private boolean isShowMoney = true;
    //是否显示划线价
    private boolean isShowOldMoney = true;
    //是否显示库存
    private boolean isShowStorage = true;
    private EditText mTitle_edt;
    private LinearLayout mGoods_linear;
    /**
     * Index in the option list of the goods whose image pick or detail edit is in progress; set
     * when that row's button is tapped and read when the result arrives.
     */
    private int currentGoods;
    private SelectPhotoManager selectPhotoManager;

    /**
     * Request code for the detail editor, kept apart from codes 1, 2 and 3 that onActivityResult
     * uses for the photo flow.
     */
    public static final int REQUEST_GOODS_DESC = 6678;
    /**
     * Intent extra key; its boolean, defaulting to false, gives the starting state of the collect
     * switch in bindViews.
     */
    public static final String MONEY_COLLECT="money_collect";//是否开启收款

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_question_goods);
        setTitle(getString(R.string.question_type_goods));

        // Only the exact value "on" turns a part on, so null or any other value hides it. These
        // flags must be read before bindViews and initGoods, because the setting items and every
        // new row take their start state from them.
        isShowStorage = "on".equals(question.getCustom_attr_data().getShow_stock());
        isShowMoney = "on".equals(question.getCustom_attr_data().getShow_unit_price());
        isShowOldMoney = "on".equals(question.getCustom_attr_data().getShow_underline_price());

        bindViews();
        // setText fires the title watcher added in bindViews, which stores the tag-stripped text
        // on the question; resetting the title afterwards keeps the original markup unless the
        // user edits it.
        String originalTitle = question.getTitle();
        mTitle_edt.setText(CommonUtils.delHTMLTag(originalTitle));
        question.setTitle(originalTitle);
        //如果是第一次创建问题，聚焦到标题输入框中
        if (isCreateNew && (mQuestion_set == null || !mQuestion_set.hasTipShowing())) {
            focusEditText(mTitle_edt);
            mTitle_edt.setSelection(mTitle_edt.getText().toString().length());
        }
        selectPhotoManager = new SelectPhotoManager(this);
        initGoods();
    }

    /**
     * 初始化商品
     */
    private void initGoods() {
        // Clearing first means a rebuild never leaves duplicate rows.
        mGoods_linear.removeAllViews();
        for (ProjectResponseData.Option_list option_list : question.getOption_list()) {
            addGoods(option_list);
        }
        // A new question starts with one blank goods: stock -1 means no stock (shown as an empty
        // field), unit price 0 and an empty underline price meaning no crossed-out price. The add
        // button uses the same defaults.
        if (isCreateNew) {
            ProjectResponseData.Option_list option_list = new ProjectResponseData.Option_list();
            ProjectResponseData.Custom_attr custom_attr = new ProjectResponseData.Custom_attr();
            ProjectResponseData.Goods_list goods_list = new ProjectResponseData.Goods_list();
            goods_list.setStock_qty(-1);
            goods_list.setDetail("");
            goods_list.setUnit_price(0);
            goods_list.setUnderline_price("");
            custom_attr.setGoods_info(goods_list);
            option_list.setCustom_attr(custom_attr);
            question.getOption_list().add(option_list);
            addGoods(option_list);
        }
    }

    /**
     * 添加商品的条目
     */
    private void addGoods(ProjectResponseData.Option_list option_list) {
        // The listeners below capture option_list and goods directly, so each edit lands on this
        // goods without any lookup; only the image upload and detail result go through
        // currentGoods.
        ProjectResponseData.Goods_list goods = option_list.getCustom_attr().getGoods_info();
        LinearLayout goods_linear = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.goods_edit_layout, null);
        ImageView remove_img = goods_linear.findViewById(R.id.remove_img);
        TextView tv_editDetail = goods_linear.findViewById(R.id.tv_editDetail);
        TextView tv_desc = goods_linear.findViewById(R.id.tv_desc);
        // The index is looked up at click time, not captured here, because removing an earlier row
        // shifts positions.
        goods_linear.findViewById(R.id.ll_img).setOnClickListener(view -> {
            currentGoods = question.getOption_list().indexOf(option_list);
            selectPhotoManager.onShowOptions(false);
        });
        EditText tv_money = goods_linear.findViewById(R.id.tv_money);
        EditText tv_oldMoney = goods_linear.findViewById(R.id.tv_oldMoney);
        EditText tv_storage = goods_linear.findViewById(R.id.tv_storage);
        EditText tv_default_qty = goods_linear.findViewById(R.id.tv_default_qty);
        EditText name_edt = goods_linear.findViewById(R.id.name_edt);
        View clear_img = goods_linear.findViewById(R.id.clear_img);
        ImageView img = goods_linear.findViewById(R.id.img);
        ImageView iv_qty_reduce = goods_linear.findViewById(R.id.iv_qty_reduce);
        ImageView iv_qty_add = goods_linear.findViewById(R.id.iv_qty_add);
        // These setText calls run before the watchers are attached, so loading stored prices does
        // not write anything back.
        tv_money.setText(PriceUtils.priceCent2yuan(String.valueOf(goods.getUnit_price())));
        if (TextUtils.isEmpty(goods.getUnderline_price())) {
            tv_oldMoney.setText("");
        } else {
            tv_oldMoney.setText(PriceUtils.priceCent2yuan(goods.getUnderline_price()));
        }
        name_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Names are capped at 9999 characters; the truncating setText runs this watcher
                // again with the shorter text, which then only stores the title.
                if (editable.length() > 9999) {
                    show(String.format(getString(R.string.max_edit_length), "9999"), true);
                    name_edt.setText(editable.toString().substring(0, 9999));
                    name_edt.setSelection(name_edt.getText().toString().length());
                }
                option_list.setTitle(name_edt.getText().toString());
            }
        });
        // The watcher is already attached, so loading the stored name also writes the tag-stripped
        // name back into the option.
        name_edt.setText(CommonUtils.delHTMLTag(option_list.getTitle()));
        tv_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This rule drops a leading zero unless a decimal point follows it. Typing "5"
                // after "0" gives "5". Everything after the leading zero is kept, so "0500" gives
                // "500". setText runs this watcher again
                // with the new text, and the return stops the rest of this pass.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        tv_money.setText(s.subSequence(1, s.length()));
                        tv_money.setSelection(tv_money.getText().length());
                        return;
                    }
                }

                // A leading point is turned into "0." with the cursor after it, so typing "."
                // gives "0.".
                if (s.toString().startsWith(".")) {
                    tv_money.setText("0.");
                    tv_money.setSelection(2);
                    return;
                }

                // Keeps at most two decimals: in "1.234" three digits follow the point, so the
                // text is cut at indexOf(".") + 3 to "1.23". Unlike the rules above there is no
                // return, so the cut value still goes through the cap check.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString()
                                .subSequence(0,
                                        s.toString().indexOf(".") + 2 + 1);
                        tv_money.setText(s);
                        tv_money.setSelection(s.length());
                    }
                }

                // Single characters skip the check. Anything above 99999.99 is replaced by that
                // cap, with the cursor at 8, its length; for example "123456" becomes "99999.99".
                if (s.length() > 1) {
                    BigDecimal bdsp = new BigDecimal(s.toString());
                    if (bdsp.compareTo(new BigDecimal("99999.99")) > 0) {
                        tv_money.setText("99999.99");
                        tv_money.setSelection(8);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every change, including the nested ones caused by the corrections
                // above, so the stored unit price follows whatever the field finally shows.
                goods.setUnit_price(PriceUtils.yuan2Cent(editable.toString()));
            }
        });
        // On losing focus, non-empty text is padded to two decimals, for example "5" to "5.00" and
        // "0." to "0.00"; on gaining focus, a bare "0.00" is cleared so the user types over
        // nothing.
        tv_money.setOnFocusChangeListener((view, b) -> {
            if (!b && (!TextUtils.isEmpty(tv_money.getText()))) {
                DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                tv_money.setText(decimalFormat.format(Double.valueOf(tv_money.getText().toString())));
            }
            if (b && "0.00".equals(tv_money.getText().toString())) {
                tv_money.setText("");
            }
        });
        // Same input rules as the unit price field, but the result is stored through
        // underLineYuan2Cent as the string underline price.
        tv_oldMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!(s.toString().charAt(1) == '.')) {
                        tv_oldMoney.setText(s.subSequence(1, s.length()));
                        tv_oldMoney.setSelection(tv_oldMoney.getText().length());
                        return;
                    }
                }

                if (s.toString().startsWith(".")) {
                    tv_oldMoney.setText("0.");
                    tv_oldMoney.setSelection(2);
                    return;
                }

                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString()
                                .subSequence(0,
                                        s.toString().indexOf(".") + 2 + 1);
                        tv_oldMoney.setText(s);
                        tv_oldMoney.setSelection(s.length());
                    }
                }

                if (s.length() > 1) {
                    BigDecimal bdsp = new BigDecimal(s.toString());
                    if (bdsp.compareTo(new BigDecimal("99999.99")) > 0) {
                        tv_oldMoney.setText("99999.99");
                        tv_oldMoney.setSelection(8);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                goods.setUnderline_price(PriceUtils.underLineYuan2Cent(editable.toString()));
            }
        });
        tv_oldMoney.setOnFocusChangeListener((view, b) -> {
            if (!b && (!TextUtils.isEmpty(tv_oldMoney.getText()))) {
                DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                tv_oldMoney.setText(decimalFormat.format(Double.valueOf(tv_oldMoney.getText().toString())));
            }
            if (b && "0.00".equals(tv_oldMoney.getText().toString())) {
                tv_oldMoney.setText("");
            }
        });
        // A stored image shows its thumbnail with rounded corners and the clear button; without
        // one the clear button is hidden.
        if (goods.getImages() != null) {
            clear_img.setVisibility(View.VISIBLE);
            GlideApp.with(MyApplication.getInstance())
                    .load(goods.getImages().getThumbnail_src())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(8))).into(img);
        } else {
            clear_img.setVisibility(View.GONE);
        }
        // Clearing drops the image from the goods and blanks the view, so the goods is saved
        // without an image.
        clear_img.setOnClickListener(v -> {
            goods.setImages(null);
            clear_img.setVisibility(View.GONE);
            img.setImageDrawable(null);
        });
        // Stock -1 stands for no stock and is shown as an empty field; clearing the field writes
        // -1 back.
        tv_storage.setText("" + goods.getStock_qty());
        if (goods.getStock_qty() == -1) {
            tv_storage.setText("");
        }
        tv_storage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(tv_storage.getText())) {
                    goods.setStock_qty(Integer.parseInt(tv_storage.getText().toString()));
                } else {
                    goods.setStock_qty(-1);
                }
            }
        });
        TextWatcher textWatcher;
        tv_default_qty.addTextChangedListener(textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Same leading-zero rule as the price fields, so "05" becomes "5".
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!(s.charAt(1) == '.')) {
                        tv_default_qty.setText(s.subSequence(1, s.length()));
                        tv_default_qty.setSelection(tv_default_qty.getText().length());
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text counts as 0, and the buttons are set for 0 before the return.
                if (TextUtils.isEmpty(editable)) {
                    goods.setDefault_qty(0);
                    iv_qty_reduce.setEnabled(false);
                    iv_qty_add.setEnabled(true);
                    return;
                }
                // The quantity range is 0 to 999: reduce is disabled at 0 and add at 999, so
                // typing "999" disables add.
                goods.setDefault_qty(Integer.parseInt(editable.toString()));
                iv_qty_reduce.setEnabled(goods.getDefault_qty() != 0);
                iv_qty_add.setEnabled(goods.getDefault_qty() != 999);
            }
        });
        // Set after the watcher is attached, so loading the stored quantity also sets both
        // buttons' enabled state.
        tv_default_qty.setText("" + goods.getDefault_qty());
        // An empty field on blur becomes "0", and a bare "0" is cleared on focus, matching the
        // price fields.
        tv_default_qty.setOnFocusChangeListener((view, b) -> {
            if (!b && (TextUtils.isEmpty(tv_default_qty.getText()))) {
                tv_default_qty.setText("0");
            }
            if (b && "0".equals(tv_default_qty.getText().toString())) {
                tv_default_qty.setText("");
            }
        });
        // setText reruns the watcher, which stores the same value and refreshes both buttons;
        // going from 1 to 0 disables reduce and enables add.
        iv_qty_reduce.setOnClickListener(v -> {
            goods.setDefault_qty(goods.getDefault_qty() - 1);
            tv_default_qty.setText("" + goods.getDefault_qty());
            tv_default_qty.setSelection(tv_default_qty.getText().length());
            if (goods.getDefault_qty() == 0) {
                iv_qty_reduce.setEnabled(false);
            }
        });
        iv_qty_add.setOnClickListener(v -> {
            goods.setDefault_qty(goods.getDefault_qty() + 1);
            tv_default_qty.setText("" + goods.getDefault_qty());
            tv_default_qty.setSelection(tv_default_qty.getText().length());
            if (goods.getDefault_qty() == 999) {
                iv_qty_add.setEnabled(false);
            }
        });
        // The preview strips HTML but replaces images with a placeholder string, and the button
        // label switches to the view text.
        if (!TextUtils.isEmpty(goods.getDetail())) {
            tv_desc.setText(CommonUtils.delHTMLTagKeepImg(goods.getDetail(), getString(R.string.pic_placeholder)));
            tv_desc.setVisibility(View.VISIBLE);
            tv_editDetail.setText(getString(R.string.look));
        }
        // The editor receives the current detail HTML under "wj_data" and returns the edited text
        // under the same key to onActivityResult.
        tv_editDetail.setOnClickListener(v -> {
            currentGoods = question.getOption_list().indexOf(option_list);
            Intent intent = new Intent(GoodsQuestionActivity.this,
                    AnswerAnalyseSetActivity.class);
            intent.putExtra("wj_data",
                    goods.getDetail());
            intent.putExtra("title",
                    getString(R.string.question_edit_detail));
            intent.putExtra("hint",
                    getString(R.string.question_edit_detail_hint));
            startActivityForResult(intent, REQUEST_GOODS_DESC);
        });
        // On confirmation the row and its option are removed together, which keeps row positions
        // equal to option indexes.
        remove_img.setOnClickListener(view -> {
            final IosAlertDialog dialog = new IosAlertDialog(GoodsQuestionActivity.this).builder().setTitle(getResources().getString(R.string.choice_delete));
            dialog.setNegativeButton(getResources().getString(R.string.cancel), view1 -> {

            });
            dialog.setPositiveButton(getResources().getString(R.string.ok), v -> {
                mGoods_linear.removeView(goods_linear);
                question.getOption_list().remove(option_list);
            });
            dialog.show();
        });
        // Visibility is taken from the flags when the row is built; later toggles reach existing
        // rows through showMoney, showOldMoney and showStorage.
        View cl_old_price = goods_linear.findViewById(R.id.cl_old_price);
        cl_old_price.setVisibility(isShowOldMoney ? View.VISIBLE : View.GONE);
        View cl_price = goods_linear.findViewById(R.id.cl_price);
        cl_price.setVisibility(isShowMoney ? View.VISIBLE : View.GONE);
        int visibility = isShowStorage ? View.VISIBLE : View.GONE;
        goods_linear.findViewById(R.id.tv_storage).setVisibility(visibility);
        goods_linear.findViewById(R.id.tv_storage_desc).setVisibility(visibility);
        // The row goes to the end, matching its option, which was appended to the end of the list.
        mGoods_linear.addView(goods_linear);
    }

    private void bindViews() {
        mTitle_edt = findViewById(R.id.title_edt);
        mGoods_linear = findViewById(R.id.goods_linear);
        // Stores the raw text, markup included, on every edit; the save check strips tags before
        // testing for empty.
        mTitle_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                question.setTitle(editable.toString());
            }
        });
        mQuestion_set = findViewById(R.id.question_set);
        // Must-answer is stored inverted: checked clears allow_null, unchecked sets it to "on".
        mQuestion_set.addSettingItem(new MustAnswerSetItem(this, true, mustChecked, mustChecked -> {
            GoodsQuestionActivity.this.mustChecked = mustChecked;
            if (mustChecked) {
                question.getCustom_attr_data().setAllow_null(null);
            } else {
                question.getCustom_attr_data().setAllow_null("on");
            }
        }));
        // The collect switch only works when the cached merchant flag is "1"; it then calls
        // switchMoneyCollect. Otherwise a fixed unchecked item is shown that opens the guide
        // dialog.
        if ("1".equals(Caches.getString(CacheKey.MERCHANT_SETTLED))) {
            mQuestion_set.addSettingItem(new TextItem(this, getString(R.string.question_good_money_charge),
                    "", true, getIntent().getBooleanExtra(MONEY_COLLECT,false), this::switchMoneyCollect,null));
        } else {
            //未开通收款时，点击弹出开通引导
            mQuestion_set.addSettingItem(new TextItem(this, getString(R.string.question_good_money_charge),
                    getString(R.string.question_good_money_charge_open), true, false, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOpenMoneyDialog();
                }
            }));
        }
        // Each price toggle updates its flag, re-applies visibility to every row and stores "on"
        // or null on the question.
        mQuestion_set.addSettingItem(new PriceSelectSetItem(this, isShowMoney, isShowOldMoney, new PriceSelectSetItem.MultiCheckListener() {
            @Override
            public void onPriceCheck(boolean isChecked) {
            isShowMoney = isChecked;
            showMoney();
            if(isChecked){
                question.getCustom_attr_data().setShow_unit_price("on");
            }else{
                question.getCustom_attr_data().setShow_unit_price(null);
            }

        }

        @Override
        public void onOldPriceCheck(boolean isChecked) {
            isShowOldMoney = isChecked;
            showOldMoney();
            if(isChecked){
                question.getCustom_attr_data().setShow_underline_price("on");
            }else{
                question.getCustom_attr_data().setShow_underline_price(null);
            }
        }
    }));
    // The storage toggle follows the same pattern and hides or shows both the stock field and its
    // label.
    mQuestion_set.addSettingItem(new

    MustAnswerSetItem(this,

            getString(R.string.question_good_show_storage)

            ,false,isShowStorage,

    isShowStorage ->

    {
        this.isShowStorage = isShowStorage;
        showStorage();
        if (isShowStorage) {
            question.getCustom_attr_data().setShow_stock("on");
        } else {
            question.getCustom_attr_data().setShow_stock(null);
        }
    }))

    ;
    InputUtil.

    addTextLengthLimit(this, mTitle_edt,9999);

    // Appends a blank goods with the same defaults as initGoods to both the option list and the
    // rows.
    findViewById(R.id.add_txt).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ProjectResponseData.Option_list option_list = new ProjectResponseData.Option_list();
            ProjectResponseData.Custom_attr custom_attr = new ProjectResponseData.Custom_attr();
            ProjectResponseData.Goods_list goods_list = new ProjectResponseData.Goods_list();
            goods_list.setStock_qty(-1);
            goods_list.setDetail("");
            goods_list.setUnit_price(0);
            goods_list.setUnderline_price("");
            custom_attr.setGoods_info(goods_list);
            option_list.setCustom_attr(custom_attr);
            question.getOption_list().add(option_list);
            addGoods(option_list);
        }
    });
}

    /**
     * The title is tested after stripping HTML tags, while each goods name is tested as stored;
     * the first failure shows its error and stops the save. On success, goods detail and image
     * display are forced on before the base class saves.
     */
    @Override
    protected void onTitleBarRightBtnClick(View view) {
        String title = CommonUtils.delHTMLTag(question.getTitle());
        if (TextUtils.isEmpty(title)) {
            showError(getString(R.string.err_tip_title));
            return;
        }
        for (int i = 0; i < question.getOption_list().size(); i++) {
            if (TextUtils.isEmpty(question.getOption_list().get(i).getTitle())) {
                showError(getString(R.string.err_tip_goods_title));
                return;
            }
        }
        question.getCustom_attr_data().setShow_goods_detail("on");
        question.getCustom_attr_data().setShow_image("on");
        super.onTitleBarRightBtnClick(view);
    }

    /**
     * Tracks an event with sceneType when the dialog opens and again when the link is copied;
     * copying also confirms and dismisses the dialog.
     */
    private void showOpenMoneyDialog() {
        JSONObject growingIOProperty = new JSONObject();
        try {
            growingIOProperty.put("sceneType", sceneType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GrowingIO.getInstance().track("Android_goods_open_pay", growingIOProperty);
        final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_open_money_collect, null);
        View close_img = view.findViewById(R.id.btn_cancel);
        view.findViewById(R.id.btn_copy).setOnClickListener(view1 -> {
            GrowingIO.getInstance().track("Android_goods_copylink", growingIOProperty);
            CommonUtils.copyTxt2Clipboard(this, getString(R.string.open_money_collect_url));
            show(getString(R.string.copy_succeed), true);
            dialog.dismiss();
        });
        close_img.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Every child of mGoods_linear is a row built by addGoods, so each lookup finds its view.
     */
    private void showMoney() {
        int visibility = isShowMoney ? View.VISIBLE : View.GONE;
        for (int i = 0; i < mGoods_linear.getChildCount(); i++) {
            View view = mGoods_linear.getChildAt(i).findViewById(R.id.cl_price);
            view.setVisibility(visibility);
        }
    }

    private void showOldMoney() {
        int visibility = isShowOldMoney ? View.VISIBLE : View.GONE;
        for (int i = 0; i < mGoods_linear.getChildCount(); i++) {
            View view = mGoods_linear.getChildAt(i).findViewById(R.id.cl_old_price);
            view.setVisibility(visibility);
        }
    }

    private void showStorage() {
        int visibility = isShowStorage ? View.VISIBLE : View.GONE;
        for (int i = 0; i < mGoods_linear.getChildCount(); i++) {
            View view = mGoods_linear.getChildAt(i).findViewById(R.id.tv_storage);
            view.setVisibility(visibility);
            View view2 = mGoods_linear.getChildAt(i).findViewById(R.id.tv_storage_desc);
            view2.setVisibility(visibility);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // currentGoods was set when the detail button was tapped, and it points to the same entry
        // in the model and in the rows. An empty result hides the preview and resets the button
        // label.
        if (requestCode == REQUEST_GOODS_DESC && resultCode == RESULT_OK) {
            String desc = data.getStringExtra("wj_data");
            question.getOption_list().get(currentGoods).getCustom_attr().getGoods_info().setDetail(desc);
            TextView des = mGoods_linear.getChildAt(currentGoods).findViewById(R.id.tv_desc);
            TextView desc_btn = mGoods_linear.getChildAt(currentGoods).findViewById(R.id.tv_editDetail);
            des.setText(CommonUtils.delHTMLTagKeepImg(desc, getString(R.string.pic_placeholder)));
            if (!TextUtils.isEmpty(desc)) {
                des.setVisibility(View.VISIBLE);
                desc_btn.setText(getString(R.string.look));
            } else {
                des.setVisibility(View.GONE);
                desc_btn.setText(getString(R.string.question_edit_detail));
            }
        }
        // Photo flow: 1 is a camera capture and 2 a gallery pick, and each is sent to a square
        // crop; 3 is the crop result, which is decoded and uploaded.
        if (requestCode == 1) {
            //裁剪拍摄的照片
            if (resultCode == RESULT_OK) {
                // The captured photo is read from the file URI the manager holds, not from the
                // result intent.
                Uri imageUri = selectPhotoManager.getFileUri();
                selectPhotoManager.startImageZoom(imageUri, 1, 1);
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    //裁剪相册选择的照片
                    final Uri uri = data.getData();
                    if (uri != null) {
                        Uri convertUri = selectPhotoManager.convertGallaryUri(GoodsQuestionActivity.this, uri);
                        selectPhotoManager.startImageZoom(convertUri, 1, 1);
                    }
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    //裁剪后照片
                    Uri imageUri = selectPhotoManager.getCropUri();
                    //根据Uri获取file
                    if (imageUri != null) {
                        updatePic(imageUri, file -> uploadPic(file));
                    }
                }
            }
        }

    }

    /**
     * Decoding runs on the io scheduler, bounded to 800 by 800, and the bitmap is saved to a file
     * and recycled. The file is delivered on the main thread. A null bitmap makes map return null,
     * which RxJava 2 turns into an error, so the user sees the upload error message.
     */
    private void updatePic(Uri uri, Consumer<File> onSuccess) {
        if (uri != null) {
            Observable.just(uri)
                    .map(new Function<Uri, File>() {
                        @Override
                        public File apply(Uri uri) throws Exception {
                            Bitmap bitmap = selectPhotoManager.decodeFileUriAsBitmap(GoodsQuestionActivity.this, uri, 800, 800);
                            if (bitmap != null) {
                                File file = FileUtils.saveBitmap(bitmap);
                                bitmap.recycle();
                                return file;
                            }
                            return null;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onSuccess, throwable -> show(getString(R.string.upload_err), true));
        }
    }

    /**
     * The upload result is stored on the goods at currentGoods when the callback runs, and the
     * matching row gets the thumbnail and the clear button.
     */
    private void uploadPic(File file) {
        show(getString(R.string.uploading), false);
        QiNiuUploadUtil qiNiuUploadUtil = new QiNiuUploadUtil();
        qiNiuUploadUtil.uploadImageFile(file, this, new QiNiuUploadUtil.UploadCallback() {
            @Override
            public void onSuccess(String url, String thumbnailUrl) {
                hideProgress();
                ProjectResponseData.Images images = new ProjectResponseData.Images();
                images.setSrc(url);
                // The width is the fixed 800 used as the decode bound in updatePic.
                images.setOrig_width(800);
                images.setThumbnail_src(thumbnailUrl);
                question.getOption_list().get(currentGoods).getCustom_attr().getGoods_info().setImages(images);
                ImageView img = mGoods_linear.getChildAt(currentGoods).findViewById(R.id.img);
                View clear_img = mGoods_linear.getChildAt(currentGoods).findViewById(R.id.clear_img);
                clear_img.setVisibility(View.VISIBLE);
                GlideApp.with(MyApplication.getInstance())
                        .load(thumbnailUrl)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(8))).into(img);
            }

            @Override
            public void onErr(String err) {
                hideProgress();
                showToast(err);
            }
        });
    }

    /**
     * 收款开关
     */
    private void switchMoneyCollect(boolean isOpen) {
        // Sends "1" or "0" as money_collect in the project settings for pid. A status code of 1
        // posts a SETTING_CHANGE event so the question list can refresh.
        String money_collect = isOpen ? "1" : "0";
        TreeMap<String, Object> param = new TreeMap<>();
        param.put("money_collect", money_collect);
        Api.updateProjectSet(pid, param)
                .execute(new Response<ProjectSettingResponseData>(ProjectSettingResponseData.class) {
                    @Override
                    public void onSucceed(ProjectSettingResponseData data) {
                        if (data.getStatusCode() == 1) {
                            EventBus.getDefault().post(new QuestionListMessageEvent(QuestionListMessageEvent.OperationType.SETTING_CHANGE));
                        }
                    }

                    @Override
                    public void onError(AppError error) {

                    }
                });
    }
}
