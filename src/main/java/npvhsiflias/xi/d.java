package npvhsiflias.xi;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class d {
    public static final Lazy<a> c_3 = LazyKt.lazy(a::new);

    /** Tracks the live activities, newest last. */
    public static final class a implements Application.ActivityLifecycleCallbacks {
        public final LinkedList<Activity> g = new LinkedList<>();

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            g.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            g.remove(activity);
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
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }
    }
}
