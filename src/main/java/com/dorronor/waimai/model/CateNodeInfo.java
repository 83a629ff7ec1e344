package com.dorronor.waimai.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A sub-category heading a group of the market list; copyData holds its goods in server order. */
public class CateNodeInfo implements Serializable {
    public String cate_id;
    public String parent_id;
    public String title;
    public String shop_id;
    private ArrayList<Goods> copyData = new ArrayList<>();
    /** The sort the group shows (see MarketProductAdapter's getComparator); 0 is the server order. */
    private int currentSortType;

    public ArrayList<Goods> getCopyData() {
        return copyData;
    }

    public void setCopyData(ArrayList<Goods> copyData) {
        this.copyData = copyData;
    }

    public int getCurrentSortType() {
        return currentSortType;
    }

    public void setCurrentSortType(int currentSortType) {
        this.currentSortType = currentSortType;
    }
}
