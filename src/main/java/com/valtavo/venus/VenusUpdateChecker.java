/*
 * Decides whether a newer app version is available and shows the update dialog for it. The
 * constructor restores the last fetched VenusUpdateInfo from UpdateStore.store. checkUpdateInfo
 * fetches fresh info from "venus/v4/info/get" on an io thread and delivers it on the main thread
 * to onCheckSuccess or onCheckFailed, and both then run checkNewVersionWhenRequestFinished. A
 * version counts as new when the cached version code exceeds the installed one and the info has a
 * CDN URL. When the dialog cannot be shown, hadDelayShowMark records it so hadDelayedShowMark can
 * report a deferred show.
 */
package com.valtavo.venus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.pelrato.fastly.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import npvhsiflias.bj.ApiHost;
import npvhsiflias.bj.ErrorLogger;
import npvhsiflias.bj.StaleApkCleaner;
import npvhsiflias.bj.UpdateStore;
import npvhsiflias.dh.CommonParams;
import npvhsiflias.ii.UpdateCheckerDefaults;
import npvhsiflias.n3.AppHelper;
import npvhsiflias.o3.ShowToastRunnable;
import npvhsiflias.xi.ActivityTracker;
import npvhsiflias.xi.Languages;
import npvhsiflias.xi.UpdateChecker;
import npvhsiflias.xi.UpdateDialogHost;
import npvhsiflias.zi.HttpCall;
import npvhsiflias.zi.HttpRequest;

@Keep
public final class VenusUpdateChecker implements UpdateChecker {

    /**
     * The last info seen, either from storage in the constructor or from the latest successful
     * check. The dialog, the what's-new text and the ignore checks all read it.
     */
    private VenusUpdateInfo cacheUpdateInfo;
    /**
     * Set when tryShowUpdateDialog returns false and cleared when a dialog is actually shown.
     */
    private boolean hadDelayShowMark;
    /**
     * After the first success, later checks skip the network for as long as a newer version is
     * known.
     */
    private boolean hasSuccessOneTime;

    /**
     * Version code of cacheUpdateInfo, or -1 when there is none. hasNewVersion never treats -1 as
     * newer, because the installed code also starts at -1.
     */
    private volatile int availableVersionCode;

    public VenusUpdateChecker() {
        VenusUpdateInfo venusUpdateInfo;
        String json = "";
        String stored = UpdateStore.store.getString("new_info_update", "");
        if (stored != null) {
            json = stored;
        }
        // Empty or unparsable JSON leaves no cached info, so availableVersionCode becomes -1.
        if (json.length() != 0) {
            try {
                venusUpdateInfo = GsonUtils.fromJson(json, VenusUpdateInfo.class);
            } catch (Exception unused) {
                venusUpdateInfo = null;
            }
        } else {
            venusUpdateInfo = null;
        }
        this.cacheUpdateInfo = venusUpdateInfo;
        this.availableVersionCode = venusUpdateInfo == null ? -1 : venusUpdateInfo.getAppVersionCode();
    }

    /**
     * With manual set, a newer version triggers UpdateCheckerDefaults.tryShowUpdateDialog and
     * anything else shows a toast. Without manual, only versions absent from
     * UpdateStore.ignoredVersions() are considered. The mark records that the dialog call returned
     * false, so hadDelayedShowMark can report it later.
     */
    private final void checkNewVersionWhenRequestFinished(boolean manual) {
        String message;
        if (manual) {
            if (hasNewVersion()) {
                this.hadDelayShowMark = !UpdateCheckerDefaults.tryShowUpdateDialog(this, null, 1, null);
            } else {
                try {
                    // If the resource lookup fails, the toast shows the numeric resource id as its
                    // text.
                    message = AppHelper.getContext().getString(R.string.a18);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                    message = String.valueOf(R.string.a18);
                }
                ToastUtils toastUtils = ToastUtils.getDefaultMaker();
                // A null message is replaced with "toast null" and an empty one with "toast
                // nothing" before the toast is shown.
                if (message == null) {
                    message = "toast null";
                } else if (message.length() == 0) {
                    message = "toast nothing";
                }
                ThreadUtils.runOnUiThread(new ShowToastRunnable(toastUtils, null, message, Toast.LENGTH_SHORT));
            }
        } else if (hasNewVersion()) {
            // Automatic checks stay silent for ignored versions and leave hadDelayShowMark
            // unchanged in that case.
            Set ignoredVersions = UpdateStore.ignoredVersions();
            VenusUpdateInfo venusUpdateInfo = this.cacheUpdateInfo;
            if (!CollectionsKt.contains(ignoredVersions, venusUpdateInfo == null ? null : String.valueOf(venusUpdateInfo.getAppVersionCode()))) {
                this.hadDelayShowMark = !UpdateCheckerDefaults.tryShowUpdateDialog(this, null, 1, null);
            }
        }
    }

