/*
 * Connects IngActivity's annotated fields and click method to views. The constructor looks up the
 * list, the refresh layout and the ref panel by id. findRequiredView throws if any id is missing
 * from the layout. It also wires R.id.rere to Onre through a debouncing listener. unbind clears
 * the fields and the listener, and a second call throws IllegalStateException.
 */
package com.norvivan.android.talk_friend.friend;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivan.android.talk_friend.R;

public class IngActivity_ViewBinding implements Unbinder {
    private IngActivity target;

    private View rereView;

    public IngActivity_ViewBinding(IngActivity target) {
        // The decor view is the root, so the ids are searched in the activity's whole window.
        this(target, target.getWindow().getDecorView());
    }

    public IngActivity_ViewBinding(final IngActivity target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fishPriceList, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swifeRefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.rere, "method 'Onre'");
        rereView = view;
        // DebouncingOnClickListener drops a click that comes too soon after the previous one, so a
        // quick double tap calls Onre once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Onre();
            }
        });
    }

    @Override
    public void unbind() {
        IngActivity target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.ref = null;

        rereView.setOnClickListener(null);
        rereView = null;
    }
}
