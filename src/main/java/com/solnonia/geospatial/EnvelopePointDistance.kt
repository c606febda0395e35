package com.solnonia.geospatial

import com.vividsolutions.jts.geom.Envelope
import com.vividsolutions.jts.geom.Geometry
import com.vividsolutions.jts.index.strtree.ItemBoundable
import com.vividsolutions.jts.index.strtree.ItemDistance

/**
 * Distance, in degrees, between the envelopes of two STRtree items, each being an Envelope (such
 * as a city) or a Geometry (such as the point searched from).
 */
class EnvelopePointDistance : ItemDistance {

    /**
     * Only envelopes are compared, so a point inside or on an envelope is at distance 0. Several
     * overlapping envelopes can therefore all score 0.
     */
    override fun distance(item1: ItemBoundable, item2: ItemBoundable): Double =
        envelopeOf(item1.item).distance(envelopeOf(item2.item))

    /**
     * Any item that is neither a Geometry nor an Envelope makes the cast throw ClassCastException.
     */
    private fun envelopeOf(item: Any): Envelope =
        if (item is Geometry) item.envelopeInternal else item as Envelope
}
