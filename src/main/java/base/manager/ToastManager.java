package base.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenlerex.flyman.App;

/**
 * Shows short toasts from any thread: the toast is posted to the main looper.
 */
public class ToastManager {
    private static ToastManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ToastManager getInstance() {
        if (manager == null) {
            synchronized (ToastManager.class) {
                if (manager == null) {
                    manager = new ToastManager();
                }
            }
        }
        return manager;
    }

    /**
     * A null context falls back to the application context; a null message shows nothing.
     */
    public void showToast(Context context, final String msg) {
        if (msg == null) {
            return;
        }
        final Context ctx = context == null ? App.getContext() : context.getApplicationContext();
        handler.post(() -> Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show());
    }
}
