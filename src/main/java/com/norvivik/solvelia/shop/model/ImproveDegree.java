/*
 * Gives each shop profile item a fixed int weight through a per-constant value() override; the
 * five weights add up to 65.
 */
package com.norvivik.solvelia.shop.model;

public enum ImproveDegree {
	SHOP_NAME {
		@Override public int value() {
			return 15;
		}
	},
	TEL {
		@Override public int value() {
			return 10;
		}
	},
	ADDRESS {
		@Override public int value() {
			return 20;
		}
	},
	LICENSE {
		@Override public int value() {
			return 10;
		}
	},

	LICENSE_IMAGE {
		@Override public int value() {
			return 10;
		}
	};

	public abstract int value();
}
