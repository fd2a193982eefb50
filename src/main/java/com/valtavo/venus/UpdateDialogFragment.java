/*
 * Shows an update prompt for a VenusUpdateInfo passed in the "updateInfo" argument, then either
 * installs an APK already on disk or hands off to a download dialog. onCreate reads the argument.
 * onViewCreated binds the views and logs a show event. onActivityCreated then fills the views
 * through initView, or dismisses the dialog when there is no info. onStart sets whether the dialog
 * can be cancelled and makes its window full-screen and transparent. The view fields must be bound
 * before initView or onDestroy read them, because each read of an unbound field throws. On
 * destroy, a selected check box appends the version code to the comma-separated "new_info_ignore"
 * value in UpdateStore.store.
 */
package com.valtavo.venus;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.os.BundleKt;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.pelrato.fastly.R;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import npvhsiflias.aj.Stats;
import npvhsiflias.bj.UpdateStore;
import npvhsiflias.n3.AppHelper;
import npvhsiflias.qd.AppContext;
import npvhsiflias.xi.Languages;

@Keep
public final class UpdateDialogFragment extends DialogFragment {
    /**
     * Taps on the remind row toggle this check box. Its selected state at onDestroy decides
     * whether the version is saved as ignored.
     */
    private ImageView checkBox;

    private View close;

    private TextView releaseNote;

    /**
     * Row that toggles checkBox when tapped. It is hidden for mandatory updates and for versions
     * already in the ignored set.
     */
    private View remindNextTime;

    /**
     * Set from the arguments in onCreate and cleared in onDestroy. While it is null,
     * onActivityCreated dismisses the dialog and the stats calls send an empty version.
     */
    private VenusUpdateInfo updateInfo;

    private TextView updateView;

    private TextView versionMsg;

    private TextView versionName;

    private TextView versionUpdateTime;

    /**
     * Returns the default message when the list is null or empty, when no note has scenes "all"
     * and a language that is the current one or "default", or when the first such note has no
     * lines.
     */
    private final String createReleaseNotes(List<ReleaseNote> list) {
        String defaultMessage = getString(R.string.a14);
        Intrinsics.checkNotNullExpressionValue(defaultMessage, "getString(update.kcore.g\u2026_default_new_version_msg)");
        if (list == null || list.isEmpty()) {
            return defaultMessage;
        }
        ReleaseNote selectedNote = null;
        String language = Languages.current();
        // The first matching note in list order wins, so a "default" note placed before the note
        // for the current language is chosen over it.
        for (ReleaseNote releaseNote : list) {
            if (Intrinsics.areEqual(releaseNote.getScenes(), "all") && (Intrinsics.areEqual(releaseNote.getLanguage(), language) || Intrinsics.areEqual(releaseNote.getLanguage(), "default"))) {
                selectedNote = releaseNote;
                break;
            }
        }
        if (selectedNote == null) {
            return defaultMessage;
        }
        List<String> notes = selectedNote.getNotes();
        if (!(notes == null || notes.isEmpty())) {
            StringBuilder sb = new StringBuilder();
            int size = notes.size();
            // Lines are joined with single newlines and no trailing newline. For example, ["Fix
            // A", "Fix B"] becomes "Fix A\nFix B".
            for (int index = 0; index < size; index++) {
                sb.append(notes.get(index));
                if (index != size - 1) {
                    sb.append("\n");
                }
            }
            String text = sb.toString();
            Intrinsics.checkNotNullExpressionValue(text, "sb.toString()");
            return text;
        }
        return defaultMessage;
    }

    /**
     * Dismisses without needing saved state and swallows any exception, so the click handlers and
     * lifecycle methods that call it never fail here.
     */
    private final void dismissSelf() {
        try {
            dismissAllowingStateLoss();
        } catch (Exception unused) {
        }
    }

