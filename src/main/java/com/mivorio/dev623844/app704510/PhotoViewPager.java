/*
 * ViewPager that adds only a package-visible activeView field. Its attribute constructor lets it
 * be inflated from XML.
 */
package com.mivorio.dev623844.app704510;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The viewer's pager; activeView is the page view in use, cleared when another page is selected. */
public class PhotoViewPager extends ViewPager {
    View activeView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
