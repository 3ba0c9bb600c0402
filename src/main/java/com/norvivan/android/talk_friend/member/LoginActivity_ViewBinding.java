/*
 * The two-argument constructor looks up each view under source by id and stores it, cast to its
 * type, in the target's field. It keeps the view in a local field and attaches a listener that
 * calls target.onClick. unbind undoes this: it nulls the target's fields, detaches every listener
 * and drops the kept views. It must come after the views exist and may run only once per binding.
 */
package com.norvivan.android.talk_friend.member;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivan.android.talk_friend.R;

/**
 * Binds the sign-up rows; each row and the start button route their taps to onClick.
 */
public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    /**
     * The view references are kept so unbind can detach listeners. The start button exists only
     * here, since it has no field on the target.
     */
    private View yearClickView;
    private View genderClickView;
    private View countryClickView;
    private View locationClickView;
    private View mainprofileClickView;
    private View nicknameClickView;
    private View text_view_greetingClickView;
    private View startClickView;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // Binds against the window's decor view, so the activity's content must already be set or
        // the lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is not in the layout, naming the field and method from the description
        // string. castView likewise throws if the view is not an ImageView.
        view = Utils.findRequiredView(source, R.id.mainprofile, "field 'mainprofile' and method 'onClick'");
        target.mainprofile = Utils.castView(view, R.id.mainprofile, "field 'mainprofile'", ImageView.class);
        mainprofileClickView = view;
        // The debouncing listener drops a second click that arrives before it re-enables itself,
        // so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.nickname, "field 'nickname' and method 'onClick'");
        target.nickname = Utils.castView(view, R.id.nickname, "field 'nickname'", TextView.class);
        nicknameClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.gender, "field 'gender' and method 'onClick'");
        target.gender = Utils.castView(view, R.id.gender, "field 'gender'", TextView.class);
        genderClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.year, "field 'year' and method 'onClick'");
        target.year = Utils.castView(view, R.id.year, "field 'year'", TextView.class);
        yearClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.location, "field 'location' and method 'onClick'");
        target.location = Utils.castView(view, R.id.location, "field 'location'", TextView.class);
        locationClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.country, "field 'country' and method 'onClick'");
        target.country = Utils.castView(view, R.id.country, "field 'country'", TextView.class);
        countryClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_view_greeting, "field 'textViewGreeting' and method 'onClick'");
        target.textViewGreeting = Utils.castView(view, R.id.text_view_greeting, "field 'textViewGreeting'", TextView.class);
        text_view_greetingClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The start button is looked up only for its click, so no field on the target is assigned.
        view = Utils.findRequiredView(source, R.id.start, "method 'onClick'");
        startClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // Calling unbind a second time fails here, because the first call nulls target on the next
        // line.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields keeps the activity from holding views that are no longer bound.
        target.mainprofile = null;
        target.nickname = null;
        target.gender = null;
        target.year = null;
        target.location = null;
        target.country = null;
        target.textViewGreeting = null;

        // Removing each listener also drops the anonymous listener's reference to the target
        // activity.
        yearClickView.setOnClickListener(null);
        yearClickView = null;
        genderClickView.setOnClickListener(null);
        genderClickView = null;
        countryClickView.setOnClickListener(null);
        countryClickView = null;
        locationClickView.setOnClickListener(null);
        locationClickView = null;
        mainprofileClickView.setOnClickListener(null);
        mainprofileClickView = null;
        nicknameClickView.setOnClickListener(null);
        nicknameClickView = null;
        text_view_greetingClickView.setOnClickListener(null);
        text_view_greetingClickView = null;
        startClickView.setOnClickListener(null);
        startClickView = null;
    }
}
