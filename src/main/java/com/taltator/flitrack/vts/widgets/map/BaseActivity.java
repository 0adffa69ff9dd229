/*
 * Hides the choice between Google Maps and osmdroid behind one set of methods. setupMap creates
 * the provider's view, and initMapViews puts it in the container and then calls onLoadMap. After
 * that, the drawing, listener and camera methods use Google when googleMap is set and osmdroid
 * otherwise. Each drawn object is returned as a plain Object and also kept in one of three lists,
 * for markers, routes or geofences. That lets clearRoute, showGeofences and clearMap act on whole
 * groups, while removeMapObject takes one object off the map and out of every list. The lifecycle
 * overrides pass resume, pause and destroy on to whichever view was created.
 */
package com.taltator.flitrack.vts.widgets.map;

import android.content.Context;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.taltator.coryezdemgps.vts.R;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.MapProvider;
import com.taltator.flitrack.vts.extra.PortHelper;
import com.taltator.flitrack.vts.extra.VTSApplication;
import com.taltator.flitrack.vts.models.PlayStopItem;

import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Overlay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Base of the map screens. It puts the provider's map (OSM unless Google is the stored default)
 * into getMapContainerId and calls onLoadMap once it is ready; the map objects it hands out are
 * the provider's own, removed again through removeMapObject.
 */
public abstract class BaseActivity extends com.taltator.flitrack.vts.widgets.BaseActivity {

    /** A tapped marker, with the object it was added for (null for plain markers). */
    public interface OnMapMarkerClickListener {
        void onMarkerClick(Object item);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    /**
     * setupMap creates exactly one of osmMap and googleMapView, depending on the provider.
     */
    private MapView osmMap;
    private com.google.android.gms.maps.MapView googleMapView;
    /**
     * Stays null until getMapAsync delivers the map, so on the Google provider drawing must wait
     * for onLoadMap; before that the methods take the osmdroid branch.
     */
    private GoogleMap googleMap;
    /**
     * Kept so that osmdroid markers look up the current listener at click time; on Google the
     * listener is registered on the map itself.
     */
    private OnMapMarkerClickListener markerClickListener;
    /**
     * Geofences, routes and other objects are kept apart so each group can be hidden or cleared
     * without touching the others.
     */
    private final ArrayList<Object> geofences = new ArrayList<>();
    private final ArrayList<Object> routes = new ArrayList<>();
    private final ArrayList<Object> mapObjects = new ArrayList<>();
    private final PortHelper portHelper = new PortHelper();

    public abstract int getMapContainerId();

    public abstract void onLoadMap();

    /**
     * The provider is read on every call, and setupMap and initMapViews both branch on it, so it
     * must not change between those two calls.
     */
    private boolean isGoogle() {
        return VTSApplication.getInstance().getMapProvider() == MapProvider.MAP_PROVIDER_GOOGLE;
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    public void setBackEnabled(boolean enabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void setVehicleTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /** Shows when the vehicle's last data arrived, in the user's zone and formats. */
    public void setLastDataTime(Long time) {
        if (getSupportActionBar() != null && time != null) {
            SimpleDateFormat format = AppUtils.createUserFormatter(this,
                    getHelper().getDateFormat() + " " + getHelper().getTimeFormatPref());
            getSupportActionBar().setSubtitle(format.format(new Date(time)));
        }
    }

    public PortHelper getPortHelper() {
        return portHelper;
    }

    /** Creates the map view; tiles are drawn from the cache only. */
    public void setupMap() {
        if (isGoogle()) {
            googleMapView = new com.google.android.gms.maps.MapView(this);
            // No saved state is passed to the Google view.
            googleMapView.onCreate(null);
        } else {
            Context context = getApplicationContext();
            // osmdroid's configuration is loaded before its MapView is created, with the package
            // name sent as the user agent.
            Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context));
            Configuration.getInstance().setUserAgentValue(getPackageName());
            osmMap = new MapView(this);
            osmMap.setUseDataConnection(false);
            osmMap.setMultiTouchControls(true);
            // Starting zoom for the osmdroid map.
            osmMap.getController().setZoom(14.0);
        }
    }

    /** Puts the map into its container and calls onLoadMap once the screen is built. */
    public void initMapViews() {
        // The container must already be in the layout, so this runs after setContentView.
        ViewGroup container = findViewById(getMapContainerId());
        if (isGoogle()) {
            container.addView(googleMapView);
            googleMapView.getMapAsync(map -> {
                // googleMap is assigned before onLoadMap so the drawing methods called from it
                // take the Google branch.
                googleMap = map;
                new AppUtils(this).applyMapType(map);
                onLoadMap();
            });
        } else {
            container.addView(osmMap);
            // Posted rather than called directly, so onLoadMap runs only after the current
            // main-thread work, such as the caller's onCreate, has finished.
            new Handler(Looper.getMainLooper()).post(this::onLoadMap);
        }
    }

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    public void setMarkerClickListener(OnMapMarkerClickListener listener) {
        markerClickListener = listener;
        // On Google the listener is attached only if the map is ready, so this must be called from
        // onLoadMap or later. On osmdroid, markers read the field at click time.
        if (googleMap != null) {
            googleMap.setOnMarkerClickListener(marker -> {
                listener.onMarkerClick(marker.getTag());
                // Returning false keeps Google's default marker handling after the listener runs.
                return false;
            });
        }
    }

