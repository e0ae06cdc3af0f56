/*
 * Sets a GridView's height from its row count so that a grid inside a scrolling page shows all of
 * its rows.
 */
package com.pridarix.jindouyun.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 显示相关工具
 */
public class DisplayUtil {

    /**
     * 按行数设置 GridView 的高度，使其全部行都显示出来（用于嵌在滚动页面中的表格）
     */
    public static void setGridViewHeightByChildren(GridView gridView, int numColumns) {
        ListAdapter adapter = gridView.getAdapter();
        int height = 0;
        if (adapter != null && adapter.getCount() > 0) {
            // Measures only the first cell and treats every row as that height.
            View item = adapter.getView(0, null, gridView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Ceiling division: 5 items in 2 columns gives (5 + 1) / 2 = 3 rows.
            int rows = (adapter.getCount() + numColumns - 1) / numColumns;
            // Spacing falls only between rows, so 3 rows of 100px with 10px spacing give 320px.
            height = item.getMeasuredHeight() * rows + gridView.getVerticalSpacing() * (rows - 1);
        }
        // With no adapter or no items, height stays 0 and only the padding is applied.
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }
}
