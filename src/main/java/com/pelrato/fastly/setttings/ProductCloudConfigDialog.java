/*
 * Shows a full-screen list of plain strings taken from the "select_list" argument and reports
 * clicks through the inherited listener. onCreate stores the list, and the adapter counts it and
 * binds one text row per string. It has no search, and its update buttons send an empty string in
 * place of an item title. A row tap sends "item_click" with that row's string.
 */
package com.pelrato.fastly.setttings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrato.fastly.R;

import java.util.ArrayList;

public class ProductCloudConfigDialog extends FullscreenListDialog
{
    /**
     * Taken as it is from the arguments and never changed here. If onCreate got no arguments it
     * stays null, and getItemCount would fail once the list asks for its size.
     */
    public ArrayList<String> selectList = null;


    @Override
    public FullscreenListDialog.ItemHolder createViewHolder(ViewGroup parent, int viewType) {
        return new ProductCloudConfigDialog.ProductViewHolder(parent);
    }

    @Override
    public int getItemCount() {
        return this.selectList.size();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if(args != null) {
            this.selectList = args.getStringArrayList("select_list");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d8, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.qa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductCloudConfigDialog.this.dismiss();
            }
        });
        view.findViewById(R.id.fa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // The event carries an empty string because this list has no single item to
                    // name.
                    listener.onSelected("coverage_update", "");
                }

            }
        });
        view.findViewById(R.id.jy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onSelected("increment_update", "");
                }

            }
        });
    }

    @Override
    public int getLayoutId() {
        // Each row inflates this layout, and bindViews looks up its text view by R.id.bx.
        return R.layout.d7;
    }

    @Override
    public int getListId() {
        return R.id.fv;
    }

    public class ProductViewHolder extends FullscreenListDialog.ItemHolder {
        public TextView titleView;

        public ProductViewHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void bindViews() {
            this.titleView = (TextView)this.getView(R.id.bx);
        }

        @Override
        public void bind(final int position) {
            // The row text and the string sent on click come from the same position in selectList.
            this.titleView.setText(selectList.get(position));
            this.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onSelected("item_click", selectList.get(position));
                    }

                }
            });
        }
    }
}
