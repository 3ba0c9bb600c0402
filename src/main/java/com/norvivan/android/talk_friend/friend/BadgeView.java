package com.norvivan.android.talk_friend.friend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A count bubble over the top right corner of a target view. It is hidden until show() or
 * toggle().
 *
 * The first badge on a target puts a frame in the target's place in its parent (same index,
 * layout params, background and selected state) and moves the target into it, so a tab's
 * getChildAt(i) is the frame from then on. Callers make a new badge on every refresh, either on
 * the target or on the frame that getChildAt(i) now returns: the new badge then replaces the one
 * in that frame, so hide() on it really clears the count and frames never nest.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);

        float density = getResources().getDisplayMetrics().density;
        int padH = (int) (5 * density);
        int padV = (int) (1 * density);
        setPadding(padH, padV, padH, padV);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (18 * density));

        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(Color.rgb(229, 57, 53));
        bubble.setCornerRadius(9 * density);
        setBackground(bubble);

        setVisibility(View.GONE);

        BadgeFrame frame = frameOf(target);
        if (frame != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
            int margin = (int) (4 * density);
            lp.setMargins(margin, margin, margin, margin);
            frame.setBadge(this, lp);
        }
    }

    /**
     * The frame of target: target itself when it is one, the frame around it when it already
     * has one, else a new frame put in its place. Null for a target that has no parent.
     */
    private static BadgeFrame frameOf(View target) {
        if (target instanceof BadgeFrame) {
            return (BadgeFrame) target;
        }
        ViewParent parent = target.getParent();
        if (parent instanceof BadgeFrame) {
            return (BadgeFrame) parent;
        }
        if (!(parent instanceof ViewGroup)) {
            return null;
        }

        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();

        BadgeFrame frame = new BadgeFrame(target.getContext());
        // The background goes to the frame: it is the view that callers style from now on.
        Drawable background = target.getBackground();
        target.setBackground(null);
        frame.setBackground(background);

        group.removeView(target);
        group.addView(frame, index, lp);
        frame.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.setSelected(target.isSelected());
        return frame;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void toggle() {
        setVisibility(getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Holds a badge's target and at most one badge.
     */
    private static class BadgeFrame extends FrameLayout {

        private BadgeView badge;

        BadgeFrame(Context context) {
            super(context);
        }

        void setBadge(BadgeView newBadge, FrameLayout.LayoutParams lp) {
            if (badge != null) {
                removeView(badge);
            }
            badge = newBadge;
            addView(newBadge, lp);
        }
    }
}
