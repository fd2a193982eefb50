/*
 * Gives dialogs a full-screen window in a colour that each subclass chooses, plus the Context they
 * are attached to.
 */
package com.pelrato.fastly.base;

import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/** A full-screen dialog whose window takes the colour that getBackgroundColorRes names. */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Null until onAttach runs.
     */
    public Context context;

    public abstract int getBackgroundColorRes();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is shown as a plain fragment; the window is set in
        // onStart because it exists only once the dialog has been created.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(getBackgroundColorRes());
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
