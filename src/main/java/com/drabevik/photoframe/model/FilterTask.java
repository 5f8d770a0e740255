/*
 * Builds filter preview thumbnails for a chosen image and renders single full-size filtered
 * bitmaps on demand. loadFilteredPreviews runs loadFilteredImages on a background thread. That
 * method fetches the image through Glide, shrinks it to a 256px-wide thumbnail, and gives each
 * Frame in mFilterList a bitmap, rendered through one shared GPUImage instance. The position in
 * FILTER_NAMES, the Frame id and gpuFlag, and the switch case in getFilter all use the same index,
 * so the three must be edited together. mGpuLock guards the shared GPUImage between the preview
 * loader and getFilteredBitmap, while isFilteredPreviewLoaded and getFilterList let callers poll
 * the result.
 */
package com.drabevik.photoframe.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.model.pojo.Frame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceThresholdFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSmoothToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSolarizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageThresholdEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTransformFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWeakPixelInclusionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHalftoneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImage;

public class FilterTask extends ObservableTask<FilterTask.Listener> {

    /**
     * Display names indexed 0 to 50, where index i must name the filter that getFilter(i) builds:
     * index 7 "B&W" pairs with the grayscale filter in case 7. Index 0 has no filter and stands
     * for the unfiltered image.
     */
    public static final String[] FILTER_NAMES = new String[]{"None", "Contrast", "Gamma", "Invert", "Pixelation", "Hue", "Brightness",
            "B&W", "Sepia", "Sharpen", "Sobel", "Thresh", "Three", "Emboss", "Poster", "Group", "Saturation", "Exposure",
            "Shadow", "Monochrome", "Opacity", "RGB", "White Balance", "Vignette", "Luminance", "Gaussian", "Crosshatch",
            "Box", "CGA", "Dilation", "Kuwahara", "RGB Dilation", "Sketch", "Toon", "Smooth Toon", "Bulge", "Glass",
            "Haze", "Laplacian", "Non", "Sphere", "Swirl", "Weak Pixel", "False", "Balance", "Level", "Halftone",
            "Bilateral", "Transform", "Solarize", "Vibrance"};
    /**
     * Application context taken from GlobalApplication, used for Glide loads and to create the
     * GPUImage.
     */
    private Context context;
    /**
     * Created lazily as a ConcurrentHashMap; any bitmaps in it are recycled and the map cleared at
     * the start of each new load.
     */
    private Map<Integer, Bitmap> mHashMap;
    /**
     * Single renderer shared by both rendering paths, created lazily under mGpuLock by whichever
     * path runs first.
     */
    private GPUImage mGpuImage;
    /**
     * Held around each setFilter plus getBitmapWithFilterApplied pair, so one caller's filter is
     * never swapped out mid-render by the other path.
     */
    private final Object mGpuLock = new Object();
    /**
     * True only after every frame of the last load has a bitmap; paired with mCurrentImageUri to
     * decide whether a URI is already done.
     */
    private boolean mFilteredPreviewLoaded = false;
    /**
     * The last loader thread started; loadFilteredPreviews joins it before deciding whether to
     * start another.
     */
    private Thread mCurrentThread;
    private Handler mHandler = new Handler(Looper.myLooper());
    /**
     * URI of the last completed load, or null before any load and after a failed one.
     */
    private Uri mCurrentImageUri;
    /**
     * Built once with 51 frames and reused for every image; only the frames' bitmaps are replaced
     * per load.
     */
    private List<Frame> mFilterList;

    public FilterTask() {
        this.context = GlobalApplication.getInstance();
    }

