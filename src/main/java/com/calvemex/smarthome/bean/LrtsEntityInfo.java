/*
 * Groups an int index with one LrtsBookInfor and a list of LrtsInfo entries. It is filled either
 * by the three-argument constructor or by setters on an empty instance.
 */
package com.calvemex.smarthome.bean;

import java.util.List;

public class LrtsEntityInfo {
    private int index;
    private LrtsBookInfor lrtsBookInfor;
    private List<LrtsInfo> lrtsInfos;
    public int getIndex() {
        return index;
    }

    /**
     * Returns the stored list reference itself, so a caller's changes to it show up here. It is
     * null if it was never set.
     */
    public List<LrtsInfo> getLrtsInfos() {return lrtsInfos;
    }

    public void setLrtsInfos(List<LrtsInfo> lrtsInfos) {
        this.lrtsInfos = lrtsInfos;
    }

    public LrtsBookInfor getLrtsBookInfor() {
        return lrtsBookInfor;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLrtsBookInfor(LrtsBookInfor lrtsBookInfor) {
        this.lrtsBookInfor = lrtsBookInfor;
    }

    public LrtsEntityInfo(int index, LrtsBookInfor lrtsBookInfor, List<LrtsInfo> lrtsInfos) {
        this.index = index;
        this.lrtsBookInfor = lrtsBookInfor;
        this.lrtsInfos = lrtsInfos;
    }

    public LrtsEntityInfo() {
    }
}
