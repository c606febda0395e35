package com.solnonia.vtlib.form.perform

import android.os.Bundle
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.VtFragment

/**
 * Base of the screens of one DVIR: the DVIR stored under the "dvirId" argument, for the
 * foreground session, with the parts of the application graph the screens use.
 */
abstract class DvirBaseFragment : VtFragment() {
    /**
     * Read from the application graph on each access.
     */
    protected val dvirUtil: DvirUtil get() = appComponent.dvirUtil

    protected lateinit var dvirCache: DvirCache
    protected val dvir: Dvir get() = dvirCache.dvir

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dvirDbHelper = appComponent.dvirDbHelper
        // The "dvirId" argument is required: this throws without arguments or when no DVIR has
        // that id.
        dvirCache = DvirCache(dvirDbHelper, dvirDbHelper[requireArguments().getLong("dvirId")]!!)
    }

    /**
     * The DVIR being worked on and its store.
     */
    class DvirCache(private val dvirDbHelper: DvirDbHelper, val dvir: Dvir) {
        /** The points answered DEFECTIVE, over all forms and areas, in form order. */
        val pointsWithIssues: List<DvirPoint>
            get() = dvir.dvirForms.flatMap { it.areas }.flatMap { it.dvirPoints }
                .filter { it.value == TriStateValue.DEFECTIVE }

        /** Stores the DVIR with its forms, areas, points and signatures. */
        fun updateDvirObject(dvir: Dvir) {
            // This stores the object passed in; the cache's [dvir] stays the object it was built
            // with.
            dvirDbHelper.updateOrInsert(dvir)
        }
    }
}
