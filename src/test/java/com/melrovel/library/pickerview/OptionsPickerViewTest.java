/*
 * Drives the options picker dialog by its wheels, checking how lower wheels follow upper choices
 * and what submit reports. turn sets a wheel's value through NumberPicker's private
 * setValueInternal with notification on, because the public setValue does not fire the change
 * listener. The three-level test builds two provinces with their cities and districts, turns each
 * wheel, and expects the submit listener to get the three chosen indexes. The single-list test
 * expects only the first wheel to stay visible.
 */
package com.melrovel.library.pickerview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

import com.melrovel.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OptionsPickerViewTest {

    private static ArrayList<String> list(String... items) {
        // Returns a mutable ArrayList because setPicker takes ArrayList levels.
        return new ArrayList<>(Arrays.asList(items));
    }

    /** Turns the wheel as a finger would, so its change listener runs. */
    private static void turn(NumberPicker wheel, int value) throws Exception {
        // Reflection is needed because setValueInternal is private, and passing true makes it
        // notify the value-change listener.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(wheel, value, true);
    }

    @Test
    public void wheelsFollowTheUpperChoiceAndSubmitReportsIndexes() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<Integer> picked = new ArrayList<>();
        OptionsPickerView picker = new OptionsPickerView.Builder(activity, (o1, o2, o3, v) -> picked.addAll(Arrays.asList(o1, o2, o3)))
                .setTitleText("城市选择").build();
        ArrayList<ArrayList<String>> cities = new ArrayList<>(Arrays.asList(list("A1"), list("B1", "B2")));
        ArrayList<ArrayList<ArrayList<String>>> districts = new ArrayList<>(Arrays.asList(
                new ArrayList<>(Arrays.asList(list("a"))),
                new ArrayList<>(Arrays.asList(list("x"), list("y1", "y2", "y3")))));
        picker.setPicker(list("A", "B"), cities, districts);
        picker.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker province = dialog.findViewById(R.id.np_options_picker_1);
        NumberPicker city = dialog.findViewById(R.id.np_options_picker_2);
        NumberPicker district = dialog.findViewById(R.id.np_options_picker_3);
        // With the first province chosen at the start, the city wheel holds that province's one
        // city.
        assertArrayEquals(new String[]{"A1"}, city.getDisplayedValues());

        // Turning province to B refills the city wheel with B's cities. Turning city to index 1
        // then refills the district wheel with that city's three districts.
        turn(province, 1);
        assertArrayEquals(new String[]{"B1", "B2"}, city.getDisplayedValues());
        turn(city, 1);
        assertArrayEquals(new String[]{"y1", "y2", "y3"}, district.getDisplayedValues());
        turn(district, 2);
        dialog.findViewById(R.id.tv_options_picker_submit).performClick();

        // Submit reports indexes, not texts: province 1, city 1, district 2.
        assertEquals(Arrays.asList(1, 1, 2), picked);
    }

    @Test
    public void aSingleListHidesTheOtherWheels() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        OptionsPickerView picker = new OptionsPickerView.Builder(activity, (o1, o2, o3, v) -> { }).build();
        picker.setPicker(list("仅退款", "退货退款"));
        picker.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertArrayEquals(new String[]{"仅退款", "退货退款"}, ((NumberPicker) dialog.findViewById(R.id.np_options_picker_1)).getDisplayedValues());
        assertEquals(View.GONE, dialog.findViewById(R.id.np_options_picker_2).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.np_options_picker_3).getVisibility());
    }
}
