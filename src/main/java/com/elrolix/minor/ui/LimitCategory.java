/*
 * Holds one selectable row for a limit list. Each row has a display name, a checked state, and
 * either an app package with an image URL or a drawable resource ID, depending on which
 * constructor built it. Fields a constructor leaves out stay null, zero or false until a setter
 * fills them.
 */
package com.elrolix.minor.ui;

import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;

import java.util.Comparator;

public class LimitCategory {
	private String itemName, packageName, imgURL;
	private int resID;
	private boolean checkBox;

	public LimitCategory(String name) {
		this.itemName = name;
	}

	public LimitCategory(boolean checkBox, String itemName, String packageName, String imgURL) {
		this.checkBox = checkBox;
		this.itemName = itemName;
		this.packageName = packageName;
		this.imgURL=imgURL;
	}

	public LimitCategory(boolean checkBox, String itemName, int resID) {
		this.checkBox = checkBox;
		this.itemName = itemName;
		this.resID = resID;

	}

	public String getItemName() {

		return itemName;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean getCheckBoxState() {
		return checkBox;
	}

	public String getImgURL() {
		return imgURL;
	}

	public int getResID() {
		return resID;
	}

	public void setItemName(String name) {
		this.itemName = name;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setCheckBoxState(boolean state) {
		this.checkBox = state;
	}

	public void setResID(int resID) {
		this.resID = resID;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	@Override
	public String toString() {
		return "\nItem Name: " + getItemName() + "\tChecked: "
				+ getCheckBoxState();

	}
	/**
	 * Orders items by name with String.compareTo, which is case-sensitive: "Games" sorts before
	 * "apps" because 'G' is 71 and 'a' is 97. A name that matches the localized "others" string,
	 * ignoring case, sorts after every other name.
	 */
	public static Comparator<LimitCategory> sortByNameComparator = new Comparator<LimitCategory>(){
		@Override
		public int compare(LimitCategory app1, LimitCategory app2) {
			String name1 = app1.getItemName();
			String name2 = app2.getItemName();
			boolean others1 = app1.getItemName().equalsIgnoreCase(SafeMinor.getContext().getResources().getString(R.string.others));
			boolean others2 = app2.getItemName().equalsIgnoreCase(SafeMinor.getContext().getResources().getString(R.string.others));
			if(others1 || others2){
				return Boolean.compare(others1, others2);
			}
			else {
				return name1.compareTo(name2);
			}
		}
	};
}
