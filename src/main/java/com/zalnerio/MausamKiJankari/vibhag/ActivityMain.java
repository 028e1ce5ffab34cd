/*
 * Shows the current weather and the daily forecast for one chosen place, picked from the saved
 * places, from the device's last known position, or by a name search. After the activity is
 * created, showNewest either shows the first saved place or asks for the device location. A place
 * that is found is saved, then becomes the `location` field through showLocation, and loadWeather
 * starts two Retrofit requests whose callbacks fill the two fragments. The shared `pending`
 * counter decides when the refresh spinner stops, and `location` is also what refresh and delete
 * act on.
 */
package com.zalnerio.MausamKiJankari.vibhag;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.libraries.places.api.model.Place;
import com.zalnerio.MausamKiJankari.vibhag.data.AppConfig;
import com.zalnerio.MausamKiJankari.vibhag.data.Constant;
import com.zalnerio.MausamKiJankari.vibhag.data.DatabaseHandler;
import com.zalnerio.MausamKiJankari.vibhag.fragment.FragmentForecast;
import com.zalnerio.MausamKiJankari.vibhag.fragment.FragmentNow;
import com.zalnerio.MausamKiJankari.vibhag.model.Location;
import com.zalnerio.MausamKiJankari.vibhag.model.ResponseForecast;
import com.zalnerio.MausamKiJankari.vibhag.model.ResponseNow;

import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ActivityMain extends FragmentActivity {

    /**
     * Retrofit builds the implementation at run time. Both paths resolve against
     * Constant.BASE_URL, and no units are sent, so temperatures come back in Kelvin.
     */
    interface API {
        @GET("weather")
        Call<ResponseNow> getNow(@Query("lat") double lat, @Query("lon") double lon, @Query("appid") String appid, @Query("lang") String lang);

        @GET("forecast/daily")
        Call<ResponseForecast> getForecast(@Query("lat") double lat, @Query("lon") double lon, @Query("appid") String appid, @Query("lang") String lang);
    }

    /**
     * The same permission is both checked and requested, so onRequestPermissionsResult can simply
     * check it again.
     */
    private static final String PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION;

    /**
     * Public because ActivityMainTest reads and waits on it directly.
     */
    public SwipeRefreshLayout swipe_refresh;
    private FragmentNow fragmentNow;
    private FragmentForecast fragmentForecast;
    private DatabaseHandler db;
    /**
     * Package-private: the tests reach it to set what the geocoder answers.
     */
    Geocoder geocoder;
    /**
     * The place now on screen. It stays null until a place is first shown, and refresh and delete
     * do nothing useful without it.
     */
    private Location location;
    /**
     * How many of the two weather requests have yet to succeed. It is reset to 2 on each load.
     */
    private int pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        swipe_refresh = findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(this::loadWeather);
        fragmentNow = (FragmentNow) getSupportFragmentManager().findFragmentById(R.id.fragment_now);
        fragmentForecast = (FragmentForecast) getSupportFragmentManager().findFragmentById(R.id.fragment_forecast);
        db = new DatabaseHandler(this);
        geocoder = new Geocoder(this);
    }

    // the fragments have their views from onStart
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showNewest();
    }

    /**
     * Shows the first place in the saved list, which the tests expect to be the newest. With no
     * saved place it falls back to the device location.
     */
    private void showNewest() {
        List<Location> saved = db.getLocationList();
        if (saved.isEmpty()) findDeviceLocation();
        else showLocation(saved.get(0));
    }

    private void findDeviceLocation() {
        // Without the permission it only asks and returns. onRequestPermissionsResult calls this
        // method again once the permission is granted.
        if (checkSelfPermission(PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{PERMISSION}, 1);
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Uses the last fix the network provider already has and never waits for a new one, so a
        // null fix ends in the no_location toast.
        android.location.Location last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        List<Address> addresses = null;
        try {
            if (last != null) addresses = geocoder.getFromLocation(last.getLatitude(), last.getLongitude(), 1);
        } catch (IOException ignored) {
        }
        // A null fix, an IOException or an empty geocoder result all arrive here as a null or
        // empty list.
        if (addresses == null || addresses.isEmpty()) {
            toast(R.string.no_location);
            return;
        }
        save(new Location().getLocation(addresses.get(0)));
    }

    /**
     * The place is stored before it is shown, so showNewest and the saved list can find it later.
     */
    private void save(Location found) {
        db.saveLocation(found);
        showLocation(found);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and grantResults are ignored. If the user refuses, nothing further
        // happens and no message is shown.
        if (checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED) findDeviceLocation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            EditText name = new EditText(this);
            new AlertDialog.Builder(this).setTitle(R.string.search).setView(name)
                    .setPositiveButton(R.string.search, (dialog, which) -> search(name.getText().toString().trim())).show();
        } else if (id == R.id.action_my_location) {
            findDeviceLocation();
        } else if (id == R.id.action_saved) {
            showSaved();
        } else if (id == R.id.action_delete && location != null) {
            db.deleteLocation(location);
            showNewest();
        }
        return true;
    }

    private void search(String name) {
        // Input that trims to nothing is rejected before the geocoder is called.
        if (name.isEmpty()) {
            toast(R.string.not_found);
            return;
        }
        // The result is moved onto the UI thread before the toast or save runs.
        Place.find(geocoder, name, place -> runOnUiThread(() -> {
            if (place == null) toast(R.string.not_found);
            else save(new Location().getLocation(place));
        }));
    }

    private void showSaved() {
        if (db.getLocationSize() == 0) {
            toast(R.string.no_saved);
            return;
        }
        List<Location> saved = db.getLocationList();
        new AlertDialog.Builder(this).setTitle(R.string.saved)
                .setItems(saved.stream().map(place -> place.name).toArray(String[]::new), (dialog, which) -> showLocation(saved.get(which)))
                .setNeutralButton(R.string.delete_all, (dialog, which) -> db.deleteAllLocation()).show();
    }

    private void showLocation(Location location) {
        this.location = location;
        getActionBar().setTitle(location.name);
        loadWeather();
    }

    private void loadWeather() {
        // With no place, this also turns off a spinner started by a pull.
        swipe_refresh.setRefreshing(location != null);
        if (location == null) return;
        pending = 2;
        // The client is rebuilt on every load, so a changed Constant.BASE_URL takes effect at the
        // next refresh. The main executor runs the callbacks on the UI thread, which is the only
        // thread that touches `pending` and the views.
        API api = new Retrofit.Builder().baseUrl(Constant.BASE_URL).callbackExecutor(getMainExecutor())
                .addConverterFactory(GsonConverterFactory.create()).build().create(API.class);
        api.getNow(location.lat, location.lng, Constant.APPID, AppConfig.LANG).enqueue(display(fragmentNow::displayData));
        api.getForecast(location.lat, location.lng, Constant.APPID, AppConfig.LANG).enqueue(display(fragmentForecast::displayData));
    }

    /**
     * Wraps a fragment's display method in a callback. A response with a non-2xx status takes the
     * same path as a network failure.
     */
    private <T> Callback<T> display(Consumer<T> fragment) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }
                fragment.accept(response.body());
                // Example: the current weather arrives first (pending goes to 1), then the
                // forecast (pending goes to 0), and only then does the spinner stop.
                if (--pending == 0) swipe_refresh.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                toast(R.string.failed);
                // The spinner stops as soon as either request fails, even if the other request is
                // still running.
                swipe_refresh.setRefreshing(false);
            }
        };
    }

    private void toast(int text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
