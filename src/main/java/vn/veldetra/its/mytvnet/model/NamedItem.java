/*
 * Plain id and name pair, with a null name stored as an empty string.
 */
package vn.veldetra.its.mytvnet.model;

public final class NamedItem extends BaseData {

	private String name = "";
	
	public NamedItem(String id, String name) {
		super(id);
		this.name = (name == null ? "" : name);
	}

	public String getName() {
		return name;
	}
	
}
