// Stand-in for Luban (top.zibin.luban.Luban), the image compressor, which no registry serves. Only
// the members the app calls.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Luban.with(context).load(uri)...launch() compresses each loaded image on a worker thread: it is
 * decoded with a power-of-two sample size so that its longer side is at most {@link #MAX_SIDE}
 * pixels, then written as a JPEG (quality {@link #QUALITY}) into the target folder. An image no
 * larger than ignoreBy KB, or one the filter refuses, is passed on unchanged (a content: image is
 * copied into the target folder first). The listener hears onStart, then onSuccess(file) or
 * onError, on the main thread.
 */
public class Luban {

    public static final int MAX_SIDE = 1280;
    public static final int QUALITY = 60;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<Uri> uris = new ArrayList<>();
        private int ignoreKb = 100;
        private String targetDir;
        private CompressionPredicate filter;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(Uri uri) {
            uris.add(uri);
            return this;
        }

        /** Images of at most this many KB are not compressed. */
        public Builder ignoreBy(int kb) {
            ignoreKb = kb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate filter) {
            this.filter = filter;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final List<Uri> work = new ArrayList<>(uris);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (final Uri uri : work) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onStart();
                            }
                        });
                        File out = null;
                        Throwable error = null;
                        try {
                            out = compress(uri);
                        } catch (IOException | RuntimeException e) {
                            error = e;
                        }
                        final File file = out;
                        final Throwable failure = error;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener == null) return;
                                if (failure != null) {
                                    listener.onError(failure);
                                } else {
                                    listener.onSuccess(file);
                                }
                            }
                        });
                    }
                }
            }, "luban").start();
        }

        private File compress(Uri uri) throws IOException {
            if (uri == null) throw new IOException("no image given");
            String scheme = uri.getScheme();
            boolean isFile = scheme == null || "file".equals(scheme);
            String path = isFile ? uri.getPath() : uri.toString();
            byte[] data;
            try (InputStream in = isFile ? new FileInputStream(path)
                    : context.getContentResolver().openInputStream(uri)) {
                if (in == null) throw new IOException("cannot open " + uri);
                data = readAll(in);
            }

            File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban");
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);

            boolean refused = filter != null && !filter.apply(path);
            if (refused || data.length <= ignoreKb * 1024L) {
                if (isFile) return new File(path);
                File copy = new File(dir, "luban_" + System.nanoTime() + extensionOf(path));
                try (OutputStream out = new FileOutputStream(copy)) {
                    out.write(data);
                }
                return copy;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IOException("not an image: " + path);
            }
            int longer = Math.max(options.outWidth, options.outHeight);
            int sample = 1;
            while (longer / sample > MAX_SIDE) sample *= 2;
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null) throw new IOException("cannot decode " + path);

            // Unlike real Luban, which turns a JPEG upright by its EXIF orientation before writing
            // it, this stub writes the decoded bitmap unrotated.
            File target = new File(dir, "luban_" + System.nanoTime() + ".jpg");
            try (OutputStream out = new FileOutputStream(target)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                    throw new IOException("cannot write " + target);
                }
            } finally {
                bitmap.recycle();
            }
            return target;
        }

        private static String extensionOf(String path) {
            int dot = path.lastIndexOf('.');
            return dot >= 0 && dot > path.lastIndexOf('/') ? path.substring(dot) : "";
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[16 * 1024];
            for (int n; (n = in.read(chunk)) != -1; ) buffer.write(chunk, 0, n);
            return buffer.toByteArray();
        }
    }
}
