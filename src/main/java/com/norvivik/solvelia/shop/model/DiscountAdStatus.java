/*
 * Lists ad status filters, each pairing a wire string with a string resource for display. Gson
 * maps the strings through @SerializedName, and value() returns the same strings through each
 * constant's toString override. The abstract toString forces every constant to supply one. text()
 * looks up textRes through Skeleton.app() on each call.
 */
package com.norvivik.solvelia.shop.model;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.annotations.SerializedName;

public enum DiscountAdStatus {
	@SerializedName("all")
	ALL(R.string.shk_discount_ad_status_all) {
		@Override
		public String toString() {
			return "all";
		}
	},
	@SerializedName("waitAd")
	WAIT(R.string.shk_discount_ad_status_wait) {
		@Override
		public String toString() {
			return "waitAd";
		}
	},
	@SerializedName("ading")
	ADING(R.string.shk_discount_ad_status_ading) {
		@Override
		public String toString() {
			return "ading";
		}
	},
	@SerializedName("adExpire")
	EXPIRE(R.string.shk_discount_ad_status_expire) {
		@Override
		public String toString() {
			return "adExpire";
		}
	},
	@SerializedName("adOffline")
	OFFLINE(R.string.shk_discount_ad_status_offline) {
		@Override
		public String toString() {
			return "adOffline";
		}
	};

	DiscountAdStatus(int textRes) {
		this.textRes = textRes;
	}

	public abstract String toString();

	public String value() {
		return toString();
	}

	public String text() {
		return Skeleton.app().getString(textRes);
	}


	public final int textRes;
}
