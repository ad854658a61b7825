package com.norvivik.solvelia.shop.model;

import java.io.Serializable;

/**
 * The shop's authentication data: owner, mobile, licence and identity card numbers, licence images.
 */
public class AuthenticationMessage implements Serializable {
	private String name;
	private String mobile;
	private String businessLicense;
	private String identityCard;
	private String[] licenseImagePath;

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getBusinessLicense() {
		return businessLicense;
	}

	public String getIdentityCard() {
		return identityCard;
	}

	public String[] getLicenseImagePath() {
		return licenseImagePath;
	}
}
