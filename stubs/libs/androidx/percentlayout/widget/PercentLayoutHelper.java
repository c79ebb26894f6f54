/*
 * Stand-in for androidx.percentlayout (PercentLayoutHelper), which no registry here serves.
 * Holds the percent values of one child and reads them from the layout attributes
 * app:layout_widthPercent, app:layout_heightPercent and app:layout_marginTopPercent (attrs of the
 * app's own resources, format "fraction", looked up by name so this needs no app code).
 */
package androidx.percentlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class PercentLayoutHelper {

    /** Percent values of one child; a negative value means "not set". */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float topMarginPercent = -1f;
    }

    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        PercentLayoutInfo info = new PercentLayoutInfo();
        info.widthPercent = readFraction(context, attrs, "layout_widthPercent");
        info.heightPercent = readFraction(context, attrs, "layout_heightPercent");
        info.topMarginPercent = readFraction(context, attrs, "layout_marginTopPercent");
        return info;
    }

    private static float readFraction(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (id == 0 || attrs == null) {
            return -1f;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        try {
            return a.getFraction(0, 1, 1, -1f);
        } finally {
            a.recycle();
        }
    }
}
