/*
 * Loads images over HTTP into ImageViews. loadImage shows a placeholder at once and tags the view
 * with the address. It then fetches and decodes the bitmap on a shared two-thread pool and posts
 * it to the main thread. There the tag is checked, so a view that has since been given another
 * address keeps its newer request. A failed fetch or a body that can't be decoded leaves the
 * placeholder in place.
 */
package com.talsadex.patient.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkImageLoader {

    /**
     * Every ImageLoader shares this pool, so at most two downloads run at once and the rest wait
     * in the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * Shows a placeholder at once, then the image fetched with the given headers off the main
     * thread, unless the view has been handed another address in the meantime.
     */
    public static class ImageLoader {

        private final Map<String, String> headers;

        public ImageLoader(Context context, Map<String, String> headers) {
            this.headers = headers;
        }

        public void loadImage(final String url, int placeholder, final ImageView imageView, Context context) {
            imageView.setImageResource(placeholder);
            // The tag records the latest address for this view; the main-thread check compares
            // against it.
            imageView.setTag(url);
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                        final Bitmap bitmap;
                        try (InputStream in = connection.getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                        // decodeStream returns null for data it cannot decode, and nothing is
                        // posted then.
                        if (bitmap == null) return;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Views in lists are reused, so by now this view may have been
                                // given another address; only its latest request may set the
                                // bitmap.
                                if (url.equals(imageView.getTag())) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    } catch (IOException e) {
                        // The placeholder stays.
                    }
                }
            });
        }
    }
}
