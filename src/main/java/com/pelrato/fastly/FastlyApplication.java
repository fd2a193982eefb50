/*
 * Runs once per process in onCreate and fills the static holders the rest of the code reads: both
 * context fields, the utility libraries, the activity tracker, the cloud config instance and the
 * update checker.
 */
package com.pelrato.fastly;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.tencent.mmkv.MMKV;
import com.valtavo.venus.VenusUpdateChecker;

import common.cloud.CloudConfig;
import common.context.ContextHolder;
import npvhsiflias.qd.AppContext;
import npvhsiflias.xi.ActivityTracker;

/** The start: sets the application context where the code reads it and holds the one update checker. */
public class FastlyApplication extends Application {
    public VenusUpdateChecker updateChecker;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.context = this;
        ContextHolder.context = this;
        Utils.init(this);
        // UpdateStore's static store is made by MMKV.defaultMMKV(), which needs this
        // initialisation before that class is first used.
        MMKV.initialize(this);
        registerActivityLifecycleCallbacks(ActivityTracker.INSTANCE.getValue());
        CloudConfig.manager = new CloudConfig(this);
        updateChecker = new VenusUpdateChecker();
    }
}
