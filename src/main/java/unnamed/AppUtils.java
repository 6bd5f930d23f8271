package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppUtils {

    /** Opens the app store page of the given package. */
    public static void goAppShop(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        context.startActivity(intent);
    }
}
