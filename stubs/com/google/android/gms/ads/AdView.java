// Stand-in for Google Mobile Ads' banner view com.google.android.gms.ads.AdView. No ad server can be
// reached here: a loaded banner is drawn as a plain placeholder of the ad size with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.internal.ads.AdRequestCheck;

public final class AdView extends View {

    private static final String NAMESPACE = "http://schemas.android.com/apk/res-auto";
    private static final int PLACEHOLDER_COLOR = Color.rgb(224, 224, 224);
    private static final int TEXT_COLOR = Color.rgb(33, 33, 33);

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean destroyed;
    private final Paint fillPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AdView(Context context) {
        super(context);
        init();
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        if (attrs != null) {
            String size = readAttribute(context, attrs, "adSize");
            if (size != null) {
                adSize = AdSize.fromName(size);
            }
            adUnitId = readAttribute(context, attrs, "adUnitId");
        }
    }

    private void init() {
        fillPaint.setColor(PLACEHOLDER_COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Reads an app attribute given as a literal or as a @string reference. */
    private static String readAttribute(Context context, AttributeSet attrs, String name) {
        int resId = attrs.getAttributeResourceValue(NAMESPACE, name, 0);
        if (resId != 0) {
            return context.getResources().getString(resId);
        }
        return attrs.getAttributeValue(NAMESPACE, name);
    }

    public void setAdSize(AdSize adSize) {
        // A later call here just replaces the size and lays the view out again, whereas the SDK's
        // AdView throws IllegalStateException once a size is set.
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** onAdLoaded() after a successful load, onAdFailedToLoad(code) after a failed one, on the main looper. */
    public void loadAd(AdRequest request) {
        if (destroyed) {
            return;
        }
        // No ad unit id gives onAdFailedToLoad(1), and a null size measures to the parent's spec,
        // whereas the SDK throws IllegalStateException if either is unset.
        final int result = AdRequestCheck.check(getContext(), adUnitId);
        AdRequestCheck.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = result == AdRequestCheck.OK;
                invalidate();
                if (adListener == null) {
                    return;
                }
                if (loaded) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(result);
                }
            }
        });
    }

    /** No callbacks are delivered afterwards. */
    public void destroy() {
        destroyed = true;
        loaded = false;
        adListener = null;
        invalidate();
    }

    /** Whether an ad has loaded and is shown. */
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
            return;
        }
        int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels
                : MeasureSpec.getSize(widthMeasureSpec);
        int width = adSize.widthInPixels(getContext(), available);
        // SMART_BANNER is a fixed 50 dp high here, whereas the SDK picks 32, 50 or 90 dp from the
        // screen height.
        int height = adSize.getHeightInPixels(getContext());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loaded) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, fillPaint);
        textPaint.setTextSize(Math.max(1f, height * 0.4f));
        float baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText("Ad", width / 2f, baseline, textPaint);
    }
}
