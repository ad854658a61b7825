/*
 * Plain bean for a ticket and its use, with a nested Type enum. Each Type carries an int code from
 * getValue, 0 or 1, and a lowercase string from toString, discount or bread. usedType itself is
 * held as a free String.
 */
package com.norvivik.solvelia.shop.model;

public class Ticket {
	
	private int discountPrice;
	
	private boolean usedStatus;
	
	private String usedTime;
	
	private String usedType;
	
	public enum Type{
		DISCOUNT(0){
			@Override public String toString() {
			    return "discount"; // 代金券
			}
		},
		BREAD(1){
			@Override public String toString() {
			    return "bread"; // 面包券
			}
		};
		
		private int value;
		private Type(int value){
			this.value=value;
		}
		
		public int getValue(){
			return value;
		}
	};

	public int getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(int discountPrice) {
		this.discountPrice = discountPrice;
	}

	public boolean isUsedStatus() {
		return usedStatus;
	}

	public void setUsedStatus(boolean usedStatus) {
		this.usedStatus = usedStatus;
	}

	public String getUsedTime() {
		return usedTime;
	}

	public void setUsedTime(String usedTime) {
		this.usedTime = usedTime;
	}

	public String getUsedType() {
		return usedType;
	}

	public void setUsedType(String usedType) {
		this.usedType = usedType;
	}
	

}
