/*
 * Carries the details of one past DVIR inspection for display. The nested Builder's chained
 * setters collect the values, build() copies them into final fields, and from then on they are
 * only read.
 */
package com.solnonia.drivertraq.dvir;

import com.solnonia.hosrules.time.DateTime;
import com.solnonia.vtlib.model.impl.DvirPoint;

import java.util.List;

public class DvirFormHistoryViewModel {

    private final DateTime dateInspected;
    private final long dvirFormServerId;
    private final List<DvirPoint> dvirPoints;
    private final String equipmentName;
    private final String inspectionType;
    private final String inspector;

    /**
     * Reads every field from the builder, so any field the caller never set stays null, or 0 for
     * the server id. The points list reference is stored as given.
     */
    public DvirFormHistoryViewModel(Builder builder) {
        this.dateInspected = builder.dateInspected;
        this.dvirFormServerId = builder.dvirFormServerId;
        this.dvirPoints = builder.dvirPoints;
        this.equipmentName = builder.equipmentName;
        this.inspectionType = builder.inspectionType;
        this.inspector = builder.inspector;
    }

    public DateTime getDateInspected() {
        return dateInspected;
    }

    public long getDvirFormServerId() {
        return dvirFormServerId;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public String getInspectionType() {
        return inspectionType;
    }

    public String getInspector() {
        return inspector;
    }

    public List<DvirPoint> getDvirPoints() {
        return dvirPoints;
    }

    /**
     * Each setter returns the same builder for chaining, and calling a setter again overwrites its
     * earlier value.
     */
    public static class Builder {

        private DateTime dateInspected;
        private long dvirFormServerId;
        private List<DvirPoint> dvirPoints;
        private String equipmentName;
        private String inspectionType;
        private String inspector;

        public Builder dateInspected(DateTime v) {
            dateInspected = v;
            return this;
        }

        public Builder dvirPoints(List<DvirPoint> v) {
            dvirPoints = v;
            return this;
        }

        public Builder dvirFormServerId(long v) {
            dvirFormServerId = v;
            return this;
        }

        public Builder equipmentName(String v) {
            equipmentName = v;
            return this;
        }

        public Builder inspectionType(String v) {
            inspectionType = v;
            return this;
        }

        public Builder inspector(String v) {
            inspector = v;
            return this;
        }

        /**
         * May be called more than once. Each call creates a new object from the builder's current
         * values, so later setter calls don't change models already built.
         */
        public DvirFormHistoryViewModel build() {
            return new DvirFormHistoryViewModel(this);
        }
    }
}