    public void setMapClickListener(OnMapClickListener listener) {
        if (googleMap != null) {
            // If neither map exists yet, no listener is registered.
            googleMap.setOnMapClickListener(listener::onMapClick);
        } else if (osmMap != null) {
            // Inserted at index 0, so it lies under the overlays added later and markers are hit
            // before the bare map. Returning true consumes the tap, and long presses are passed
            // on.
            osmMap.getOverlays().add(0, new MapEventsOverlay(new MapEventsReceiver() {
                @Override
                public boolean singleTapConfirmedHelper(GeoPoint p) {
                    listener.onMapClick(new LatLng(p.getLatitude(), p.getLongitude()));
                    return true;
                }

                @Override
                public boolean longPressHelper(GeoPoint p) {
                    return false;
                }
            }));
        }
    }

    public void setCameraIdleListener(OnCameraIdleListener listener) {
        if (googleMap != null) {
            googleMap.setOnCameraIdleListener(listener::onCameraIdle);
        } else if (osmMap != null) {
            // osmdroid has no idle event, so the listener fires on every scroll and zoom event,
            // possibly many times during one gesture.
            osmMap.addMapListener(new MapListener() {
                @Override
                public boolean onScroll(ScrollEvent event) {
                    listener.onCameraIdle();
                    return false;
                }

                @Override
                public boolean onZoom(ZoomEvent event) {
                    listener.onCameraIdle();
                    return false;
                }
            });
        }
    }

    private static GeoPoint geoPoint(LatLng latLng) {
        return new GeoPoint(latLng.latitude, latLng.longitude);
    }

    private static ArrayList<GeoPoint> geoPoints(ArrayList<LatLng> points) {
        ArrayList<GeoPoint> list = new ArrayList<>();
        for (LatLng point : points) {
            list.add(geoPoint(point));
        }
        return list;
    }

    private Object add(Object object, ArrayList<Object> list) {
        list.add(object);
        // Google shapes are already on the map when created, so only osmdroid overlays need adding
        // here, followed by a redraw.
        if (object instanceof Overlay) {
            osmMap.getOverlays().add((Overlay) object);
            osmMap.invalidate();
        }
        return object;
    }

    /** A marker with the drawable icon, anchored at (anchorU, anchorV) and turned by rotation. */
    public Object addMarker(LatLng position, int icon, float anchorU, float anchorV, float rotation) {
        return addMarker(null, position, icon, anchorU, anchorV, rotation);
    }

    /** A marker for a playback stop; a click hands the stop to the marker click listener. */
    public Object addMarker(PlayStopItem item, LatLng position, int icon, float anchorU, float anchorV, float rotation) {
        if (googleMap != null) {
            Marker marker = googleMap.addMarker(new MarkerOptions().position(position)
                    .icon(BitmapDescriptorFactory.fromResource(icon)).anchor(anchorU, anchorV).rotation(rotation));
            // The tag is what the click listener receives, so it is null for plain markers.
            marker.setTag(item);
            return add(marker, mapObjects);
        }
        org.osmdroid.views.overlay.Marker marker = new org.osmdroid.views.overlay.Marker(osmMap);
        marker.setPosition(geoPoint(position));
        marker.setIcon(ContextCompat.getDrawable(this, icon));
        marker.setAnchor(anchorU, anchorV);
        // osmdroid turns a marker counter-clockwise, Google Maps clockwise.
        marker.setRotation(-rotation);
        marker.setRelatedObject(item);
        marker.setOnMarkerClickListener((m, mapView) -> {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(m.getRelatedObject());
            }
            // Returning true stops osmdroid's own marker click handling.
            return true;
        });
        return add(marker, mapObjects);
    }

    /**
     * width is passed unchanged to both providers as the stroke width.
     */
    public Object addPolyline(int color, int width, ArrayList<LatLng> points) {
        if (googleMap != null) {
            Polyline polyline = googleMap.addPolyline(new PolylineOptions().addAll(points).color(color).width(width));
            return add(polyline, routes);
        }
        org.osmdroid.views.overlay.Polyline polyline = new org.osmdroid.views.overlay.Polyline(osmMap);
        polyline.setPoints(geoPoints(points));
        polyline.getOutlinePaint().setColor(color);
        polyline.getOutlinePaint().setStrokeWidth(width);
        return add(polyline, routes);
    }

