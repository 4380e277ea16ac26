package com.qualator.phoenix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * manifest.json of an offline web app: its name, version and the url prefixes it serves
 * (prefix -> folder in the package), plus the signatures of its files.
 */
public class Manifest implements Serializable {

    private String name;
    private String version;
    /**
     * Url prefix mapped to a folder in the package.
     */
    private Map<String, String> mapping;
    /**
     * Guarded by its own lock because addList and getSignByPath may run on different threads.
     */
    private final List<Sign> signs = new ArrayList<>();
    private String zipFilePath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Map<String, String> getMapping() {
        return mapping;
    }

    public void setMapping(Map<String, String> mapping) {
        this.mapping = mapping;
    }

    public String getZipFilePath() {
        return zipFilePath;
    }

    public void setZipFilePath(String zipFilePath) {
        this.zipFilePath = zipFilePath;
    }

    /**
     * A null list is ignored, and duplicates are appended.
     */
    public void addList(List<Sign> list) {
        if (list != null) {
            synchronized (signs) {
                signs.addAll(list);
            }
        }
    }

    /** The signature of the file at the given path in the package, or null. */
    public String getSignByPath(String path) {
        if (path == null) {
            return null;
        }
        synchronized (signs) {
            // When a path appears more than once, the first entry wins.
            for (Sign sign : signs) {
                if (sign != null && path.equals(sign.path)) {
                    return sign.sign;
                }
            }
        }
        return null;
    }
}
