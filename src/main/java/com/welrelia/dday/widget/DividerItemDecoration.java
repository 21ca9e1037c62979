/*
 * Draws a horizontal divider between RecyclerView rows. getItemOffsets reserves the divider's
 * intrinsic height above every item except adapter position 0. onDraw paints the same drawable
 * into those gaps, spanning the parent's width minus its left and right padding.
 */
package com.welrelia.dday.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Adapter position 0 keeps a zero top offset, so the first row sits flush; every later row
        // is pushed down by the divider height.
        if (parent.getChildAdapterPosition(view) == 0) {
            return;
        } else {
            outRect.top = divider.getIntrinsicHeight();
        }
    }
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // The last child gets none: only the space above each following item is reserved.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts just under the child's bottom margin. For example, a child bottom
            // of 200 with a margin of 8 and an intrinsic height of 2 gives a divider from 208 to
            // 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

    }
}
