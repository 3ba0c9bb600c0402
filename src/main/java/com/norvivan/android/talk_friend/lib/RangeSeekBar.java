/*
 * Two int fields, selectedMin and selectedMax, hold the chosen values. Everything else works from
 * them: onTouchEvent picks a thumb on touch-down and records it in pressedThumb. moveThumb turns
 * each touch x into a value through xToValue and hands it to a clamping setter. Each setter calls
 * invalidate, and onDraw maps both values back to x with valueToX. Both mappings use the same
 * left() and right() bounds, so a drawn thumb and a touch on it agree on the value. The view reads
 * no XML attributes; the starting range is the full one until a setter is called.
 */
package com.norvivan.android.talk_friend.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that pick a whole-number range, here an age range. The absolute range is
 * 18 to 65. A thumb is dragged by touch; the lower one can't pass the upper one and each value is
 * drawn above its thumb.
 */
public class RangeSeekBar extends View {

    private static final int ABSOLUTE_MIN = 18;
    private static final int ABSOLUTE_MAX = 65;

    private int selectedMin = ABSOLUTE_MIN;
    private int selectedMax = ABSOLUTE_MAX;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float thumbRadius;
    private final float lineHeight;
    private final float textSize;

    // 0 = no thumb, 1 = min thumb, 2 = max thumb
    private int pressedThumb;

    /**
     * Every size is in dp scaled by the screen density, so at density 2 the thumb radius is 24 px
     * and the text 28 px.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        lineHeight = 4 * density;
        textSize = 14 * density;
        setFocusable(true);
    }

    public Integer getSelectedMinValue() {
        return selectedMin;
    }

    public Integer getSelectedMaxValue() {
        return selectedMax;
    }

    /**
     * Kept between the absolute minimum and the selected maximum.
     */
    public void setSelectedMinValue(Integer value) {
        // The inner min keeps the lower value from passing the upper, and the outer max floors it
        // at 18. With selectedMax 30, passing 40 gives 30 and passing 10 gives 18.
        selectedMin = Math.max(ABSOLUTE_MIN, Math.min(value, selectedMax));
        invalidate();
    }

    /**
     * Kept between the selected minimum and the absolute maximum.
     */
    public void setSelectedMaxValue(Integer value) {
        selectedMax = Math.min(ABSOLUTE_MAX, Math.max(value, selectedMin));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The 200 dp width is used only when the parent leaves the width unspecified. For AT_MOST
        // or EXACTLY the offered size is taken whole.
        int width = (int) (200 * density);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        // Height fits one text line, the thumb diameter and a 12 dp gap: 14 + 24 + 12 = 50 dp plus
        // vertical padding.
        int height = (int) (textSize + 2 * thumbRadius + 12 * density) + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * The thumb radius is inset at both ends so a thumb at 18 or 65 stays fully inside the
     * padding.
     */
    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(int value) {
        // Linear map over the 47 steps from 18 to 65. If right() minus left() is 470 px, the value
        // 28 sits 10 × 470 / 47 = 100 px right of left().
        return left() + (value - ABSOLUTE_MIN) * (right() - left()) / (ABSOLUTE_MAX - ABSOLUTE_MIN);
    }

    private int xToValue(float x) {
        float width = right() - left();
        // Before layout getWidth() is 0, so the span is negative and any touch reads as 18 rather
        // than dividing by a non-positive width.
        if (width <= 0) {
            return ABSOLUTE_MIN;
        }
        // The ratio is clamped so a drag past either end pins at 18 or 65. At half the span, 0.5 ×
        // 47 = 23.5 rounds to 24, giving 42.
        float ratio = Math.max(0f, Math.min(1f, (x - left()) / width));
        return ABSOLUTE_MIN + Math.round(ratio * (ABSOLUTE_MAX - ABSOLUTE_MIN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The text baseline sits at padTop + textSize, then a 4 dp gap, then the thumb's top edge,
        // so centerY is one radius below that.
        float centerY = getPaddingTop() + textSize + 4 * density + thumbRadius;
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);

        // track
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(left(), centerY - lineHeight / 2, right(), centerY + lineHeight / 2, paint);

        // selected part
        paint.setColor(Color.rgb(51, 181, 229));
        canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, paint);

        // thumbs
        paint.setColor(pressedThumb == 1 ? Color.rgb(0, 121, 169) : Color.rgb(51, 181, 229));
        canvas.drawCircle(minX, centerY, thumbRadius, paint);
        paint.setColor(pressedThumb == 2 ? Color.rgb(0, 121, 169) : Color.rgb(51, 181, 229));
        canvas.drawCircle(maxX, centerY, thumbRadius, paint);

        // values
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float textY = getPaddingTop() + textSize;
        canvas.drawText(String.valueOf(selectedMin), minX, textY, paint);
        canvas.drawText(String.valueOf(selectedMax), maxX, textY, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(x - valueToX(selectedMin));
                float toMax = Math.abs(x - valueToX(selectedMax));
                // When both thumbs sit on one spot, the side of the touch decides which one moves.
                if (toMin < toMax || (toMin == toMax && x < valueToX(selectedMin))) {
                    pressedThumb = 1;
                } else {
                    pressedThumb = 2;
                }
                setPressed(true);
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture once a horizontal drag
                    // has begun on a thumb.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The picked thumb jumps to the touch point straight away, so a tap alone moves
                // it.
                moveThumb(x);
                return true;

            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != 0) {
                    moveThumb(x);
                }
                // Moves are consumed even with no thumb pressed, so they never reach super.
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = 0;
                setPressed(false);
                // Redraws so the released thumb loses its pressed colour.
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(float x) {
        if (pressedThumb == 1) {
            // The setter's clamp is what stops a dragged thumb at the other thumb instead of
            // letting it cross.
            setSelectedMinValue(xToValue(x));
        } else if (pressedThumb == 2) {
            setSelectedMaxValue(xToValue(x));
        }
    }
}
