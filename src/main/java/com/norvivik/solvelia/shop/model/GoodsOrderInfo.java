package com.norvivik.solvelia.shop.model;

import java.io.Serializable;

/**
 * A goods order (held by the order detail screen).
 */
public class GoodsOrderInfo implements Serializable {
}
