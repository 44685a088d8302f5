/*
 * Tests TabBarLayout's selection. Three tabs are built from TabbarEntity data and the first starts
 * selected. Tapping a tab passes its index to the listener and selects that tab, unless the
 * listener returns true, in which case the selection stays put.
 */
package com.melrovel.library.ui.widget.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.melrovel.library.R;
import com.melrovel.library.entity.TabbarEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabBarLayoutTest {

    /** The tab's text view (child 1 of TabIconTextView) carries the selected state. */
    private static boolean isChosen(TabBarLayout bar, int index) {
        // Assumes each tab is a ViewGroup whose child at index 1 is the text view; changing the
        // tab's child order breaks this helper.
        return ((ViewGroup) bar.getChildAt(index)).getChildAt(1).isSelected();
    }

    @Test
    public void tappingATabSelectsItUnlessTheListenerConsumesTheTap() {
        Context context = RuntimeEnvironment.getApplication();
        TabBarLayout bar = new TabBarLayout(context);
        // Every entity gets the same title and icons, since only selection is checked.
        int icon = R.mipmap.icon_empty;
        bar.setTabBarData(Arrays.asList(new TabbarEntity(R.string.text_main_home, icon, icon),
                new TabbarEntity(R.string.text_main_home, icon, icon),
                new TabbarEntity(R.string.text_main_home, icon, icon)));
        assertEquals(3, bar.getTabSize());
        assertTrue(isChosen(bar, 0));

        List<Integer> heard = new ArrayList<>();
        // Records each index and returns true, consuming the tap, only for tab 1.
        bar.setOnTabBarClickListener((v, tabIndex) -> {
            heard.add(tabIndex);
            return tabIndex == 1;
        });
        // The listener returns false for tab 2, so the selection moves from tab 0 to tab 2.
        bar.getChildAt(2).performClick();
        assertEquals(Arrays.asList(2), heard);
        assertTrue(isChosen(bar, 2));
        assertFalse(isChosen(bar, 0));

        // The listener consumes taps on tab 1, so tab 2 stays selected.
        bar.getChildAt(1).performClick();
        // The listener still hears the consumed tap, so it is called before the selection is
        // decided.
        assertEquals(Arrays.asList(2, 1), heard);
        assertFalse(isChosen(bar, 1));
        assertTrue(isChosen(bar, 2));
    }
}
