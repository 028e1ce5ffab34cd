package com.zalnerio.MausamKiJankari.vibhag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import server.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    static int port;
    static List<Address> addresses;
    private ActivityMain activity;

    /**
     * The device's geocoder, for every Geocoder that the app makes (robolectric.properties).
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }

        @Implementation
        protected void getFromLocationName(String locationName, int maxResults, Geocoder.GeocodeListener listener) {
            listener.onGeocode(addresses);
        }
    }

    /**
     * The start (mvn -q test -Dtest='ActivityMainTest$Start'): the stand-in server, the device's
     * part, then ActivityMain; prints what the screen shows.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void start() throws Exception {
            device(18.5, 73.9, "Pune");
            ActivityMain activity = launch();
            System.out.println("title: " + activity.getActionBar().getTitle() + "\n" + show(activity.findViewById(R.id.nested_scroll_view)));
            RecyclerView days = activity.findViewById(R.id.recyclerView);
            for (int i = 0; i < days.getChildCount(); i++) System.out.println(show(days.getChildAt(i)));
        }
    }

    static Address address(double lat, double lon, String name) {
        Address address = new Address(null);
        address.setSubAdminArea(name);
        address.setFeatureName(name);
        address.setAddressLine(0, name + ", India");
        address.setLatitude(lat);
        address.setLongitude(lon);
        return address;
    }

    static void device(double lat, double lon, String area) throws Exception {
        if (port == 0) port = WeatherServer.start("stubs/places.json", "stubs/img");
        Constant.BASE_URL = "http://127.0.0.1:" + port + "/data/2.5/";
        Constant.ICON_URL = "http://127.0.0.1:" + port + "/img/w/";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location last = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        last.setLatitude(lat);
        last.setLongitude(lon);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, last);
        addresses = List.of(address(lat, lon, area));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static ActivityMain launch() throws InterruptedException {
        ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
        ImageView icon = activity.findViewById(R.id.icon);
        waitFor(() -> !activity.swipe_refresh.isRefreshing() && icon.getDrawable() instanceof BitmapDrawable);
        return activity;
    }

    /**
     * Each field as "id: text", an image as its drawable and size.
     */
    static String show(View view) {
        String shown = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) shown += show(((ViewGroup) view).getChildAt(i));
        if (view instanceof ViewGroup) return shown;
        shown = view.getResources().getResourceEntryName(view.getId()) + ": ";
        if (view instanceof TextView) return shown + ((TextView) view).getText() + "; ";
        Drawable image = ((ImageView) view).getDrawable();
        return shown + image.getClass().getSimpleName() + " " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight() + "; ";
    }

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        device(31.0, 77.0, "Shimla");
        activity = launch();
    }

    private void refresh() throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipe_refresh)).onRefresh();
        assertTrue(activity.swipe_refresh.isRefreshing());
        waitFor(() -> !activity.swipe_refresh.isRefreshing());
    }

    @Test
    public void nowShowsTheDevicePlaceAndSavesIt() {
        assertEquals("Shimla", activity.getActionBar().getTitle());
        assertEquals("icon: BitmapDrawable 64x64; temp: -2°C; description: Light Snow; date: Sat, 12 Dec 2026; "
                        + "pressure: 1020 hpa; humidity: 80 %; wind_speed: 5.2 m/s; wind_direction: 10 °; sunrise: 06:00; sunset: 15:56; ",
                show(activity.findViewById(R.id.nested_scroll_view)));
        assertEquals(1, new DatabaseHandler(activity).getLocationSize());
    }

    @Test
    public void forecastLeavesOutTheFirstDay() {
        RecyclerView days = activity.findViewById(R.id.recyclerView);
        assertEquals(3, days.getAdapter().getItemCount());
        assertEquals("icon: BitmapDrawable 48x48; day: Sun, 13 Dec 2026; description: Scattered Clouds; temp: 3°C / -5°C; ",
                show(days.getChildAt(0)));
    }

    @Test
    public void refreshLoadsAgain() throws Exception {
        TextView temp = activity.findViewById(R.id.temp);
        temp.setText("");
        refresh();
        assertEquals("-2°C", temp.getText().toString());
    }

    @Test
    public void failedRequestShowsMessageAndStopsSpinner() throws Exception {
        Constant.BASE_URL = "http://127.0.0.1:" + port + "/nothing/";
        refresh();
        assertEquals("Could not load the weather", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        try (ServerSocket closed = new ServerSocket(0)) {
            Constant.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        refresh();
        assertEquals("Could not load the weather", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshOnlyAtTheTop() {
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
    }
}
