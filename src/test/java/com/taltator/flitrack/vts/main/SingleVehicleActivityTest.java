/*
 * Drives SingleVehicleActivity under Robolectric against a StubServer started on a free port for
 * each test, and checks what the screen draws, shows and starts. setUp logs in through StubHost,
 * fixes the helper's date, time, port and map-type settings, resets the static permission keys and
 * sets the default zone to UTC. tearDown destroys the activity, stops the server and restores the
 * zone. Every test calls open before touching the screen. open builds the activity with a
 * LiveTrackingItem extra and waits until the first tooltip answer and the vehicle marker exist, so
 * the helpers below can read controller, activity and the map. Clicks then run against real views,
 * and dialogs, toasts and started intents are read back through Robolectric shadows.
 */
package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.StubHost.await;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.maps.android.SphericalUtil;
import com.taltator.coryezdemgps.vts.R;
import com.taltator.flitrack.vts.StubHost;
import com.taltator.flitrack.vts.extra.AppHelper;
import com.taltator.flitrack.vts.extra.IntentKeys;
import com.taltator.flitrack.vts.models.LiveTrackingItem;
import com.taltator.flitrack.vts.models.TooltipItem;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.response.ApiResponse;

import io.reactivex.disposables.Disposable;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SingleVehicleActivityTest {

    private StubServer server;
    private Context context;
    private AppHelper helper;
    /**
     * Both are set by open and stay null until then; tearDown dereferences controller, so a test
     * that never calls open fails in tearDown.
     */
    private ActivityController<SingleVehicleActivity> controller;
    private SingleVehicleActivity activity;

    @Before
    public void setUp() {
        // Port 0 lets the system choose a free port, so parallel or repeated runs don't collide;
        // server.url() reports the chosen address.
        server = StubServer.start(0);
        context = RuntimeEnvironment.getApplication();
        // The returned helper is the one the tests configure before open and read back afterwards
        // to check what the screen saved.
        helper = StubHost.login(server);
        helper.setDateFormat("dd/MM/yyyy");
        helper.setTimeFormat("12");
        // The five comma-separated names here match the five children expected in panel_ports by
        // refreshPlacesTheMarkerAndFillsTheTooltip.
        helper.setPortInfo("IGNITION,AC,GPS,DOOR,POWER");
        // Two map types are listed, so geofencesMapTypeAndSheet can pick spinner position 1 and
        // expect typeId 2 to be stored.
        helper.setMapTypeJson("{\"mapId\":2,\"defaultMap\":true,\"types\":[{\"typeId\":1,\"typeName\":\"Normal\"},{\"typeId\":2,\"typeName\":\"Satellite\"}]}");
        // permissionKeys is static and outlives a test; clearing it first keeps
        // tooltipActionsOpenTheirScreens' removal of "1217" from leaking into later tests.
        IntentKeys.permissionKeys.clear();
        IntentKeys.permissionKeys.addAll(Arrays.asList("1212", "1217", "1449", "1611"));
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // the device's zone is not the user's
    }

    @After
    public void tearDown() {
        // This uses whichever controller open built last; geofencesMapTypeAndSheet destroys its
        // first activity itself before reopening, so only the second one is torn down here.
        controller.pause().stop().destroy();
        server.stop();
        // Passing null restores the JVM's original default zone, undoing the UTC set in setUp.
        TimeZone.setDefault(null);
    }


    /** Opens the screen for a stub vehicle and waits for its first tooltip. */
    private void open(int vehicleId, String number, String type) throws Exception {
        // The extra carries the starting coordinates, but the assertions compare against the
        // tooltip answer instead.
        Intent intent = new Intent(context, SingleVehicleActivity.class)
                .putExtra("openTooltipModel", new LiveTrackingItem(vehicleId, number, type, 23.0225, 72.5714));
        // setup() takes the activity through create, start and resume and makes it visible, as a
        // real launch would.
        controller = Robolectric.buildActivity(SingleVehicleActivity.class, intent).setup();
        activity = controller.get();
        // This waits for both the parsed answer and its marker, because the tests read both right
        // after open returns.
        await(() -> activity.tooltipItem != null && activity.vehicleMarker != null);
        assertNotNull("no tooltip answer", activity.tooltipItem);
    }

    private MapView map() {
        // The osmdroid MapView must be the first child of map_container; a layout change there
        // breaks every overlay lookup below.
        return (MapView) ((ViewGroup) activity.findViewById(R.id.map_container)).getChildAt(0);
    }

    private List<Overlay> overlays(Class<?> type) {
        // The filter keeps the map's overlay order, so get(0) is the first overlay of that type
        // and the last element is the most recently added one.
        return map().getOverlays().stream().filter(type::isInstance).collect(Collectors.toList());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Disposable subscription() throws Exception {
        // The private field is read by reflection, so renaming it in the activity breaks these
        // tests at run time, not at compile time.
        java.lang.reflect.Field field = SingleVehicleActivity.class.getDeclaredField("subscription");
        field.setAccessible(true);
        return (Disposable) field.get(activity);
    }

    private Intent nextStarted() {
        // Robolectric removes the intent it returns and gives null when nothing was started, so
        // each call sees only the next new intent and assertNull proves no screen opened.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String get(String url) throws Exception {
        // This is a plain GET with no headers. StubServer answers every request with status 200
        // and JSON, failures included, so callers must inspect the body.
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void refreshPlacesTheMarkerAndFillsTheTooltip() throws Exception {
        open(102, "GJ27TX5678", "Truck");
        TooltipItem item = activity.tooltipItem;
        View root = activity.getWindow().getDecorView();
        // The only Marker overlay is taken as the vehicle marker; line-for-line, the later size
        // check asserts there is exactly one.
        Marker marker = (Marker) overlays(Marker.class).get(0);
        assertEquals(item.getLAT(), marker.getPosition().getLatitude(), 1e-9);
        // The map only has to be centred near the fix, to a thousandth of a degree, while the
        // marker must sit exactly on it.
        assertEquals(item.getLAT(), map().getMapCenter().getLatitude(), 1e-3);
        assertEquals(item.getLOCATION(), text(root, R.id.ttLocation));
        // The screen is expected to show the raw SPEED string with " km/h" appended.
        assertEquals(item.getSPEED() + " km/h", text(root, R.id.ttSpeed));
        assertEquals(item.getODOMETER(), text(root, R.id.ttOdometer));
        Date received = new Date(item.getDATA_RECEIVED_TIME());
        SimpleDateFormat userZone = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH);
        userZone.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        // setUp chose dd/MM/yyyy and a 12-hour clock, and the received time must appear in the
        // user's zone. With the default zone at UTC, a screen that formatted in the device zone
        // would be 5:30 hours off and fail here.
        assertEquals(userZone.format(received), text(root, R.id.tv_date) + " " + text(root, R.id.tv_time));
        assertEquals("7", text(root, R.id.badge));
        assertEquals(View.GONE, activity.findViewById(R.id.panel_license_date).getVisibility()); // no licence date
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_temperature)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_temperature).getVisibility());
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.panel_ports)).getChildCount());
        // Later answers (one per resume) move the marker; the heading comes from the previous fix.
        LatLng first = item.getPosition(), previous = first;
        // StubServer steps one track point further on every /tooltip call, and neighbouring points
        // can be identical while the vehicle is parked. So up to four pause/resume rounds are
        // allowed for the position to change, and previous keeps the fix just before the move.
        for (int i = 0; i < 4 && activity.tooltipItem.getPosition().equals(first); i++) {
            TooltipItem before = activity.tooltipItem;
            previous = before.getPosition();
            controller.pause();
            // Pausing must dispose the refresh subscription; the assertion message names the
            // failure.
            assertTrue("refresh runs while paused", subscription().isDisposed());
            controller.resume();
            // The comparison is by identity: any newly parsed answer ends the wait, even one whose
            // position is unchanged.
            await(() -> activity.tooltipItem != before);
        }
        LatLng moved = activity.tooltipItem.getPosition();
        // This fails if four rounds never produced a new position.
        assertNotEquals(first, moved);
        // The marker is moved, not duplicated.
        assertEquals(1, overlays(Marker.class).size());
        marker = (Marker) overlays(Marker.class).get(0);
        assertEquals(moved.latitude, marker.getPosition().getLatitude(), 1e-9);
        // The heading is cut to a whole degree through a float and then normalised. For example,
        // -45.6 becomes -45, then (-45 + 360) % 360 = 315, so the expected rotation is -315.
        int heading = (int) (float) SphericalUtil.computeHeading(previous, moved);
        assertEquals(-((heading + 360) % 360), marker.getRotation(), 0.001); // osmdroid turns counter-clockwise
        List<Overlay> route = overlays(Polyline.class);
        // The newest polyline must be the segment from the previous fix to the new one.
        List<GeoPoint> segment = ((Polyline) route.get(route.size() - 1)).getActualPoints();
        assertEquals(previous.latitude, segment.get(0).getLatitude(), 1e-9);
        assertEquals(moved.latitude, segment.get(1).getLatitude(), 1e-9);
    }

    @Test
    public void settingsSaveStoresAndAppliesAndCancelDoesNot() throws Exception {
        // Turning voltage off before open makes the dialog start with that box unchecked, which
        // the assertion below relies on.
        helper.setShowBatteryVoltage(false);
        open(101, "GJ01AB1234", "Car");
        // Waiting for polygons keeps the hidden-geofence check from passing on an empty list.
        await(() -> !overlays(Polygon.class).isEmpty());
        activity.findViewById(R.id.img_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox geofence = dialog.findViewById(R.id.ch_geofence);
        CheckBox voltage = dialog.findViewById(R.id.ch_battery_voltage);
        CheckBox percentage = dialog.findViewById(R.id.ch_battery_percentage);
        assertTrue(dialog.isShowing() && geofence.isChecked() && percentage.isChecked());
        assertFalse(voltage.isChecked());
        geofence.setChecked(false);
        percentage.setChecked(false);
        dialog.findViewById(R.id.btn_positive).performClick();
        // Save closes the dialog and writes both unchecked settings to the helper at once.
        assertFalse(dialog.isShowing() || helper.isShowGeofence() || helper.isShowBatteryPercentage());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_percentage).getVisibility());
        // The geofences stay on the map but are disabled rather than removed.
        overlays(Polygon.class).forEach(polygon -> assertFalse(polygon.isEnabled()));
        // This text is the message StubServer returns for setGeofenceTooltip, so seeing it shows
        // the request was answered.
        await(() -> "Geofence tooltip setting saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Geofence tooltip setting saved", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.img_setting).performClick();
        // The reopened dialog reuses the same views and shows the saved, unchecked state.
        assertFalse(geofence.isChecked());
        voltage.setChecked(true);
        // Cancel dismisses without saving, so voltage stays false in the helper.
        dialog.findViewById(R.id.btn_negative).performClick();
        assertFalse(dialog.isShowing() || helper.isShowBatteryVoltage());
    }

    @Test
    public void shareValidatesThenSendsAndSharesTheLink() throws Exception {
        open(101, "GJ01AB1234", "Car");
        activity.findViewById(R.id.panel_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        EditText email = dialog.findViewById(R.id.ed_email);
        EditText mobile = dialog.findViewById(R.id.ed_mobile_number);
        View send = dialog.findViewById(R.id.tv_send);
        // Idling the main looper lets the layout pass run, so the widths and heights below are
        // measured rather than zero.
        shadowOf(Looper.getMainLooper()).idle();
        // The form is full width, with Send and Discard shown.
        assertEquals(activity.getWindow().getDecorView().getWidth(), form.getWidth());
        assertTrue(send.isShown() && send.getHeight() > 0 && dialog.findViewById(R.id.tv_discard).getHeight() > 0);
        email.setText("not-an-email");
        send.performClick();
        // An invalid email is rejected with a toast before any request is sent.
        assertEquals(context.getString(R.string.enter_valid_email), ShadowToast.getTextOfLatestToast());
        email.setText("");
        // Five digits is below the 10 to 15 allowed.
        mobile.setText("98765");
        send.performClick();
        assertEquals(context.getString(R.string.mobile_number_must_be_between_10_to_15), ShadowToast.getTextOfLatestToast());
        mobile.setText("9876543210"); // mobile only: the position is sent all the same
        send.performClick();
        // After a successful send the Send label turns into Share, so waiting for that label waits
        // for the server's answer.
        await(() -> text(form, R.id.tv_send).equals(context.getString(R.string.share)));
        assertEquals("Sent to 9876543210", text(form, R.id.tv_email_sms_msg));
        // Reopening shows the same dialog, and its fields are filled in again.
        activity.findViewById(R.id.panel_share).performClick();
        email.setText("owner@example.com");
        mobile.setText("9876543210");
        ((Spinner) dialog.findViewById(R.id.spiner_Validity)).setSelection(1);
        send.performClick();
        await(() -> text(form, R.id.tv_send).equals(context.getString(R.string.share)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lay_share_link).getVisibility());
        // Both messages appear one per line, mobile first.
        assertEquals("Sent to 9876543210\nSent to owner@example.com", text(form, R.id.tv_email_sms_msg));
        String link = text(form, R.id.tv_share_link);
        // The link has to point at this server's share path, so it can be fetched below.
        assertTrue(link, link.startsWith(server.url() + "share/"));
        JsonObject shared = JsonParser.parseString(get(link)).getAsJsonObject().getAsJsonObject("data");
        // The server sets expires to now plus 21,600,000 ms. Read a moment later, the remainder is
        // just under that, and integer division by 3,600,000 gives 5.
        assertEquals(5, (shared.get("expires").getAsLong() - System.currentTimeMillis()) / 3_600_000L); // "6 Hours"
        // Once a link is shown, the same button acts as Share and opens a chooser instead of
        // sending again.
        send.performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        String message = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.contains("GJ01AB1234") && message.contains(activity.tooltipItem.getLOCATION())
                && message.contains(link) && message.contains(context.getString(R.string.date_time)));
        activity.findViewById(R.id.panel_share).performClick();
        email.setText("x@y.com");
        dialog.findViewById(R.id.tv_discard).performClick();
        // Discard clears the entered email and closes the dialog.
        assertEquals("", email.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void mapButtonsOpenThePointsUrls() throws Exception {
        open(101, "GJ01AB1234", "Car");
        // The point uses Java's default double formatting, so the URLs must format the coordinates
        // the same way.
        String point = activity.tooltipItem.getLAT() + "," + activity.tooltipItem.getLON();
        activity.findViewById(R.id.btn_google_map).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The "q=loc:" form shows the point.
        assertEquals("http://maps.google.com/maps?q=loc:" + point, view.getDataString());
        activity.findViewById(R.id.btn_google_map_route).performClick();
        // The "daddr" form asks for a route to the point.
        assertEquals("http://maps.google.com/maps?daddr=" + point, nextStarted().getDataString());
    }

    @Test
    public void tooltipActionsOpenTheirScreens() throws Exception {
        open(101, "GJ01AB1234", "Car");
        // Unlike vehicle 102, vehicle 101 has a licence date, so the field shows it after a " : "
        // prefix.
        assertEquals(" : 31-12-2026", text(activity.getWindow().getDecorView(), R.id.tv_vehicle_licence_expire));
        activity.findViewById(R.id.ttSetting).performClick();
        Intent immobilize = nextStarted();
        assertEquals(ImmobilizeActivity.class.getName(), immobilize.getComponent().getClassName());
        // The immobilize screen gets the IMEI and the vehicle id as strings, while playback below
        // gets the id as an int.
        assertEquals("358480081234567", immobilize.getStringExtra("imeiNo"));
        assertEquals("101", immobilize.getStringExtra("vehicleId"));
        activity.findViewById(R.id.ttDriver).performClick();
        Intent driver = nextStarted();
        assertEquals(DriverActivity.class.getName(), driver.getComponent().getClassName());
        assertNotNull(driver.getSerializableExtra("DRIVER_INFO"));
        activity.findViewById(R.id.ttAlert).performClick();
        assertEquals(AlertReport.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.ttPlayback).performClick();
        // Opening playback must dispose the refresh subscription first.
        assertTrue(subscription().isDisposed());
        Intent playback = nextStarted();
        assertEquals(PlayBackActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(101, playback.getIntExtra("vehicleId", 0));
        assertEquals("Car", playback.getStringExtra("vehicletype"));
        activity.findViewById(R.id.iv_stoppage).performClick();
        Intent stoppage = nextStarted();
        assertEquals(RoutInfoReportsActivity.class.getName(), stoppage.getComponent().getClassName());
        assertEquals("stoppageSummary", stoppage.getStringExtra("ScreenName"));
        // Without permission key "1217", the stoppage button must open nothing; setUp restores the
        // key for the next test.
        IntentKeys.permissionKeys.remove("1217");
        activity.findViewById(R.id.iv_stoppage).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void noDriverNumberAndNoAlertAreReported() throws Exception {
        open(101, "GJ01AB1234", "Car");
        // The next answer, as the server would send it for a vehicle with no numbers and no alerts.
        JsonObject o = new Gson().toJsonTree(activity.tooltipItem).getAsJsonObject();
        o.add("DRIVER_INFO", JsonParser.parseString("[{\"DRIVER_NAME\":\"A\",\"DRIVER_NO\":\"NONUMBER\",\"DRIVER_NO2\":\"NONUMBER\",\"DRIVERIMG\":\"0\"}]"));
        o.addProperty("ALERT", "0");
        ArrayList<TooltipItem> data = new ArrayList<>(Arrays.asList(new Gson().fromJson(o, TooltipItem.class)));
        // Calling onNext on a new TooltipCallback applies the edited answer directly, without a
        // server round trip.
        new TooltipCallback(activity, activity).onNext(new ApiResponse<>("SUCCESS", "ok", data));
        activity.findViewById(R.id.ttDriver).performClick();
        // With "NONUMBER" in both driver numbers, the driver button gives this toast instead of
        // acting.
        assertEquals(context.getString(R.string.driver_number_not_available), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ttAlert).performClick();
        // An ALERT of "0" gives the no-alert toast instead of opening the report.
        assertEquals(context.getString(R.string.no_alert_is_available), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void addTripAsksDetailsThenSavesTheTrip() throws Exception {
        open(101, "GJ01AB1234", "Car");
        activity.findViewById(R.id.iv_add_trip).performClick();
        // The dialog appears asynchronously, so this waits until the latest dialog is the
        // AlertDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The date and time are filled in before the user touches them.
        assertFalse(text(dialog.getWindow().getDecorView(), R.id.tv_date_time).isEmpty());
        dialog.findViewById(R.id.tv_date_time).performClick();
        // Idling lets the fragment transaction that shows the date picker commit.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("slideDatePicker"));
        ((EditText) dialog.findViewById(R.id.ed_description)).setText("Morning delivery");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // "Trip added" is StubServer's addTrip message, so it only appears after the request was
        // accepted.
        await(() -> "Trip added".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Trip added", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // This reads back the trips stored for vehicle 101. addTrip rejects an empty description,
        // so this proves the typed text reached the server.
        assertTrue(get(server.url() + "tripDetails?token=demo-token-1&vehicleId=101").contains("Morning delivery"));
    }

    @Test
    public void geofencesMapTypeAndSheet() throws Exception {
        String cached = "[{\"geoname\":\"Depot\",\"geotype\":\"CIRCLE\",\"region\":300,\"geopoint\":[{\"lat\":23.02,\"lon\":72.57}]}]";
        helper.setGeofenceJson(cached);
        open(101, "GJ01AB1234", "Car");
        // A non-empty cached list is drawn as it is: exactly one polygon, with the cache left
        // untouched.
        assertEquals("Depot", ((Polygon) overlays(Polygon.class).get(0)).getTitle());
        assertEquals(1, overlays(Polygon.class).size());
        assertEquals(cached, helper.getGeofenceJson());
        // The first activity is destroyed before reopening; open then replaces controller, so
        // tearDown handles only the second activity.
        controller.pause().stop().destroy();
        // An empty cache ("[]") is fetched from the server, drawn and cached.
        helper.setGeofenceJson("[]");
        open(101, "GJ01AB1234", "Car");
        await(() -> !overlays(Polygon.class).isEmpty());
        // The fetched list yields at least two polygons, and finding "Head Office" in the helper
        // shows the fetched list was cached.
        assertTrue(overlays(Polygon.class).size() >= 2);
        assertTrue(helper.getGeofenceJson().contains("Head Office"));
        Spinner spinner = activity.findViewById(R.id.spinnerMapType);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        spinner.setSelection(1);
        // Idling delivers the spinner's selection callback, which stores the map type.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, helper.getMapType());
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(activity.findViewById(R.id.sheet_tootltip));
        // The bottom sheet starts expanded.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        activity.findViewById(R.id.panelLocation).performClick();
        // Two idle seconds let the sheet finish settling before its state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        activity.findViewById(R.id.panelLocation).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A second tap on panelLocation expands the sheet again.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
    }
}
