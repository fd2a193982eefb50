package com.ushareit.widget.dialog.custom.dialog.base;

import androidx.fragment.app.DialogFragment;

/** Stand-in for the dialog library's base class, which no registry serves: a plain DialogFragment. */
public class BaseActionDialogFragment extends DialogFragment {
}
