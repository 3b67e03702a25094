/*
 * RecyclerView decoration that reserves dividerHeight pixels below every item and paints the
 * divider drawable into that gap. getItemOffsets adds the space, and onDraw then sets the
 * drawable's bounds for each visible child. Those bounds span the child's width including its
 * margins, narrowed by leftInset and rightInset.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * func: RecyclerView 分隔 <br>
 */

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * 分隔大小
     */
    public int dividerHeight;

    /**
     * 分隔颜色
     */
    public Drawable divider;

    /**
     * 缩进值
     */
    public int leftInset;
    /**
     * Pixels cut from the right end of each divider, the counterpart of leftInset.
     */
    public int rightInset;

    public DividerItemDecoration(int dividerHeight, Drawable divider, int leftInset,
                                 int rightInset) {
        this.dividerHeight = dividerHeight;
        this.divider = divider;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin;
            // The divider starts just below the child's bottom margin, where getItemOffsets put
            // the extra space; for example, bottom 100 with height 1 fills the rows from 100 to
            // 101.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;

            // For example, a child spanning 0 to 720 with insets of 16 and 16 gets a divider from
            // 16 to 704.
            divider.setBounds(left + leftInset, top, right - rightInset, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Applied to every item, the last one included, so a divider also follows the final row.
        outRect.set(0, 0, 0, dividerHeight);
    }
}
