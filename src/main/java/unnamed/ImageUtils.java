package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.briverix.flashlight.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /** Full address of a server image: http(s) links as they are, names under IMAGE_BASE_URL. */
    public static String getpath(String imgurl) {
        if (imgurl.startsWith("http://") || imgurl.startsWith("https://")) {
            return imgurl;
        }
        return UrlConfig.IMAGE_BASE_URL + imgurl;
    }

    /**
     * Writes a JPEG copy of the image, sampled down to at most about 1280 px a side, into the
     * cache dir and returns its path. On a write error the original path is returned.
     */
    public static String compressImageUpload(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        File out = new File(AppContext.getContext().getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
            return path;
        }
        bitmap.recycle();
        return out.getPath();
    }
}
