/*
 * Connects the profile screen's layout to CheckActivity's fields and wires its click targets. Each
 * view is either only stored, stored and clickable, or only clickable, and every click listener
 * calls the same target.onClick with the tapped view. The clickable views are also kept in fields
 * of this class, so unbind can detach their listeners later. The constructor must run after the
 * layout is set, because every lookup is required and fails on a missing id. unbind must run once,
 * and after it the activity's bound fields are null.
 */
package com.norvivan.android.talk_friend.friend;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivan.android.talk_friend.R;

/**
 * Binds the profile screen's views and sends the taps of its fifteen buttons to onClick, which tells them apart by view id.
 */
public class CheckActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It becomes null after unbind, which is how a second unbind is
     * detected.
     */
    private CheckActivity target;

    /**
     * One field per click target, fifteen in all, each holding the view whose listener unbind
     * removes. Views that are also activity fields are still kept here, because unbind nulls the
     * activity's fields before it detaches the listeners.
     */
    private View ing_deleteClickView;
    private View delete_btnClickView;
    private View friendClickView;
    private View receive_okayClickView;
    private View send_cancelClickView;
    private View send_profileClickView;
    private View friend_blockClickView;
    private View friend_okayClickView;
    private View friend_cancelClickView;
    private View ing_imgClickView;
    private View receive_imgClickView;
    private View receive_cancelClickView;
    private View friend_singoClickView;
    private View chatClickView;
    private View profileClickView;

    public CheckActivity_ViewBinding(CheckActivity target) {
        // Binds against the window's decor view, so setContentView must have run before.
        this(target, target.getWindow().getDecorView());
    }

    public CheckActivity_ViewBinding(final CheckActivity target, View source) {
        this.target = target;

        // view is reused for each click target in turn. Once its listener is set, only the
        // matching ClickView field still refers to it.
        View view;
        // findRequiredViewAsType looks up the id and checks the type in one step. The quoted text
        // names the field for the error raised when either step fails.
        target.friend_nickname = Utils.findRequiredViewAsType(source, R.id.friend_nickname, "field 'friend_nickname'", TextView.class);
        target.friend_edit = Utils.findRequiredViewAsType(source, R.id.friend_edit, "field 'friend_edit'", EditText.class);
        // Views that are both a field and a click target are found once without a type and then
        // cast with castView, so the same object gets the field and the listener.
        view = Utils.findRequiredView(source, R.id.friend_okay, "field 'friend_okay' and method 'onClick'");
        // friend_okay is typed as a TextView, and castView throws if the layout gives a class that
        // is not one.
        target.friend_okay = Utils.castView(view, R.id.friend_okay, "field 'friend_okay'", TextView.class);
        friend_okayClickView = view;
        // DebouncingOnClickListener drops a repeat tap that arrives before the next frame, so a
        // double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The views from here to main_item_6 are only stored; no listener is attached to them
        // here.
        target.friendview = Utils.findRequiredViewAsType(source, R.id.friendview, "field 'friendview'", LinearLayout.class);
        target.friend_public = Utils.findRequiredViewAsType(source, R.id.friend_public, "field 'friend_public'", TextView.class);
        target.friend_public_ect = Utils.findRequiredViewAsType(source, R.id.friend_public_ect, "field 'friend_public_ect'", TextView.class);
        target.friend_public_info = Utils.findRequiredViewAsType(source, R.id.friend_public_info, "field 'friend_public_info'", TextView.class);
        target.album_linear = Utils.findRequiredViewAsType(source, R.id.album_linear, "field 'album_linear'", LinearLayout.class);
        target.album_linear_con = Utils.findRequiredViewAsType(source, R.id.album_linear_con, "field 'album_linear_con'", LinearLayout.class);
        target.etc_linear = Utils.findRequiredViewAsType(source, R.id.etc_linear, "field 'etc_linear'", LinearLayout.class);
        target.main_item_1 = Utils.findRequiredViewAsType(source, R.id.main_item_1, "field 'main_item_1'", TextView.class);
        target.main_item_2 = Utils.findRequiredViewAsType(source, R.id.main_item_2, "field 'main_item_2'", TextView.class);
        target.main_item_3 = Utils.findRequiredViewAsType(source, R.id.main_item_3, "field 'main_item_3'", TextView.class);
        target.main_item_4 = Utils.findRequiredViewAsType(source, R.id.main_item_4, "field 'main_item_4'", TextView.class);
        target.main_item_5 = Utils.findRequiredViewAsType(source, R.id.main_item_5, "field 'main_item_5'", TextView.class);
        target.main_item_6 = Utils.findRequiredViewAsType(source, R.id.main_item_6, "field 'main_item_6'", TextView.class);
        // chat is a TextView that is also a click target, bound with the same find-then-cast steps
        // as friend_okay.
        view = Utils.findRequiredView(source, R.id.chat, "field 'chat' and method 'onClick'");
        target.chat = Utils.castView(view, R.id.chat, "field 'chat'", TextView.class);
        chatClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tqtq = Utils.findRequiredViewAsType(source, R.id.tqtq, "field 'tqtq'", LinearLayout.class);
        // send_profile, ing_img and receive_img are ImageViews that double as click targets, and
        // all three share the one onClick.
        view = Utils.findRequiredView(source, R.id.send_profile, "field 'send_profile' and method 'onClick'");
        target.send_profile = Utils.castView(view, R.id.send_profile, "field 'send_profile'", ImageView.class);
        send_profileClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ing_img, "field 'ing_img' and method 'onClick'");
        target.ing_img = Utils.castView(view, R.id.ing_img, "field 'ing_img'", ImageView.class);
        ing_imgClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.receive_img, "field 'receive_img' and method 'onClick'");
        target.receive_img = Utils.castView(view, R.id.receive_img, "field 'receive_img'", ImageView.class);
        receive_imgClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // From time to receive_nickname the views are only stored: five LinearLayouts, from
        // mainview to ingview, and five TextViews.
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.mainview = Utils.findRequiredViewAsType(source, R.id.mainview, "field 'mainview'", LinearLayout.class);
        target.sendview = Utils.findRequiredViewAsType(source, R.id.sendview, "field 'sendview'", LinearLayout.class);
        target.receiveview = Utils.findRequiredViewAsType(source, R.id.receiveview, "field 'receiveview'", LinearLayout.class);
        target.deleteview = Utils.findRequiredViewAsType(source, R.id.deleteview, "field 'deleteview'", LinearLayout.class);
        target.ingview = Utils.findRequiredViewAsType(source, R.id.ingview, "field 'ingview'", LinearLayout.class);
        target.receive_text = Utils.findRequiredViewAsType(source, R.id.receive_text, "field 'receive_text'", TextView.class);
        target.send_text = Utils.findRequiredViewAsType(source, R.id.send_text, "field 'send_text'", TextView.class);
        target.delete_text = Utils.findRequiredViewAsType(source, R.id.delete_text, "field 'delete_text'", TextView.class);
        target.receive_nickname = Utils.findRequiredViewAsType(source, R.id.receive_nickname, "field 'receive_nickname'", TextView.class);
        // send_cancel and delete_btn are the next two views that are both a field and a click
        // target. delete_btn is the only one cast as a Button.
        view = Utils.findRequiredView(source, R.id.send_cancel, "field 'send_cancel' and method 'onClick'");
        target.send_cancel = Utils.castView(view, R.id.send_cancel, "field 'send_cancel'", TextView.class);
        send_cancelClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Casting to Button means a layout that makes delete_btn a plain TextView fails here, not
        // later at use.
        view = Utils.findRequiredView(source, R.id.delete_btn, "field 'delete_btn' and method 'onClick'");
        target.delete_btn = Utils.castView(view, R.id.delete_btn, "field 'delete_btn'", Button.class);
        delete_btnClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.friend_public_view = Utils.findRequiredViewAsType(source, R.id.friend_public_view, "field 'friend_public_view'", LinearLayout.class);
        target.friend_public_info_view = Utils.findRequiredViewAsType(source, R.id.friend_public_info_view, "field 'friend_public_info_view'", LinearLayout.class);
        // The field name differs from the id: R.id.profile is stored in mainprofile, and its
        // listener view in profileClickView. Renaming either side means changing this line and the
        // matching unbind lines.
        view = Utils.findRequiredView(source, R.id.profile, "field 'mainprofile' and method 'onClick'");
        target.mainprofile = Utils.castView(view, R.id.profile, "field 'mainprofile'", ImageView.class);
        profileClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // distance, album_se, etc_linear_con and myPoint are only stored, with no listener.
        target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
        target.album_se = Utils.findRequiredViewAsType(source, R.id.album_se, "field 'album_se'", LinearLayout.class);
        target.etc_linear_con = Utils.findRequiredViewAsType(source, R.id.etc_linear_con, "field 'etc_linear_con'", LinearLayout.class);
        // my_point in the layout maps to myPoint in the activity.
        target.myPoint = Utils.findRequiredViewAsType(source, R.id.my_point, "field 'myPoint'", TextView.class);
        // From here on, the seven targets are click-only. Each view is found without a type, kept
        // in its ClickView field for unbind, and given the shared listener, but CheckActivity gets
        // no field for it.
        view = Utils.findRequiredView(source, R.id.ing_delete, "method 'onClick'");
        ing_deleteClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // friend is click-only and is a separate view from the friend_* views above.
        view = Utils.findRequiredView(source, R.id.friend, "method 'onClick'");
        friendClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // receive_okay and receive_cancel are click-only, unlike receive_img and receive_text,
        // which the activity holds as fields.
        view = Utils.findRequiredView(source, R.id.receive_okay, "method 'onClick'");
        receive_okayClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.friend_block, "method 'onClick'");
        friend_blockClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.friend_cancel, "method 'onClick'");
        friend_cancelClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.receive_cancel, "method 'onClick'");
        receive_cancelClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.friend_singo, "method 'onClick'");
        friend_singoClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Reverses the constructor: the activity's fields first, then the listeners. After this, none
     * of the bound fields may be used, since each is null.
     */
    @Override
    public void unbind() {
        CheckActivity target = this.target;
        // A second unbind throws IllegalStateException; the target field is the only guard.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the rest of the work, so a failure part way through still
        // leaves the binding marked as cleared.
        this.target = null;

        // All forty stored fields are nulled. The order here does not follow the bind order and
        // does not need to.
        target.friend_nickname = null;
        target.friend_edit = null;
        target.friend_okay = null;
        target.friendview = null;
        target.friend_public = null;
        target.friend_public_ect = null;
        target.friend_public_info = null;
        target.album_linear = null;
        target.album_linear_con = null;
        target.etc_linear = null;
        target.main_item_1 = null;
        target.main_item_2 = null;
        target.main_item_3 = null;
        target.main_item_4 = null;
        target.main_item_5 = null;
        target.main_item_6 = null;
        target.chat = null;
        target.tqtq = null;
        target.send_profile = null;
        target.ing_img = null;
        target.receive_img = null;
        target.time = null;
        target.mainview = null;
        target.sendview = null;
        target.receiveview = null;
        target.deleteview = null;
        target.ingview = null;
        target.receive_text = null;
        target.send_text = null;
        target.delete_text = null;
        target.receive_nickname = null;
        target.send_cancel = null;
        target.delete_btn = null;
        target.friend_public_view = null;
        target.friend_public_info_view = null;
        target.mainprofile = null;
        target.distance = null;
        target.album_se = null;
        target.etc_linear_con = null;
        target.myPoint = null;

        // Each listener is removed before its field is nulled, so the view no longer reaches the
        // activity through its listener.
        ing_deleteClickView.setOnClickListener(null);
        ing_deleteClickView = null;
        delete_btnClickView.setOnClickListener(null);
        delete_btnClickView = null;
        friendClickView.setOnClickListener(null);
        friendClickView = null;
        receive_okayClickView.setOnClickListener(null);
        receive_okayClickView = null;
        send_cancelClickView.setOnClickListener(null);
        send_cancelClickView = null;
        send_profileClickView.setOnClickListener(null);
        send_profileClickView = null;
        friend_blockClickView.setOnClickListener(null);
        friend_blockClickView = null;
        friend_okayClickView.setOnClickListener(null);
        friend_okayClickView = null;
        friend_cancelClickView.setOnClickListener(null);
        friend_cancelClickView = null;
        ing_imgClickView.setOnClickListener(null);
        ing_imgClickView = null;
        receive_imgClickView.setOnClickListener(null);
        receive_imgClickView = null;
        receive_cancelClickView.setOnClickListener(null);
        receive_cancelClickView = null;
        friend_singoClickView.setOnClickListener(null);
        friend_singoClickView = null;
        // chat and profile come last here, though they were bound earlier. By the end, all fifteen
        // ClickView fields are null.
        chatClickView.setOnClickListener(null);
        chatClickView = null;
        profileClickView.setOnClickListener(null);
        profileClickView = null;
    }
}
