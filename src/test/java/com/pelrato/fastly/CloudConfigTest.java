/*
 * Drives the cloud-config screens end to end against config.json, which serves "ads" at version 5
 * and "feed" at version 3. Tests either start from an empty store and fetch, or seed "ads" at
 * version 1 with updater.update before launching. Fetches finish on a background thread, so
 * fragments and list changes are awaited with waitFor. Results are checked both in the dialogs'
 * lists and in the stored key/values and versions.
 */
package com.pelrato.fastly;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrato.fastly.setttings.EditKeyValueDialog;
import com.pelrato.fastly.setttings.ItemCloudConfigDialog;
import com.pelrato.fastly.setttings.ProductCloudConfigDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import common.cloud.CloudConfig;
import common.config.ConfigVersions;

public class CloudConfigTest extends AppTestBase {
    /**
     * Counts onChanged calls on the item dialog's adapter; search uses the count to know that the
     * filter took effect.
     */
    private int refreshes;

    @Before
    public void serveConfigs() throws Exception {
        release("'app_version_code': 100, 'app_version_name': '1.0.0'");
        // The number 2 under b checks that fetch stores numbers as text, so ads reads back as
        // {a=1, b=2}.
        write("config.json", "{'ads': {'version': 5, 'configs': {'a': '1', 'b': 2}}, 'feed': {'version': 3, 'configs': {'size': '10'}}}");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity activity, String tag) {
        // Both the tag and the view are awaited, since lists and buttons are used right after.
        waitFor(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.getView() != null;
        });
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static ProductCloudConfigDialog openProducts(MainActivity activity) {
        activity.findViewById(R.id.cloud_config).performClick();
        return fragment(activity, "cloud_config");
    }

    private static ItemCloudConfigDialog openItem(MainActivity activity, ProductCloudConfigDialog products, int row) {
        products.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        return fragment(activity, "cloud_config_item");
    }

    /** The item dialog of "ads", stored here at version 1 with these key/values. */
    private ItemCloudConfigDialog openAds(Map<String, String> stored) {
        // Stored directly with no increment set, so ads holds exactly these values at version 1
        // before any fetch.
        CloudConfig.getInstance().updater.update(app, Map.of("ads", stored), Map.of("ads", 1L), Map.of());
        MainActivity activity = launch();
        ItemCloudConfigDialog items = openItem(activity, openProducts(activity), 0);
        // Registered after the dialog shows, so only later list changes are counted.
        items.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshes++;
            }
        });
        return items;
    }

    private void search(ItemCloudConfigDialog items, String query) {
        int before = refreshes;
        items.searchEdit.setText(query);
        // Returns once the adapter reports a change after the new text.
        waitFor(() -> refreshes > before);
    }

    private static int storedVersion(String item) {
        ConfigVersions versions = CloudConfig.getInstance().updater.versions;
        // 0 means that no version is stored for the item.
        return versions.store.getInt(versions.getVersionKey(item), 0);
    }

    @Test
    public void buttonOpensTheProductsThenTheSortedLinesOfOne() {
        MainActivity activity = launch();
        ProductCloudConfigDialog empty = openProducts(activity);
        // Nothing is stored yet, so the product list starts empty.
        assertEquals(List.of(), empty.selectList);
        // fa here fetches every item. When the fetch is done, MainActivity closes this dialog and
        // shows a new one under the same tag.
        empty.requireView().findViewById(R.id.fa).performClick();
        // Waiting for a different instance shows that the list was rebuilt, not reused.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("cloud_config") != empty);
        ProductCloudConfigDialog products = fragment(activity, "cloud_config");
        assertEquals(List.of("ads", "feed"), products.selectList);
        // Row 1 is feed, since the names are sorted.
        ItemCloudConfigDialog items = openItem(activity, products, 1);
        assertEquals("feed", items.title);
        assertEquals(List.of("size = 10"), items.visibleItems);
    }

    @Test
    public void searchFiltersByCaseInsensitivePattern() {
        ItemCloudConfigDialog items = openAds(Map.of("Alpha", "1", "beta", "2", "alps", "3"));
        // ^AL matches Alpha and alps but not beta, because case is ignored.
        search(items, "^AL");
        assertEquals(List.of("Alpha = 1", "alps = 3"), items.visibleItems);
        assertEquals(View.GONE, items.emptyView.getVisibility());
        // An invalid pattern keeps the previous result instead of failing.
        search(items, "[");
        assertEquals(List.of("Alpha = 1", "alps = 3"), items.visibleItems);
        search(items, "zzz");
        assertEquals(List.of(), items.visibleItems);
        // No match empties the list and shows emptyView, which is also the add-new control.
        assertEquals(View.VISIBLE, items.emptyView.getVisibility());
        search(items, "");
        assertEquals(items.allItems, items.visibleItems);
        assertEquals(View.GONE, items.emptyView.getVisibility());
    }

    @Test
    public void addNewSavesTheSearchedKeyUnderTheItemsVersion() {
        ItemCloudConfigDialog items = openAds(Map.of("a", "1"));
        search(items, "newkey");
        // With no line matching, clicking emptyView takes the add-new path, which uses the query
        // as the key.
        items.emptyView.performClick();
        EditKeyValueDialog edit = fragment(items.requireActivity(), "edit_key_value");
        assertEquals("newkey", edit.keyEdit.getText().toString());
        edit.valueEdit.setText("v1");
        edit.saveButton.performClick();
        assertEquals("Change newkey success", ShadowToast.getTextOfLatestToast());
        assertEquals(Map.of("a", "1", "newkey", "v1"), CloudConfig.getInstance().getItemConfigs("ads"));
        // Saving a key leaves the item's version at 1.
        assertEquals(1, storedVersion("ads"));
        assertEquals(List.of("a = 1", "newkey = v1"), items.visibleItems);
    }

    @Test
    public void incrementUpdateKeepsLocalKeysAndCoverageDropsThem() {
        ItemCloudConfigDialog items = openAds(Map.of("local", "x", "b", "old"));
        // jy merges: server a=1, b=2 over stored local=x, b=old gives three lines, and the
        // server's version 5 is stored.
        items.requireView().findViewById(R.id.jy).performClick();
        waitFor(() -> items.allItems.size() == 3);
        assertEquals(List.of("a = 1", "b = 2", "local = x"), items.allItems);
        assertEquals(5, storedVersion("ads"));
        // fa replaces: the stored map becomes exactly the server's, so local is dropped.
        items.requireView().findViewById(R.id.fa).performClick();
        waitFor(() -> items.allItems.size() == 2);
        assertEquals(List.of("a = 1", "b = 2"), items.allItems);
        assertEquals(Map.of("a", "1", "b", "2"), CloudConfig.getInstance().getItemConfigs("ads"));
    }

    @Test
    public void formatSortedOrdersWholeLines() {
        // Map.of has no fixed order, so the result shows sorting by whole line, with "a = 1"
        // before "ab = 2"; the values need not be strings.
        assertEquals(List.of("a = 1", "ab = 2"), ItemCloudConfigDialog.formatSorted(Map.of("ab", 2, "a", 1)));
    }
}
