// Stand-in for com.facebook.drawee.controller.AbstractDraweeController (Fresco): what a drawee
// view is to load and whom it tells.
package com.facebook.drawee.controller;

import com.facebook.imagepipeline.image.ImageInfo;

/**
 * This class is concrete here and built from just a URI and a listener; Fresco's is abstract.
 */
public class AbstractDraweeController {

    private static int nextId;

    private final String id;
    private final String uri;
    private final ControllerListener<? super ImageInfo> listener;

    public AbstractDraweeController(String uri, ControllerListener<? super ImageInfo> listener) {
        synchronized (AbstractDraweeController.class) {
            this.id = String.valueOf(nextId++);
        }
        this.uri = uri;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    public String getUri() {
        return uri;
    }

    public ControllerListener<? super ImageInfo> getControllerListener() {
        return listener;
    }
}