    private final void onCheckSuccess(boolean manual, VenusUpdateInfo venusUpdateInfo) {
        Log.d("UpdateChecker", "venus update check success:" + venusUpdateInfo);
        // The version code, the persisted JSON and the cache are all updated before the check, so
        // hasNewVersion and the dialog see the new info.
        availableVersionCode = venusUpdateInfo.getAppVersionCode();
        UpdateStore.store.encode("new_info_update", GsonUtils.getGson().toJson(venusUpdateInfo));
        cacheUpdateInfo = venusUpdateInfo;
        checkNewVersionWhenRequestFinished(manual);
        // Only on the first success, and only when there is no newer version, StaleApkCleaner runs
        // on an io thread, with any error going to ErrorLogger.
        if (!hasNewVersion() && !hasSuccessOneTime) {
            Observable.just("").observeOn(Schedulers.io()).subscribe(StaleApkCleaner.INSTANCE, ErrorLogger.INSTANCE);
        }
        hasSuccessOneTime = true;
    }

    private final void onCheckFailed(boolean manual, Throwable throwable) {
        Log.d("UpdateChecker", "venus update check failed:" + throwable.getMessage());
        // A failed request still checks against earlier cached info, so a newer version stored
        // before can still be shown.
        checkNewVersionWhenRequestFinished(manual);
    }

