package com.taltator.flitrack.vts.main

import android.view.View
import android.widget.AdapterView
import com.taltator.flitrack.vts.extra.AppUtils
import com.taltator.flitrack.vts.models.MapTypeBean
import com.taltator.flitrack.vts.widgets.map.BaseActivity

/** The map type spinner of both map screens: the chosen type is stored and applied at once. */
class MapTypeSelectedListener(private val a: BaseActivity, private val typeBean: MapTypeBean) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        a.helper.setMapType(typeBean.getTypes()[position].getTypeId())
        AppUtils(a).applyMapType(a.googleMap)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
