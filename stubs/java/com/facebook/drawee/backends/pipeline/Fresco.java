// Stand-in for com.facebook.drawee.backends.pipeline.Fresco (Fresco 0.8.1 entry point).
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class Fresco {

    private static ImagePipelineFactory imagePipelineFactory;

    public static void initialize(Context context) {
        imagePipelineFactory = new ImagePipelineFactory(context);
    }

    public static ImagePipelineFactory getImagePipelineFactory() {
        // This gives null before initialize here, whereas Fresco's lookup of an uninitialised
        // factory throws.
        return imagePipelineFactory;
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
