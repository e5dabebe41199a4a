/*
 * Tracks open activities in insertion order, keyed by each activity's hashCode and held through
 * soft references, and keeps a background flag that other code sets. addActivity caps the map:
 * once it holds five entries, the oldest live activity is finished and dropped before the new one
 * goes in. removeActivity drops an entry by the same key.
 */
package com.jd.jxj.core;

import android.app.Activity;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

public class ActivityStack {

    private boolean inBackground;
    /**
     * Insertion order makes the first key the oldest entry; re-adding the same activity overwrites
     * its entry without moving it.
     */
    private final LinkedHashMap<Integer, SoftReference<Activity>> activities = new LinkedHashMap<>();
    private static ActivityStack instance = null;

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        timber.log.Timber.d("addCommonWebActivity size %d", activities.size());
        // Eviction happens only when the eldest reference is still live and is not the activity
        // being added; if it was cleared, nothing is removed and the map grows past five.
        if (activities.size() >= 5) {
            Integer codeHeader = activities.keySet().iterator().next();
            SoftReference<Activity> activityHeader = activities.get(codeHeader);
            timber.log.Timber.d("addCommonWebActivity activityHeader");
            if (activityHeader != null && activityHeader.get() != null) {
                if (activityHeader.get() != activity) {
                    activities.remove(activityHeader.get().hashCode());
                    activityHeader.get().finish();
                    activityHeader.clear();
                    timber.log.Timber.d("addCommonWebActivity finish");
                }
            }
        }
        activities.put(activity.hashCode(), new SoftReference<>(activity));
    }

    public void removeActivity(Activity activity) {
        if (!activities.isEmpty()) {
            activities.remove(activity.hashCode());
        }
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }
}
