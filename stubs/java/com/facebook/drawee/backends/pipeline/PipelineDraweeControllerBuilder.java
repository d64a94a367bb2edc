// Stand-in for com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder (Fresco).
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

public class PipelineDraweeControllerBuilder {

    private String uri;
    private boolean autoPlayAnimations;
    private ControllerListener<? super ImageInfo> listener;

    public PipelineDraweeControllerBuilder setUri(String uri) {
        this.uri = uri;
        return this;
    }

    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
        this.autoPlayAnimations = autoPlay;
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener<? super ImageInfo> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The auto-play flag is dropped here, whereas Fresco's builder hands it to the controller.
     */
    public AbstractDraweeController build() {
        return new AbstractDraweeController(uri, listener);
    }
}
