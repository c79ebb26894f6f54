/*
 * Static helpers that set up an EditText for one kind of input by setting its input type,
 * single-line mode and often a length filter, and by adding a focus listener that puts the cursor
 * at the end. Most helpers also add a TextWatcher that rewrites the text in afterTextChanged
 * whenever the latest edit breaks a rule. Each rewrite calls setText, which runs the watcher again
 * on the new text, so every rewrite must produce text that passes the same checks. setFilters and
 * setOnFocusChangeListener replace any earlier filters or focus listener. addTextChangedListener
 * adds a watcher, so calling a helper twice on one field stacks its watchers.
 */
package com.minotor.wenjuanwrap.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.minotor.wenjuanwrap.BaseActivity;
import com.minotor.wenjuanwrap.R;

/**
 * 输入框工具类
 */
public class InputUtil {
    /**
     * 添加输入长度限制
     * @param baseActivity
     * @param editText
     * @param maxLength
     */
    public static void addTextLengthLimit(BaseActivity baseActivity, EditText editText, int maxLength) {
        // A non-positive limit or a missing field adds nothing, so the field keeps its current
        // behaviour.
        if (maxLength <= 0 || editText == null) {
            return;
        }
        // No InputFilter is used, so the text may grow past the limit for one change before the
        // watcher cuts it back.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if (content.length() > maxLength) {
                    // The max_edit_length resource is a format string, and the limit is passed to
                    // it as a String.
                    baseActivity.show(String.format(baseActivity.getString(R.string.max_edit_length), maxLength + ""), true);
                    // setText runs this watcher again, but the cut text is exactly maxLength long,
                    // so that second pass changes nothing. For example, with a limit of 10 and 15
                    // pasted characters, the first 10 are kept.
                    editText.setText(content.substring(0, maxLength));
                    editText.setSelection(editText.getText().toString().length()); //光标移动到最后
                }
            }
        });
    }

    /**
     * Uses a default length limit of 8 characters.
     */
    public static void addScoreLimit(EditText editText, boolean showNegativeNumbers) {
        addScoreLimit(editText, showNegativeNumbers, 8);
    }

    /**
     * 添加-1000~1000以内的整数输入限制
     * @param editText 输入框
     */
    public static void addScoreLimitSati(EditText editText){
        if(editText == null){
            return;
        }
        editText.setMaxLines(1);

        // The field accepts signed whole numbers and has no decimal flag.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        // This replaces any focus listener that was set earlier on the field.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {//获得焦点
                    editText.setSelection(editText.getText().toString().length());//把光标设置到最后
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field and a lone "-" are skipped so the user can clear the field or
                // start a negative number.
                if (!TextUtils.isEmpty(s) &&!"-".equals(s.toString())) {
                    String text = s.toString();
                    // A leading zero followed by more characters collapses to "0", so "05" becomes
                    // "0". "-05" does not start with "0" and parses as -5.
                    if (text.length() >= 2 && text.startsWith("0") && !text.startsWith("0.")) {
                        editText.setText("0");
                        editText.setSelection(editText.getText().toString().length());//把光标设置到最后
                    } else {
                        // The selection is read before any edit, so the character just typed is
                        // the one before editStart.
                        editStart = editText.getSelectionStart();
                        editEnd = editText.getSelectionEnd();
                        int value;
                        try {
                            // Text with a misplaced "-" or a number too large for an int throws
                            // here, and the field is cleared.
                            value = Integer.parseInt(s.toString());
                        } catch (NumberFormatException e) {
                            editText.setText("");
                            CommonUtils.toast("请输入-1000~1000以内的整数");
                            return;
                        }
                        // The character before the cursor is removed. For example, typing "1"
                        // after "1000" gives "10001" with the cursor at 5, so range 4..5 is
                        // deleted and "1000" is left with the cursor at 4.
                        if(value > 1000 || value < -1000){
                            s.delete(editStart - 1, editEnd);
                            int tempSelection = editStart - 1;
                            editText.setText(s);
                            editText.setSelection(tempSelection);
                            CommonUtils.toast("请输入-1000~1000以内的整数");
                        }
                    }
                }
            }
        });
    }

    /**
     * The field accepts numbers of at most editMaxLength characters whose fractional part may only
     * be ".5".
     */
    public static void addScoreLimit(EditText editText, boolean showNegativeNumbers, int editMaxLength) {
        if (editText == null || editMaxLength <= 0) {
            return;
        }
        // A LengthFilter blocks input beyond editMaxLength before the watcher runs.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(editMaxLength)});//限制最大输入长度
        editText.setMaxLines(1);
        // The minus key is offered only when showNegativeNumbers is true, and decimals are always
        // allowed.
        if (showNegativeNumbers) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {//获得焦点
                    editText.setSelection(editText.getText().toString().length());//把光标设置到最后
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // "07" collapses to "0", while "0." is kept so a half can be typed.
                if (text.length() >= 2 && text.startsWith("0") && !text.startsWith("0.")) {
                    editText.setText("0");
                    editText.setSelection(editText.getText().toString().length());//把光标设置到最后
                } else {
                    // 小数部分只允许为 .5
                    if (text.contains(".")) {
                        int index = text.indexOf(".");
                        // A trailing dot is left alone so the user can still type the digit after
                        // it.
                        if (index != text.length() - 1) {
                            String integer = text.substring(0, index + 1);
                            String decimal = text.substring(index + 1, text.length());
                            if (decimal.length() == 1) {
                                // Any single digit other than 5 is dropped, so "3.7" becomes "3.".
                                if (!decimal.equals("5")) {
                                    editText.setText(integer);
                                    editText.setSelection(editText.getText().toString().length());//把光标设置到最后
                                }
                            } else {
                                // Any extra characters after the dot fall back to ".5", so "3.55"
                                // or "3.5." becomes "3.5".
                                editText.setText(integer + "5");
                                editText.setSelection(editText.getText().toString().length());//把光标设置到最后
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets up an unsigned decimal field of at most 11 characters with up to two decimal places.
     */
    public static void addWxBonusAmountLimit(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//限制最大输入长度
        editText.setMaxLines(1);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {//获得焦点
                    editText.setSelection(editText.getText().toString().length());//把光标设置到最后
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Only the first "0" is removed, so "05" becomes "5", "0.5" becomes ".5" and a
                // lone "0" empties the field.
                if (text.startsWith("0")) {
                    editText.setText(text.replaceFirst("0", ""));
                }
                // 最多保留两位小数
                if (text.contains(".")) {
                    int index = text.indexOf(".");
                    if (index != text.length() - 1) {
                        String integer = text.substring(0, index + 1);
                        String decimal = text.substring(index + 1, text.length());
                        // Extra decimals are cut, so "12.345" becomes "12.34".
                        if (decimal.length() > 2) {
                            String newText = integer + decimal.substring(0, 2);
                            editText.setText(newText);
                            editText.setSelection(editText.getText().toString().length());//把光标设置到最后
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses a default length limit of 8 characters.
     */
    public static void addWxBonusCountLimit(EditText editText) {
        addWxBonusCountLimit(editText, 8);
    }

    public static void addWxBonusCountLimit(EditText editText, int editMaxLength) {
        if (editText == null || editMaxLength <= 0) {
            return;
        }
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(editMaxLength)});//限制最大输入长度
        editText.setMaxLines(1);
        // The field accepts unsigned digits only.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {//获得焦点
                    editText.setSelection(editText.getText().toString().length());//把光标设置到最后
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Each pass removes one zero, and setText runs the watcher again, so "007" becomes
                // "07" and then "7".
                if (text.startsWith("0")) {
                    editText.setText(text.replaceFirst("0", ""));
                }
            }
        });
    }

    public static void addNumberLimit(EditText editText) {
        if (editText == null) {
            return;
        }
        // The field takes up to 8 digits and has no watcher, so leading zeros stay.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});//editText单行输入，这里只限制了8个字符。
        editText.setMaxLines(1);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {//获得焦点
                    editText.setSelection(editText.getText().toString().length());//把光标设置到最后
                }
            }
        });
    }

    public static void addLengthLimit(EditText editText, int editMaxLength) {
        if (editText == null) {
            return;
        }
        // A limit of 0 lets no characters in.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(editMaxLength)});//限制最大输入长度
        editText.setMaxLines(1);
        // The field takes plain text on one line with no other checks.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {//获得焦点
                    editText.setSelection(editText.getText().toString().length());//把光标设置到最后
                }
            }
        });
    }
}
