/*
 * Flattens sections of rows into the single run of positions a ListView asks for. The nested
 * adapter counts one header plus each section's rows, turns a position back into a section and row
 * by walking the sections in order, and sends getView and getItemViewType to the header or row
 * methods a subclass supplies. The list view adds nothing beyond its two constructors, so all of
 * the layout rules live in the adapter.
 */
package com.talsadex.custommessenger.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * A ListView of sections, each a header view followed by its rows, laid out by a
 * SectionHeaderBaseAdapter.
 */
public class SectionHeaderListView extends ListView {

    public SectionHeaderListView(Context context) {
        super(context);
    }

    public SectionHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lays out each section as its header then its rows. Headers are view type 0 and rows keep
     * the types 1 to getRowViewTypeCount() that the subclass gives, so a recycled view is always
     * of the kind it is handed back for.
     */
    public static abstract class SectionHeaderBaseAdapter extends BaseAdapter {

        /**
         * Headers hold this type, so getRowViewType must return values from 1 up; getViewTypeCount
         * keeps one slot for it.
         */
        private static final int HEADER_VIEW_TYPE = 0;

        public abstract int numberOfSections();

        public abstract int numberOfRowsInSection(int section);

        public abstract int getHeightForHeaderView();

        public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        public abstract int getRowViewTypeCount();

        public abstract int getRowViewType(int section, int row);

        public abstract Object getRowItem(int section, int row);

        public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

        @Override
        public int getCount() {
            // Each section takes one position for its header plus one per row. With sections of 2
            // rows and 1 row, the count is 3 + 2 = 5.
            int count = 0;
            for (int section = 0; section < numberOfSections(); section++) {
                count += 1 + numberOfRowsInSection(section);
            }
            return count;
        }

        /** The section and row at a position; row -1 is the section's header. */
        private int[] sectionAndRow(int position) {
            int section = 0;
            // A position beyond this section's header and rows moves on to the next section. With
            // sections of 2 rows and 1 row, position 3 exceeds 2, drops to 0 in section 1, and so
            // maps to that section's header. The position must be below getCount().
            while (position > numberOfRowsInSection(section)) {
                position -= 1 + numberOfRowsInSection(section);
                section++;
            }
            // What is left is 0 for the header or 1 up for a row, so subtracting one gives -1 for
            // the header and 0-based rows.
            return new int[]{section, position - 1};
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an id names a slot in the list rather than the
            // item shown in it.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // The count covers the header type plus every row type, so with 2 row types the list
            // keeps recycled views of 3 kinds.
            return 1 + getRowViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int[] at = sectionAndRow(position);
            return at[1] < 0 ? HEADER_VIEW_TYPE : getRowViewType(at[0], at[1]);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int[] at = sectionAndRow(position);
            return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent)
                    : getRowView(at[0], at[1], convertView, parent);
        }
    }
}
