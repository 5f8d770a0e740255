/*
 * Downloads the full image for a Frame and tells registered listeners, on the Handler's thread,
 * whether it worked. downloadImage is the entry point. A thumbnail frame first asks an image API
 * for the real URL, which is parsed from JSON into FullImageUrl and passed on to loadImage. Any
 * other frame goes straight to loadImage with its own URL. loadImage saves encrypted frames to a
 * cache file through OkHttp and the rest through Glide as a file, and both record under the frame
 * identifier plus "_frame" where the image can be found.
 */
package com.drabevik.photoframe.model;

import okio.BufferedSink;
import okio.Okio;

import android.content.Context;
import android.os.Handler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.glide.AppRequestManager;
import com.drabevik.photoframe.model.pojo.Frame;
import com.drabevik.photoframe.util.EncryptedPrefs;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageDownloadTask extends ObservableTask<ImageDownloadTask.Listener> {
    /**
     * Handler whose thread runs every listener callback; post sends each callback to it.
     */
    private Handler mHandler;

    public ImageDownloadTask(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Builds the request that returns the full image URL for a thumbnail frame. The template comes
     * from the image.api.url system property or the built-in default. %s takes the entity type and
     * %d the id, so getId must give an integral number. For a category frame with id 5, the
     * default gives ...?type=category&id=5.
     */
    private String getApi(Frame frame) {
        String api = System.getProperty("image.api.url", "https://images.example/api/img/get_image/?type=%s&id=%d");
        if (frame.isCategoryEntity()) {
            return String.format(api, "category", frame.getId());
        }
        return String.format(api, "collection", frame.getId());
    }

    /**
     * Fetches an encrypted image over OkHttp and stores its raw bytes, still encrypted, in the app
     * cache directory. The call is enqueued, so the callbacks below run on an OkHttp worker thread
     * and reach listeners only through post.
     */
    private void loadEncryptedImage(final Context context,
                                    final String url, final Frame frame) {
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.header("Code-Version", "PF_DROID_1");
        // If the package name cannot be read, the error is logged and the request goes ahead
        // without that header.
        try {
            builder.header("Package-Name", context.getApplicationContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request request = builder.url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Transport failures such as no connection or a timeout hand the original
                // exception to each listener.
                for (final Listener listener : getListeners()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onImageDownloadingFailed(e);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    try {
                        // The current time in milliseconds forms the name, so successive downloads
                        // get separate files, e.g. 1700000000000.png.enc.
                        File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".png.enc");
                        // A failure here is ignored, because Okio.sink opens the file for writing
                        // below and throws there if it truly cannot be written.
                        try {
                            file.createNewFile();
                        } catch (Exception e) {
                        }
                        BufferedSink sink = Okio.buffer(Okio.sink(file));
                        // writeAll streams the whole body into the file. The finally block closes
                        // the sink even when writing fails, and that failure then reaches the
                        // catch below.
                        try {
                            sink.writeAll(response.body().source());
                        } finally {
                            sink.close();
                        }
                        // Only the file name is stored, under the identifier plus "_frame", so a
                        // reader must rebuild the path from the cache directory.
                        GlobalApplication.getInstance().getClickTracker().prefs.putString(frame.getIdentifier() + "_frame", file.getName());
                        for (Listener listener : getListeners()) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onImageDownloaded(frame);
                                }
                            });
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                        for (Listener listener : getListeners()) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onImageDownloadingFailed(new IOException(e.getCause()));
                                }
                            });
                        }
                    }
                } else {
                    // The unread body is closed so the connection is released before listeners
                    // hear of the failure.
                    response.close();
                    for (Listener listener : getListeners()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onImageDownloadingFailed(new IOException("response not successful"));
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Chooses the download route: encrypted frames go through loadEncryptedImage and the rest
     * through Glide, which fetches the URL into a local file.
     */
    private void loadImage(Context context, String url, final Frame frame) {
        if (frame.isEncrypted()) {
            loadEncryptedImage(context, url, frame);
        } else {
            AppRequestManager glide = (AppRequestManager) Glide.with(context);
            // submit starts the load without a view target; both callbacks below only record state
            // and post to listeners.
            glide.asFile().load(url).listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(final GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    for (final Listener listener : getListeners()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onImageDownloadingFailed(new IOException(e.getCause()));
                            }
                        });
                    }
                    // Returning false lets Glide carry on with its normal failure handling after
                    // listeners are notified.
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    // Unlike the encrypted route, this stores the URL itself under the identifier
                    // key, not a file name.
                    EncryptedPrefs.getInstance(context).putString(frame.getIdentifier() + "_frame", url);
                    for (Listener listener : getListeners()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onImageDownloaded(frame);
                            }
                        });
                    }
                    // Returning false leaves the file to Glide's normal delivery.
                    return false;
                }
            }).submit();
        }
    }

    /**
     * Every listener callback passes through here, so listeners always run on the Handler's thread
     * whatever thread the result arrived on.
     */
    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Starts a download and returns at once; the outcome arrives later through onImageDownloaded
     * or onImageDownloadingFailed. Frames that are not thumbnails already carry their image URL.
     * Thumbnail frames need one extra request to the image API to learn it.
     */
    public void downloadImage(final Context context, final Frame frame) {
        if (!frame.isThumb()) {
            loadImage(context, frame.getImageUrl(), frame);
            return;
        }

        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        // Same headers as in loadEncryptedImage; if the package name cannot be read, only that
        // header is dropped.
        builder.header("Code-Version", "PF_DROID_1");
        try {
            builder.header("Package-Name", context.getApplicationContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request request = builder.url(getApi(frame)).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                for (final Listener listener : getListeners()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onImageDownloadingFailed(e);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String responseBody;
                try {
                    // The body is read in full before the status is checked. A read error goes
                    // through onFailure, so listeners get the same callback as for a network
                    // failure.
                    responseBody = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (response.isSuccessful()) {
                    try {
                        // The JSON must hold a url field, which Gson fills through the private
                        // field. A null parse result, a parse error or an exception while starting
                        // loadImage all end in onFailure, wrapped as an IOException.
                        FullImageUrl fullImageUrl = GlobalApplication.getInstance().getGson().fromJson(responseBody, FullImageUrl.class);
                        loadImage(context, fullImageUrl.url, frame);
                    } catch (Exception e) {
                        onFailure(call, new IOException(e));
                    }
                } else {
                    for (Listener listener: getListeners()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // The message includes the Response's string form, which carries
                                // the status code and the URL.
                                listener.onImageDownloadingFailed(new IOException("Failed to download file: " + response));
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Delivered on the Handler's thread; a download reports through one of these two methods.
     */
    public interface Listener {
        void onImageDownloaded(Frame frame);

        void onImageDownloadingFailed(IOException e);
    }

    /**
     * Shape of the image API reply: an object whose url field holds the full image address, filled
     * in by Gson.
     */
    protected static class FullImageUrl {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
