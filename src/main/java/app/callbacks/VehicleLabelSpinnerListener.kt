/*
 * Creates the helper for the source picked in a spinner. Positions 0 to 3 each build one helper
 * with the activity's matching handler and store it in its own field. The position is saved in
 * state first, and any other position is saved but builds nothing.
 */
package app.callbacks

import android.view.View
import android.widget.AdapterView
import cn.weldavik.e.activity.VehicleBindingLabelSelectActivity
import app.etc.ObuManager
import app.etc.obu.EtcCardManager
import obu2.ObuController
import app.qf.ObuActivator

class VehicleLabelSpinnerListener(private val activity: VehicleBindingLabelSelectActivity): AdapterView.OnItemSelectedListener{
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        activity.state = position
        when(position){
            0 ->{
                activity.lannovioHelper = EtcCardManager(activity,activity.lannovioHandler)
            }
            1 ->{
                activity.juLiHelper = ObuManager(activity,activity.juLiHandler)
            }
            2 ->{
                activity.watchdataHelper = ObuController(activity,activity.watchdataHandler)
            }
            3 ->{
                activity.qfHelper = ObuActivator(activity,activity.qfHandler)
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
