// Stand-in for com.facebook.drawee.view.SimpleDraweeView (Fresco): an ImageView that loads its
// controller's URI over HTTP on a background thread (kept in Fresco's disk cache folder) and shows
// it through BitmapFactory on the main thread, telling the controller's listener.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SimpleDraweeView extends ImageView {

    private AbstractDraweeController controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call starts its own thread and keeps no decoded images in memory, unlike Fresco's view,
     * whose shared pipeline has a memory cache.
     */
    public void setController(final AbstractDraweeController newController) {
        controller = newController;
        if (newController == null) {
            return;
        }
        final ControllerListener<? super ImageInfo> listener = newController.getControllerListener();
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            listener.onSubmit(newController.getId(), null);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable failure = null;
                try {
                    File file = Fresco.getImagePipelineFactory().getMainDiskStorageCache()
                            .getCacheFile(newController.getUri());
                    if (!file.exists()) {
                        download(newController.getUri(), file);
                    }
                    bitmap = BitmapFactory.decodeFile(file.getPath());
                    if (bitmap == null) {
                        file.delete();
                        failure = new IOException("image could not be decoded");
                    }
                } catch (Exception e) {
                    failure = e;
                }
                final Bitmap result = bitmap;
                final Throwable error = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (controller != newController) {
                            return;
                        }
                        if (result != null) {
                            setImageBitmap(result);
                        }
                        if (listener == null) {
                            return;
                        }
                        if (result != null) {
                            // The animatable is always null here, so an animated image shows as a
                            // still first frame, unlike Fresco, which passes an Animatable for
                            // animations it can play.
                            listener.onFinalImageSet(newController.getId(), new ImageInfo() {
                                @Override
                                public int getWidth() {
                                    return result.getWidth();
                                }

                                @Override
                                public int getHeight() {
                                    return result.getHeight();
                                }
                            }, null);
                        } else {
                            listener.onFailure(newController.getId(), error);
                        }
                    }
                });
            }
        }).start();
    }

    private static void download(String uri, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        File part = new File(file.getPath() + ".tmp");
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            part.renameTo(file);
        } finally {
            connection.disconnect();
        }
    }
}
