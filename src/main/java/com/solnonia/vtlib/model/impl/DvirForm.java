package com.solnonia.vtlib.model.impl;

import com.solnonia.vtlib.media.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * An inspection form: a template offered for inspecting equipment, or the filled-in copy of one
 * in a DVIR ([dvirId]) for the equipment [equipmentId].
 */
public class DvirForm extends Model {
    private long dvirId;
    private boolean isTemplate;
    private String name = "";
    private Long equipmentId;
    private List<DvirArea> areas = new ArrayList<>();
    private List<Media> media = new ArrayList<>();

    public long getDvirId() { return dvirId; }
    public void setDvirId(long dvirId) { this.dvirId = dvirId; }
    public boolean isTemplate() { return isTemplate; }
    public void setTemplate(boolean template) { isTemplate = template; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Long getEquipmentId() { return equipmentId; }
    public void setEquipmentId(Long equipmentId) { this.equipmentId = equipmentId; }
    public List<DvirArea> getAreas() { return areas; }
    public void setAreas(List<DvirArea> areas) { this.areas = areas; }
    public List<Media> getMedia() { return media; }
    public void setMedia(List<Media> media) { this.media = media; }

}
