// Stand-in for the native-ad template view (Google's "nativetemplates" TemplateView as modified by
// the app, obfuscated com.google.android.a.a.c): setTemplateView(int) chooses the template, a()
// builds its views, setStyles(a_2) applies the style, setNativeAd(j) shows the ad. No ad server can
// be reached here, so an ad is shown, whatever the template, as a plain placeholder: a solid
// background and the word "Ad".
package com.google.android.a.a;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.j;

public final class c extends FrameLayout {

    private static final int PLACEHOLDER_COLOR = Color.rgb(224, 224, 224);
    private static final int TEXT_COLOR = Color.rgb(33, 33, 33);

    private TextView label;
    private j nativeAd;

    public c(Context context) {
        super(context);
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    /** Every template shows the same placeholder. */
    public void setTemplateView(int template) {
    }

    /** Builds the template's views: the placeholder label, hidden until an ad is set. */
    public void a() {
        if (label != null) {
            return;
        }
        label = new TextView(getContext());
        label.setText("Ad");
        label.setTextColor(TEXT_COLOR);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(nativeAd == null ? View.INVISIBLE : View.VISIBLE);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setStyles(a_2 styles) {
        if (styles != null && styles.q != null) {
            setBackgroundColor(styles.q.getColor());
        }
    }

    public void setNativeAd(j nativeAd) {
        this.nativeAd = nativeAd;
        a();
        label.setVisibility(nativeAd == null ? View.INVISIBLE : View.VISIBLE);
    }

    public j getNativeAd() {
        return nativeAd;
    }
}
