/*
 * Fills ChatActivity's three view fields from its layout and hooks taps on rere to Onre. unbind
 * undoes both, and it may run only once.
 */
package com.norvivan.android.talk_friend.chat;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivan.android.talk_friend.R;

/**
 * Binds the required views of the room list and routes taps on rere to Onre.
 */
public class ChatActivity_ViewBinding implements Unbinder {
    private ChatActivity target;

    private View rereView;

    public ChatActivity_ViewBinding(ChatActivity target) {
        // The one-argument form binds against the window's decor view, so setContentView must have
        // run first.
        this(target, target.getWindow().getDecorView());
    }

    public ChatActivity_ViewBinding(final ChatActivity target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fishPriceList, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swifeRefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.rere, "method 'Onre'");
        rereView = view;
        // DebouncingOnClickListener drops a second tap that lands before the next frame, so a
        // double tap on rere starts one setConn rather than two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Onre();
            }
        });
    }

    @Override
    public void unbind() {
        ChatActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.ref = null;

        // The listener is cleared as well as the field, because it reaches the activity through
        // target.
        rereView.setOnClickListener(null);
        rereView = null;
    }
}
