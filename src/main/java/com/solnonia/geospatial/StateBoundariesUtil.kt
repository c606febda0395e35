package com.solnonia.geospatial

import android.content.res.Resources
import android.util.Log
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hvat.utility.CSVReader
import com.solnonia.vtlib.R
import com.solnonia.vtlib.rxjava.SchedulerProvider
import com.vividsolutions.jts.geom.Coordinate
import com.vividsolutions.jts.geom.GeometryFactory
import com.vividsolutions.jts.geom.prep.PreparedGeometry
import com.vividsolutions.jts.geom.prep.PreparedGeometryFactory
import com.vividsolutions.jts.io.WKTReader
import io.reactivex.rxjava3.core.Single
import java.io.InputStreamReader

/**
 * Names the state or province a position lies in, from the boundaries in raw/state_boundaries
 * (rows of RStateCountry name and WKT polygon in longitude/latitude). The file is read once on the
 * io scheduler; the first lookup waits for it.
 */
class StateBoundariesUtil(schedulerProvider: SchedulerProvider, resources: Resources) {

    /**
     * The same factory builds the boundary polygons and the query points, so both share its
     * precision model.
     */
    private val geometryFactory = GeometryFactory()

    /**
     * cache() replays a failed read as well, so every later getState throws the same error.
     */
    private val boundaries: Single<List<Pair<RStateCountry, PreparedGeometry>>> =
        Single.fromCallable { readBoundaries(resources) }
            .subscribeOn(schedulerProvider.io())
            .cache()

    init {
        // Subscribing here starts the read at construction rather than at the first lookup. The
        // handler only logs, because getState still sees the failure through blockingGet.
        boundaries.subscribe({}, { Log.e(TAG, "Error reading state boundaries", it) })
    }

    /** The state or province containing the position, or null outside every known boundary. */
    fun getState(latitude: Double, longitude: Double): RStateCountry? {
        // JTS coordinates take x = longitude and y = latitude, which matches the WKT order in the
        // file.
        val point = geometryFactory.createPoint(Coordinate(longitude, latitude))
        // This blocks the calling thread until the file is read. The first polygon containing the
        // point wins, so overlaps resolve in file order. A point exactly on a border is contained
        // by neither side.
        return boundaries.blockingGet().firstOrNull { it.second.contains(point) }?.first
    }

    private fun readBoundaries(resources: Resources): List<Pair<RStateCountry, PreparedGeometry>> {
        val wktReader = WKTReader(geometryFactory)
        val result = ArrayList<Pair<RStateCountry, PreparedGeometry>>()
        InputStreamReader(resources.openRawResource(R.raw.state_boundaries)).use { reader ->
            val csvReader = CSVReader(reader)
            // No header row is skipped, so the file must start with data.
            var row = csvReader.readNext()
            while (row != null) {
                // Each row needs two columns: index 1 holds the WKT and index 0 the name. A short
                // row or an unparsable polygon fails the whole read.
                val geometry = PreparedGeometryFactory.prepare(wktReader.read(row[1]))
                result.add(RStateCountry.valueOf(row[0]) to geometry)
                row = csvReader.readNext()
            }
        }
        return result
    }

    private companion object {
        const val TAG = "StateBoundariesUtil"
    }
}
