/*
 * Encodes where a popup sits next to an anchor as a bit set, with one horizontal and one vertical
 * choice, and turns it into pixel offsets. Horizontal flags occupy the even bits and vertical ones
 * the odd bits, so setHoriGravity and setVertGravity can replace one axis by masking. getHoriParam
 * and getVertParam each pick one flag per axis. getOffset maps those flags to offsets from the
 * anchor's bottom-left corner, the origin of PopupWindow.showAsDropDown. calculatePopWindowPos is
 * a static helper that gives an absolute screen point, to which the popups add these offsets for
 * showAtLocation.
 */
package com.minotor.wenjuanwrap.widget.sharpview;

import android.view.View;
import android.widget.PopupWindow;

import com.minotor.wenjuanwrap.utils.CommonUtils;

/**
 * 在 popwindow 动态创建时，指定新建PopupWindow的位置
 *
 */
public class LayoutGravity {
    /**
     * 指定PopupWindow的位置的方式有两种，一种是用触发它的控件作为参照，第二种是指定它在整个屏幕中的位置
     * 用一个整数低10位来指定具体的排列方式
     * bit		值				 位置
     * 0		ALIGN_LEFT		左对齐
     * 1		ALIGN_ABOVE		上对齐
     * 2		ALIGN_RIGHT		右对齐
     * 3		ALIGN_BOTTOM	底部对齐
     * 4		TO_LEFT			相对控件左侧
     * 5		TO_ABOVE		相对控件之上
     * 6		TO_RIGHT		相对控件右侧
     * 7		TO_BOTTOM		相对控件下方
     * 8		CENTER_HORI		水平居中(屏幕或者相对控件)
     * 9		CENTER_VERT		垂直居中(屏幕或者相对控件)
     */


    //控件居屏幕左侧
    public static final int ALIGN_LEFT = 0x0001;
    //控制相对参考控件上方
    public static final int ALIGN_ABOVE = 0x0002;
    //控制相对右侧对齐
    public static final int ALIGN_RIGHT = 0x0004;
    //控制相对底部对齐
    public static final int ALIGN_BOTTOM = 0x0008;
    //控件处于参考控件的左侧
    public static final int TO_LEFT = 0x0010;
    //控制处于参考控件的上方
    public static final int TO_ABOVE = 0x0020;
    //控件相对参考控件的右边
    public static final int TO_RIGHT = 0x0040;
    //控件处于参考控件的下方
    public static final int TO_BOTTOM = 0x0080;
    //控制控件在屏幕或者参考控件水平居中
    public static final int CENTER_HORI = 0x0100;
    //控制控件在屏幕或者参考控件竖直居中
    public static final int CENTER_VERT = 0x0200;


    /**
     * Any combination of the flag constants; nothing here rejects unknown bits.
     */
    private int layoutGravity;


    /**
     * 构造函数，传入相应的参数
     *
     * @param layGravity 指定popwindow的lay_gravity
     */
    public LayoutGravity(int layGravity) {
        layoutGravity = layGravity;
    }

    public int getLayoutGravity() {
        return layoutGravity;
    }

    public void setLayoutGravity(int layGravity) {
        layoutGravity = layGravity;
    }

    /**
     * 设置水平方向的Gravity因子
     *
     * @param factor 水平方向的LayoutGravity
     */
    public void setHoriGravity(int factor) {
        // Mask 0x02aa keeps only the vertical bits, so the old horizontal choice is cleared before
        // factor is ORed in. For example, 0x81 with CENTER_HORI becomes 0x180. A vertical flag
        // passed as factor is not filtered out.
        layoutGravity = (layoutGravity & 0x02aa) | factor;
    }

    /**
     * 设置垂直方向的Gravity因子
     *
     * @param factor 垂直方向的LayoutGravity
     */
    public void setVertGravity(int factor) {
        // Mask 0x0155 keeps only the horizontal bits; for example, 0x180 with TO_ABOVE becomes
        // 0x120.
        layoutGravity = (layoutGravity & 0x0155) | factor;
    }

    /**
     * 检查track值中是否包含指定的子参数
     *
     * @param flag 指定的参数
     * @return 若存在则返回true，否则返回false
     */
    public boolean isParamFit(int flag) {
        // True when any bit of flag is set, so a multi-bit flag also matches on partial overlap.
        return (layoutGravity & flag) > 0;
    }


