/*
 * Connects SendActivity's @BindView fields and its @OnClick retry handler to the views under a
 * root view, in the form ButterKnife.bind uses. The one-argument constructor uses the activity's
 * decor view as the root. findRequiredView and findRequiredViewAsType throw if an id is absent or
 * the view has the wrong type. unbind clears every reference it set, and a second call throws
 * because target is already null.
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

public class SendActivity_ViewBinding implements Unbinder {
  private SendActivity target;

  private View rereView;

  public SendActivity_ViewBinding(SendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SendActivity_ViewBinding(final SendActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fishPriceList, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swifeRefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rere, "method 'Onre'");
    rereView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so one double tap does not start two
    // reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onre();
      }
    });
  }

  @Override
  public void unbind() {
    SendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.ref = null;

    rereView.setOnClickListener(null);
    rereView = null;
  }
}
