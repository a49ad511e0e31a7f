/*
 * Pairs a type string with an int drawable value through package-visible fields and accessors.
 */
package com.renrelio.hybrid.heartbeat;

public class PlaceType {
	String type;
	int drawable;
	
	public int getDrawable() {
		return drawable;
	}

	public String getType() {
		return type;
	}
	
	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}
	
	public void setType(String type) {
		this.type = type;
	}
}
