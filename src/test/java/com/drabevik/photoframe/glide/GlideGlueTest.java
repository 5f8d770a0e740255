/*
 * Tests check the Glide setup. Glide.with on an activity must return AppRequestManager, and a My
 * Works cell loads a PNG preview through it. The registry must map FileStreamModel to exactly one
 * FileStreamModelLoader, whose load data uses FileStreamFetcher. A stored stream that can't be
 * decrypted must reach the listener's onLoadFailed.
 */
package com.drabevik.photoframe.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drabevik.photoframe.TestSupport;
import com.drabevik.photoframe.controller.activity.KPClickActionActivity;
import com.drabevik.photoframe.view.myworks.WorkItemViewImpl;
import com.rsnapp.garden_frame_photo.R;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-written Glide glue joins MyAppGlideModule and AppRequestManager to Glide. */
@RunWith(RobolectricTestRunner.class)
public class GlideGlueTest {

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    @Test
    public void withActivityGivesAppRequestManagerThatLoadsAnImage() throws Exception {
        // An activity is needed so that Glide.with takes its activity overload.
        Activity activity = Robolectric.buildActivity(KPClickActionActivity.class).setup().get();
        assertTrue(Glide.with(activity) instanceof AppRequestManager);

        // A 40x30 solid red image is written to the cache directory as the preview file.
        File png = TestSupport.writeImage(new File(activity.getCacheDir(), "work.png"), TestSupport.solid(40, 30, Color.RED));
        // the app's own caller: a My Works cell loads its preview through (AppRequestManager) Glide.with
        WorkItemViewImpl cell = new WorkItemViewImpl(LayoutInflater.from(activity), null);
        ImageView preview = cell.getRootView().findViewById(R.id.preview);
        cell.loadPreview(png.getPath());
        // Waits until Glide has set a decoded bitmap, with 10000 as the limit.
        TestSupport.idleUntil(() -> preview.getDrawable() instanceof BitmapDrawable, 10000);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // The image is one solid colour, so the centre pixel is red whatever scaling the view
        // applied.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void registryHasTheModulesLoaderForFileStreamModel() {
        // The stream is null because the registry lookup and buildLoadData only need the model's
        // type and path.
        FileStreamModel model = new FileStreamModel("frames/rose.png", null);
        List<ModelLoader<FileStreamModel, ?>> loaders =
                Glide.get(RuntimeEnvironment.getApplication()).getRegistry().getModelLoaders(model);
        assertEquals(1, loaders.size());
        assertTrue(loaders.get(0) instanceof FileStreamModelLoader);
        // Building load data for a 10x10 target must produce the module's fetcher, which is what
        // reads the stream.
        assertTrue(loaders.get(0).buildLoadData(model, 10, 10, new Options()).fetcher instanceof FileStreamFetcher);
    }

    @Test
    public void storedStreamThatCannotBeDecryptedFailsTheRequest() throws Exception {
        File stored = new File(RuntimeEnvironment.getApplication().getCacheDir(), "1.png.enc");
        // Four arbitrary bytes that are not a valid encrypted image.
        Files.write(stored.toPath(), new byte[] {1, 2, 3, 4});
        FileStreamModel model = new FileStreamModel(stored.getPath(), new FileInputStream(stored));
        // A one-element array, so the anonymous listener can set the flag.
        boolean[] failed = {false};
        Glide.with(RuntimeEnvironment.getApplication()).load(model).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object m, Target<Drawable> target, boolean first) {
                failed[0] = true;
                // Returning false leaves Glide's normal failure handling in place.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object m, Target<Drawable> target,
                    DataSource source, boolean first) {
                return false;
            }
        }).submit();
        // The test passes only once onLoadFailed has run; otherwise idleUntil gives up at its
        // limit.
        TestSupport.idleUntil(() -> failed[0], 10000);
    }
}
