package com.taltator.flitrack.vts.widgets.map

import android.graphics.Color
import com.google.android.gms.maps.model.LatLng
import java.util.ArrayList

/**
 * Route drawing for the map screens: used as `with(MapDrawHelper) { drawLine(a, b) }` inside a
 * map BaseActivity.
 */
object MapDrawHelper {

    private const val ROUTE_WIDTH = 5

    fun BaseActivity.drawLine(from: LatLng, to: LatLng): Any = addPolyline(Color.BLUE, ROUTE_WIDTH, arrayListOf(from, to))

    fun BaseActivity.drawPolyline(points: ArrayList<LatLng>): Any = addPolyline(Color.BLUE, ROUTE_WIDTH, ArrayList(points))
}
