/*
 * Shared intent extra keys, activity request codes and mode flags used across shop screens.
 * Several values are derived from others, so changing a base constant shifts the ones built on it.
 */
package com.norvivik.solvelia.shop.utils;

public class GlobalConstants {

  public final static String REQUEST_CLASSIFY_DATA = "request_classify_data";
  public final static String RESULT_FOR_CLASSIFY = "result_for_classify";
  static public final int REQUEST_CODE_FOR_COMMUNITY = 0x100;
  public final static int STATE_REFRESH = 0x11;
  /**
   * 0x11 + 1 gives 0x12 (18); FLAG_SERVICE_NEW is defined as this value, so it is also 18.
   */
  public final static int STATE_MORE = STATE_REFRESH + 1;
  /**
   * 编辑商品广告
   */
  public static final int FLAG_GOOD_EDIT = 1;
  /**
   * 新建商品广告
   */
  public static final int FLAG_GOOD_NEW = FLAG_GOOD_EDIT + 1;
  /**
   * 新建服务广告
   */
  public static final int FLAG_SERVICE_NEW = STATE_MORE;
  /**
   * 添加商品类别
   */
  public static final int REQUEST_CODE_FOR_PRODUCT_CATEGORIES = 0x200;
  /**
   * 添加服务类别
   */
  public static final int REQUEST_CODE_FOR_SERVICE_CATEGORIES = 0x201;
  /**
   * 添加服商铺性质标签
   */
  public static final int REQUEST_CODE_FOR_SHOP_ATTRIBUTE = 0x202;
  /**
   * 添加商铺经营类别
   */
  public static final int REQUEST_CODE_FOR_SHOP_CATEGORIES = 0x202;

  /**
   * Request codes 0x200 to 0x204 form one series for category pickers; the attribute and
   * shop-category codes both use 0x202.
   */
  public static final int REQUEST_CODE_FOR_INDUSTRY_CATEGORIES = 0x203;

  public static final int REQUEST_CODE_FOR_DISCOUNT_CATEGORIES = 0x204;

  /**
   * 预览已发布的公共广告
   */
  public static final int FLAG_PREVIEW_PUBLIC_AD = FLAG_GOOD_NEW + 65;
  /**
   * 新建服务广告
   */
  public static final int FLAG_ADS_SERVICE_NEW = 0x53;

  /**
   * 请求类型
   */
  public static final String EXTRA_REQUEST_TYPE = "request_type";

  /**
   * 0x54 (84), one above FLAG_ADS_SERVICE_NEW at 0x53 (83).
   */
  public static final int FLAG_ADS_SERVICE_EDIT = 0x54;
  //是否是商品分类
  public static final String IS_PRODUCT_CATEGORY = "isProductCategory";
}
