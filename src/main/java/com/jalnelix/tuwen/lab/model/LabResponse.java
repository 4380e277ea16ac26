/*
 * Serializable description of one lab feature: name, description, icon, on/off state, whether a
 * switch is shown, and on which pages it appears. The numeric id can be set directly or derived
 * from the name. The derivation runs from the constructor and again from setLabName, and it fills
 * the id only while it is still 0, so an id that is already set is never overwritten. showIn
 * compares the stored show level with the page being asked about.
 */
package com.jalnelix.tuwen.lab.model;

import com.jalnelix.tuwen.lab.LabType;

import java.io.Serializable;

public class LabResponse implements Serializable {

    /**
     * Zero means no id yet; convertLabNameToLabId assigns a value only while it is still 0.
     */
    @LabType
    private int labId = 0;
    private String labName;
    private String labDesc;
    private String labIcon;
    private boolean on;
    private boolean showSwitcher = true;

    /**
     * Defaults to ONLY_FUNCTION_PAGE, so showIn(ONLY_LAB_PAGE) is false until the level is
     * changed.
     */
    private int showLevel = ShowLevel.ONLY_FUNCTION_PAGE;

    /**
     * Page constants for showLevel; ALL matches every page in showIn.
     */
    public class ShowLevel implements Serializable {
        public static final int ALL = 0;
        public static final int ONLY_LAB_PAGE = 1;
        public static final int ONLY_FUNCTION_PAGE = 2;
    }

    /**
     * The name is still null at construction, so this call leaves labId at 0; the derivation only
     * takes effect once setLabName supplies a name.
     */
    public LabResponse() {
        convertLabNameToLabId();
    }

    public boolean isShowSwitcher() {
        return showSwitcher;
    }

    public void setShowSwitcher(boolean showSwitcher) {
        this.showSwitcher = showSwitcher;
    }

    @LabType
    public int getLabId() {
        return labId;
    }

    public void setLabId(@LabType int labId) {
        this.labId = labId;
    }

    public String getLabName() {
        return labName;
    }

    public void setLabName(String labName) {
        this.labName = labName;
        // Derives the id again, but only if it is still 0; after one name has matched, setting a
        // second name keeps the first id.
        convertLabNameToLabId();
    }

    public String getLabDesc() {
        return labDesc;
    }

    public void setLabDesc(String labDesc) {
        this.labDesc = labDesc;
    }

    public String getLabIcon() {
        return labIcon;
    }

    public void setLabIcon(String labIcon) {
        this.labIcon = labIcon;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public int getShowLevel() {
        return showLevel;
    }

    public void setShowLevel(int showLevel) {
        this.showLevel = showLevel;
    }

    /**
     * True when this item is set to ALL or to exactly the requested level; for example, level
     * ONLY_LAB_PAGE with a request for ONLY_FUNCTION_PAGE gives false.
     */
    public boolean showIn(int showLevel) {
        return this.showLevel == ShowLevel.ALL || this.showLevel == showLevel;
    }

    private void convertLabNameToLabId() {
        // The null check is needed because a switch on a null String throws NullPointerException;
        // a name not listed below, or any name once labId is non-zero, leaves the id unchanged.
        if (labId == 0 && labName != null) {
            switch (labName) {
                case "\u4f4d\u7f6e":
                    labId = 1;
                    break;
                case "\u5206\u5272\u7ebf":
                    labId = 2;
                    break;
                case "\u6295\u7968":
                    labId = 3;
                    break;
                case "\u8d85\u94fe\u63a5":
                    labId = 4;
                    break;
                case "\u97f3\u4e50\u76f8\u518c":
                    labId = 5;
                    break;
                case "\u7fa4\u76f8\u518c":
                    labId = 6;
                    break;
                case "\u6c34\u5370":
                    labId = 7;
                    break;
                case "\u957f\u56fe\u6587\u9644\u52a0\u4e8c\u7ef4\u7801":
                    labId = 8;
                    break;
            }
        }
    }
}