    /**
     * The close listener is attached before updateInfo is checked, so close works even when there
     * is no info to show. onActivityCreated only calls this method after the views are bound.
     */
    private final void initView() {
        View closeView = this.close;
        if (closeView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("close");
            throw null;
        }
        closeView.setOnClickListener(v -> {
            dismissSelf();
            statsClick("close");
        });
        final VenusUpdateInfo venusUpdateInfo = this.updateInfo;
        if (venusUpdateInfo == null) {
            return;
        }
        // The remind row shows only for a non-mandatory update whose version code, as a string, is
        // not in UpdateStore.ignoredVersions(). For example, code 120 with "120" already ignored
        // hides the row.
        View remindView = this.remindNextTime;
        if (remindView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("remindNextTime");
            throw null;
        }
        // Upgrade flag "1" marks a mandatory update: no close button and no "remind next time".
        remindView.setVisibility(!Intrinsics.areEqual(venusUpdateInfo.getUpgradeFlag(), "1")
                ? !UpdateStore.ignoredVersions().contains(String.valueOf(venusUpdateInfo.getAppVersionCode())) ? View.VISIBLE : View.GONE : View.GONE);
        View closeView2 = this.close;
        if (closeView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("close");
            throw null;
        }
        closeView2.setVisibility(!Intrinsics.areEqual(venusUpdateInfo.getUpgradeFlag(), "1") ? View.VISIBLE : View.GONE);
        TextView updateButton = this.updateView;
        if (updateButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("updateView");
            throw null;
        }
        // Update either installs a cached APK or opens the download dialog; the click is logged
        // after that handoff has started.
        updateButton.setOnClickListener(v -> {
            prepareDownloadApk();
            statsClick("update");
        });
        View remindView2 = this.remindNextTime;
        if (remindView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("remindNextTime");
            throw null;
        }
        // Each tap flips the check box and logs its new state. The choice is only persisted later,
        // in onDestroy.
        remindView2.setOnClickListener(v -> {
            ImageView checkBoxView = checkBox;
            if (checkBoxView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("checkBox");
                throw null;
            }
            checkBoxView.setSelected(!checkBoxView.isSelected());
            ImageView checkBoxView2 = checkBox;
            if (checkBoxView2 != null) {
                statsClick(checkBoxView2.isSelected() ? "remind_check" : "remind_uncheck");
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("checkBox");
                throw null;
            }
        });
        TextView versionMsgView = this.versionMsg;
        if (versionMsgView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("versionMsg");
            throw null;
        }
        versionMsgView.setText(R.string.a1b);
        TextView versionNameView = this.versionName;
        if (versionNameView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("versionName");
            throw null;
        }
        versionNameView.setText(venusUpdateInfo.getAppVersionName());
        TextView updateTimeView = this.versionUpdateTime;
        if (updateTimeView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("versionUpdateTime");
            throw null;
        }
        // The publish time is formatted with the pattern "MMM d,yyyy" in the default locale, which
        // puts no space after the comma, and is then inserted into a string resource.
        updateTimeView.setText(getString(R.string.a1f, new SimpleDateFormat("MMM d,yyyy").format(venusUpdateInfo.getPublishTime())));
        TextView releaseNoteView = this.releaseNote;
        if (releaseNoteView != null) {
            releaseNoteView.setText(createReleaseNotes(venusUpdateInfo.getReleaseNote()));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("releaseNote");
            throw null;
        }
    }

    /**
     * A cached APK is looked for at <external Downloads>/newApk/<md5>/<versionCode>.apk. If it
     * exists, it goes to AppHelper.installApk and this dialog stays open. Otherwise a download
     * dialog gets the same updateInfo and this one closes. The directories are created even when
     * only checking.
     */
    private final void prepareDownloadApk() {
        File downloadedFile = null;
        final VenusUpdateInfo venusUpdateInfo = this.updateInfo;
        if (venusUpdateInfo != null) {
            Intrinsics.checkNotNullParameter(venusUpdateInfo, "updateInfo");
            // getExternalFilesDir returns null when shared storage is unavailable. In that case no
            // cached file is found and the download dialog opens instead.
            File externalFilesDir = AppContext.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            File apkDir = null;
            if (externalFilesDir != null) {
                if (!externalFilesDir.exists()) {
                    externalFilesDir.mkdirs();
                }
                apkDir = new File(externalFilesDir, "newApk/" + venusUpdateInfo.getMd5());
                if (!apkDir.exists()) {
                    apkDir.mkdirs();
                }
            }
            if (apkDir != null) {
                // For example, md5 "abc" and version code 120 give Downloads/newApk/abc/120.apk.
                // Only the file's existence decides whether it is installed.
                File apkFile = new File(apkDir, venusUpdateInfo.getAppVersionCode() + ".apk");
                if (apkFile.exists()) {
                    downloadedFile = apkFile;
                }
            }
        }
        if (downloadedFile != null) {
            AppHelper.installApk(downloadedFile);
            return;
        }
        final FragmentManager parentFragmentManager = getParentFragmentManager();
        Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parentFragmentManager");
        final DownloadDialogFragment downloadDialogFragment = new DownloadDialogFragment();
        // The download dialog is given the same "updateInfo" argument key that this dialog was
        // created with.
        downloadDialogFragment.setArguments(BundleKt.bundleOf(new Pair<>("updateInfo", this.updateInfo)));
        downloadDialogFragment.show(parentFragmentManager, "download_update");
        // This dialog is dismissed only after the download dialog has been shown on the same
        // parent manager.
        dismissSelf();
    }

    /**
     * Logs a click under "/dialog/venus_update/<event>" and puts the version name in
     * "update_version", or an empty string when there is no info.
     */
    private final void statsClick(String event) {
        HashMap params = new HashMap<>();
        VenusUpdateInfo venusUpdateInfo = this.updateInfo;
        String appVersionName = venusUpdateInfo == null ? null : venusUpdateInfo.getAppVersionName();
        params.put("update_version", appVersionName == null ? "" : appVersionName);
        Stats.click(Stats.INSTANCE, "/dialog/venus_update/" + event, null, null, null, params, 14);
    }

