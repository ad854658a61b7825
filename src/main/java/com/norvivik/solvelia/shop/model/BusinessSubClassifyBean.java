/*
 * Second level of the business category tree: a name plus the third-level category names as plain
 * strings, which are the leaves.
 */
package com.norvivik.solvelia.shop.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessSubClassifyBean implements Serializable {
    /** 二级分类名称 */
    private String subClassifyName;
    /**三级分类集合*/
    private ArrayList<String> threeLevelClassfiys;

    public String getSubClassifyName() {
        return subClassifyName;
    }

    public void setSubClassifyName(String subClassifyName) {
        this.subClassifyName = subClassifyName;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this bean.
     */
    public ArrayList<String> getThreeLevelClassfiys() {
        return threeLevelClassfiys;
    }

    public void setThreeLevelClassfiys(ArrayList<String> threeLevelClassfiys) {
        this.threeLevelClassfiys = threeLevelClassfiys;
    }
}
