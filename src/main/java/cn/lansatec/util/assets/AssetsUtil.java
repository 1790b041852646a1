/*
 * Copies bundled assets to local storage one file at a time, recursing through folders.
 */
package cn.lansatec.util.assets;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.lansatec.util.LoggerUtil;

/**
 * 资源文件拷贝
 */
public class AssetsUtil {

    /**
     * Copies an assets folder, with what is under it, to the same path under destDir. An absent
     * folder copies nothing.
     */
    public static void copyAsset(Context context, String assetPath, String destDir) {
        try {
            // list gives a folder's names and an empty array for a file, so a non-empty list means
            // recurse and anything else is opened as a file. An empty folder therefore fails to
            // open, and that failure is only logged.
            String[] names = context.getAssets().list(assetPath);
            if (names != null && names.length > 0) {
                for (String name : names) {
                    // Children keep the full asset path, so models/a.bin is written to
                    // destDir/models/a.bin.
                    copyAsset(context, assetPath + File.separator + name, destDir);
                }
                return;
            }
            try (InputStream in = context.getAssets().open(assetPath)) {
                File out = new File(destDir, assetPath);
                // Parent folders are created first; the mkdirs result is not checked, so a failure
                // surfaces as the FileOutputStream exception.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            // The catch belongs to this call alone, so a failed file stops only its own branch and
            // its siblings still copy.
            LoggerUtil.w("AssetsUtil", "copy " + assetPath + ": " + e.getMessage());
        }
    }
}