    /**
     * Returns a fresh filter instance for indexes 1 to 50, and null for 0 or any other index, so
     * callers must treat 0 as no filter. Because each call creates a new object, no filter state
     * is shared between renders.
     */
    public static GPUImageFilter getFilter(int filterIndex) {
        GPUImageFilter filter = null;
        switch (filterIndex) {
            case 1:
                filter = new GPUImageContrastFilter(2.0f);
                break;
            case 2:
                filter = new GPUImageGammaFilter(2.0f);
                break;
            case 3:
                filter = new GPUImageColorInvertFilter();
                break;
            case 4:
                filter = new GPUImagePixelationFilter();
                break;
            case 5:
                filter = new GPUImageHueFilter();
                break;
            case 6:
                filter = new GPUImageBrightnessFilter(.39f);
                break;
            case 7:
                filter = new GPUImageGrayscaleFilter();
                break;
            case 8:
                filter = new GPUImageSepiaToneFilter();
                break;
            case 9:
                filter = new GPUImageSharpenFilter();
                break;
            case 10:
                filter = new GPUImageSobelEdgeDetectionFilter();
                break;
            case 11:
                filter = new GPUImageThresholdEdgeDetectionFilter();
                break;
            case 12:
                filter = new GPUImage3x3ConvolutionFilter();
                break;
            case 13:
                filter = new GPUImageEmbossFilter();
                break;
            case 14:
                filter = new GPUImagePosterizeFilter();
                break;
            case 15:
                // Index 15 chains three filters in this order: contrast, then directional Sobel
                // edge detection, then grayscale on the edge output.
                filter = new GPUImageFilterGroup(Arrays.asList((GPUImageFilter) new GPUImageContrastFilter(), new GPUImageDirectionalSobelEdgeDetectionFilter(),
                        new GPUImageGrayscaleFilter()));
                break;
            case 16:
                filter = new GPUImageSaturationFilter();
                break;
            case 17:
                filter = new GPUImageExposureFilter(.0f);
                break;
            case 18:
                filter = new GPUImageHighlightShadowFilter();
                break;
            case 19:
                // The first argument is intensity 1.0; the array is the RGBA color handed to the
                // monochrome filter.
                filter = new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
                break;
            case 20:
                filter = new GPUImageOpacityFilter();
                break;
            case 21:
                filter = new GPUImageRGBFilter();
                break;
            case 22:
                filter = new GPUImageWhiteBalanceFilter();
                break;
            case 23:
                // Centered vignette with a black color; 0.3 and 0.75 are the start and end
                // distances passed to the constructor.
                filter = new GPUImageVignetteFilter(new PointF(0.5f, 0.5f),
                        new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
                break;
            case 24:
                filter = new GPUImageLuminanceThresholdFilter();
                break;
            case 25:
                filter = new GPUImageGaussianBlurFilter();
                break;
            case 26:
                filter = new GPUImageCrosshatchFilter();
                break;
            case 27:
                filter = new GPUImageBoxBlurFilter();
                break;
            case 28:
                filter = new GPUImageCGAColorspaceFilter();
                break;
            case 29:
                filter = new GPUImageDilationFilter();
                break;
            case 30:
                filter = new GPUImageKuwaharaFilter();
                break;
            case 31:
                filter = new GPUImageRGBDilationFilter();
                break;
            case 32:
                filter = new GPUImageSketchFilter();
                break;
            case 33:
                filter = new GPUImageToonFilter();
                break;
            case 34:
                filter = new GPUImageSmoothToonFilter();
                break;
            case 35:
                filter = new GPUImageBulgeDistortionFilter();
                break;
            case 36:
                filter = new GPUImageGlassSphereFilter();
                break;
            case 37:
                filter = new GPUImageHazeFilter();
                break;
            case 38:
                filter = new GPUImageLaplacianFilter();
                break;
            case 39:
                filter = new GPUImageNonMaximumSuppressionFilter();
                break;
            case 40:
                filter = new GPUImageSphereRefractionFilter();
                break;
            case 41:
                filter = new GPUImageSwirlFilter();
                break;
            case 42:
                filter = new GPUImageWeakPixelInclusionFilter();
                break;
            case 43:
                filter = new GPUImageFalseColorFilter();
                break;
            case 44:
                filter = new GPUImageColorBalanceFilter();
                break;
            case 45:
                filter = new GPUImageLevelsFilter();
                break;
            case 46:
                filter = new GPUImageHalftoneFilter();
                break;
            case 47:
                filter = new GPUImageBilateralBlurFilter();
                break;
            case 48:
                filter = new GPUImageTransformFilter();
                break;
            case 49:
                filter = new GPUImageSolarizeFilter();
                break;
            case 50:
                filter = new GPUImageVibranceFilter();
                break;
        }
        return filter;
    }

    public static String getFilterName(int position) {
        // Throws ArrayIndexOutOfBoundsException for positions outside 0 to 50.
        return FILTER_NAMES[position];
    }

    /**
     * Synchronized on this, so two loader threads never rebuild the frames at the same time. GPU
     * work also takes mGpuLock, so getFilteredBitmap, which does not lock this, can render between
     * frames instead of waiting for the whole batch.
     */
    private synchronized void loadFilteredImages(final Uri imageUri) {
        // Skips all work when the same URI was already fully rendered.
        if (mFilteredPreviewLoaded && mCurrentImageUri != null && mCurrentImageUri.equals(imageUri))
            return;
        // Cleared before any bitmap is touched, so isFilteredPreviewLoaded reports false while the
        // old bitmaps are being recycled.
        mFilteredPreviewLoaded = false;
        if (mHashMap == null)
            mHashMap = new ConcurrentHashMap<>();
        else {
            Bitmap bmp;
            for (Integer integer : mHashMap.keySet()) {
                try {
                    bmp = mHashMap.get(integer);
                    // A null entry or an already recycled bitmap throws here; the exception is
                    // swallowed so the rest of the map still gets recycled.
                    bmp.recycle();
                } catch (Exception | OutOfMemoryError ignored) {
                }
            }
            mHashMap.clear();
        }
        if (mFilterList != null && mFilterList.size() != 0) {
            // Recycles the previous image's thumbnails before they are replaced. After a completed
            // load, frame 0 holds the unfiltered thumbnail itself, so that bitmap is recycled
            // through it. A frame with no bitmap throws and is skipped.
            for (Frame frame : mFilterList) {
                try {
                    Bitmap bmp = frame.getBitmap();
                    bmp.recycle();
                } catch (Exception ignored) {
                }
            }
        } else {
            mFilterList = new ArrayList<>();
            // Creates one frame per FILTER_NAMES entry. The id and gpuFlag both equal the index,
            // which is how the render loop below picks the filter.
            for (int i = 0; i < 51; i++) {
                Frame frame = new Frame();
                frame.setId(i);
                frame.setGpuFlag(i);
                frame.setType(Frame.TYPE_FILTER);
                frame.setName(getFilterName(i));
                mFilterList.add(frame);
            }
        }
        // Created once and shared with getFilteredBitmap. The filter currently set on it changes
        // with every render, so each set-and-render holds mGpuLock.
        synchronized (mGpuLock) {
            if (mGpuImage == null) {
                mGpuImage = new GPUImage(context.getApplicationContext());
                mGpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
            }
        }
        Bitmap original = null;
        try {
            // Scale the loaded image to a 256px wide preview thumbnail
            Bitmap source = Glide.with(context).asBitmap().load(imageUri).submit(512, 512).get();
            int bitmapWidth = source.getWidth();
            int bitmapHeight = source.getHeight();
            int FILTER_THUMB_WIDTH = 256;
            // Height keeps the aspect ratio using integer math: a 512x384 source gives 384 * 256 /
            // 512 = 192. A zero width throws ArithmeticException, which the catch below turns into
            // a failed load.
            int FILTER_THUMB_HEIGHT = bitmapHeight * FILTER_THUMB_WIDTH / bitmapWidth;
            bitmapWidth = FILTER_THUMB_WIDTH;
            bitmapHeight = FILTER_THUMB_HEIGHT;

            int halfWidth = bitmapWidth / 2;
            float halfHeight = bitmapHeight / 2.0f;

            Bitmap output = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

            float scaleX = (float) bitmapWidth / source.getWidth();
            float scaleY = (float) bitmapHeight / source.getHeight();

            Matrix transform = new Matrix();
            // Scaling about the output center, with the source drawn centered on that point, maps
            // the source exactly onto the output. For 512x384 to 256x192 the scale is 0.5 about
            // (128, 96). The source drawn at (-128, -96) spans -128 to 384 horizontally, which
            // maps to 0 to 256.
            transform.setScale(scaleX, scaleY, halfWidth, halfHeight);

            Canvas canvas = new Canvas(output);
            canvas.setMatrix(transform);
            canvas.drawBitmap(source, halfWidth - source.getWidth() / 2, halfHeight - source.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
            original = output;
        } catch (Exception ignored) {
        }
        // A failed load marks nothing loaded and forgets the URI, so the next request loads again.
        if (original == null) {
            mCurrentImageUri = null;
            return;
        }
        // Frame 0 gets the thumbnail itself; every other frame gets a new bitmap rendered from it
        // with a fresh filter for its gpuFlag.
        for (Frame frame : mFilterList) {
            if (frame.getGpuFlag() != 0) {
                synchronized (mGpuLock) {
                    // Setting the filter and rendering stay in one locked block, so
                    // getFilteredBitmap cannot change the filter between the two calls.
                    mGpuImage.setFilter(getFilter(frame.getGpuFlag()));
                    frame.setBitmap(mGpuImage.getBitmapWithFilterApplied(original));
                }
                continue;
            }
            frame.setBitmap(original);
        }
        // The URI is recorded only after every frame has its bitmap. isFilteredPreviewLoaded
        // therefore never matches a half-finished load of that URI.
        mFilteredPreviewLoaded = mFilterList.size() > 0;
        mCurrentImageUri = imageUri;
    }

    public List<Frame> getFilterList() {
        return mFilterList;
    }

    /**
     * Loads the image at the 512x512 target size. For gpuFlag 0 it returns that image unfiltered;
     * otherwise it renders the image with a fresh filter for the frame's gpuFlag. It blocks the
     * calling thread on the Glide request and rethrows its InterruptedException or
     * ExecutionException.
     */
    public Bitmap getFilteredBitmap(Frame frame, Uri imageUri) throws InterruptedException, ExecutionException {
        if (frame.getGpuFlag() == 0)
            return Glide.with(context).asBitmap().load(imageUri).submit(512, 512).get();
        Bitmap source = Glide.with(context).asBitmap().load(imageUri).submit(512, 512).get();
        synchronized (mGpuLock) {
            // Same lazy setup as in loadFilteredImages, so whichever path runs first creates the
            // renderer.
            if (mGpuImage == null) {
                mGpuImage = new GPUImage(context.getApplicationContext());
                mGpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
            }
            mGpuImage.setFilter(getFilter(frame.getGpuFlag()));
            return mGpuImage.getBitmapWithFilterApplied(source);
        }
    }

    public Uri getCurrentImageUri() {
        return mCurrentImageUri;
    }

    /**
     * True only when the last load finished and was for an equal URI; false after a failed load,
     * because the URI is then null.
     */
    public boolean isFilteredPreviewLoaded(Uri currentImageUri) {
        return mFilteredPreviewLoaded && mCurrentImageUri != null && mCurrentImageUri.equals(currentImageUri);
    }

    /**
     * The first call just starts a loader thread. Later calls block the calling thread in join
     * until the previous load ends, then start a new thread only if that load did not record this
     * URI. A failed load leaves the URI null, so it is retried. If the join is interrupted, the
     * stack trace is printed and the finally block still decides.
     */
    public void loadFilteredPreviews(final Uri imageUri) {
        if (mCurrentThread == null) {
            mCurrentThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    loadFilteredImages(imageUri);
                }
            });
            mCurrentThread.start();
        } else {
            try {
                mCurrentThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // Compares against the URI recorded by the finished load; an equal URI means its
                // thumbnails are already in mFilterList.
                if (mCurrentImageUri == null || !mCurrentImageUri.equals(imageUri)) {
                    mCurrentThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadFilteredImages(imageUri);
                        }
                    });
                    mCurrentThread.start();
                }
            }
        }
    }


    public interface Listener {

    }
}
