/*
 * Holds a title, phone number, count, enabled flag and description, all set through the
 * constructor, with tag set separately.
 */
package com.melberia.model;

import java.io.Serializable;

/**
 * tag is not set by either constructor, so call setGroupNames before reading it.
 */
public final class ContactInfo implements Serializable {
	private String title;
	private String code;
	private String phone;
	private String tag;
	private int count;
	private Boolean enabled;
	private String description;

	public ContactInfo() {
		super();
	}

	public ContactInfo(String title, String code, String phone, int count,
			Boolean enabled, String description) {
		super();
		this.title = title;
		this.code = code;
		this.phone = phone;
		this.count = count;
		this.enabled = enabled;
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setPhoneNumber(String phone) {
		this.phone = phone;
	}

	/**
	 * Strips every whitespace character, so "138 0000 1111" becomes "13800001111". phone must be
	 * non-null, and the no-argument constructor leaves it null until setPhoneNumber is called.
	 */
	public String getCompactPhone() {
		return phone.replaceAll("\\s*", "");
	}

	public void setGroupNames(String tag) {
		this.tag = tag;
	}

	public int getCount() {
		return count;
	}

	public String getDescription() {
		return description;
	}

	public String getGroupNames() {
		return tag;
	}
}
