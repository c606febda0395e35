/*
 * Converts job sites between rows of the provider table at JOBSITE_CONTENT_URI and JobSite models
 * for AbstractDbHelper, which is given that URI and the column set. cursorToModel reads a row into
 * a new JobSite, and modelToValues writes one back; both run the shared setup step first.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.provider.VtContract

class JobSiteDbHelper(context: Context) :
    AbstractDbHelper<JobSite>(
        context,
        VtContract.DbJobSite.JOBSITE_CONTENT_URI,
        VtContract.DbJobSite.AVAILABLE_COLUMNS
    ) {

    /**
     * setupModel runs before the nine job-site columns are read. Those columns use the same names
     * modelToValues writes, so a field added to one method needs the same column name in the
     * other.
     */
    override fun cursorToModel(cursor: Cursor): JobSite = JobSite().apply {
        setupModel(cursor, this)
        name = cursor.getStringOrNull("name")
        fullAddress = cursor.getStringOrNull("fullAddress")
        street = cursor.getStringOrNull("street")
        city = cursor.getStringOrNull("city")
        state = cursor.getStringOrNull("state")
        postalCode = cursor.getStringOrNull("postalCode")
        note = cursor.getStringOrNull("note")
        latitude = cursor.getDoubleOrNull("latitude")
        longitude = cursor.getDoubleOrNull("longitude")
    }

    override fun modelToValues(model: JobSite): ContentValues = setupValues(model).apply {
        putNull("name", model.name)
        putNull("fullAddress", model.fullAddress)
        putNull("street", model.street)
        putNull("city", model.city)
        putNull("state", model.state)
        putNull("postalCode", model.postalCode)
        putNull("note", model.note)
        putNull("latitude", model.latitude)
        putNull("longitude", model.longitude)
    }
}
