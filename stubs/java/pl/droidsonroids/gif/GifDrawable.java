// Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable, whose native decoder cannot
// load here): shows the first frame, decoded with BitmapFactory; there is no animation to stop.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(InputStream stream) throws IOException {
        this(checked(BitmapFactory.decodeStream(stream)));
    }

    public GifDrawable(byte[] bytes) throws IOException {
        this(checked(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
    }

    private GifDrawable(Bitmap firstFrame) {
        super((Resources) null, firstFrame);
    }

    private static Bitmap checked(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("GIF could not be decoded");
        }
        return bitmap;
    }

    public void stop() {
    }
}
