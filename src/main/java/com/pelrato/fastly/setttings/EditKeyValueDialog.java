/*
 * Shows a small dialog for editing one key and value of a cloud config item and saves the pair
 * when the save button is pressed. onCreate reads the starting key and value from the arguments,
 * and onCreateView puts them into the two edit fields and wires the buttons. On save, the click
 * handler builds a single-entry config map for the item named by the callback and passes it, with
 * that item's stored version, to the config updater. It then reloads the owning item dialog's rows
 * and closes itself. The callback field must be set to a ConfigItemCallback before save is
 * pressed.
 */
package com.pelrato.fastly.setttings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrato.fastly.R;
import com.ushareit.widget.dialog.custom.dialog.base.BaseActionDialogFragment;

import java.util.HashMap;
import java.util.Objects;

import common.cloud.CloudConfig;
import common.config.ConfigUpdater;
import common.config.ConfigVersions;
import common.context.ContextHolder;
import common.settings.ConfigItemCallback;
import common.ui.ToastHelper;

public class EditKeyValueDialog extends BaseActionDialogFragment
{
    public TextView cancelButton;
    public TextView saveButton;
    public EditText keyEdit;
    public EditText valueEdit;
    /**
     * Set by the caller; the save handler casts it to ConfigItemCallback and takes the item name
     * and owning dialog from it.
     */
    public EditKeyValueDialog.KeyValueCallback callback;
    public String initialKey = null;
    public String initialValue = null;


    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }


    public interface KeyValueCallback
    {

    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // Without arguments the method returns before setStyle, so the starting key and value stay
        // null and the no-title translucent style is not applied.
        if (arguments == null) {
            return;
        }

        this.initialKey = arguments.getString("msg_key");
        this.initialValue = arguments.getString("msg_value");

        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle)
    {
        View view = inflater.inflate(R.layout.d9, viewGroup, false);
        this.cancelButton = view.findViewById(R.id.pu);
        this.saveButton = view.findViewById(R.id.pv);
        this.saveButton.setText(R.string.f5);
        this.keyEdit = view.findViewById(R.id.kl);
        this.valueEdit = view.findViewById(R.id.wg);

        // A null starting value leaves the field empty, so a new pair can be entered.
        this.keyEdit.setText(this.initialKey);
        this.valueEdit.setText(this.initialValue);

        this.saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String key = keyEdit.getText().toString();
                String value = valueEdit.getText().toString();

                // A callback of any other type fails this cast, and a null callback fails
                // requireNonNull, before anything is written.
                ConfigItemCallback itemCallback = (ConfigItemCallback) callback;
                Objects.requireNonNull(itemCallback);

                // The returned instance is not used; the call comes before the static manager
                // field is read on the next lines.
                CloudConfig.getInstance();
                Context context = ContextHolder.context;
                String itemName = itemCallback.itemName;
                ConfigUpdater updater = CloudConfig.manager.updater;

                // Store the edited pair under the item, keeping the item's current version
                HashMap configs = new HashMap<>();
                HashMap<String, String> entries = new HashMap<>();
                entries.put(key, value);
                configs.put(itemName, entries);
                HashMap<String, Long> versions = new HashMap<>();
                ConfigVersions configVersions = updater.versions;
                // The version is stored as an int under the item's version key, with 0 when none
                // is stored, and is widened to long. The same versions map is passed as both
                // version arguments.
                versions.put(itemName, (long) configVersions.store.getInt(configVersions.getVersionKey(itemName), 0));
                updater.update(context, configs, versions, versions);

                ToastHelper.show("Change " + key + " success", Toast.LENGTH_SHORT);
                // Reloads the owning list from the config as it now stands, so the edited pair
                // shows up at once.
                itemCallback.dialog.setItems(CloudConfig.getInstance().getItemConfigs(itemCallback.itemName));

                dismiss();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        return view;
    }
}
