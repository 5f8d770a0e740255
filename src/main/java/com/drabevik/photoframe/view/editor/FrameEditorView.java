/*
 * Builds the frame editing screen and forwards user actions to the registered EditorListeners. The
 * screen has a sticker canvas with a frame image over it, a horizontal frame picker, action
 * buttons and a banner ad. Choosing a frame runs selectFrame, which picks a load path by whether
 * the frame is an asset, encrypted or neither, then hands the bitmap to FrameImageTarget or
 * FrameImageTargetAlt. Those targets size the canvas and post a ZoneUpdateTask, which rebuilds
 * DisplayState.cropRects and calls addImageSlots to lay one tappable image slot over each
 * rectangle. Tapping a slot sets selectedImageId, and images later loaded by showImages or
 * setBitmap go into that slot while imageMap records each slot's Uri. The view size captured at
 * the first layout pass, the selected slot id and the static DisplayState fields are shared by all
 * these steps, so selectFrame depends on that first layout having run.
 */
package com.drabevik.photoframe.view.editor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdSize;
import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.controller.ads.InterstitialAdManager;
import com.drabevik.photoframe.controller.activity.FrameEditingActivity;
import com.drabevik.photoframe.controller.adapter.SpacingItemDecoration;
import com.drabevik.photoframe.controller.adapter.frame.BaseFrameAdapter;
import com.drabevik.photoframe.controller.adapter.frame.FrameAdapter;
import com.drabevik.photoframe.controller.factory.FrameAdapterFactory;
import com.drabevik.photoframe.controller.factory.InflaterHolder;
import com.drabevik.photoframe.glide.AppRequestManager;
import com.drabevik.photoframe.glide.FileStreamModel;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.model.pojo.Image;
import com.drabevik.photoframe.util.DisplayState;
import com.drabevik.photoframe.util.ImageSizes;
import com.drabevik.photoframe.view.core.ListenerView;
import com.drabevik.photoframe.view.customview.touch.ImageSlotTouchListener;
import com.rsnapp.garden_frame_photo.R;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerIconEvent;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.TextStyle;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import org.java.jniwrapper.TransparentZoneHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Implements {@link EditorView}.
 */