    /**
     * Sends the same parameters as statsClick but reports a show event; onViewCreated calls it
     * with "x".
     */
    private final void statsShow(String event) {
        HashMap params = new HashMap<>();
        VenusUpdateInfo venusUpdateInfo = this.updateInfo;
        String appVersionName = venusUpdateInfo == null ? null : venusUpdateInfo.getAppVersionName();
        params.put("update_version", appVersionName == null ? "" : appVersionName);
        Stats.show(Stats.INSTANCE, "/dialog/venus_update/" + event, null, null, null, params, 14);
    }

    /**
     * Runs after onViewCreated, so the view fields are already bound when initView reads them.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (this.updateInfo == null) {
            dismissSelf();
        } else {
            initView();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Uses no title over a translucent theme; onStart also makes the window background
        // transparent.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent);
        Bundle arguments = getArguments();
        // When the arguments or the key are missing, updateInfo stays null, and onActivityCreated
        // then dismisses the dialog at once.
        this.updateInfo = arguments == null ? null : arguments.getParcelable("updateInfo");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // The layout is inflated without attaching it to viewGroup; the DialogFragment places it
        // in the dialog itself.
        return layoutInflater.inflate(R.layout.em, viewGroup, false);
    }

    /**
     * The ignore choice is saved here, so it is kept however the dialog closes: close button, back
     * press when cancelable, or the update handoff.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageView checkBoxView = this.checkBox;
        if (checkBoxView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("checkBox");
            throw null;
        }
        if (checkBoxView.isSelected()) {
            VenusUpdateInfo venusUpdateInfo = this.updateInfo;
            // With no info, -1 is stored as the version code.
            int versionCode = venusUpdateInfo == null ? -1 : venusUpdateInfo.getAppVersionCode();
            MMKV store = UpdateStore.store;
            // For example, a stored "101" and version 120 give "101,120", and an empty or null
            // value gives "120". Duplicates are appended again.
            String ignored = store.getString("new_info_ignore", "");
            if (ignored == null) {
                ignored = "";
            }
            // Append this version to the comma-separated list of ignored versions.
            store.encode("new_info_ignore", ignored.length() == 0 ? String.valueOf(versionCode) : ignored + "," + versionCode);
        }
        this.updateInfo = null;
    }

    @Override
    public void onStart() {
        Window window;
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            VenusUpdateInfo venusUpdateInfo = this.updateInfo;
            // A mandatory update (flag "1") makes the dialog non-cancelable, so back presses do
            // not close it. A null info leaves the dialog cancelable.
            dialog.setCancelable(!Intrinsics.areEqual(venusUpdateInfo == null ? null : venusUpdateInfo.getUpgradeFlag(), "1"));
        }
        Dialog dialog2 = getDialog();
        if (dialog2 != null && (window = dialog2.getWindow()) != null) {
            // A transparent, full-screen, centred window lets the layout draw its own card.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Binds every view that initView, the click listeners and onDestroy use. A missing id
        // fails the null check here instead of later.
        View closeView = view.findViewById(R.id.e0);
        Intrinsics.checkNotNullExpressionValue(closeView, "view.findViewById(R.id.close)");
        this.close = closeView;
        View versionMsgView = view.findViewById(R.id.wi);
        Intrinsics.checkNotNullExpressionValue(versionMsgView, "view.findViewById(R.id.version_msg)");
        this.versionMsg = (TextView) versionMsgView;
        View versionNameView = view.findViewById(R.id.wj);
        Intrinsics.checkNotNullExpressionValue(versionNameView, "view.findViewById(R.id.version_name)");
        this.versionName = (TextView) versionNameView;
        View updateTimeView = view.findViewById(R.id.wk);
        Intrinsics.checkNotNullExpressionValue(updateTimeView, "view.findViewById(R.id.version_update_time)");
        this.versionUpdateTime = (TextView) updateTimeView;
        View releaseNoteView = view.findViewById(R.id.q3);
        Intrinsics.checkNotNullExpressionValue(releaseNoteView, "view.findViewById(R.id.release_note)");
        this.releaseNote = (TextView) releaseNoteView;
        View remindView = view.findViewById(R.id.q4);
        Intrinsics.checkNotNullExpressionValue(remindView, "view.findViewById(R.id.remind_next_time)");
        this.remindNextTime = remindView;
        View checkBoxView = view.findViewById(com.appsflyer.R.id.checkbox);
        Intrinsics.checkNotNullExpressionValue(checkBoxView, "view.findViewById(R.id.checkbox)");
        this.checkBox = (ImageView) checkBoxView;
        View updateButton = view.findViewById(R.id.w5);
        Intrinsics.checkNotNullExpressionValue(updateButton, "view.findViewById(R.id.update)");
        this.updateView = (TextView) updateButton;
        // Logs the show once the views are bound, before onActivityCreated fills them.
        statsShow("x");
    }

    /**
     * Shows nothing when a fragment with this tag is already there. A failure from show is
     * swallowed, so no dialog appears and the caller is not told.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        Intrinsics.checkNotNullParameter(fragmentManager, "manager");
        if (fragmentManager.findFragmentByTag(tag) != null) {
            return;
        }
        try {
            super.show(fragmentManager, tag);
        } catch (Exception unused) {
        }
    }
}
