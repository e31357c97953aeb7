// Stand-in for the pull-to-refresh library (com.xw.repo.refresh), which no registry serves.
package com.xw.repo.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list inside a {@link PullToRefreshLayout}. It adds no header or footer views of its own,
 * so click positions index the caller's list directly.
 */
public class PullListView extends ListView {

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
