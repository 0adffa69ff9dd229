/*
 * Applies the first tooltip record of an API response to a SingleVehicleActivity by writing
 * straight into its fields. It stores the record's position, speed unit, identifiers and flags,
 * then works out a heading from per-vehicle maps of previous positions and last headings. After
 * that it either queues the point for animation between queued positions, or replaces the vehicle
 * marker and moves the camera. Every failure after the null check is caught once at the end, which
 * prints the stack trace and shows an error message.
 */
package com.taltator.flitrack.vts.main;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.TooltipItem;
import com.taltator.flitrack.vts.remote.ApiCallback;
import com.taltator.flitrack.vts.remote.CallbackHost;
import com.taltator.flitrack.vts.response.ApiResponse;

import java.util.ArrayList;

/**
 * The success path changes no state of its own: it only reads and writes the activity passed in.
 * The CallbackHost goes to the ApiCallback superclass.
 */
public final class TooltipCallback extends ApiCallback<ApiResponse<ArrayList<TooltipItem>>> {

    final SingleVehicleActivity vehicleActivity;

    TooltipCallback(SingleVehicleActivity activity, CallbackHost callback) {
        super(callback);
        vehicleActivity = activity;
    }

    @Override
    public void onSuccess(ApiResponse<ArrayList<TooltipItem>> result) {

        // Stays "RUNNING" unless the next queued item reports another status, and is used only for
        // the marker drawn on the animation path.
        String status = "RUNNING";

        // A null result returns quietly, while null data would throw and end in the "Error in
        // Tooltip" message.
        if (result == null) {
            return;
        }

        try {
            // An empty list changes nothing, so no marker is redrawn and the camera does not move.
            if (result.getData().size() > 0) {
                vehicleActivity.tooltipItem = result.getData().get(0);
                vehicleActivity.latitude = vehicleActivity.tooltipItem.LAT;
                vehicleActivity.longitude = vehicleActivity.tooltipItem.LON;
                vehicleActivity.speedunit = String.valueOf(vehicleActivity.tooltipItem.getSPEEDUNIT());

                try {
                    // A non-numeric angle throws here and skips the whole heading block, including
                    // the update to previousPosition, so the next call compares against an older
                    // point.
                    int heading = Integer.parseInt(vehicleActivity.tooltipItem.getANGLE());
                    if (vehicleActivity.previousPosition.containsKey(vehicleActivity.tooltipItem.getVEHICLE_ID())) {
                        LatLng previous = vehicleActivity.previousPosition.get(vehicleActivity.tooltipItem.getVEHICLE_ID());
                        double distance = SphericalUtil.computeDistanceBetween(previous, vehicleActivity.tooltipItem.getPosition());
                        // Written as a negated comparison, so a NaN distance also counts as not
                        // moved.
                        if (!(distance > 0)) {
                            // Vehicle did not move: a zero angle keeps the last known heading
                            if (heading == 0) {
                                heading = (int) vehicleActivity.lastHeadings.get(vehicleActivity.tooltipItem.getVEHICLE_ID()).floatValue();
                            }
                            // Adds 360 only once, so -90 becomes 270.
                            if (heading < 0) {
                                heading += 360;
                            }
                        } else {
                            // Vehicle moved: heading is taken from the previous position
                            heading = (int) (float) SphericalUtil.computeHeading(vehicleActivity.previousPosition.get(vehicleActivity.tooltipItem.getVEHICLE_ID()), vehicleActivity.tooltipItem.getPosition());
                            if (heading < 0) {
                                heading += 360;
                            }
                            // lastHeadings is written only on a first sighting or a real move, so
                            // a parked vehicle keeps pointing the way it last travelled.
                            vehicleActivity.lastHeadings.put(vehicleActivity.tooltipItem.getVEHICLE_ID(), (float) heading);
                        }
                    } else {
                        vehicleActivity.lastHeadings.put(vehicleActivity.tooltipItem.getVEHICLE_ID(), (float) heading);
                    }
                    // Stored after the heading is worked out, so the next call measures from this
                    // point.
                    vehicleActivity.previousPosition.put(vehicleActivity.tooltipItem.getVEHICLE_ID(), vehicleActivity.tooltipItem.getPosition());
                    // Written back so that the marker rotation parsed further down uses the
                    // normalized heading.
                    vehicleActivity.tooltipItem.setANGLE(String.valueOf(heading));
                } catch (Exception e) {
                    Log.e("AngleProblem", e.getMessage());
                }

                vehicleActivity.resetAnimation();

                vehicleActivity.imeino = vehicleActivity.tooltipItem.getIMEINO();

                // Null flags leave the values from earlier updates in place.
                if (vehicleActivity.tooltipItem.getISIMMOBILIZE() != null) {
                    vehicleActivity.isimmobilize = vehicleActivity.tooltipItem.getISIMMOBILIZE();
                }

                if (vehicleActivity.tooltipItem.getISSECURITY() != null) {
                    vehicleActivity.isSecurity = vehicleActivity.tooltipItem.getISSECURITY();
                }

                vehicleActivity.vehicletype = vehicleActivity.tooltipItem.getVEHICLETYPE();

                LatLng position;
                if (vehicleActivity.isMapReady) {
                    if (vehicleActivity.key1) {
                        // From the second update on this path, the data-collecting notice is
                        // hidden.
                        vehicleActivity.tooltipUpdateCount += 1;
                        if (vehicleActivity.tooltipUpdateCount > 1) {
                            TextView tvCollectData = vehicleActivity.findViewById(R.id.tvCollectData);
                            tvCollectData.setVisibility(View.GONE);
                        }

                        // Saves the earlier animation target before it is overwritten, so
                        // newpostion trails latLng_animate by one update.
                        vehicleActivity.newpostion = vehicleActivity.latLng_animate;

                        vehicleActivity.latLng_animate = vehicleActivity.tooltipItem.getPosition();

                        // A new point is queued. A repeated point redraws the tooltip and marker
                        // only while fewer than three points are queued. With three or more
                        // queued, it does neither.
                        if (vehicleActivity.oldPosition != null) {
                            if (!vehicleActivity.oldPosition.equals(vehicleActivity.latLng_animate)) {
                                vehicleActivity.alTooltipData.add(vehicleActivity.tooltipItem);
                            } else if (vehicleActivity.alTooltipData.size() < 3) {
                                vehicleActivity.showTooltip(vehicleActivity.tooltipItem);
                                String vehicleStatus = vehicleActivity.tooltipItem.getVEHICLESTATUS();
                                String vehicleType = vehicleActivity.tooltipItem.getVEHICLETYPE();
                                // Thrown after showTooltip has already run, so the tooltip updates
                                // but the marker does not, and the error message appears.
                                if (vehicleStatus == null || vehicleType == null) {
                                    throw new NullPointerException();
                                }
                                vehicleActivity.createmarkerTooltip(vehicleStatus, vehicleType);
                            }
                        } else if (vehicleActivity.alTooltipData.size() == 0) {
                            vehicleActivity.alTooltipData.add(vehicleActivity.tooltipItem);
                            vehicleActivity.showTooltip(vehicleActivity.tooltipItem);
                        }

                        // Animation waits until at least three points are queued and arrayList is
                        // true.
                        if (vehicleActivity.alTooltipData.size() > 2 && vehicleActivity.arrayList) {
                            // Needs an item past nextIndex. For example, with size 3 and nextIndex
                            // 0, 3 > 1 holds, nextIndex becomes 1, and the segment runs from
                            // prevIndex to index 1.
                            if (vehicleActivity.alTooltipData.size() > vehicleActivity.nextIndex + 1) {

                                vehicleActivity.setAnimationIndex(0);

                                if (vehicleActivity.nextIndex == 0) {
                                    vehicleActivity.nextIndex++;
                                }
                                LatLng startPoint = vehicleActivity.alTooltipData.get(vehicleActivity.prevIndex).getPosition();
                                LatLng endPoint = vehicleActivity.alTooltipData.get(vehicleActivity.nextIndex).getPosition();
                                vehicleActivity.latLngList = AppUtils.interpolatePoints(startPoint, endPoint);

                                // Spreads 30000 ms over the interpolated points, so 60 points give
                                // 500 ms each. An empty list divides by zero and lands in the
                                // outer catch.
                                vehicleActivity.delayMillis = 30000 / vehicleActivity.latLngList.size();
                                // The tooltip and marker refresh only while listSize is below
                                // 15000.
                                if (vehicleActivity.listSize < 15000) {
                                    if (!"RUNNING".equalsIgnoreCase(vehicleActivity.alTooltipData.get(vehicleActivity.nextIndex).getVEHICLESTATUS())) {
                                        status = vehicleActivity.alTooltipData.get(vehicleActivity.nextIndex).getVEHICLESTATUS();
                                    }
                                    vehicleActivity.showTooltip(vehicleActivity.tooltipItem);
                                    String vehicleType = vehicleActivity.tooltipItem.getVEHICLETYPE();
                                    if (vehicleType == null) {
                                        throw new NullPointerException();
                                    }
                                    vehicleActivity.createmarkerTooltip(status, vehicleType);
                                }

                                // Clearing arrayList keeps later calls out of this block while it
                                // stays false.
                                if (vehicleActivity.listSize > 1) {
                                    vehicleActivity.arrayList = false;
                                    vehicleActivity.animationDelay = vehicleActivity.listSize;
                                }
                                // This returns before moveCamera, so this path never moves the
                                // camera.
                                return;
                            }
                            // Reached when there is no item past nextIndex: the current record is
                            // drawn statically instead.
                            vehicleActivity.showTooltip(vehicleActivity.tooltipItem);
                            String vehicleStatus = vehicleActivity.tooltipItem.getVEHICLESTATUS();
                            String vehicleType = vehicleActivity.tooltipItem.getVEHICLETYPE();
                            if (vehicleStatus == null || vehicleType == null) {
                                throw new NullPointerException();
                            }
                            vehicleActivity.createmarkerTooltip(vehicleStatus, vehicleType);
                        }
                        // The key1 path always ends here, so moveCamera is never reached from it.
                        return;
                    }

                    // Without key1, every record is queued, added to the route and drawn as a
                    // fresh marker.
                    vehicleActivity.alTooltipData.add(vehicleActivity.tooltipItem);
                    vehicleActivity.addTooltipRoute(vehicleActivity.tooltipItem);
                    vehicleActivity.removeMarker(vehicleActivity.vehicleMarker);
                    LatLng markerPosition = vehicleActivity.tooltipItem.getPosition();
                    int icon = vehicleActivity.iconProvider.getMarkerIcon(vehicleActivity.tooltipItem.getVEHICLETYPE(), vehicleActivity.tooltipItem.getVEHICLESTATUS());
                    float rotation;
                    // Some vehicle types use an icon that is never rotated
                    if (AppUtils.isNonRotatingVehicle(vehicleActivity.tooltipItem.getVEHICLETYPE())) {
                        rotation = 0.0F;
                    } else {
                        // Uses the angle written back above. If parsing failed there, the raw text
                        // is parsed again and may throw into the outer catch.
                        rotation = Float.parseFloat(vehicleActivity.tooltipItem.getANGLE());
                    }
                    vehicleActivity.vehicleMarker = vehicleActivity.addMarker(markerPosition, icon, 0.5F, 0.5F, rotation);
                    vehicleActivity.showTooltip(vehicleActivity.tooltipItem);
                    position = vehicleActivity.tooltipItem.getPosition();
                } else {
                    // When the map is not ready, nothing is queued and no route is added; only the
                    // marker is replaced and the camera moved.
                    vehicleActivity.removeMarker(vehicleActivity.vehicleMarker);
                    LatLng markerPosition = vehicleActivity.tooltipItem.getPosition();
                    int icon = vehicleActivity.iconProvider.getMarkerIcon(vehicleActivity.tooltipItem.getVEHICLETYPE(), vehicleActivity.tooltipItem.getVEHICLESTATUS());
                    float rotation;
                    if (AppUtils.isNonRotatingVehicle(vehicleActivity.tooltipItem.getVEHICLETYPE())) {
                        rotation = 0.0F;
                    } else {
                        rotation = Float.parseFloat(vehicleActivity.tooltipItem.getANGLE());
                    }
                    vehicleActivity.vehicleMarker = vehicleActivity.addMarker(markerPosition, icon, 0.5F, 0.5F, rotation);
                    vehicleActivity.showTooltip(vehicleActivity.tooltipItem);
                    position = vehicleActivity.tooltipItem.getPosition();
                }
                // Reached only from the two non-key1 branches, each of which sets position.
                vehicleActivity.moveCamera(position);
            }
        } catch (Exception e) {
            // Fields already written before the exception keep their new values.
            e.printStackTrace();
            vehicleActivity.showMessage("Error in Tooltip");
        }
    }
}
