// Stand-in for the native-ad template view (Google's "nativetemplates" TemplateView as modified by
// the app): setTemplateView(int) chooses the template, initView() builds its views, setStyles applies
// the style, setNativeAd shows the ad. No ad server can be reached here, so an ad is shown, whatever
// the template, as a plain placeholder: a solid background and the word "Ad".
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class TemplateView extends FrameLayout {

    private static final int PLACEHOLDER_COLOR = Color.rgb(224, 224, 224);
    private static final int TEXT_COLOR = Color.rgb(33, 33, 33);

    private TextView label;
    private UnifiedNativeAd nativeAd;

    public TemplateView(Context context) {
        super(context);
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    /** Every template shows the same placeholder. */
    public void setTemplateView(int template) {
    }

    /** Builds the template's views: the placeholder label, hidden until an ad is set. */
    public void initView() {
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

    public void setStyles(NativeTemplateStyle styles) {
        if (styles != null && styles.mainBackgroundColor != null) {
            setBackgroundColor(styles.mainBackgroundColor.getColor());
        }
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.nativeAd = nativeAd;
        initView();
        label.setVisibility(nativeAd == null ? View.INVISIBLE : View.VISIBLE);
    }

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }
}
