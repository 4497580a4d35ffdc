/*
 * Picks which helper the test screen uses. Positions 0 to 3 each create one helper bound to the
 * activity's matching handler, and the position is first stored in currentStatus. Any other
 * position shows an unsupported toast.
 */
package app.callbacks

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.Toast
import cn.weldavik.e.R
import cn.weldavik.e.activity.TestActivity
import app.etc.ObuManager
import app.etc.obu.EtcCardManager
import obu2.ObuController
import app.qf.ObuActivator

class TestSourceSpinnerListener(private val activity: TestActivity): AdapterView.OnItemSelectedListener{
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        activity.currentStatus = position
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
            else ->{
                Toast.makeText(activity,"暂不支持测试",Toast.LENGTH_SHORT).show()
                // Resetting the spinner to 0 fires this listener again, which overwrites
                // currentStatus and builds the position-0 helper.
                activity.findViewById<Spinner>(R.id.spinnerSource).setSelection(0)
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
