// Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable, whose native decoder cannot
// load here): shows the first frame, decoded with BitmapFactory; start/stop only keep the state.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable implements Animatable {

    private boolean playing = true;

    public GifDrawable(InputStream stream) throws IOException {
        this(checked(BitmapFactory.decodeStream(stream)));
    }

    public GifDrawable(byte[] bytes) throws IOException {
        this(checked(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
    }

    public GifDrawable(File file) throws IOException {
        this(file.getPath());
    }

    public GifDrawable(String filePath) throws IOException {
        this(checked(BitmapFactory.decodeFile(filePath)));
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

    @Override
    public void start() {
        playing = true;
    }

    @Override
    public void stop() {
        playing = false;
    }

    @Override
    public boolean isRunning() {
        return playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void recycle() {
        playing = false;
        getBitmap().recycle();
    }
}
