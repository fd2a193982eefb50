/*
 * Tracks which activities exist. The application registers the lifecycle callbacks at start-up,
 * and they keep a list of activities that have been created and not yet destroyed.
 */
package npvhsiflias.xi;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ActivityTracker {
    /**
     * Made on the first getValue(), so every caller shares one callbacks object and one list.
     */
    public static final Lazy<Callbacks> INSTANCE = LazyKt.lazy(Callbacks::new);

    /** Tracks the live activities, newest last. */
    public static final class Callbacks implements Application.ActivityLifecycleCallbacks {
        public final LinkedList<Activity> activities = new LinkedList<>();

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // Appended on creation, so the last element is the newest live activity.
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }

        /**
         * Only creation and destruction change the list.
         */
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
