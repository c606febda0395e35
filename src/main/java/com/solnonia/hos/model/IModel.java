package com.solnonia.hos.model;

import com.solnonia.hos.model.impl.RestState;
import com.solnonia.hosrules.time.DateTime;

/**
 * Base for persisted models; version number and last-changed date track server sync state.
 */
public interface IModel extends IHasServerId {
    long getId();

    void setId(long id);

    RestState getRestState();

    void setRestState(RestState restState);

    long getVersionNum();

    void setVersionNum(long ver);

    DateTime getLastChangedDate();

    void setLastChangedDate(DateTime lastChangedDate);

    /**
     * Compares against a candidate replacement to decide whether saving it needs a new version
     * number.
     */
    boolean shouldIncrementVersionNumber(Object newModel);

}
