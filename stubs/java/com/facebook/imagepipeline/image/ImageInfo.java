// Stand-in for com.facebook.imagepipeline.image.ImageInfo (Fresco): size of the image shown.
package com.facebook.imagepipeline.image;

/**
 * Fresco's interface also has getQualityInfo.
 */
public interface ImageInfo {
    int getWidth();

    int getHeight();
}
