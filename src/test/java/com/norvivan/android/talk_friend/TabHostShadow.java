package com.norvivan.android.talk_friend;

import android.app.TabActivity;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The host's part of a TabActivity under Robolectric: its ShadowTabHost keeps the tab specs but puts
 * no tab view in the TabWidget, so getTabWidget().getChildAt(i) would be null. This adds each tab's
 * indicator to the widget (a tap on it selects the tab through the real TabWidget listener) and
 * marks the selected one. Tab activities are still built by the tests (LocalActivityManager can't
 * start them here).
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {

    @RealObject
    TabHost host;

    @Implementation
    @Override
    protected void addTab(TabHost.TabSpec spec) {
        super.addTab(spec);
        TextView indicator = new TextView(host.getContext());
        indicator.setText(((ShadowTabSpec) Shadow.extract(spec)).getIndicatorLabel());
        getTabWidget().addView(indicator);
        if (getTabWidget().getTabCount() == 1) {
            setCurrentTab(0);
        }
    }

    @Implementation
    @Override
    protected void setCurrentTab(int index) {
        getTabWidget().setCurrentTab(index);
        super.setCurrentTab(index);
    }

    /** getTabHost() is the TabHost of the activity's layout, as on a device (not a detached one). */
    @Implements(TabActivity.class)
    public static class ForActivity extends ShadowTabActivity {

        @RealObject
        TabActivity activity;

        @Implementation
        @Override
        protected TabHost getTabHost() {
            return activity.findViewById(android.R.id.tabhost);
        }
    }
}
