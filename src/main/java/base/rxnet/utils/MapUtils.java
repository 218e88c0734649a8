/*
 * Chained puts fill one HashMap, and builder returns that same map rather than a copy, so later
 * puts still change it.
 */
package base.rxnet.utils;

import java.util.HashMap;

/**
 * Builds request parameters: new MapUtils().put("a", 1).put("b", "x").builder().
 */
public class MapUtils {
    private final HashMap<String, Object> map = new HashMap<>();

    public MapUtils put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public HashMap<String, Object> builder() {
        return map;
    }
}
