/*
 * Resolves a Robolectric-built AttributeSet against one styleable and reads the values back at the
 * indexes the views use. Those indexes are either constants from a different styleable or bare
 * numbers. A misplaced attr shows up as a default value or a missing value.
 */
package com.melrovel.library.ui.widget.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.melrovel.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * Some readers index a styleable by number or by another styleable's index; attrs.xml must make
 * those numbers land on the intended attrs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StyleablePositionTest {

    /**
     * The test application's context, whose resources resolve the attributes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void searchBarReadsEditColorAndBackgroundWithNavigationBarIndexes() {
        // Only two attrs are set, so only two indexes should hold values.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.navBarEditTextColor, "#FF0000")
                .addAttribute(R.attr.navBarSearchBackground, "@drawable/lib_bkg_white_round10")
                .build();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationBarSearchLayoutStyleable);
        // As NavSearchBarLayout and NavSearchBarMultiLayout read them.
        assertEquals(0xFFFF0000, a.getColor(R.styleable.NavigationBarLayoutStyleable_navBarEditTextColor, 0));
        assertTrue(a.hasValue(R.styleable.NavigationBarLayoutStyleable_navBarSearchBackground));
        // getIndexCount counts only the indexes that received a value, so 2 means both attrs
        // resolved within this styleable.
        assertEquals(2, a.getIndexCount());
        a.recycle();
    }

    @Test
    public void homeTitleArrowLayoutPositionsLandOnTheirAttrs() {
        // Strings, a boolean and a colour are set so that each numeric index is read with the
        // getter matching its format.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ttaText, "title")
                .addAttribute(R.attr.ttaSubText, "sub")
                .addAttribute(R.attr.ttaArrowText, "more")
                .addAttribute(R.attr.ttaTopBorder, "true")
                .addAttribute(R.attr.ttaBorderColor, "#00FF00")
                .build();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextTextArrowStyleable);
        // The positions HomeTitleArrowLayout uses.
        assertEquals("title", a.getString(32));
        assertEquals("sub", a.getString(28));
        // A wrong index gives null from getString, which fails the comparison.
        assertEquals("more", a.getString(5));
        // The default is false, so a misplaced index fails rather than passing by chance.
        assertTrue(a.getBoolean(48, false));
        // "#00FF00" resolves to opaque green, 0xFF00FF00, while the default 0 would reveal a wrong
        // index.
        assertEquals(0xFF00FF00, a.getColor(18, 0));
        a.recycle();
    }
}
