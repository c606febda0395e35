/*
 * A Serializable carrier that stores media only as absolute path strings and builds new Media
 * objects from them on each read. Removing a path moves it from the active list to the delete
 * list.
 */
package com.solnonia.vtlib.media;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * format of media message, use for piping media message
 */
public class MediaMessage implements Serializable {

    private String message = "";
    private String itemName = "";
    /**
     * Only paths are stored, so any other Media state is lost. Duplicate paths are allowed.
     */
    private List<String> mediaAbsolutePathList = new ArrayList<>();
    private List<String> mediaAbsolutePathToDelete = new ArrayList<>();
    private String tag = "";

    public String getMessage() {
        return message;
    }

    public MediaMessage setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * Returns a new list of new Media with only the path set, so changes to it do not affect this
     * message.
     */
    public List<Media> getMediaList() {
        List<Media> media = new ArrayList<>();
        for (String absolutePath : mediaAbsolutePathList) {
            Media m = new Media();
            m.setAbsolutePath(absolutePath);
            media.add(m);
        }
        return media;
    }

    /**
     * Replaces the whole path list. A null argument throws.
     */
    public MediaMessage setMediaList(List<Media> mediaList) {
        List<String> mediaAbsolutePathList = new ArrayList<>();
        for (Media media : mediaList) {
            mediaAbsolutePathList.add(media.getAbsolutePath());
        }
        this.mediaAbsolutePathList = mediaAbsolutePathList;
        return this;
    }

    public void addMedia(Media media) {
        this.mediaAbsolutePathList.add(media.getAbsolutePath());
    }

    public String getTag() {
        return tag;
    }

    public List<Media> getMediaToDelete() {
        List<Media> media = new ArrayList<Media>();
        for (String absolutePath : mediaAbsolutePathToDelete) {
            Media m = new Media();
            m.setAbsolutePath(absolutePath);
            media.add(m);
        }
        // Unlike getMediaList, this list cannot be modified.
        return Collections.unmodifiableList(media);
    }

    public void removeMedia(Media media) {
        // The path joins the delete list even if it was not in the active list.
        this.mediaAbsolutePathToDelete.add(media.getAbsolutePath());
        // Removes only the first equal path, so one duplicate stays.
        this.mediaAbsolutePathList.remove(media.getAbsolutePath());
    }
}
