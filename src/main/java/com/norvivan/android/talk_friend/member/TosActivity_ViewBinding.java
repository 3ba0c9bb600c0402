/*
 * Binds TosActivity's agree and disagree buttons to its onClick through debouncing listeners, and
 * removes the listeners again on unbind. No activity fields are set, so the activity holds no view
 * references from this binding.
 */
package com.norvivan.android.talk_friend.member;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivan.android.talk_friend.R;

/**
 * Routes taps on the agree and disagree buttons to onClick.
 */
public class TosActivity_ViewBinding implements Unbinder {
    private TosActivity target;

    /**
     * Saved only so unbind can detach the listeners.
     */
    private View tos_agreeClickView;
    private View tos_disagreeClickView;

    public TosActivity_ViewBinding(TosActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TosActivity_ViewBinding(final TosActivity target, View source) {
        this.target = target;

        View view;
        // Fails when the layout lacks the id, naming onClick in the error.
        view = Utils.findRequiredView(source, R.id.tos_agree, "method 'onClick'");
        tos_agreeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tos_disagree, "method 'onClick'");
        tos_disagreeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // There are no activity fields to clear, so target is tested directly. A second unbind
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        tos_agreeClickView.setOnClickListener(null);
        tos_agreeClickView = null;
        tos_disagreeClickView.setOnClickListener(null);
        tos_disagreeClickView = null;
    }
}
