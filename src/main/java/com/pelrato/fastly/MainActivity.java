/*
 * Gives the launcher screen two buttons and starts an automatic update check on creation. All
 * update work goes through the one checker held by the application, so a check that held its
 * dialog back gets it shown when this activity next resumes. The cloud config is browsed through
 * stacked dialogs, first the products and then one product's key/value lines, each built from
 * CloudConfig's store.
 */
package com.pelrato.fastly;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.pelrato.fastly.setttings.ItemCloudConfigDialog;
import com.pelrato.fastly.setttings.ProductCloudConfigDialog;
import com.valtavo.venus.VenusUpdateChecker;

import common.cloud.CloudConfig;
import common.settings.ConfigItemCallback;
import npvhsiflias.xi.UpdateDialogHost;

/** The launcher: checks for an update when created, and opens the manual check and the cloud config. */
public class MainActivity extends FragmentActivity implements UpdateDialogHost {

    /**
     * Reads the checker from the application on each call, so every activity shares its state.
     */
    private VenusUpdateChecker checker() {
        return ((FastlyApplication) getApplication()).updateChecker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        findViewById(R.id.check_update).setOnClickListener(v -> checker().checkUpdateInfo(true));
        findViewById(R.id.cloud_config).setOnClickListener(v -> showCloudConfig());
        // Runs on every creation, including recreation after a configuration change; false tells
        // it apart from the button's check.
        checker().checkUpdateInfo(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checker().hadDelayedShowMark()) {
            checker().tryShowUpdateDialog(this);
        }
    }

    /** The product list: a product opens its item list, the update buttons fetch every item. */
    private void showCloudConfig() {
        CloudConfig cloudConfig = CloudConfig.getInstance();
        ProductCloudConfigDialog products = new ProductCloudConfigDialog();
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("select_list", cloudConfig.getItemNames());
        products.setArguments(arguments);
        // item_click opens the chosen product's lines; any other event comes from an update
        // button.
        products.listener = (eventType, item) -> {
            if (eventType.equals("item_click")) {
                ItemCloudConfigDialog items = new ItemCloudConfigDialog();
                Bundle itemArguments = new Bundle();
                itemArguments.putString("title", item);
                itemArguments.putStringArrayList("select_list", ItemCloudConfigDialog.formatSorted(cloudConfig.getItemConfigs(item)));
                items.setArguments(itemArguments);
                items.listener = new ConfigItemCallback(item, items);
                items.show(getSupportFragmentManager(), "cloud_config_item");
            } else {
                // An empty items string fetches every item, and increment_update merges instead of
                // replacing. done runs even after a failed fetch, so the product list is always
                // closed and rebuilt from the stored names.
                cloudConfig.fetch("", eventType.equals("increment_update"), () -> {
                    products.dismissAllowingStateLoss();
                    showCloudConfig();
                });
            }
        };
        products.show(getSupportFragmentManager(), "cloud_config");
    }
}
