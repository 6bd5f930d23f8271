/*
 * showShort uses the application context with optional format arguments; showToast uses the
 * caller's context.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.briverix.flashlight.AppContext;

/**
 * Short toasts. showToast's type (0 success, -1 error, -2 warning) only names the case.
 */
public class ToastUtils {

    public static void showShort(String format, Object... args) {
        // Without arguments the text is shown as given, so a literal percent sign cannot make
        // String.format fail.
        String text = args.length == 0 ? format : String.format(format, args);
        Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int type, Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }
}
