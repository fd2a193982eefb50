/*
 * Links one item dialog to editing and refreshing. A selected line opens an EditKeyValueDialog
 * with this object as its callback, and the update buttons fetch only this item and reload the
 * dialog from the store.
 */
package common.settings;

import android.os.Bundle;

import com.pelrato.fastly.setttings.EditKeyValueDialog;
import com.pelrato.fastly.setttings.FullscreenListDialog;
import com.pelrato.fastly.setttings.ItemCloudConfigDialog;

import common.cloud.CloudConfig;

/** Listens to the item dialog of one config item and to the edit dialogs that it opens. */
public class ConfigItemCallback implements EditKeyValueDialog.KeyValueCallback, FullscreenListDialog.SelectionListener {
    public final String itemName;
    public final ItemCloudConfigDialog dialog;

    public ConfigItemCallback(String itemName, ItemCloudConfigDialog dialog) {
        this.itemName = itemName;
        this.dialog = dialog;
    }

    /**
     * item_click edits the "key = value" line, add_new edits a new key named by the search text,
     * coverage_update and increment_update fetch the item from the server and list it afresh.
     */
    @Override
    public void onSelected(String eventType, String item) {
        if (eventType.equals("item_click") || eventType.equals("add_new")) {
            Bundle arguments = new Bundle();
            // Lines read "key = value", and the first " = " splits them. "size = 10" gives key
            // size and value 10, and a value that itself holds " = " stays whole.
            int separator = item.indexOf(" = ");
            if (eventType.equals("item_click") && separator >= 0) {
                arguments.putString("msg_key", item.substring(0, separator));
                arguments.putString("msg_value", item.substring(separator + " = ".length()));
            } else {
                // add_new sends the search text as the key with no value; an item_click line
                // without " = " is handled the same way.
                arguments.putString("msg_key", item);
            }
            EditKeyValueDialog editDialog = new EditKeyValueDialog();
            editDialog.setArguments(arguments);
            editDialog.callback = this;
            editDialog.show(dialog.getParentFragmentManager(), "edit_key_value");
        } else if (eventType.equals("coverage_update") || eventType.equals("increment_update")) {
            // The reload runs even after a failed fetch and re-reads this item from the store.
            CloudConfig.getInstance().fetch(itemName, eventType.equals("increment_update"),
                    () -> dialog.setItems(CloudConfig.getInstance().getItemConfigs(itemName)));
        }
    }
}
