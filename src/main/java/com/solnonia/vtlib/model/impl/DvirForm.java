package com.solnonia.vtlib.model.impl;

import com.solnonia.vtlib.media.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * An inspection form: its name, picture(s), the areas to inspect and, once used in a report, the
 * equipment it was filled in for.
 */
public class DvirForm extends Model {
    private long dvirId;
    private boolean isTemplate;
    private String name = "";
    /**
     * Null until the form is filled in for a piece of equipment.
     */
    private Long equipmentId;
    /**
     * The getters return these same lists and the setters store the given lists as they are.
     */
    private List<DvirArea> areas = new ArrayList<>();
    /**
     * Pictures of the form itself; each point keeps its own photos.
     */
    private List<Media> media = new ArrayList<>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Long getEquipmentId() { return equipmentId; }
    public void setEquipmentId(Long equipmentId) { this.equipmentId = equipmentId; }
    /** The report this filled-in form belongs to; 0 for a template. */
    public long getDvirId() { return dvirId; }
    public void setDvirId(long dvirId) { this.dvirId = dvirId; }
    /** A template is offered for new inspections. */
    public boolean isTemplate() { return isTemplate; }
    public void setTemplate(boolean template) { isTemplate = template; }
    public List<DvirArea> getAreas() { return areas; }
    public void setAreas(List<DvirArea> areas) { this.areas = areas; }
    public List<Media> getMedia() { return media; }
    public void setMedia(List<Media> media) { this.media = media; }
}
