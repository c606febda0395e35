package com.solnonia.drivertraq.logreview

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.solnonia.drivertraq.logreview.inspection.RoadsideInspectionActivity
import com.solnonia.hosrules.model.isCanada
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtActivity

/**
 * Leads the driver from the hub into the roadside inspection: the officer's comment and, in a
 * Canadian operating zone while unidentified driver records are kept, whether to show those
 * records instead of the driver's.
 */
class RoadsideInspectionStartActivity : VtActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.roadside_inspection_start)
        setTitle(R.string.do_roadside_inspection)

        val commentEt = findViewById<EditText>(R.id.riCommentEt)
        val unidentifiedCb = findViewById<CheckBox>(R.id.riUnidentifiedCb)
        unidentifiedCb.visibility =
            if (userPrefs.operatingZone.isCanada && appState.unidentifiedDriverSession != null) View.VISIBLE else View.GONE

        findViewById<Button>(R.id.riStartBtn).setOnClickListener {
            startActivity(
                Intent(this, RoadsideInspectionActivity::class.java)
                    .putExtra("ARG_COMMENT", commentEt.text.toString())
                    .putExtra("ARG_IS_UNIDENTIFIED", unidentifiedCb.visibility == View.VISIBLE && unidentifiedCb.isChecked)
            )
        }
    }
}