public final class FrameEditorView
        extends ListenerView<EditorView.EditorListener>
        implements
        FrameAdapter.OnFrameClickListener,
        EditorView {
    /**
     * Canvas that holds stickers and, as child views, the image slots; the image targets set its
     * layout size to the fitted frame size, and ZoneUpdateTask reads that width back.
     */
    StickerView stickerView;
    /**
     * Shows the frame bitmap; it is sized together with stickerView and raised in its parent's
     * child order each time slots are added.
     */
    ImageView foregroundView;
    /**
     * Measured size of stickerView, captured once at the first global layout; until then both are
     * 0, and every fit computation in selectFrame and loadFrameImage uses them.
     */
    int viewWidth;
    int viewHeight;
    /**
     * Id of the slot image view last tapped (slot number times ten), or -1 before any tap;
     * showImages reads it when each load finishes, not when it starts.
     */
    int selectedImageId = -1;
    /**
     * Keyed by slot image view id (ten times the slot number), as assigned in addImageSlots.
     */
    HashMap<Integer, Image> imageMap = new HashMap<>();
    /**
     * Last frame passed to selectFrame, used to skip reselecting the same identifier; it is reset
     * to null when an asset read fails so a retry is not skipped.
     */
    private Frame currentFrame = null;
    private RecyclerView frameList;
    private BaseFrameAdapter frameAdapter;

    /**
     * The inflater's context must be a FrameEditingActivity, because the first-layout callback
     * below casts it; the root is inflated without a parent.
     */
    public FrameEditorView(LayoutInflater inflater,
                           FrameAdapterFactory adapterFactory,
                           InflaterHolder inflaterHolder) {
        view = inflater.inflate(R.layout.activity_frame_editing_front_1, null, false);
        // The banner takes full width and the smart-banner height for this device, converted to
        // pixels with the view's context.
        int adHeight = AdSize.SMART_BANNER.getHeightInPixels(view.getContext());
        ((AdView) findViewById(R.id.adView))
                .setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        adHeight));
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        stickerView.s_2 = false;
        stickerView.invalidate();
        stickerView.t = true;
        stickerView.postInvalidate();
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.u = new StickerView.OnStickerOperationListener() {
            @Override
            public void a(Sticker sticker) {
                // Only text stickers reach the listeners from this callback: each one gets
                // onStickerChosen with the value of the sticker's e().
                if (sticker instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker) sticker;
                    for (EditorListener listener : Collections.unmodifiableSet(listeners)) {
                        listener.onStickerChosen(textSticker.e());
                    }
                } else if (sticker instanceof com.xiaopo.flying.sticker.BitmapSticker) {
                    Sticker sticker2 = sticker;
                    //copy sticker
                    Sticker sticker1 = new com.xiaopo.flying.sticker.BitmapSticker(
                            view.getContext(),
                            ((BitmapDrawable) sticker2.a()).getBitmap());
                    sticker1.a(new Matrix(sticker2.g));
                    sticker1.l_2 = sticker2.l_2;
                    stickerView.a(sticker);
                }
            }
        };

        Drawable closeDrawable = ContextCompat.getDrawable(view.getContext(),
                R.drawable.sticker_ic_close_white_18dp);
        final BitmapStickerIcon closeIcon = new BitmapStickerIcon(
                closeDrawable, 0);
        closeIcon.e = new DeleteIconEvent();
        Drawable repeatDrawable = ContextCompat.getDrawable(view.getContext(),
                R.drawable.ic_check_white_18dp);
        BitmapStickerIcon repeatIcon = new BitmapStickerIcon(
                repeatDrawable, 2);
        repeatIcon.e = new StickerIconEvent() {
            @Override
            public void a(StickerView stickerView, MotionEvent event) {

            }

            @Override
            public void b(StickerView stickerView, MotionEvent event) {
                Sticker sticker2 = stickerView.getCurrentSticker();
                if (sticker2 instanceof com.xiaopo.flying.sticker.BitmapSticker) {
                    //copy sticker
                    Sticker sticker1 = new com.xiaopo.flying.sticker.BitmapSticker(
                            view.getContext(),
                            ((BitmapDrawable) sticker2.a()).getBitmap());
                    sticker1.a(new Matrix(sticker2.g));
                    sticker1.l_2 = sticker2.l_2;
                    stickerView.a();
                }
            }
        };

        Drawable scaleDrawable = ContextCompat.getDrawable(view.getContext(),
                R.drawable.sticker_ic_scale_white_18dp);
        final BitmapStickerIcon scaleIcon = new BitmapStickerIcon(
                scaleDrawable, 3);
        scaleIcon.e = new ZoomIconEvent();

        Drawable flipDrawable = ContextCompat.getDrawable(view.getContext(),
                R.drawable.sticker_ic_flip_white_18dp);
        final BitmapStickerIcon flipIcon = new BitmapStickerIcon(
                flipDrawable, 1);
        flipIcon.e = new FlipHorizontallyEvent();

        // Four icons are attached; the close, scale and flip icons use the sticker library's stock
        // events, and the check icon uses the handler defined above.
        stickerView.setIcons(Arrays.asList(closeIcon, scaleIcon, flipIcon, repeatIcon));

        // All buttons are wired in order inside one try, so if one lookup fails, the buttons after
        // it are left without click listeners and nothing is reported.
        try {
            findViewById(R.id.btnPickImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (EditorListener listener : Collections.unmodifiableSet(listeners)) {
                        listener.onPickImageClick();
                    }
                }
            });
            findViewById(R.id.btnPickSticker).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (EditorListener listener : Collections.unmodifiableSet(listeners)) {
                        listener.onPickStickerClick();
                    }
                }
            });
            findViewById(R.id.btnAddText).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (EditorListener listener : Collections.unmodifiableSet(listeners)) {
                        listener.onStickerChosen(null);
                    }
                }
            });
            findViewById(R.id.btnSaveImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before listeners react, so replaceSticker does nothing until another
                    // value is set.
                    stickerView.r = null;
                    for (EditorListener listener : Collections.unmodifiableSet(listeners)) {
                        listener.onSaveImageClick();
                    }
                }
            });
            findViewById(R.id.btnFrame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (EditorListener listener : Collections.unmodifiableSet(listeners)) {
                        listener.onShowFramesClick();
                    }
                }
            });
            findViewById(R.id.btnFilter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the selected slot's stored Uri with the flag true, where showImages
                    // sends false; with no slot selected the map lookup gives null, and the
                    // resulting exception shows the image_not_selected toast instead.
                    for (EditorListener listener : Collections.unmodifiableSet(listeners)) {
                        try {
                            listener.onImageChosen(imageMap.get(selectedImageId).getUri(), true);
                        } catch (Exception rx) {
                            rx.printStackTrace();
                            Toast.makeText(
                                    view.getContext(),
                                    view.getContext().getResources().getString(R.string.image_not_selected),
                                    Toast.LENGTH_LONG
                            ).show();
                        }
                    }
                }
            });
        } catch (Exception ex) {

        }

        foregroundView = (ImageView) findViewById(R.id.foreground);
        frameList = (RecyclerView) findViewById(R.id.listFrame);
        // This view is passed as the adapter's click listener, so taps on a frame come back
        // through onFrameClick.
        frameAdapter = adapterFactory.createFrameAdapter(
                false,
                this,
                inflaterHolder);
        frameList.setLayoutManager(
                new LinearLayoutManager(
                        view.getContext(),
                        RecyclerView.HORIZONTAL,
                        false));
        // Tells RecyclerView that adapter changes do not alter the list's own size, which lets it
        // skip a relayout of the list itself.
        frameList.setHasFixedSize(true);
        SpacingItemDecoration margin = new SpacingItemDecoration(13, LinearLayout.HORIZONTAL);
        frameList.addItemDecoration(margin);
        frameList.setAdapter(frameAdapter);

        ViewTreeObserver vto = stickerView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on its first call, so the size capture, ad check and frame
                        // restore run once per view and not on every later layout pass.
                        stickerView
                                .getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        // From here on viewWidth and viewHeight are nonzero, which the fit
                        // computations in selectFrame need.
                        viewHeight = stickerView.getMeasuredHeight();
                        viewWidth = stickerView.getMeasuredWidth();
                        // This cast is why the inflater's context must be a FrameEditingActivity.
                        FrameEditingActivity ctx = (FrameEditingActivity) view.getContext();


                        try {
                            Log.wtf("xyz", String.format("click event %d",GlobalApplication.getInstance().getPreferences().getClickCount()));
                            // Once the stored click count reaches 3, an interstitial is shown and
                            // the count reset; any exception is only printed, so the frame restore
                            // below still runs.
                            if(GlobalApplication.getInstance().getPreferences().getClickCount() >=3 ) {
                                InterstitialAdManager.getInstance().showAd(ctx);
                                GlobalApplication.getInstance().getPreferences().resetClickCount();
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        // Re-applies the frame held in DisplayState now that the view size is
                        // known, going through the activity's editorView field rather than this
                        // instance directly.
                        if (DisplayState.selectedFrame != null) {
                            ctx.editorView.selectFrame(DisplayState.selectedFrame);
                        }
                    }

                });
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        try {
            ImageView x = stickerView.findViewById(selectedImageId);
            Glide.with(view.getContext())
                    .load(bitmap)
                    .into(x);
        } catch (Exception ex) {
        }
    }

    @Override
    public void dispatchTouch(MotionEvent ev) {
        if (frameList.getVisibility() == View.VISIBLE) {
            float xpos = ev.getX(), ypos = ev.getY();
            int[] location = new int[2];
            frameList.getLocationOnScreen(location);
            RectF listRect = new RectF(
                    location[0],
                    location[1],
                    location[0] + frameList.getWidth(),
                    location[1] + frameList.getHeight()
            );
            if (!listRect.contains(xpos, ypos)) {
                hideFrameList();
            }
        }
    }

    @Override
    public void onFrameClick(Frame frame) {
        // Only frames of TYPE_FRAME close the picker; other types leave it open, and every
        // listener is told of the choice in either case.
        if (frame.getType() == Frame.TYPE_FRAME) {
            hideFrameList();
        }

        for (EditorView.EditorListener listener
                : Collections.unmodifiableSet(listeners)) {
            listener.onFrameChosen(frame);
        }
    }

    @Override
    public void addSticker(com.xiaopo.flying.sticker.DrawableSticker sticker) {
        stickerView.b(sticker);
    }

    @Override
    public void addTextSticker(TextSticker sticker) {
        stickerView.b(sticker);
    }

    @Override
    public void setFrames(List<Frame> frames) {
        // The adapter always receives the list, even null; the picker fades in only for a
        // non-empty list and is never hidden by this method.
        frameAdapter.setFrames(frames);
        if (frames != null && frames.size() != 0) {
            animateVisibility(frameList, true);
        }
    }

    @Override
    public void refreshFrames() {
        frameAdapter.notifyDataSetChanged();
    }

    @Override
    public void selectFrame(final Frame frame) {
        // A frame whose identifier equals the current one, ignoring case, is skipped, so repeated
        // taps neither reload it nor rebuild its slots.
        if (currentFrame != null
                && currentFrame.getIdentifier().equalsIgnoreCase(frame.getIdentifier())) {
            return;
        }

        currentFrame = frame;
        // The previous frame's size is cleared and the scale reset to 1 before any load path below
        // stores a new size.
        DisplayState.imageSize = null;
        DisplayState.scale = 1;

        // Thumbnails load from the path the preferences give for the frame; all other frames,
        // assets included, use the frame's image URL.
        String cachePath = frame.getImageUrl();

        if (frame.isAssetFile()) {
            cachePath = frame.getImageUrl();
        } else if (frame.isThumb()) {
            cachePath = GlobalApplication
                    .getInstance()
                    .getPreferences()
                    .getFramePath(frame);
        }
        // Branch order matters: an asset whose settings say encrypted is handled here, so only
        // unencrypted assets reach the plain asset branch further down.
        if (frame.isAssetFile()
                && frame.getSettings() != null
                && frame.getSettings().isEncrypted()) {
            FileInputStream stream = null;
            // The identifier from index 9 onward is the asset path that gets opened.
            String identifier = frame.getIdentifier().substring(9);
            try {
                AssetFileDescriptor fd = view.getContext().getAssets().openFd(identifier);
                stream = fd.createInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The stream goes to loadFrameImage, which takes the frame size from preferences
            // rather than reading it from the stream.
            loadFrameImage(new FileStreamModel(cachePath, stream), cachePath);
        } else if (frame.isEncrypted()) {
            FileInputStream input = null;
            File f = new File(view.getContext().getCacheDir(), cachePath);
            try {
                input = new FileInputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            loadFrameImage(new FileStreamModel(cachePath, input), cachePath);
        } else if (frame.isAssetFile()) {
            String identifier = frame.getIdentifier().substring(9);
            try {
                AssetFileDescriptor fd = view.getContext().getAssets().openFd(identifier);
                InputStream stream = fd.createInputStream();
                // The asset is opened here only to read its dimensions and is then closed; the
                // bitmap itself is loaded through Glide by cachePath below.
                Pair<Integer, Integer> size = ImageSizes.getImageSizeFromStream(stream);
                try {
                    stream.close();
                } catch (IOException e) {
                } catch (NullPointerException e) {
                }
                // Load image
                DisplayState.imageSize = size;
                float scale;
                Pair<Integer, Integer> result = ImageSizes.computeFitSize(
                        new Pair<Integer, Integer>(
                                viewWidth,
                                viewHeight),
                        size);
                // The decode size is the fit size times this factor, floored: a fit of 720×960
                // with factor 1.5 asks for 1080×1440, while the target later uses the unscaled
                // 720×960 for layout.
                scale = ImageSizes.computeScaleFactor(result, size);

                int imageWidth = result.first;
                imageWidth = (int) Math.floor(imageWidth * scale);
                int imageHeight = result.second;
                imageHeight = (int) Math.floor(imageHeight * scale);

                // Unencrypted assets use FrameImageTargetAlt, which sizes the views to result and
                // posts the zone update.
                FrameImageTargetAlt target = new FrameImageTargetAlt(
                        this,
                        imageWidth,
                        imageHeight,
                        result);
                AppRequestManager requestManager = (AppRequestManager) Glide.with(view.getContext());
                requestManager.asBitmap()
                        .load(cachePath)
                        .into(target);
            } catch (IOException e) {
                // Forgetting the frame lets a later call with the same identifier load it again
                // instead of hitting the early return.
                currentFrame = null;
            }
        } else {
            // All remaining frames are first fetched as a file, so their size can be read from
            // disk before the bitmap is decoded at the computed size.
            AppRequestManager requestManager = (AppRequestManager) Glide.with(view.getContext());
            requestManager.asFile()
                    .load(cachePath)
                    .listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(final GlideException e, final Object model,
                                                    final Target<File> target, final boolean isFirstResource) {
                            // The failure is only printed and currentFrame stays set, so selecting
                            // the same frame again is skipped until a different frame is chosen.
                            e.printStackTrace();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final File resource, final Object model,
                                                       final Target<File> target,
                                                       final DataSource dataSource,
                                                       final boolean isFirstResource) {
                            final File image = resource;
                            Pair<Integer, Integer> size =
                                    ImageSizes.getImageSizeFromFile(
                                            view.getContext(),
                                            resource);
                            // Load image
                            DisplayState.imageSize = size;
                            Pair<Integer, Integer> result = ImageSizes.computeFitSize(
                                    new Pair<Integer, Integer>(
                                            viewWidth,
                                            viewHeight),
                                    size);
                            double scale = ImageSizes.computeScaleFactor(result, size);


                            int imageWidth = result.first;
                            imageWidth = (int) Math.floor(imageWidth * scale);
                            int imageHeight = result.second;
                            imageHeight = (int) Math.floor(imageHeight * scale);

                            FrameImageTarget target2 = new FrameImageTarget(
                                    FrameEditorView.this,
                                    imageWidth,
                                    imageHeight,
                                    result);

                            AppRequestManager requestManager = (AppRequestManager) Glide.with(view.getContext());
                            // The fetched file, not the original path, is decoded into
                            // FrameImageTarget, so this second load reads from disk.
                            requestManager.asBitmap()
                                    .load(image)
                                    .into(target2);
                            return false;
                        }
                    })
                    .submit();
        }
    }

    @Override
    public void replaceSticker(TextSticker sticker) {
        StickerView sv = stickerView;
        // When r is set, the incoming sticker takes r's g, i and h values and r's index in a, then
        // becomes r itself, so only that one entry of a changes.
        if (sv.r != null) {
            int w = sv.getWidth();
            int h = sv.getHeight();
            sticker.a(sv.r.g);
            sticker.i = sv.r.i;
            sticker.h = sv.r.h;

            int index = sv.a.indexOf(sv.r);
            sv.a.set(index, sticker);
            sv.r = sticker;

            sv.invalidate();
        }
    }

    @Override
    public void showImages(List<Uri> images) {
        // A null list counts as empty; the sticker view fields below are still reset, and the loop
        // then does nothing.
        int imageCount = images == null ? 0 : images.size();
        StickerView sv = stickerView;
        sv.b_3 = new Paint();
        sv.c = new RectF();
        sv.d = new Matrix();
        sv.e = new Matrix();
        sv.f = new Matrix();
        sv.g = new float[8];
        sv.h = new float[8];
        sv.i_2 = new float[2];
        sv.j = new PointF();
        sv.k = new float[2];
        sv.l = new PointF();
        ViewConfiguration.get(sv.getContext()).getScaledTouchSlop();
        sv.m = 0;
        sv.n = 0;
        sv.o = 0;
        sv.p = 0;
        sv.q = 0;
        sv.r = null;
        sv.v = 0L;
        sv.w = 200;
        int imageWidth = stickerView.getLayoutParams().width;
        // One Glide load starts per Uri; the loads run independently, so they can finish in a
        // different order from the list.
        for (int i = 0; i < imageCount; i++) {
            final Uri uri = images.get(i);
            if (TransparentZoneHolder.zones != null) {
                if (TransparentZoneHolder.zones.size() > i) {
                    TransparentZoneHolder.zones.get(i);
                }
            }
            // Only a FrameAdapter receives the Uri; the picker is refreshed once per Uri, and
            // after the loop the adapter holds the last Uri in the list.
            if (frameAdapter instanceof FrameAdapter) {
                FrameAdapter thisFrameAdapter = (FrameAdapter) frameAdapter;
                thisFrameAdapter.uri = uri;
                frameAdapter.notifyDataSetChanged();

            }

            Glide.with(view.getContext())
                    .asBitmap()
                    .load(uri)
                    .into(new CustomTarget<Bitmap>
                            (680, 680) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            try {
                                Log.wtf("xyz", String.format("image size: %d, %d", bitmap.getWidth(), bitmap.getHeight()));
                                // selectedImageId is read when the load finishes, so the bitmap
                                // and Uri go to whichever slot is selected at that moment; if no
                                // view has that id, the exception is printed and the Uri is still
                                // recorded below.
                                ImageView x = stickerView.findViewById(selectedImageId);
                                x.setImageBitmap(bitmap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // addImageSlots stores each slot's Image under its view id. Should
                                // none be there, the exception path creates one and stores it.
                                imageMap.get(selectedImageId).setUri(uri);
                            } catch (Exception e) {
                                Image img = new Image(selectedImageId);
                                img.setUri(uri);
                                imageMap.put(selectedImageId, img);
                                e.printStackTrace();
                            }
                            for (EditorView.EditorListener listener
                                    : Collections.unmodifiableSet(listeners)) {
                                // Listeners receive the Uri with false here, while the filter
                                // button's call passes true.
                                listener.onImageChosen(uri, false);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }
    }

    @Override
    public View getStickerView() {
        return stickerView;
    }

    @Override
    public boolean shouldFinishOnBack() {
        // The first back press while the picker is showing only starts hiding it and returns
        // false; once the list is gone, back returns true.
        if (frameList.getVisibility() == View.VISIBLE) {
            hideFrameList();
            return false;
        }
        return true;
    }

    @Override
    public AdView getAdView() {
        return (AdView) findViewById(R.id.adView);
    }

    private void hideFrameList() {
        animateVisibility(frameList, false);
    }

    private void animateVisibility(final View view, boolean visible) {
        // The running fade is cancelled before any new state is set, so an end action fired by the
        // cancelled fade cannot override the new state.
        view.animate().cancel();
        if (visible) {
            view.setVisibility(View.VISIBLE);
            // Starting from transparent makes the fade-in visible even when the view was already
            // showing.
            view.setAlpha(0F);
            ViewPropertyAnimator animator = view.animate().alpha(1F);
            animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    view.setAlpha(1F);
                }
            });
        } else {
            ViewPropertyAnimator animator = view.animate().alpha(0F);
            animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // Alpha is restored to 1 once the view is gone, so it is not left transparent
                    // if it is later shown without this method.
                    view.setAlpha(1F);
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    private void loadFrameImage(FileStreamModel model, String cachePath) {
        Pair<Integer, Integer> size;

        // The frame size comes from preferences keyed by cachePath; a missing or failing lookup
        // gives (-1, -1), which is still stored in DisplayState and passed to the fit computation.
        try {
            size = GlobalApplication.getInstance().getPreferences().getImageSize(cachePath);
            if (size == null) {
                size = new Pair<>(-1, -1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            size = new Pair<>(-1, -1);
        }
        // Load image
        DisplayState.imageSize = size;

        Pair<Integer, Integer> result = ImageSizes.computeFitSize(
                new Pair<Integer, Integer>(
                        viewWidth,
                        viewHeight),
                size);
        float scale = ImageSizes.computeScaleFactor(result, size);


        int imageWidth = result.first;
        imageWidth = (int) Math.floor(imageWidth * scale);
        int imageHeight = result.second;
        imageHeight = (int) Math.floor(imageHeight * scale);

        FrameImageTarget target = new FrameImageTarget(
                FrameEditorView.this,
                imageWidth,
                imageHeight,
                result);

        AppRequestManager requestManager = (AppRequestManager) Glide.with(view.getContext());
        requestManager.asBitmap()
                .load(model)
                .into(target);
    }

    /**
     * Adds a touchable image slot over the sticker view for every crop rectangle.
     */
    void addImageSlots() {
        // offset is the 1-based slot number: the third rectangle gets container id 3, image view
        // id 30 and Image(3), the same ids ZoneUpdateTask removes when the next frame loads.
        int offset = 0;
        for (Rect rect : DisplayState.cropRects) {
            ViewGroup rectView = (FrameLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.touch_image_view, null);
            offset++;
            rectView.setId(offset);
            ImageView iv = (ImageView) rectView.getChildAt(0);
            iv.setId(offset * 10);
            iv.setImageResource(R.drawable.ic_image_plus_black_24dp);
            // Taps go to an ImageSlotClickListener, which records this image view's id as the
            // selection.
            iv.setOnTouchListener(new ImageSlotTouchListener(
                    view.getContext(),
                    new ImageSlotClickListener(this),
                    iv
            ));
            Image image = new Image(offset);
            imageMap.put(iv.getId(), image);
            // The slot is added before its layout params are edited, because an inflated view with
            // no parent has no params until addView supplies them.
            stickerView.addView(rectView);
            rectView.getLayoutParams().height = rect.height();
            rectView.getLayoutParams().width = rect.width();
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) rectView.getLayoutParams();
            // The size comes from the rectangle's width and height, and its left and top edges
            // become the left and top margins.
            params.setMargins(rect.left, rect.top, rect.right, rect.bottom);
            rectView.invalidate();
            stickerView.invalidate();
        }
        // Raised after the slots are added, so each rebuild puts the foreground back at the top of
        // its parent's child order.
        foregroundView.bringToFront();
    }

}
