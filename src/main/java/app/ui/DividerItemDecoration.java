package app.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * func: RecyclerView 分隔 <br>
 */

public class DividerItemDecoration extends RecyclerView.n {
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
    public int rightInset;

    public DividerItemDecoration(int dividerHeight, Drawable divider, int leftInset,
                                 int rightInset) {
        this.dividerHeight = dividerHeight;
        this.divider = divider;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
    }

    @Override
    public void a(Canvas c, RecyclerView parent, RecyclerView.z state) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.o params = (RecyclerView.o) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin;
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;

            divider.setBounds(left + leftInset, top, right + rightInset, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void a(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.z state) {
        // Reserves dividerHeight below every item, including the last.
        outRect.set(0, 0, 0, dividerHeight);
    }
}