    /** A "CIRCLE" geofence of radius region metres round its first point, or a polygon. */
    public Object drawGeofence(ArrayList<LatLng> points, double region, String geotype, String name) {
        // Opaque blue outline with a blue fill at alpha 40 of 255.
        int stroke = Color.BLUE;
        int fill = Color.argb(40, 0, 0, 255);
        // Any other geotype, null included, draws a polygon through all points. A circle uses only
        // the first point, so an empty list fails there.
        boolean circle = "CIRCLE".equalsIgnoreCase(geotype);
        if (googleMap != null) {
            Object shape = circle
                    ? googleMap.addCircle(new CircleOptions().center(points.get(0)).radius(region).strokeColor(stroke).fillColor(fill))
                    : googleMap.addPolygon(new PolygonOptions().addAll(points).strokeColor(stroke).fillColor(fill));
            return add(shape, geofences);
        }
        org.osmdroid.views.overlay.Polygon polygon = new org.osmdroid.views.overlay.Polygon(osmMap);
        // osmdroid gets a polygon approximating the circle, with the radius in metres.
        polygon.setPoints(circle ? org.osmdroid.views.overlay.Polygon.pointsAsCircle(geoPoint(points.get(0)), region) : geoPoints(points));
        polygon.getOutlinePaint().setColor(stroke);
        polygon.getFillPaint().setColor(fill);
        // Only the osmdroid shape gets the name as its title.
        polygon.setTitle(name);
        return add(polygon, geofences);
    }

    public void showGeofences(boolean show) {
        for (Object geofence : geofences) {
            // osmdroid overlays are disabled rather than removed, so showing them again needs no
            // redraw of shapes.
            if (geofence instanceof Overlay) {
                ((Overlay) geofence).setEnabled(show);
            } else if (geofence instanceof Circle) {
                ((Circle) geofence).setVisible(show);
            } else if (geofence instanceof Polygon) {
                ((Polygon) geofence).setVisible(show);
            }
        }
        if (osmMap != null) {
            osmMap.invalidate();
        }
    }

    /**
     * Objects not made here match none of the types and are only dropped from the lists; the
     * object is removed from all three because callers need not know which list holds it.
     */
    public void removeMapObject(Object object) {
        if (object instanceof Overlay) {
            osmMap.getOverlays().remove(object);
            osmMap.invalidate();
        } else if (object instanceof Marker) {
            ((Marker) object).remove();
        } else if (object instanceof Polyline) {
            ((Polyline) object).remove();
        } else if (object instanceof Circle) {
            ((Circle) object).remove();
        } else if (object instanceof Polygon) {
            ((Polygon) object).remove();
        }
        mapObjects.remove(object);
        routes.remove(object);
        geofences.remove(object);
    }

    public void removeMarker(Object marker) {
        if (marker != null) {
            removeMapObject(marker);
        }
    }

    public void removeMapObjects(ArrayList<Object> objects) {
        // Iterates a copy because removeMapObject removes from the very list passed, such as
        // routes, which would otherwise fail with a concurrent modification.
        for (Object object : new ArrayList<>(objects)) {
            removeMapObject(object);
        }
    }

    public void clearRoute() {
        removeMapObjects(routes);
    }

    /** Removes every marker, route and geofence. */
    public void clearMap() {
        // Empties the marker, route and geofence lists in turn.
        removeMapObjects(mapObjects);
        clearRoute();
        removeMapObjects(geofences);
    }

    public void moveCamera(LatLng position) {
        if (googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(position));
        } else if (osmMap != null) {
            osmMap.getController().setCenter(geoPoint(position));
        }
    }

    public void moveCameraToBounds(int padding, ArrayList<LatLng> points, boolean animate) {
        // LatLngBounds cannot be built from no points, so an empty list leaves the camera where it
        // is.
        if (points.isEmpty()) {
            return;
        }
        if (googleMap != null) {
            LatLngBounds.Builder bounds = LatLngBounds.builder();
            for (LatLng point : points) {
                bounds.include(point);
            }
            if (animate) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), padding));
            } else {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), padding));
            }
        } else if (osmMap != null) {
            // padding is osmdroid's border in pixels around the box.
            osmMap.zoomToBoundingBox(BoundingBox.fromGeoPoints(geoPoints(points)), animate, padding);
        }
    }

    /** Tells the user when location is off. */
    public void checkGpsStatus() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, and the user is only told; nothing else changes.
        if (manager != null && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showMessage(getString(R.string.please_turn_on_gps));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (osmMap != null) {
            osmMap.onResume();
        }
        if (googleMapView != null) {
            googleMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        // The map views pause before the activity does, the reverse of onResume.
        if (osmMap != null) {
            osmMap.onPause();
        }
        if (googleMapView != null) {
            googleMapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (osmMap != null) {
            // onDetach releases osmdroid's resources for this view.
            osmMap.onDetach();
        }
        if (googleMapView != null) {
            googleMapView.onDestroy();
        }
    }
}
