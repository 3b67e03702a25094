/*
 * Custom view that draws a filled circle and, once progress is positive, a clockwise ring arc
 * around it with the percentage centred inside. Size and colours come from styled XML attributes
 * read once in the constructor, which also builds the three paints. Callers push new values
 * through setProgress, which schedules a redraw, and onDraw rebuilds the geometry from the current
 * size.
 */
package com.branovik.yizhiyin.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.branovik.yizhiyin.R;

public class UpdateProgressView extends View {

    public int progress;
    /**
     * The arc sweeps progress/maxProgress of a full turn, so 50 of 100 gives 180 degrees.
     */
    public int maxProgress = 100;
    public float radius;
    public float strokeWidth;
    /**
     * The ring's centre line sits half a stroke outside the filled circle, so the stroke's inner
     * edge meets the fill; with defaults 80 and 10 it is 85, and the stroke spans 80 to 90.
     */
    public float arcRadius;
    public int fillColor;
    public int strokeColor;


    public Paint fillPaint;

    // 绘制外环
    public Paint strokePaint;

    // 用来测试字符串的宽度
    public Paint textPaint;

    // 控件的中心点
    public int centerX;
    public int centerY;

    // 文字的宽度
    public float textWidth;
    // 文字的高度
    public float textHeight;

    public UpdateProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.UpdateProgressView, 0, 0);
        // 设置半径
        radius = typedArray.getDimension(R.styleable.UpdateProgressView_upvRadius, 80);
        // 设置线宽
        strokeWidth = typedArray.getDimension(R.styleable.UpdateProgressView_upvRingWidth, 10);
        // 设置填充颜色
        fillColor = typedArray.getColor(R.styleable.UpdateProgressView_upvFillColor, Color.WHITE);
        // 设置弧线颜色
        strokeColor = typedArray.getColor(R.styleable.UpdateProgressView_upvRingColor, Color.WHITE);
        // 计算绘制円弧的半径
        arcRadius = radius + strokeWidth / 2;
        fillPaint = new Paint();
        // 抗锯齿
        fillPaint.setAntiAlias(true);
        // 绘制颜色
        fillPaint.setColor(fillColor);
        // 填充
        fillPaint.setStyle(Paint.Style.FILL);
        // 只绘制外层弧线
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);
        // 只绘制外层弧线
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        // 文字画笔
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setARGB(255, 255, 255, 255);
        // Text size follows the circle size: half the radius, so 40 with the default radius of 80.
        textPaint.setTextSize(radius / 2);
        // 计算文字垂直方向上的高度
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Full line height from ascent to descent, rounded up; onDraw uses a quarter of it to
        // place the baseline.
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // Recomputed on every draw, so the drawing stays centred after the view is resized.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        // At zero or below, only the filled circle is drawn, with no arc and no text.
        if (progress > 0) {
            // 设置绘制区域
            RectF oval = new RectF();
            oval.left = centerX - arcRadius;
            oval.top = centerY - arcRadius;
            // Equivalent to centerX + arcRadius, giving a square of side 2 × arcRadius around the
            // centre.
            oval.right = centerX - arcRadius + arcRadius * 2;
            oval.bottom = centerY - arcRadius + arcRadius * 2;
            // The arc starts at -90 degrees (12 o'clock) and sweeps clockwise; progress 25 sweeps
            // 90 degrees.
            canvas.drawArc(oval, -90, 360 * ((float) progress / maxProgress), false, strokePaint);
            String text = progress + "%";
            textWidth = textPaint.measureText(text, 0, text.length());
            // Shifts left by half the measured width so the text is horizontally centred.
            float textX = centerX - textWidth / 2;
            // Dropping the baseline by a quarter of the line height roughly centres the text
            // vertically.
            float textY = centerY + textHeight / 4;
            canvas.drawText(text, textX, textY, textPaint);
        }
    }




    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate can be called from any thread; it only schedules onDraw, so the new value
        // is drawn on the next frame.
        postInvalidate();
    }
}
