/*
 * Runs ActivityMain under Robolectric against the local WeatherServer. launch points the URLs in
 * Constant at that server, grants the permission, fakes the last known location and the geocoder's
 * answer, drives the lifecycle and waits until the weather and icon have loaded. The helpers poll
 * the main looper, flatten views into text, press menu items and trigger a pull-to-refresh, and
 * the tests compare that text and the saved-place count. setUp launches on Shimla and then makes
 * later geocoder lookups give Pune.
 */
package com.zalnerio.MausamKiJankari.vibhag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalnerio.MausamKiJankari.vibhag.data.Constant;
import com.zalnerio.MausamKiJankari.vibhag.data.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import server.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    /**
     * Stays 0 until the first launch, so the server is started only once and then shared.
     */
    static int port;
    private ActivityMain activity;
    private DatabaseHandler db;

    // the start: mvn -q test -Dtest='ActivityMainTest$Start'
    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void start() throws Exception {
            ActivityMain activity = launch(18.5, 73.9, "Pune");
            System.out.println("title: " + activity.getActionBar().getTitle() + "\n" + show((View) activity.findViewById(R.id.fragment_now).getParent()).replace("; icon", ";\nicon"));
        }
    }

    static List<Address> address(double lat, double lon, String name) {
        // The single-result list the geocoder answers with, naming the place in both the sub-admin
        // area and the feature name.
        Address address = new Address(null);
        address.setSubAdminArea(name);
        address.setFeatureName(name);
        address.setLatitude(lat);
        address.setLongitude(lon);
        return List.of(address);
    }

    static ActivityMain launch(double lat, double lon, String area) throws Exception {
        // Both paths are relative to the working directory.
        if (port == 0) port = WeatherServer.start("stubs/places.json", "stubs/img");
        // The trailing slash matters, because Retrofit resolves "weather" and "forecast/daily"
        // against it.
        Constant.BASE_URL = "http://127.0.0.1:" + port + "/data/2.5/";
        Constant.ICON_URL = "http://127.0.0.1:" + port + "/img/w/";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location last = new Location(LocationManager.NETWORK_PROVIDER);
        last.setLatitude(lat);
        last.setLongitude(lon);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, last);
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).create();
        // Set after create, which builds the geocoder, and before postCreate, which triggers the
        // device-location lookup.
        shadowOf(controller.get().geocoder).setFromLocation(address(lat, lon, area));
        ActivityMain activity = controller.start().postCreate(null).resume().visible().get();
        ImageView icon = activity.findViewById(R.id.icon);
        // Waits for both requests and for Glide to have put a bitmap into the icon.
        waitFor(() -> !activity.swipe_refresh.isRefreshing() && icon.getDrawable() instanceof BitmapDrawable);
        return activity;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 s. A timeout returns quietly and leaves the
        // assertions to fail.
        for (int i = 0; i < 200; i++) {
            // Runs queued main-thread work, including the Retrofit callbacks posted through the
            // main executor.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
    }

    // each field as "id: text"
    static String show(View view) {
        String shown = "";
        // A ViewGroup returns only its children's text, in order. Every leaf must be a TextView or
        // an ImageView, because anything else fails the cast below.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) shown += show(((ViewGroup) view).getChildAt(i));
        if (view instanceof ViewGroup) return shown;
        shown = view.getResources().getResourceEntryName(view.getId()) + ": ";
        if (view instanceof TextView) return shown + ((TextView) view).getText() + "; ";
        return shown + (((ImageView) view).getDrawable() instanceof BitmapDrawable ? "loaded" : "none") + "; ";
    }

    @Before
    public void setUp() throws Exception {
        // Pins the dates and times in the expected strings to UTC, whatever the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        activity = launch(31.0, 77.0, "Shimla");
        // From here on, device-location lookups and searches give Pune, so each test can tell new
        // results from the Shimla launch.
        shadowOf(activity.geocoder).setFromLocation(address(18.52, 73.86, "Pune"));
        // A second handler over the same database, used to count and read the saved rows.
        db = new DatabaseHandler(activity);
    }

    private void settle() throws Exception {
        waitFor(() -> !activity.swipe_refresh.isRefreshing());
    }

    private void refresh() throws Exception {
        // Calls the private listener directly, as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipe_refresh)).onRefresh();
        settle();
    }

    /**
     * Inflates the real menu into a RoboMenu and selects the item. The dialog returned is the
     * latest one shown, which may be an older dialog if the item opens none.
     */
    private AlertDialog menu(int item) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(item));
        settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void search(String name) throws Exception {
        AlertDialog dialog = menu(R.id.action_search);
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private String shown() {
        return activity.getActionBar().getTitle() + " " + ((TextView) activity.findViewById(R.id.temp)).getText();
    }

    @Test
    public void nowShowsTheDevicePlaceAndSavesIt() {
        assertEquals("Shimla", activity.getActionBar().getTitle());
        assertEquals("icon: loaded; temp: -2°C; description: Light Snow; date: Sat, 12 Dec 2026; pressure: 1020 hpa; "
                + "humidity: 80 %; wind_speed: 5.2 m/s; wind_direction: 10 °; sunrise: 06:00; sunset: 15:56; ", show(activity.findViewById(R.id.nested_scroll_view)));
        assertEquals(1, db.getLocationSize());
    }

    @Test
    public void forecastLeavesOutTheFirstDay() {
        RecyclerView days = activity.findViewById(R.id.recyclerView);
        assertEquals(3, days.getAdapter().getItemCount());
        assertEquals("icon: loaded; day: Sun, 13 Dec 2026; description: Scattered Clouds; temp: 3°C / -5°C; ", show(days.getChildAt(0)));
    }

    @Test
    public void pullToRefreshOnlyAtTheTopLoadsAgain() throws Exception {
        NestedScrollView now = activity.findViewById(R.id.nested_scroll_view);
        now.scrollTo(0, 20);
        assertFalse(activity.swipe_refresh.isEnabled());
        now.scrollTo(0, 0);
        assertTrue(activity.swipe_refresh.isEnabled());
        RecyclerView days = activity.findViewById(R.id.recyclerView);
        days.scrollBy(0, 20);
        assertFalse(activity.swipe_refresh.isEnabled());
        days.scrollBy(0, -20);
        assertTrue(activity.swipe_refresh.isEnabled());
        ((TextView) activity.findViewById(R.id.temp)).setText("");
        refresh();
        assertEquals("Shimla -2°C", shown());
    }

    @Test
    public void failedRequestShowsMessageAndStopsSpinner() throws Exception {
        // A wrong path gets a 404 from the server, and port 1 refuses the connection, so both the
        // unsuccessful response and the network failure are covered.
        for (String url : new String[]{"http://127.0.0.1:" + port + "/nothing/", "http://127.0.0.1:1/"}) {
            ShadowToast.reset();
            Constant.BASE_URL = url;
            refresh();
            assertEquals("Could not load the weather", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.swipe_refresh.isRefreshing());
        }
    }

    @Test
    public void searchSavesTheFoundPlaceAndShowsIt() throws Exception {
        // " " is trimmed to empty and rejected without saving anything.
        search(" ");
        assertEquals("No place found", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getLocationSize());
        search("Pune");
        assertEquals("Pune 28°C", shown());
        assertEquals(2, db.getLocationSize());
    }

    @Test
    public void savedListsNewestFirstPicksAndDeletesAll() throws Exception {
        search("Pune");
        AlertDialog dialog = menu(R.id.action_saved);
        assertArrayEquals(new CharSequence[]{"Pune", "Shimla"}, shadowOf(dialog).getItems());
        // Newest first, so index 1 is Shimla.
        shadowOf(dialog).clickOnItem(1);
        settle();
        assertEquals("Shimla -2°C", shown());
        menu(R.id.action_saved).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        menu(R.id.action_saved);
        assertEquals("No saved places", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myLocationAndDelete() throws Exception {
        // Trace: my location saves Pune and shows it, giving two places. Deleting Pune shows
        // Shimla. Deleting Shimla empties the list, so the device lookup saves Pune again, leaving
        // one place.
        menu(R.id.action_my_location);
        assertEquals("Pune 28°C", shown());
        menu(R.id.action_delete);
        assertEquals("Shimla -2°C", shown());
        menu(R.id.action_delete);
        assertEquals("Pune 28°C", shown());
        assertEquals(1, db.getLocationSize());
    }

    @Test
    public void databaseKeepsOnePlacePerPoint() {
        // Saving the same point under a new name replaces the row instead of adding one. A point
        // with no saved place gives null.
        var shimla = db.getLocationList().get(0);
        shimla.name = "Simla";
        db.saveLocation(shimla);
        assertEquals(1, db.getLocationSize());
        assertEquals("Simla", db.getLocation(shimla).name);
        assertNull(db.getLocation(0, 0));
    }
}
