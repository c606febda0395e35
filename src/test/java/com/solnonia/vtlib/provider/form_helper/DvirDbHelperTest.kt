package com.solnonia.vtlib.provider.form_helper

import android.accounts.AccountManager
import com.solnonia.hosrules.time.DateTime
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A DVIR is stored with its forms, areas, points and signatures, and the certified-DVIR query
 * returns only the user's certified ones of the range.
 */
@RunWith(RobolectricTestRunner::class)
class DvirDbHelperTest {
    private val context = RuntimeEnvironment.getApplication()
    private val areaHelper = DvirAreaDbHelper(context, DvirPointDbHelper(context, DvirPointMediaDbHelper(context)))
    private val formHelper = DvirFormDbHelper(context, areaHelper, DvirFormMediaDbHelper(context))
    private val helper = DvirDbHelper(context, formHelper, DvirSignatureMediaDbHelper(context), AccountGeneral(context, AccountManager.get(context)))

    private fun dvir(user: Long, start: Long, status: DvirStatus) = Dvir().apply {
        userServerId = user
        startTime = DateTime(start)
        this.status = status
        signature = Media().apply { absolutePath = "/sig/$user-$start.png" }
        dvirForms = listOf(DvirForm().apply {
            name = "Truck"
            equipmentId = 3L
            areas = listOf(DvirArea().apply {
                name = "Brakes"
                dvirPoints = listOf(DvirPoint().apply { name = "Pads"; value = TriStateValue.DEFECTIVE; comment = "worn" })
            })
        })
    }

    @Test
    fun certifiedDvirsOfTheUserInRangeAreReadBackWhole() {
        val kept = dvir(7, 1_000, DvirStatus.CERTIFIED)
        helper.insert(kept)
        helper.insert(dvir(8, 1_000, DvirStatus.CERTIFIED))
        helper.insert(dvir(7, 2_000, DvirStatus.IN_PROGRESS))
        helper.insert(dvir(7, 5_000, DvirStatus.CERTIFIED))

        // An update changes the stored point in place instead of adding a second one.
        kept.dvirForms[0].areas[0].dvirPoints[0].mechanicComment = "replaced"
        helper.update(kept)

        val found = helper.getAllCertifiedDvir(7, DateTime(0), DateTime(5_000))
        assertEquals(listOf(kept.id), found.map { it.id })
        val points = found[0].dvirForms.single().areas.single().dvirPoints
        assertEquals(1, points.size)
        assertEquals(TriStateValue.DEFECTIVE, points[0].value)
        assertEquals("replaced", points[0].mechanicComment)
        assertEquals("/sig/7-1000.png", found[0].signature.absolutePath)

        // Only the templates are offered for a new inspection, not the forms inside DVIRs.
        DvirFormTemplateDbHelper(context, areaHelper, DvirFormMediaDbHelper(context)).insert(DvirForm().apply { name = "Trailer" })
        assertEquals(listOf("Trailer"), formHelper.getTemplates().map { it.name })
    }
}
