/*
 * Abstract base activity. onCreate applies the style from getThemeStyle before the superclass
 * runs, then calls the subclass's setLayout. Subclasses supply the title, screen name, class list
 * and ad switch, and may override the drawer, detail image and refresh hooks. onCreate does not
 * call initActionBar.
 */
package com.mivorio.dev623844.app704510;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. Applies the screen's theme, sets its layout and title, and declares
 * the hooks that each screen fills in.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract String getActivityTitle();

    /** The class names of the app's screens, in navigation order. */
    public abstract String[] getActivityClasses();

    protected abstract String getScreenName();

    protected abstract void setLayout();

    /** Whether this screen's ad slot is used; AdLoader hides it otherwise. */
    protected abstract boolean isAdEnabled();

    protected boolean isDrawerEnabled() {
        return false;
    }

    protected boolean hasDetailImage() {
        return false;
    }

    /** The style that onCreate applies: the one that the manifest gives this screen. */
    protected int getThemeStyle() {
        return StyleHelper.resolveStyleId(this);
    }

    /** Called when an interstitial is finished; screens reload their ad slot. */
    public void refreshAds() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setLayout, so that the window and the inflated views take
        // this style rather than a default one.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        setLayout();
    }

    protected void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // A theme without an action bar gives null here, so the title is skipped instead of
        // failing.
        if (actionBar != null) {
            actionBar.setTitle(getActivityTitle());
        }
    }

    /** Switches for the app's optional features, by name. */
    public static class FeatureFlags {
        /** "none" names no ad network, so that feature is off. */
        public boolean isEnabled(Context context, String feature) {
            // Every name other than exactly "none" counts as on. A null name also counts as on,
            // because equals on the literal accepts null.
            return !"none".equals(feature);
        }
    }
}
