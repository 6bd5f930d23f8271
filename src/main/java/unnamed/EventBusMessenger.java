package unnamed;

import android.content.Context;
import android.content.Intent;

import com.briverix.flashlight.AppContext;

/**
 * App-internal messages as broadcasts: the token is the Intent action, the message its extra
 * "message".
 */
public class EventBusMessenger {
    private static final EventBusMessenger instance = new EventBusMessenger();

    public static EventBusMessenger getDefault() {
        return instance;
    }

    public void send(Object message, String token) {
        Context context = AppContext.getContext();
        Intent intent = new Intent(token);
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", String.valueOf(message));
        context.sendBroadcast(intent);
    }
}
