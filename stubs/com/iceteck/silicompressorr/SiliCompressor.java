// Stands in for SiliCompressor of the library com.iceteck.silicompressorr (video compression with the
// device's native codecs), which is not served here and has no codec on this host. Only what the app
// calls: with(Context) and compressVideo(source, destinationDir, width, height, bitrate). The video
// is copied unchanged into the destination directory (no re-encoding), and the copy's path is returned
// like the library returns its compressed file's path. Images are compressed by the app's own
// ImageCompressor, not here.
package com.iceteck.silicompressorr;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SiliCompressor {

    private static final String TAG = "SiliCompressor";

    private static volatile SiliCompressor singleton;

    private final Context context;

    private SiliCompressor(Context context) {
        this.context = context;
    }

    /** The compressor, one for the application. */
    public static SiliCompressor with(Context context) {
        if (singleton == null) {
            synchronized (SiliCompressor.class) {
                if (singleton == null) {
                    Context app = context.getApplicationContext();
                    singleton = new SiliCompressor(app != null ? app : context);
                }
            }
        }
        return singleton;
    }

    /**
     * "Compresses" the video at videoFilePath into destinationDir: writes an unchanged copy named
     * VIDEO_&lt;yyyyMMdd_HHmmss&gt; with the source's extension, and returns its path. The size and
     * bitrate (0 = keep the source's) are not applied, since nothing is re-encoded. If the copy cannot
     * be written, the source path is returned, so the caller goes on with the original file.
     *
     * @param outWidth  the width to scale to, 0 for the source's
     * @param outHeight the height to scale to, 0 for the source's
     * @param bitrate   the bitrate to encode at
     */
    public String compressVideo(String videoFilePath, String destinationDir, int outWidth, int outHeight, int bitrate) {
        File source = new File(videoFilePath);
        File dir = new File(destinationDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "Cannot create " + destinationDir + "; keeping " + videoFilePath);
            return videoFilePath;
        }
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        // The copy keeps the source's extension and falls back to .mp4 only when there is none,
        // whereas the library always names its output with .mp4.
        String extension = dot >= 0 ? name.substring(dot) : ".mp4";
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File target = new File(dir, "VIDEO_" + stamp + extension);
        for (int i = 1; target.exists(); i++) {
            target = new File(dir, "VIDEO_" + stamp + "_" + i + extension);
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.w(TAG, "Cannot copy " + videoFilePath + "; keeping it as it is", e);
            //noinspection ResultOfMethodCallIgnored
            target.delete();
            return videoFilePath;
        }
        return target.getPath();
    }
}
