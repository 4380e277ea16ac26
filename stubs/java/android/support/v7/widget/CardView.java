// Stand-in for the Android support library.
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout on a rounded, raised card (app:cardCornerRadius, cardBackgroundColor, cardElevation). */
public class CardView extends FrameLayout {
    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable card = new GradientDrawable();
        card.setColor(attrs == null ? Color.WHITE : appColor(context, attrs, "cardBackgroundColor", Color.WHITE));
        // A missing radius or elevation gives 0 here; the support CardView defaults both to 2dp.
        card.setCornerRadius(attrs == null ? 0 : appDimension(context, attrs, "cardCornerRadius", 0));
        setBackground(card);
        setElevation(attrs == null ? 0 : appDimension(context, attrs, "cardElevation", 0));
        setClipToOutline(true);
    }

    private static int attrId(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    private static float appDimension(Context context, AttributeSet attrs, String name, float def) {
        int id = attrId(context, name);
        if (id == 0) {
            return def;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        float value = a.getDimension(0, def);
        a.recycle();
        return value;
    }

    private static int appColor(Context context, AttributeSet attrs, String name, int def) {
        int id = attrId(context, name);
        if (id == 0) {
            return def;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        int value = a.getColor(0, def);
        a.recycle();
        return value;
    }
}
