package com.taltator.flitrack.vts.extra;

import com.google.gson.reflect.TypeToken;
import com.taltator.flitrack.vts.models.MapTypeBean;

import java.util.ArrayList;

/**
 * The list type of the stored map-types JSON, as AppUtils.loadMapProvider parses it.
 */
class MapTypeListToken extends TypeToken<ArrayList<MapTypeBean>>
{
	MapTypeListToken(AppUtils appUtils)
	{
	}
}
