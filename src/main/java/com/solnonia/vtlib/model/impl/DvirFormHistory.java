/*
 * Read-only record of one past inspection form: its inspection and inspector kinds, user and
 * equipment ids, start time, list of areas and status. The class declares no setters or
 * constructor, so nothing in it assigns these fields.
 */
package com.solnonia.vtlib.model.impl;

import com.solnonia.hosrules.time.DateTime;
import com.solnonia.vtlib.form.model.DvirStatus;
import com.solnonia.vtlib.form.model.InspectionType;
import com.solnonia.vtlib.form.model.InspectorType;

import java.util.List;

public final class DvirFormHistory extends Model {
    private InspectionType inspectionType;
    private InspectorType inspectorType;
    private long userId;
    private DateTime startTime;
    private long equipmentId;
    private List<DvirArea> areas;
    private DvirStatus status;

    public final InspectionType getInspectionType() {
        return inspectionType;
    }

    public final InspectorType getInspectorType() {
        return inspectorType;
    }

    public final long getUserId() {
        return userId;
    }

    public final DateTime getStartTime() {
        return startTime;
    }

    public final long getEquipmentId() {
        return equipmentId;
    }

    /**
     * Returns the stored list itself rather than a copy, so callers share it, and it is null if
     * never assigned.
     */
    public final List<DvirArea> getAreas() {
        return areas;
    }

    public final DvirStatus getStatus() {
        return status;
    }
}
