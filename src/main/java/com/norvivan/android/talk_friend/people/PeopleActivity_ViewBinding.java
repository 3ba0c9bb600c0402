/*
 * Binds PeopleActivity's list views by id, type-checking each into an activity field: the
 * RecyclerView under fishPriceList, the SwipeRefreshLayout under swifeRefresh, and the nolist and
 * yeslist layouts. Only nolistbtn gets a listener, a debouncing one that forwards to onClick. That
 * button is kept here so unbind can detach its listener after the fields are nulled.
 */
package com.norvivan.android.talk_friend.people;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivan.android.talk_friend.R;

/**
 * Binds the people grid, its refresh layout and the two list states, and routes the retry button to onClick.
 */
public class PeopleActivity_ViewBinding implements Unbinder {
    private PeopleActivity target;

    private View nolistbtnClickView;

    /**
     * Uses the decor view as the root, so the content view must be set first.
     */
    public PeopleActivity_ViewBinding(PeopleActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PeopleActivity_ViewBinding(final PeopleActivity target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fishPriceList, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swifeRefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.nolist = Utils.findRequiredViewAsType(source, R.id.nolist, "field 'nolist'", LinearLayout.class);
        target.yeslist = Utils.findRequiredViewAsType(source, R.id.yeslist, "field 'yeslist'", LinearLayout.class);
        // Click-only: no activity field refers to this button.
        view = Utils.findRequiredView(source, R.id.nolistbtn, "method 'onClick'");
        nolistbtnClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PeopleActivity target = this.target;
        // target was cleared by the first call, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.nolist = null;
        target.yeslist = null;

        nolistbtnClickView.setOnClickListener(null);
        nolistbtnClickView = null;
    }
}
