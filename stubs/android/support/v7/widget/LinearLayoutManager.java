// Stand-in for the support library's LinearLayoutManager, written for this project: only what the app calls.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0, VERTICAL = 1;
    final int orientation;

    public LinearLayoutManager(Context c, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored here, unlike the support class.
        this.orientation = orientation;
    }
}
