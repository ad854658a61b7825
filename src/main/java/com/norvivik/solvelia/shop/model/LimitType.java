/*
 * Limit rules whose toString returns the same string as each constant's Gson name. CouponRules
 * parcels them by ordinal, so the order of the constants matters there.
 */
package com.norvivik.solvelia.shop.model;

import com.google.gson.annotations.SerializedName;

public enum LimitType {
	@SerializedName("onceDay")
	ONCE_DAY {
		public String toString() {
			return "onceDay";
		}
	},
	@SerializedName("limitOne")
	LIMIT_ONE {
		public String toString() {
			return "limitOne";
		}
	},
	@SerializedName("notLimit")
	NOT_LIMIT {
		public String toString() {
			return "notLimit";
		}
	};

	public abstract String toString();
}
