package base.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.fenlerex.flyman.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of live activities (registered in App as lifecycle callbacks). The last one
 * created is the top.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {
    private static ActivityManager manager;
    private final List<Activity> activities = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long exitTime;

    public static ActivityManager getInstance() {
        if (manager == null) {
            synchronized (ActivityManager.class) {
                if (manager == null) {
                    manager = new ActivityManager();
                }
            }
        }
        return manager;
    }

    /**
     * The top activity, or the application context when none is alive. Called from worker threads
     * too, so it never returns null once App has started.
     */
    public synchronized Context getActivity() {
        return activities.isEmpty() ? App.getContext() : activities.get(activities.size() - 1);
    }

    public synchronized int size() {
        return activities.size();
    }

    /**
     * 关闭该类的所有界面
     */
    public synchronized void removeContains(Class<?> cls) {
        List<Activity> list = new ArrayList<>();
        for (Activity activity : activities) {
            if (activity.getClass() == cls) {
                list.add(activity);
            }
        }
        finish(list);
    }

    /**
     * 关闭所有界面（可在子线程调用）
     */
    public synchronized void removeAll() {
        finish(new ArrayList<>(activities));
    }

    /**
     * Press back twice to exit: the first call shows a hint, a second one within 2 s closes every screen.
     */
    public void DoubleExit(Activity activity) {
        long now = SystemClock.elapsedRealtime();
        if (exitTime != 0 && now - exitTime <= 2000) {
            exitTime = 0;
            removeAll();
        } else {
            exitTime = now;
            ToastManager.getInstance().showToast(activity, "再按一次退出程序");
        }
    }

    /**
     * Finishes the given activities on the main thread; the list is taken when called, so screens
     * started afterwards stay open.
     */
    private void finish(final List<Activity> list) {
        Runnable finish = () -> {
            for (Activity activity : list) {
                activity.finish();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            finish.run();
        } else {
            handler.post(finish);
        }
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
