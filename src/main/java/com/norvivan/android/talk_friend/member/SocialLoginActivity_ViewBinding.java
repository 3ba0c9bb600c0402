/*
 * Binds SocialLoginActivity's three sign-in buttons. Each button is found by id, stored in the
 * activity's field and given a debouncing listener that forwards the tap to the activity's
 * onClick. Each is also saved here, so unbind can detach its listener after clearing the
 * activity's fields. unbind may be called only once.
 */
package com.norvivan.android.talk_friend.member;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivan.android.talk_friend.R;

/**
 * Binds the three sign-in buttons and routes their taps to onClick.
 */
public class SocialLoginActivity_ViewBinding implements Unbinder {
    private SocialLoginActivity target;

    /**
     * Kept apart from the activity's fields, which unbind nulls before the listeners are removed.
     */
    private View facebook_login_btnClickView;
    private View google_login_btnClickView;
    private View phone_login_btnClickView;

    /**
     * Uses the decor view as the search root, so setContentView must have run first.
     */
    public SocialLoginActivity_ViewBinding(SocialLoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SocialLoginActivity_ViewBinding(final SocialLoginActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.facebook_login_btn, "field 'facebook_login_btn' and method 'onClick'");
        // The field takes the View as found, without castView, so no type check is made on the
        // button.
        target.facebook_login_btn = view;
        facebook_login_btnClickView = view;
        // A tap that follows another debounced tap too closely is ignored, so a double tap reaches
        // onClick once. The tapped view is passed on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.google_login_btn, "field 'google_login_btn' and method 'onClick'");
        target.google_login_btn = view;
        google_login_btnClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.phone_login_btn, "field 'phone_login_btn' and method 'onClick'");
        target.phone_login_btn = view;
        phone_login_btnClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SocialLoginActivity target = this.target;
        // A null target marks an earlier unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.facebook_login_btn = null;
        target.google_login_btn = null;
        target.phone_login_btn = null;

        facebook_login_btnClickView.setOnClickListener(null);
        facebook_login_btnClickView = null;
        google_login_btnClickView.setOnClickListener(null);
        google_login_btnClickView = null;
        phone_login_btnClickView.setOnClickListener(null);
        phone_login_btnClickView = null;
    }
}
