/*
 * Adds vertical gaps between RecyclerView items: every item gets `spacing` pixels below it, and
 * only the first item also gets the same gap above it.
 */
package pl.tajchert.sgh.ui.recyclers;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        outRect.left = 0;
        outRect.right = 0;
        outRect.bottom = spacing;
        outRect.top = 0;
        // `getChildAdapterPosition` returns -1 (`NO_POSITION`) for a view that is being removed,
        // so such a view never gets the top gap.
        if(recyclerView.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing;
        }
    }
}