    @Override
    @SuppressLint("CheckResult")
    public void checkUpdateInfo(final boolean manual) {
        try {
            // Once a check has succeeded and a newer version is known, no request is made and the
            // cached info is used instead.
            if (this.hasSuccessOneTime && hasNewVersion()) {
                checkNewVersionWhenRequestFinished(manual);
                return;
            }
            ApiHost host = ApiHost.Holder.INSTANCE;
            HashMap params = new HashMap<>();
            HashMap commonParams = new HashMap<>();
            // The common parameters are gathered into a temporary map and then copied into the
            // request parameters.
            CommonParams.getInstance().addTo(commonParams);
            params.putAll(commonParams);
            HttpRequest request = new HttpRequest("get", params, host, "venus/v4/info/get");
            // just("") starts the chain, and observeOn(io) moves the HTTP call and the JSON
            // parsing off the caller's thread. Results come back on the main thread.
            Observable<String> source = Observable.just("").observeOn(Schedulers.io());
            Observable<String> response = source.map(new HttpCall(request));
            Function<String, VenusUpdateInfo> parser = body -> GsonUtils.fromJson(String.valueOf(body), VenusUpdateInfo.class);
            response.map(parser).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(info -> onCheckSuccess(manual, info),
                    error -> onCheckFailed(manual, error));
        } catch (Throwable thrown) {
            // rethrow throws the caught throwable unchanged, even a checked one, without this
            // method having to declare it.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns "" unless hasNewVersion holds and info is cached. Otherwise it uses the text for the
     * current language, then "en", and failing both it builds the installed version name plus " -
     * V" plus the new version name, e.g. "1.2.0 - V1.3.0".
     */
    public String getWhatsNew() {
        String text;
        if (hasNewVersion()) {
            VenusUpdateInfo venusUpdateInfo = this.cacheUpdateInfo;
            if (venusUpdateInfo != null) {
                Map<String, String> whatsNew = venusUpdateInfo.getWhatsNew();
                text = whatsNew.get(Languages.current());
                if (TextUtils.isEmpty(text)) {
                    text = whatsNew.get("en");
                }
                if (TextUtils.isEmpty(text)) {
                    StringBuilder sb = new StringBuilder();
                    String packageName = AppHelper.getContext().getPackageName();
                    // Stays empty when the package name is blank or the lookup fails, which gives
                    // e.g. " - V1.3.0".
                    String installedVersionName = "";
                    if (!StringUtils.isSpace(packageName)) {
                        try {
                            PackageInfo packageInfo = AppHelper.getContext().getPackageManager().getPackageInfo(packageName, 0);
                            if (packageInfo != null) {
                                installedVersionName = packageInfo.versionName;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    sb.append(installedVersionName);
                    sb.append(" - V");
                    VenusUpdateInfo cachedInfo = this.cacheUpdateInfo;
                    Intrinsics.checkNotNull(cachedInfo);
                    sb.append(cachedInfo.getAppVersionName());
                    text = sb.toString();
                }
                Intrinsics.checkNotNull(text);
                return text;
            }
        }
        return "";
    }

    /**
     * True only when a show was deferred and the cached version code is not in
     * UpdateStore.ignoredVersions().
     */
    @Override
    public boolean hadDelayedShowMark() {
        Set ignoredVersions = UpdateStore.ignoredVersions();
        if (this.hadDelayShowMark) {
            VenusUpdateInfo venusUpdateInfo = this.cacheUpdateInfo;
            if (!CollectionsKt.contains(ignoredVersions, venusUpdateInfo == null ? null : String.valueOf(venusUpdateInfo.getAppVersionCode()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * For example, a cached code of 120 against an installed 118 counts only if the info also has
     * a non-empty CDN URL. If the package lookup fails, the installed code stays -1, so any cached
     * code of 0 or more counts as newer.
     */
    @Override
    public boolean hasNewVersion() {
        int availableCode = this.availableVersionCode;
        String packageName = AppHelper.getContext().getPackageName();
        int installedCode = -1;
        if (!StringUtils.isSpace(packageName)) {
            try {
                PackageInfo packageInfo = AppHelper.getContext().getPackageManager().getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    installedCode = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (availableCode > installedCode) {
            VenusUpdateInfo venusUpdateInfo = this.cacheUpdateInfo;
            CharSequence cdnUrl = venusUpdateInfo == null ? null : venusUpdateInfo.getCdnUrl();
            if (cdnUrl != null && cdnUrl.length() != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean tryShowUpdateDialog(Activity activity) {
        // Returning true when there is nothing to show means callers, which store the negated
        // result, leave hadDelayShowMark false.
        if (this.cacheUpdateInfo == null || !hasNewVersion()) {
            return true;
        }
        if (activity == null) {
            // Fall back to the most recently tracked activity.
            ActivityTracker.Callbacks tracker = ActivityTracker.INSTANCE.getValue();
            activity = tracker.activities.isEmpty() ? null : tracker.activities.getLast();
        }
        // The dialog needs a FragmentActivity that also implements UpdateDialogHost. Without one,
        // false is returned and callers record a deferred show.
        FragmentActivity fragmentActivity = activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
        if (fragmentActivity == null) {
            return false;
        }
        if (!(fragmentActivity instanceof UpdateDialogHost)) {
            return false;
        }
        UpdateDialogFragment updateDialogFragment = new UpdateDialogFragment();
        updateDialogFragment.setArguments(BundleKt.bundleOf(new Pair<>("updateInfo", this.cacheUpdateInfo)));
        FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "fragmentActivity.supportFragmentManager");
        // Uses the "update_dialog" tag; UpdateDialogFragment.show skips the call when a fragment
        // with that tag is already present.
        updateDialogFragment.show(supportFragmentManager, "update_dialog");
        this.hadDelayShowMark = false;
        return true;
    }

    /**
     * Casts to an inferred unchecked type parameter, so the compiler accepts throwing any
     * Throwable without declaring it. The return type only lets callers write "throw
     * rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
