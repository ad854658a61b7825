/*
 * Top level of a three-level business category tree. Each entry has a name and a list of
 * BusinessSubClassifyBean second-level nodes, which in turn hold third-level names as strings.
 */
package com.norvivik.solvelia.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessClassifyBean implements Serializable {
    /** 一级分类名称 */
    private String topLevelClassifyName;
    /** 二级分类集合*/
    private ArrayList<BusinessSubClassifyBean> topLevelClassifys;

    public String getTopLevelClassifyName() {
        return topLevelClassifyName;
    }

    public void setTopLevelClassifyName(String topLevelClassifyName) {
        this.topLevelClassifyName = topLevelClassifyName;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this bean.
     */
    public ArrayList<BusinessSubClassifyBean> getTopLevelClassifys() {
        return topLevelClassifys;
    }

    public void setTopLevelClassifys(ArrayList<BusinessSubClassifyBean> topLevelClassifys) {
        this.topLevelClassifys = topLevelClassifys;
    }
}
