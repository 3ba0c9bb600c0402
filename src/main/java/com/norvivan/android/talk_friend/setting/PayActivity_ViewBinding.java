/*
 * Binds the views of PayActivity's layout to its fields and later clears them. The constructor
 * looks up each view by id under a root view and assigns it, cast to the listed class, to a field
 * of the target. unbind nulls the same fields again. Construction must come after the layout is in
 * place, and unbind may run only once per binding.
 */
package com.norvivan.android.talk_friend.setting;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivan.android.talk_friend.R;

public class PayActivity_ViewBinding implements Unbinder {
  private PayActivity target;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set
   * when this runs, or every lookup below fails.
   */
  public PayActivity_ViewBinding(PayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PayActivity_ViewBinding(PayActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field when the id is missing
    // under source or the view is not of the given class; the quoted text serves only that
    // message.
    target.point_group = Utils.findRequiredViewAsType(source, R.id.point_group, "field 'point_group'", RadioGroup.class);
    target.item_group = Utils.findRequiredViewAsType(source, R.id.item_group, "field 'item_group'", RadioGroup.class);
    target.gender_group = Utils.findRequiredViewAsType(source, R.id.gender_group, "field 'gender_group'", RadioGroup.class);
    target.point_buy_btn = Utils.findRequiredViewAsType(source, R.id.point_buy_btn, "field 'point_buy_btn'", Button.class);
    target.request_friend_btn = Utils.findRequiredViewAsType(source, R.id.request_friend_btn, "field 'request_friend_btn'", Button.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.my_point = Utils.findRequiredViewAsType(source, R.id.my_point, "field 'my_point'", TextView.class);
    target.countrySelector = Utils.findRequiredViewAsType(source, R.id.country_selector, "field 'countrySelector'", LinearLayout.class);
    target.watchVideoAd = Utils.findRequiredViewAsType(source, R.id.button_watch_video_ads, "field 'watchVideoAd'", Button.class);
    // The field name and id differ: textViewCountry reads R.id.main_item_1. Renaming either
    // side means changing the other to match.
    target.textViewCountry = Utils.findRequiredViewAsType(source, R.id.main_item_1, "field 'textViewCountry'", TextView.class);
  }

  @Override
  public void unbind() {
    PayActivity target = this.target;
    // A second unbind throws here, because the first one nulled target. The local copy lets the
    // fields be cleared after this.target is dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.point_group = null;
    target.item_group = null;
    target.gender_group = null;
    target.point_buy_btn = null;
    target.request_friend_btn = null;
    target.message = null;
    target.my_point = null;
    target.countrySelector = null;
    target.watchVideoAd = null;
    target.textViewCountry = null;
  }
}
