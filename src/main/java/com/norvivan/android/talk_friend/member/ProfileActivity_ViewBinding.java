/*
 * Butter Knife binding for ProfileActivity. The constructor looks up each view by id under a root
 * view and assigns the typed views to the activity's fields. It puts a debouncing click listener
 * on seven views, and every listener forwards to the activity's single onClick. The clickable
 * views are also kept in this object's own fields, so unbind can still remove their listeners
 * after it has nulled the activity's fields. Binding must come after the layout is set, because
 * every lookup is required, and unbind may run only once.
 */
package com.norvivan.android.talk_friend.member;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivan.android.talk_friend.R;

/**
 * Binds my profile's views and routes the taps of its rows and images to onClick.
 */
public class ProfileActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. unbind sets it to null, which marks the binding as cleared.
     */
    private ProfileActivity target;

    /**
     * One field per view that gets a click listener, kept so unbind can detach the listeners.
     * cate1, cate4, cate5 and cate6 have no activity field, so these are their only references.
     */
    private View album_imgClickView;
    private View cate1ClickView;
    private View cate4ClickView;
    private View cate5ClickView;
    private View cate6ClickView;
    private View mainprofileClickView;
    private View profile_puClickView;

    /**
     * Searches the window's decor view, so the activity's content view must already be set when
     * this runs.
     */
    public ProfileActivity_ViewBinding(ProfileActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with an error naming the quoted field when the id is absent
        // from the layout. The typed variant also checks that the view is of the given class.
        target.grid_main = Utils.findRequiredViewAsType(source, R.id.grid_main, "field 'grid_main'", GridView.class);
        // album_img, mainprofile and profile_pu are both fields and click targets. One lookup
        // serves both: castView fills the field, and the same view gets the listener.
        view = Utils.findRequiredView(source, R.id.album_img, "field 'album_img' and method 'onClick'");
        target.album_img = Utils.castView(view, R.id.album_img, "field 'album_img'", ImageView.class);
        album_imgClickView = view;
        // A tap that comes right after another debounced tap is dropped until the next frame, so a
        // double tap reaches onClick once. The tapped view is passed on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mainprofile, "field 'mainprofile' and method 'onClick'");
        target.mainprofile = Utils.castView(view, R.id.mainprofile, "field 'mainprofile'", ImageView.class);
        mainprofileClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Display-only views: they are bound to fields and get no listener.
        target.myPoint = Utils.findRequiredViewAsType(source, R.id.my_point, "field 'myPoint'", TextView.class);
        target.main_item_1 = Utils.findRequiredViewAsType(source, R.id.main_item_1, "field 'main_item_1'", TextView.class);
        target.main_item_2 = Utils.findRequiredViewAsType(source, R.id.main_item_2, "field 'main_item_2'", TextView.class);
        target.main_item_3 = Utils.findRequiredViewAsType(source, R.id.main_item_3, "field 'main_item_3'", TextView.class);
        target.main_item_4 = Utils.findRequiredViewAsType(source, R.id.main_item_4, "field 'main_item_4'", TextView.class);
        target.main_item_5 = Utils.findRequiredViewAsType(source, R.id.main_item_5, "field 'main_item_5'", TextView.class);
        target.main_item_6 = Utils.findRequiredViewAsType(source, R.id.main_item_6, "field 'main_item_6'", TextView.class);
        view = Utils.findRequiredView(source, R.id.profile_pu, "field 'profile_pu' and method 'onClick'");
        target.profile_pu = Utils.castView(view, R.id.profile_pu, "field 'profile_pu'", TextView.class);
        profile_puClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.frame_main = Utils.findRequiredViewAsType(source, R.id.frame_main, "field 'frame_main'", FrameLayout.class);
        // Click-only rows: the description names only the method, and no activity field is set.
        view = Utils.findRequiredView(source, R.id.cate1, "method 'onClick'");
        cate1ClickView = view;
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
        view = Utils.findRequiredView(source, R.id.cate6, "method 'onClick'");
        cate6ClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Reading and clearing target first makes a second call throw instead of touching the
        // views again.
        ProfileActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field the constructor set, so the activity holds no views from this binding
        // afterwards.
        target.grid_main = null;
        target.album_img = null;
        target.mainprofile = null;
        target.myPoint = null;
        target.main_item_1 = null;
        target.main_item_2 = null;
        target.main_item_3 = null;
        target.main_item_4 = null;
        target.main_item_5 = null;
        target.main_item_6 = null;
        target.profile_pu = null;
        target.frame_main = null;

        // Listeners are removed through the saved click views, because the matching activity
        // fields are already null and the cate rows never had one.
        album_imgClickView.setOnClickListener(null);
        album_imgClickView = null;
        cate1ClickView.setOnClickListener(null);
        cate1ClickView = null;
        cate4ClickView.setOnClickListener(null);
        cate4ClickView = null;
        cate5ClickView.setOnClickListener(null);
        cate5ClickView = null;
        cate6ClickView.setOnClickListener(null);
        cate6ClickView = null;
        mainprofileClickView.setOnClickListener(null);
        mainprofileClickView = null;
        profile_puClickView.setOnClickListener(null);
        profile_puClickView = null;
    }
}
