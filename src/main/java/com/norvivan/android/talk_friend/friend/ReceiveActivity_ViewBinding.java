/*
 * Wires ReceiveActivity's three view fields and its rere click to the views in a layout, and
 * undoes that on unbind. The constructor resolves each id and fails if a view is missing or of the
 * wrong type. unbind nulls those fields, drops the click listener, and can be called only once.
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

public class ReceiveActivity_ViewBinding implements Unbinder {
  private ReceiveActivity target;

  private View rereView;

  public ReceiveActivity_ViewBinding(ReceiveActivity target) {
    // Uses the window's decor view as the root for view lookup, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ReceiveActivity_ViewBinding(final ReceiveActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fishPriceList, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swifeRefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.ref = Utils.findRequiredViewAsType(source, R.id.ref, "field 'ref'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rere, "method 'Onre'");
    rereView = view;
    // The debouncing listener drops rapid repeat clicks, so the retry reload in Onre is not
    // started twice by one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onre();
      }
    });
  }

  @Override
  public void unbind() {
    ReceiveActivity target = this.target;
    // A second call throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.ref = null;

    rereView.setOnClickListener(null);
    rereView = null;
  }
}
