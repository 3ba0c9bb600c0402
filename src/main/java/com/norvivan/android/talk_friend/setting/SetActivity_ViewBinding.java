/*
 * Binds SetActivity's views to its fields and wires fifteen clickable views to the activity's
 * single onClick. Each clickable view is also kept in a field of this binding, because several of
 * them have no field on the target and would otherwise be unreachable at unbind. unbind first
 * nulls the target's fields, then strips every listener and forgets each kept view. The binding
 * must be made after the layout is set and unbound once.
 */
package com.norvivan.android.talk_friend.setting;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivan.android.talk_friend.R;

public class SetActivity_ViewBinding implements Unbinder {
  private SetActivity target;

  /**
   * Views that received a click listener, kept so unbind can remove it. cate1 to cate5, ca1 to
   * ca3, del and pay have no field on the target, so these are the only references to them.
   */
  private View btn1ClickView;
  private View btn2ClickView;
  private View btn3ClickView;
  private View btn4ClickView;
  private View visitClickView;
  private View cate1ClickView;
  private View cate2ClickView;
  private View cate3ClickView;
  private View cate4ClickView;
  private View cate5ClickView;
  private View ca1ClickView;
  private View ca2ClickView;
  private View ca3ClickView;
  private View delClickView;
  private View payClickView;

  /**
   * Uses the window's decor view as the root, so setContentView must have run first, or the
   * required lookups throw.
   */
  public SetActivity_ViewBinding(SetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetActivity_ViewBinding(final SetActivity target, View source) {
    this.target = target;

    View view;
    // The five TextViews are bound by type only and take no listener.
    target.main_item_1 = Utils.findRequiredViewAsType(source, R.id.main_item_1, "field 'main_item_1'", TextView.class);
    target.main_item_2 = Utils.findRequiredViewAsType(source, R.id.main_item_2, "field 'main_item_2'", TextView.class);
    target.main_item_3 = Utils.findRequiredViewAsType(source, R.id.main_item_3, "field 'main_item_3'", TextView.class);
    target.main_item_4 = Utils.findRequiredViewAsType(source, R.id.main_item_4, "field 'main_item_4'", TextView.class);
    target.main_item_5 = Utils.findRequiredViewAsType(source, R.id.main_item_5, "field 'main_item_5'", TextView.class);
    // Views that are both a field and a click target are looked up once and then cast separately.
    // The same View object becomes the target field, the kept click view and the listener's owner.
    view = Utils.findRequiredView(source, R.id.btn1, "field 'btn1' and method 'onClick'");
    target.btn1 = Utils.castView(view, R.id.btn1, "field 'btn1'", ToggleButton.class);
    btn1ClickView = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the main
    // thread. A quick double tap therefore runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All fifteen listeners call the same SetActivity.onClick, which has to tell them apart by
        // the view passed in, for example by its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn2, "field 'btn2' and method 'onClick'");
    target.btn2 = Utils.castView(view, R.id.btn2, "field 'btn2'", ToggleButton.class);
    btn2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn3, "field 'btn3' and method 'onClick'");
    target.btn3 = Utils.castView(view, R.id.btn3, "field 'btn3'", ToggleButton.class);
    btn3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn4, "field 'btn4' and method 'onClick'");
    target.btn4 = Utils.castView(view, R.id.btn4, "field 'btn4'", ToggleButton.class);
    btn4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.visit, "field 'visit' and method 'onClick'");
    // visit is stored as a plain View with no cast, so any view type may carry this id.
    target.visit = view;
    visitClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on the views are only click targets. Their description names the method alone, and
    // no target field is written.
    view = Utils.findRequiredView(source, R.id.cate1, "method 'onClick'");
    cate1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cate2, "method 'onClick'");
    cate2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cate3, "method 'onClick'");
    cate3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cate4, "method 'onClick'");
    cate4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cate5, "method 'onClick'");
    cate5ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ca1, "method 'onClick'");
    ca1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ca2, "method 'onClick'");
    ca2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ca3, "method 'onClick'");
    ca3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.del, "method 'onClick'");
    delClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pay, "method 'onClick'");
    payClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the target's ten view fields, then removes all fifteen listeners. Calling it a second
   * time throws.
   */
  @Override
  public void unbind() {
    SetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main_item_1 = null;
    target.main_item_2 = null;
    target.main_item_3 = null;
    target.main_item_4 = null;
    target.main_item_5 = null;
    target.btn1 = null;
    target.btn2 = null;
    target.btn3 = null;
    target.btn4 = null;
    target.visit = null;

    // Removing each listener drops the anonymous listener's hold on target, so a view that
    // outlives the activity does not keep it reachable. The kept field is nulled afterwards.
    btn1ClickView.setOnClickListener(null);
    btn1ClickView = null;
    btn2ClickView.setOnClickListener(null);
    btn2ClickView = null;
    btn3ClickView.setOnClickListener(null);
    btn3ClickView = null;
    btn4ClickView.setOnClickListener(null);
    btn4ClickView = null;
    visitClickView.setOnClickListener(null);
    visitClickView = null;
    cate1ClickView.setOnClickListener(null);
    cate1ClickView = null;
    cate2ClickView.setOnClickListener(null);
    cate2ClickView = null;
    cate3ClickView.setOnClickListener(null);
    cate3ClickView = null;
    cate4ClickView.setOnClickListener(null);
    cate4ClickView = null;
    cate5ClickView.setOnClickListener(null);
    cate5ClickView = null;
    ca1ClickView.setOnClickListener(null);
    ca1ClickView = null;
    ca2ClickView.setOnClickListener(null);
    ca2ClickView = null;
    ca3ClickView.setOnClickListener(null);
    ca3ClickView = null;
    delClickView.setOnClickListener(null);
    delClickView = null;
    payClickView.setOnClickListener(null);
    payClickView = null;
  }
}
