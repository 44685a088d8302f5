/*
 * Exercises the address list, the add and edit form and the map picker against the local server.
 * UI taps are mixed with direct server calls through MallTestSupport.call that read or seed
 * addresses. Tests that add addresses log in with their own numbers (…31, …32), so their counts
 * and positions start from nothing. Tests on address 201 use the shared PHONE account. Results
 * come back through result codes and Intent extras that Robolectric records.
 */
package com.melrotra.meiyi.ui.activity.user.address;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.PHONE;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.call;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.click;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.dialog;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.layout;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.login;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.toast;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.MapsInitializer;
import com.alibaba.fastjson.JSONObject;
import com.melrovel.library.ui.widget.layout.TextEditLayout;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.location.MyLocationManager;
import com.melrotra.meiyi.adapter.user.address.DeliveryAddressAdapter;
import com.melrotra.meiyi.entity.user.address.DeliverAddressInfo;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The address list (choose, default, delete), adding and editing an address, the map picker. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryAddressActivitiesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        MallTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        MallTestSupport.stopServer();
    }

    /**
     * Lays the list out first because findViewHolderForAdapterPosition yields null for rows not
     * yet bound; id 0 means the row view itself.
     */
    private static View view(RecyclerView rows, int position, int id) {
        layout(rows);
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    /**
     * Reads the logged-in user's addresses straight from the server, apart from what any screen
     * shows.
     */
    private static JSONArray addresses() throws Exception {
        return call("/api/appUser/selectReceivingAddress", "{}").getJSONArray("data");
    }

    /**
     * Opens the form for an existing address and waits until the name field shows "Demo User", the
     * name stored for 201. This ensures the loaded data is in place before the test overwrites
     * fields.
     */
    private static AddDeliveryAddressActivity edit(String addressId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeliveryAddressActivity.class).putExtra("keyAddressId", addressId);
        AddDeliveryAddressActivity activity = Robolectric.buildActivity(AddDeliveryAddressActivity.class, intent).setup().get();
        waitUntil(() -> "Demo User".equals(((TextEditLayout) activity.findViewById(R.id.tel_add_delivery_address_user)).getEditText()));
        return activity;
    }

    private static void type(AddDeliveryAddressActivity activity, int id, String text) {
        ((TextEditLayout) activity.findViewById(id)).setEditText(text);
    }

    @Test
    public void chosenAddressGoesBackToTheCaller() throws Exception {
        login(PHONE);
        // With keyChoose true, tapping a row finishes the list with that address as its result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryAddressActivity.class).putExtra("keyChoose", true);
        DeliveryAddressActivity activity = Robolectric.buildActivity(DeliveryAddressActivity.class, intent).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rcv_delivery_address);
        waitUntil(() -> ((DeliveryAddressAdapter) rows.getAdapter()).getData().size() == 1);
        click(view(rows, 0, 0));
        // Result code 1 with the chosen DeliverAddressInfo, id 201, under keyObject.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("201", ((DeliverAddressInfo) shadowOf(activity).getResultIntent().getSerializableExtra("keyObject")).getId());
    }

    @Test
    public void addressIsMadeDefaultThenDeleted() throws Exception {
        login("13800000031");
        for (String name : new String[]{"Zhao Liu", "Qian Qi"}) {
            // Seeds two addresses in this order, so row 0 is Zhao Liu and row 1 is Qian Qi.
            call("/api/appUser/insertReceivingAddress", "{\"name\":\"" + name + "\",\"phone\":\"13800000031\",\"province\":\"South Province\","
                    + "\"city\":\"Baymouth\",\"area\":\"West Bay\",\"houseNumber\":\"1 Pier\"}");
        }
        DeliveryAddressActivity activity = Robolectric.buildActivity(DeliveryAddressActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rcv_delivery_address);
        DeliveryAddressAdapter adapter = (DeliveryAddressAdapter) rows.getAdapter();
        waitUntil(() -> adapter.getData().size() == 2);

        // whetherDefault uses "1" for default and "2" for not; making row 1 default leaves row 0
        // at "2".
        click(view(rows, 1, R.id.tv_deliver_address_set_default));
        waitUntil(() -> "1".equals(adapter.getItem(1).getWhetherDefault()));
        assertEquals("2", adapter.getItem(0).getWhetherDefault());
        // The server holds the same flag at the same index.
        assertEquals("1", addresses().getJSONObject(1).getString("whetherDefault"));
        // tapping it again un-sets it, in the list as on the server
        click(view(rows, 1, R.id.tv_deliver_address_set_default));
        waitUntil(() -> "2".equals(adapter.getItem(1).getWhetherDefault()));
        assertEquals("2", addresses().getJSONObject(1).getString("whetherDefault"));

        // Delete first asks for confirmation in tips_dialog. Only the confirm tap removes Qian Qi,
        // leaving Zhao Liu as the sole address in the list and on the server.
        click(view(rows, 1, R.id.tv_deliver_address_delete));
        click(dialog(activity.getSupportFragmentManager(), "tips_dialog").findViewById(R.id.btn_md_dialog_sure));
        waitUntil(() -> adapter.getData().size() == 1);
        assertEquals("Zhao Liu", addresses().getJSONObject(0).getString("name"));
        assertEquals(1, addresses().size());

        // The add button opens the empty form.
        click(activity.findViewById(R.id.btn_delivery_address_add));
        assertEquals(AddDeliveryAddressActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newAddressTakesItsRegionFromThePicker() throws Exception {
        // A fresh account, so the address saved below is index 0 on the server.
        login("13800000032");
        AddDeliveryAddressActivity activity = Robolectric.buildActivity(AddDeliveryAddressActivity.class).setup().get();
        click(activity.findViewById(R.id.ttal_add_delivery_address_city));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_options_picker_submit) != null);
        // Confirming without scrolling keeps the picker's first entries.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_options_picker_submit));
        // The region row joins province, city and area with spaces.
        assertEquals("North Province Riverton Old Town", ((TextTextArrowLayout) activity.findViewById(R.id.ttal_add_delivery_address_city)).getArrowText());
        type(activity, R.id.tel_add_delivery_address_user, "Sun Ba");
        type(activity, R.id.tel_add_delivery_address_mobile, "13800000032");
        type(activity, R.id.tel_add_delivery_address_content, "8 Elm Street");
        click(activity.findViewById(R.id.btn_add_delivery_address_save));
        waitUntil(activity::isFinishing);
        // Finishing with result code 1 follows a successful save.
        assertEquals(1, shadowOf(activity).getResultCode());
        JSONObject saved = addresses().getJSONObject(0);
        // The server keeps the city as its own field, apart from the joined label.
        assertEquals("Riverton", saved.getString("city"));
        assertEquals("8 Elm Street", saved.getString("houseNumber"));
    }

    @Test
    public void editedAddressRefusesAnEmptyNameAndABadMobile() throws Exception {
        login(PHONE);
        AddDeliveryAddressActivity activity = edit("201");
        assertEquals("North Province Riverton Old Town", ((TextTextArrowLayout) activity.findViewById(R.id.ttal_add_delivery_address_city)).getArrowText());
        type(activity, R.id.tel_add_delivery_address_user, "");
        click(activity.findViewById(R.id.btn_add_delivery_address_save));
        // The empty name is refused as soon as save is tapped, so the toast is there without
        // waiting.
        assertEquals(activity.getString(R.string.text_please_input_deliver_user), toast());

        type(activity, R.id.tel_add_delivery_address_user, "Demo User");
        type(activity, R.id.tel_add_delivery_address_mobile, "12345");
        click(activity.findViewById(R.id.btn_add_delivery_address_save));
        // The five-digit mobile is refused only after a wait. The form stays open, and the server
        // keeps the old phone.
        waitUntil(() -> "invalid mobile number".equals(toast()));
        assertFalse(activity.isFinishing());
        assertEquals(PHONE, addresses().getJSONObject(0).getString("phone"));
    }

    @Test
    public void mapPickerOpensFromTheAddressAndItsPointIsSaved() throws Exception {
        login(PHONE);
        AddDeliveryAddressActivity activity = edit("201");
        // Tapping the street field starts the map picker; its Intent is kept so the result can be
        // fed back later.
        click(activity.findViewById(R.id.tel_add_delivery_address_content));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Turns off the map SDK's network use before the map screen is built.
        MapsInitializer.setNetworkEnable(false);
        ChooseMapAddressActivity map = Robolectric.buildActivity(ChooseMapAddressActivity.class, pick).setup().get();
        click(((NavigationBarLayout) map.findViewById(R.id.nav_choose_map_address)).getEditTextView());
        // Tapping the bar's text before any place is chosen leaves the picker open.
        assertFalse(map.isFinishing());
        // The device's location fix, as the location client hands it on.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // Hands the fix straight to the location manager's listener, giving the picker a current
        // position to search around.
        MyLocationManager.getInstance(map).onLocationChanged(fix);
        ((EditText) map.findViewById(R.id.et_choose_map_address)).setText("Mill Lane");
        // Advances the main looper's clock by 400 ms so that any search delayed after typing runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        RecyclerView places = map.findViewById(R.id.rcv_choose_map_address);
        // More than three places are expected; row 1 is "Mill Lane Library".
        waitUntil(() -> places.getAdapter().getItemCount() > 3);
        click(view(places, 1, 0));
        click(((NavigationBarLayout) map.findViewById(R.id.nav_choose_map_address)).getEditTextView());
        // Tapping the bar now finishes with the chosen place's name under keyTextContent.
        assertEquals("Mill Lane Library", shadowOf(map).getResultIntent().getStringExtra("keyTextContent"));

        // Gives the form the picker's result code and Intent, as the answer to the original
        // request.
        shadowOf(activity).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        click(activity.findViewById(R.id.btn_add_delivery_address_save));
        waitUntil(activity::isFinishing);
        // The map centres on the picked place, within the map's rounding.
        assertEquals(31.2318, addresses().getJSONObject(0).getDoubleValue("latitude"), 5e-4);
        assertEquals(121.4752, addresses().getJSONObject(0).getDoubleValue("longitude"), 5e-4);
    }
}
