/*
 * Looks up MainActivity's banner and gopay image views in its layout and stores them in its
 * fields, then nulls them again on unbind. There is no listener here to detach.
 */
package com.norvivan.android.talk_friend;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the banner and pay images of activity_main. gopay gets its click listener in MainActivity itself.
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
        target.gopay = Utils.findRequiredViewAsType(source, R.id.gopay, "field 'gopay'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The binding can be used once. A second unbind finds target already null and throws, so
        // callers must unbind only once.
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.banner = null;
        target.gopay = null;
    }
}
