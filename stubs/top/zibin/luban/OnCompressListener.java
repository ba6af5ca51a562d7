// Stand-in for Luban (top.zibin.luban.OnCompressListener), which no registry serves.
package top.zibin.luban;

import java.io.File;

/** Called on the main thread, once per loaded image. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