    /**
     * 获取代表水平方向的参数值
     *
     * @return 代表水平方向的参数值
     */
    public int getHoriParam() {
        // Visits 1, 4, 16, 64 and 256, the horizontal flags, and returns the lowest one set.
        // ALIGN_LEFT|CENTER_HORI yields ALIGN_LEFT, and having no horizontal bit also yields
        // ALIGN_LEFT.
        for (int option = ALIGN_LEFT; option <= CENTER_HORI; option <<= 2)
            if (isParamFit(option)) {
                return option;
            }

        return ALIGN_LEFT;
    }

    /**
     * 获取代表垂直方向的参数值
     *
     * @return 代表垂直方向的参数值
     */
    public int getVertParam() {
        // Visits 2, 8, 32, 128 and 512 and returns the lowest vertical flag set. It falls back to
        // TO_BOTTOM, which getOffset turns into a zero offset.
        for (int option = ALIGN_ABOVE; option <= CENTER_VERT; option <<= 2)
            if (isParamFit(option)) {
                return option;
            }

        return TO_BOTTOM;
    }

    /**
     * 获取PopupWindow显示的最佳位置，主要判断下拉是，高度是否够用
     *
     * @param anchorView  参考view
     * @param contentView popup的大小，确定是否设置好宽度和高度
     * @return 返回弹出窗口显示的位置
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = CommonUtils.getDisplayHeight();
        final int screenWidth = CommonUtils.getDisplayWidth();
        // 计算contentView的高宽
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            // In both branches the window's right edge meets the screen's right edge.
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    /**
     * 获取PopupWindow显示的偏移量，依据LayoutGravity中的设置，返回水平和竖直两个方向的偏移量
     * 使用这个因子可以方便的调整PopupWindow相对于它所参照的view的位置
     *
     * @param anchorView   参考View
     * @param popupWindow 弹出窗口对象
     * @return 返回 长度为2的数组，依次代表水平方向的偏移量和垂直方向的偏移量
     */
    public int[] getOffset(View anchorView, PopupWindow popupWindow) {
        int horiOffset = 0, vertOffset = 0;

        final int anchorHeight = anchorView.getHeight();
        final int anchorWidth = anchorView.getWidth();

        int windowHeight = popupWindow.getHeight();
        int windowWidth = popupWindow.getWidth();
        final View contentView = popupWindow.getContentView();
        // A non-positive size, such as a wrap or match constant, falls back to the content view's
        // laid-out size, which is 0 before its first layout.
        if (windowWidth <= 0) {
            windowWidth = contentView.getWidth();
        }
        if (windowHeight <= 0) {
            windowHeight = contentView.getHeight();
        }

        // 获取水平方向的偏移量
        switch (getHoriParam()) {
            // 右侧对齐
            case ALIGN_RIGHT:
                // Lines up the right edges: an anchor of 200 px and a window of 120 px give 80.
                horiOffset = anchorWidth - windowWidth;
                break;
            // 左侧对齐
            case ALIGN_LEFT:
                horiOffset = 0;
                break;
            // 参考view左侧对齐
            case TO_LEFT:
                horiOffset = -windowWidth;
                break;
            // 参考view右侧对齐
            case TO_RIGHT:
                horiOffset = anchorWidth;
                break;
            // 水平居中
            case CENTER_HORI:
                // Integer halving: 200 and 120 give 40, and a window wider than the anchor gives a
                // negative shift.
                horiOffset = (anchorWidth - windowWidth) / 2;
                break;
            default:
                break;
        }

        // 获取垂直方向的偏移量
        switch (getVertParam()) {
            // 锚点View上方对齐
            case ALIGN_ABOVE:
                // Starting from below the anchor, moving up by its height puts the window's top at
                // the anchor's top.
                vertOffset = -anchorHeight;
                break;
            // 锚点View下方对齐
            case ALIGN_BOTTOM:
                // The window's bottom meets the anchor's bottom.
                vertOffset = -windowHeight;
                break;
            // 与锚点View竖直居中
            case CENTER_VERT:
                // Example: an anchor of 100 and a window of 300 give -200. The window's top then
                // sits 100 px above the anchor's top, and both centres match.
                vertOffset = (-windowHeight - anchorHeight) / 2;
                break;
            // 锚点View上方
            case TO_ABOVE:
                // The window's bottom meets the anchor's top.
                vertOffset = -anchorHeight - windowHeight;
                break;
            // 锚点View下方
            case TO_BOTTOM:
                vertOffset = 0;
                break;
            default:
                break;
        }

        return new int[]{horiOffset, vertOffset};
    }
}
