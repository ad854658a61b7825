/*
 * Builds the lists of filter options for the guide's query screens. Each method returns a new list
 * whose first entry is a catch-all choice, except `getRegions`, which returns an empty list;
 * `allFoodCategories` instead edits the object it is given. The catch-all ids differ: "0" for
 * areas and for service and product departments, "-1" for direct-selling departments and -1 for
 * food categories. `listAreas` and `getRegionStreets` give the two levels of the area filter. In
 * `getRegionStreets`, region 0 yields four distance radii and every other id yields the same
 * twelve fixed streets.
 */
package com.norvivik.solvelia.guide.data;

import com.norvivik.solvelia.guide.model.DirectSellingProductDepartment;
import com.norvivik.solvelia.guide.model.FoodCategories;
import com.norvivik.solvelia.guide.model.ProductDepartment;
import com.norvivik.solvelia.guide.model.QueryCondition;
import com.norvivik.solvelia.guide.model.QueryField;
import com.norvivik.solvelia.guide.model.ServiceDepartment;
import com.norvivik.solvelia.guide.util.Units;

import java.util.ArrayList;
import java.util.List;

public class DataConstants {
  public static List<QueryField> listAreas() {
    List<QueryField> qfs = new ArrayList<>();
    qfs.add(new QueryCondition("0", "附近"));
    // `getRegions` returns an empty list, so the result holds only the "0" nearby entry.
    qfs.addAll(getRegions());
    return qfs;
  }

  public static List<QueryCondition> getRegions() {
    return new ArrayList<>();
  }

  public static List<QueryCondition> getRegionStreets(int regionId) {
    List<QueryCondition> streets = new ArrayList<>();

    if (regionId == 0) {
      // All four radius options share id "0" and differ only in the metre value and the label
      // built from it by `Units.wrapDistance`.
      streets.add(new QueryCondition("0", 500, Units.wrapDistance(500L, false)));
      streets.add(new QueryCondition("0", 1000, Units.wrapDistance(1000L, false)));
      streets.add(new QueryCondition("0", 2000, Units.wrapDistance(2000L, false)));
      streets.add(new QueryCondition("0", 3000, Units.wrapDistance(3000L, false)));
    } else {
      // This list ignores `regionId`, so any id other than 0 gives these twelve streets.
      streets.add(new QueryCondition("1", "岑村"));
      streets.add(new QueryCondition("2", "车陂"));
      streets.add(new QueryCondition("3", "东圃"));
      streets.add(new QueryCondition("4", "岗地"));
      streets.add(new QueryCondition("5", "棠下"));
      streets.add(new QueryCondition("6", "小新塘"));
      streets.add(new QueryCondition("7", "石牌"));
      streets.add(new QueryCondition("8", "五山"));
      streets.add(new QueryCondition("9", "天平架"));
      streets.add(new QueryCondition("10", "冼村"));
      streets.add(new QueryCondition("11", "珠江新城"));
      streets.add(new QueryCondition("12", "天河城"));
    }
    return streets;
  }

  public static List<ServiceDepartment> allServiceDepartments(List<ServiceDepartment> depts) {
    // `depts` must be non-null; the caller's list is copied, not changed.
    ArrayList<ServiceDepartment> allDepts = new ArrayList<>(depts.size() + 1);
    allDepts.add(new ServiceDepartment("0", "全部分类", null));
    allDepts.addAll(depts);
    return allDepts;
  }

  public static List<ProductDepartment> allProductDepartments(List<ProductDepartment> depts, boolean toMarkShopcoupon) {
    ArrayList<ProductDepartment> allDepts = new ArrayList<>(depts.size() + 1);
    allDepts.add(new ProductDepartment("0", "全部分类"));
    // The extra entry takes id "1", so the list can grow past its initial capacity of size + 1.
    if (toMarkShopcoupon) {
      //将代金券分类标记成数字型分类
      allDepts.add(new ProductDepartment("1", "全店通用代金券"));
    }
    allDepts.addAll(depts);
    return allDepts;
  }

  public static List<DirectSellingProductDepartment> allDirectSellingProductDepartments(List<DirectSellingProductDepartment> depts) {
    ArrayList<DirectSellingProductDepartment> allDepts = new ArrayList<>(depts.size() + 1);
    allDepts.add(new DirectSellingProductDepartment("-1", "全部分类"));
    allDepts.addAll(depts);
    return allDepts;
  }

  public static FoodCategories allFoodCategories(FoodCategories categories) {
    // The given object is changed in place, with `subCategoryList` replaced by a new list. Calling
    // this twice on one object adds the catch-all entry twice.
    ArrayList<FoodCategories> subs = new ArrayList<>();
    subs.add(new FoodCategories(-1, "全部美食"));
    subs.addAll(categories.subCategoryList);
    categories.subCategoryList = subs;
    return categories;
  }
}
