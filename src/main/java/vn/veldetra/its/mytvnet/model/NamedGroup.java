/*
 * Item list with a mutable name; setName ignores null, so the name is never null.
 */
package vn.veldetra.its.mytvnet.model;

public final class NamedGroup extends ItemList {

	private String name = "";
	
	public void setName(String name) {
		if (name != null) this.name = name;
	}

	public String getName() {
		return name;
	}
	
}
