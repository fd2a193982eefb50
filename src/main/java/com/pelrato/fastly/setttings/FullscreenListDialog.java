/*
 * Provides a full-screen dialog base whose content is a RecyclerView list built from hooks that
 * subclasses supply. onViewCreated finds the list view by getListId, gives it a vertical layout
 * and attaches a ListAdapter. The adapter has no data of its own: it forwards row count, view type
 * and holder creation to the dialog and binding to each ItemHolder. Row clicks and other actions
 * are reported through the shared SelectionListener field as an event name plus a string.
 */
package com.pelrato.fastly.setttings;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrato.fastly.R;
import com.pelrato.fastly.base.BaseDialogFragment;

public abstract class FullscreenListDialog extends BaseDialogFragment
{

    /**
     * Null until a caller sets it; subclasses check it for null before each report.
     */
    public SelectionListener listener = null;

    public static final int NO_FLAG = 0;

    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;


    public FullscreenListDialog() {
    }


    @Override
    public int getBackgroundColorRes() {
        return R.color.yb;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // A list id of 0 means the layout has no list, and then recyclerView and adapter stay
        // null.
        if(this.getListId() != 0) {
            this.recyclerView = view.findViewById(this.getListId());
            this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            this.adapter = new FullscreenListDialog.ListAdapter();
            this.recyclerView.setAdapter(this.adapter);
        }
    }

    abstract public int getLayoutId();

    abstract public int getListId();

    abstract public int getItemCount();


    /**
     * Every row gets the same view type, which the adapter passes on to createViewHolder.
     */
    public int getViewType() {
        return 1;
    }


    public abstract FullscreenListDialog.ItemHolder createViewHolder(ViewGroup parent, int viewType);


    public interface SelectionListener {
        void onSelected(String eventType, String item);
    }


    /**
     * Each holder inflates getLayoutId() as its row and calls bindViews from its constructor.
     * Because this runs inside the super constructor, a subclass field given an initializer would
     * be reset after bindViews had set it; the subclasses here declare their fields without one.
     */
    public abstract class ItemHolder extends RecyclerView.ViewHolder {
        public SparseArray<View> views = new SparseArray();


        public ItemHolder(ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
            this.bindViews();
        }


        public abstract void bindViews();


        /**
         * Looks up a child view once per id and caches it in the SparseArray, so rebinding a
         * recycled row does not search the view tree again.
         */
        public final View getView(int resId) {
            View view = this.views.get(resId);
            if(view == null) {
                view = this.itemView.findViewById(resId);
                this.views.append(resId, view);
            }

            return view;
        }


        /**
         * Does nothing by default; subclasses fill the row for the given adapter position.
         */
        public void bind(int position) {
        }
    }


    public class ListAdapter extends RecyclerView.Adapter
    {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return FullscreenListDialog.this.createViewHolder(parent, viewType);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FullscreenListDialog.ItemHolder itemHolder = (FullscreenListDialog.ItemHolder)holder;
            if(itemHolder != null) {
                itemHolder.bind(position);
            }

        }


        @Override
        public int getItemViewType(int position) {
            return FullscreenListDialog.this.getViewType();
        }


        @Override
        public int getItemCount() {
            return FullscreenListDialog.this.getItemCount();
        }
    }
}
