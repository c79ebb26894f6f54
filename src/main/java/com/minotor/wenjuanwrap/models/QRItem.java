/*
 * Lists the QR-code colour choices, each pairing a name, a background drawable, a hex colour
 * string and an option drawable. getQrItemBgList turns the declaration order into a list of names,
 * and findByColorName maps a stored name back to its entry, falling back to BLUE.
 */
package com.minotor.wenjuanwrap.models;

import com.minotor.wenjuanwrap.R;

import java.util.ArrayList;

public enum QRItem {

    //蓝
    BLUE("blue", R.drawable.qrbg_blue_2, "#2672FF", R.drawable.qr_color_option_blue),
    //红
    RED("red", R.drawable.qrbg_red_2, "#F65E54", R.drawable.qr_color_option_red),
    //橙
    ORANGE("orange", R.drawable.qrbg_orange_2, "#FFA149", R.drawable.qr_color_option_orange),
    //黄
    YELLOW("yellow", R.drawable.qrbg_yellow_2, "#FFC848", R.drawable.qr_color_option_yellow),
    //绿
    GREEN("green", R.drawable.qrbg_green_2, "#00BF6F", R.drawable.qr_color_option_green),
    //灰
    GRAY("gray", R.drawable.qrbg_gray_2, "#373D41", R.drawable.qr_color_option_black),
    //白
    WHITE("white", R.drawable.qrbg_white_2, "#FFFFFF", R.drawable.qr_color_option_white);

    private String colorName;
    private int bgResId;
    private String colorString;
    private int colorOptionResId;

    QRItem(String colorName, int bgResId, String colorString, int colorOptionResId) {
        this.colorName = colorName;
        this.bgResId = bgResId;
        this.colorString = colorString;
        this.colorOptionResId = colorOptionResId;
    }

    public String getColorName() {
        return colorName;
    }

    public int getBgResId() {
        return bgResId;
    }

    public String getColorString() {
        return colorString;
    }

    public int getColorOptionResId() {
        return colorOptionResId;
    }

    /**
     * Builds a new list on each call, in declaration order, so the first name is "blue" and the
     * last is "white"; callers may change the returned list freely.
     */
    public static ArrayList<String> getQrItemBgList() {

        ArrayList<String> qrItemBgList = new ArrayList<>();

        QRItem[] values = values();

        for (QRItem qrItem : values) {
            qrItemBgList.add(qrItem.colorName);
        }

        return qrItemBgList;
    }

    /**
     * Linear scan by exact, case-sensitive name; a null, unknown or differently cased name such as
     * "Blue" falls through to BLUE rather than failing.
     */
    public static QRItem findByColorName(String colorName) {

        QRItem[] values = values();

        for (QRItem value : values) {
            if (value.colorName.equals(colorName)) {
                return value;
            }
        }

        return BLUE;
    }
}
