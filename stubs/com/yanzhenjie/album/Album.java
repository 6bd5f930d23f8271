// Stand-in for Album 1.x (com.yanzhenjie.album): opens the system image picker for a result and
// turns the picked result into file paths (content: URIs are copied into the cache dir).
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Album {
    private static Context context;
    private final Activity activity;

    private Album(Activity activity) {
        this.activity = activity;
    }

    public static Album album(Activity activity) {
        context = activity.getApplicationContext();
        return new Album(activity);
    }

    /** The system picker returns one picture, the count the app asks for. */
    public Album selectCount(int count) {
        return this;
    }

    /** The system picker chooses its own layout. */
    public Album columnCount(int count) {
        return this;
    }

    /** The system picker offers the camera itself where it can. */
    public Album camera(boolean camera) {
        return this;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
    }

    public static ArrayList<String> parseResult(Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(toPath(data.getData()));
        return paths;
    }

    private static String toPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(context.getCacheDir(), "album_" + System.nanoTime() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file.getPath();
    }
}
