/*
 * Wraps one map so it can travel in an Intent or Bundle as a single Serializable value.
 */
package com.bribetor.jzfp.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map through a Bundle/Intent as one Serializable extra.
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Object> map;

    public SerializableMap() {
    }

    @SuppressWarnings("unchecked")
    public void setMap(Map<String, ?> map) {
        // The unchecked cast changes only the static type: the same map object is kept, so later
        // changes to it show through getMap. For the wrapper to be written, the map and its values
        // must themselves be serializable.
        this.map = (Map<String, Object>) map;
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
