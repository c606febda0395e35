/*
 * Holds one inspection area's name, the id of its form and its points. The name and list start
 * non-null, but the setters store whatever they are given, null included.
 */
package com.solnonia.vtlib.model.impl;

import java.util.ArrayList;
import java.util.List;

/** An area of an inspection form (e.g. "Engine compartment") with its points. */
public class DvirArea extends Model {
    private long formId;
    private String name = "";
    private List<DvirPoint> dvirPoints = new ArrayList<>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getFormId() { return formId; }
    public void setFormId(long formId) { this.formId = formId; }
    /**
     * Returns the stored list itself, not a copy, so a caller's changes change this area.
     */
    public List<DvirPoint> getDvirPoints() { return dvirPoints; }
    public void setDvirPoints(List<DvirPoint> dvirPoints) { this.dvirPoints = dvirPoints; }
}
