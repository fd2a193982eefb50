/*
 * Shows the key/value entries of one config item as a sorted, searchable list of "key = value"
 * lines. onCreate takes the starting lines and title from the arguments. allItems holds every line
 * and visibleItems holds the lines that match the current search; the adapter counts and binds
 * visibleItems. Typing in the search field runs a filter task that rebuilds visibleItems from
 * allItems, then refresh updates the list and the empty view. Row clicks, the empty view and the
 * two update buttons report events through the inherited listener; setItems replaces all lines
 * when the item's config changes.
 */
package com.pelrato.fastly.setttings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrato.fastly.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import common.task.TaskHelper;

public class ItemCloudConfigDialog extends FullscreenListDialog
{
    /**
     * Every line of the item; search never changes it, only setItems does.
     */
    public ArrayList<String> allItems = null;
    public ArrayList<String> visibleItems = null;
    public String title;
    public TextView emptyView;
    public EditText searchEdit;


    public static final int NO_FLAG = 0;


    /**
     * Turns each entry into "key = value" and sorts the whole lines as strings. For example {b=1,
     * a=2} gives ["a = 2", "b = 1"].
     */
    public static ArrayList<String> formatSorted(Map<String, ?> m) {
        ArrayList lines = new ArrayList(m.size());

        for (Map.Entry<String, ?> entry : m.entrySet())
        {
            lines.add(entry.getKey() + " = " + entry.getValue());
        }

        Collections.sort(lines);
        return lines;
    }

    @Override
    public FullscreenListDialog.ItemHolder createViewHolder(ViewGroup parent, int viewType) {
        return new ItemCloudConfigDialog.ItemViewHolder(parent);
    }

    @Override
    public int getItemCount() {
        return this.visibleItems.size();
    }

    /**
     * Needs allItems to be non-null, which holds only after onCreate received arguments. Any
     * search in progress is dropped, because both lists are reset to the full set.
     */
    public void setItems(Map<String, ?> m) {
        ArrayList<String> lines = formatSorted(m);
        this.allItems.clear();
        this.allItems.addAll(lines);
        this.visibleItems.clear();
        this.visibleItems.addAll(lines);
        this.refresh();
    }

    public final void refresh() {
        if(this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

        if(this.emptyView != null) {
            // The empty view shows only while no row is visible.
            this.emptyView.setVisibility(this.visibleItems.isEmpty()?View.VISIBLE:View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if(args != null) {
            this.allItems = args.getStringArrayList("select_list");
            this.title = args.getString("title");
            // A separate list, so filtering never removes lines from allItems.
            this.visibleItems = new ArrayList();
            this.visibleItems.addAll(this.allItems);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d8, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.emptyView = view.findViewById(R.id.nu);
        // The empty view is shown only when nothing matches, and tapping it asks the listener to
        // add a new entry using the current search text.
        this.emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = searchEdit != null?searchEdit.getText().toString():"";
                if(listener != null) {
                    listener.onSelected("add_new", text);
                }

            }
        });
        view.findViewById(R.id.pt).setVisibility(View.VISIBLE);
        this.searchEdit = view.findViewById(R.id.ps);
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copied before the task runs, so the filter uses the text as it was when this
                // change happened.
                final String query = s.toString();
                TaskHelper.exec(new TaskHelper.Task() {
                    private boolean filtered;

                    @Override
                    public void callback(Exception exception) {
                        // Skips the refresh when the query is empty and nothing was filtered, as
                        // execute found before it restored the list.
                        if(filtered) {
                            ItemCloudConfigDialog.this.refresh();
                        }

                    }

                    @Override
                    public void execute() throws Exception {
                        // Filtering also runs for an empty query while the list is still narrowed.
                        // For example, with 3 of 10 lines visible and the field cleared, the empty
                        // pattern matches all 10 lines and restores them.
                        filtered = !TextUtils.isEmpty(query) || visibleItems.size() != allItems.size();
                        if(filtered) {
                            ArrayList searchList = new ArrayList();
                            // The query is compiled as a regular expression, so characters such as
                            // '.' or '(' have regex meaning instead of matching themselves.
                            Pattern p = Pattern.compile(query, Pattern.CASE_INSENSITIVE);
                            Iterator<String> iterator = allItems.iterator();

                            while(iterator.hasNext()) {
                                String line = iterator.next();
                                if(p.matcher(line).find()) {
                                    searchList.add(line);
                                }
                            }

                            visibleItems.clear();
                            if(!searchList.isEmpty()) {
                                visibleItems.addAll(searchList);
                            }

                        }
                    }
                }, 0L, 0L);
            }
        });
        if(!TextUtils.isEmpty(this.title)) {
            ((TextView)view.findViewById(R.id.uz)).setText(this.title);
        }

        view.findViewById(R.id.qa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemCloudConfigDialog.this.dismiss();
            }
        });
        view.findViewById(R.id.fa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the search fires the text watcher, which restores the full list before
                // the listener reacts.
                if(searchEdit!=null)
                    searchEdit.setText("");
                if(listener != null) {
                    // Sends the item's title so the listener knows which item to update.
                    listener.onSelected("coverage_update", title);
                }

            }
        });
        view.findViewById(R.id.jy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(searchEdit!=null)
                    searchEdit.setText("");
                if(listener != null) {
                    listener.onSelected("increment_update", title);
                }

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.d_;
    }

    @Override
    public int getListId() {
        return R.id.fv;
    }

    public class ItemViewHolder extends FullscreenListDialog.ItemHolder {
        public TextView titleView;

        public ItemViewHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void bindViews() {
            this.titleView = (TextView)this.getView(R.id.uu);
        }

        @Override
        public void bind(final int position) {
            // visibleItems supplies the rows, so after filtering, position refers to the filtered
            // list.
            this.titleView.setText(visibleItems.get(position));
            this.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        // Reads the line when the click happens, at the position captured when the
                        // row was bound.
                        listener.onSelected("item_click", visibleItems.get(position));
                    }

                }
            });
        }
    }
}
