package vn.melvetro.test;

/**
 * One feed offered on the banner screen: its title, a short description and the RSS link.
 */
public class InfoItem {
	private final String title;
	private final String description;
	private final String linkRSS;

	public InfoItem(String title, String description, String linkRSS) {
		this.title = title;
		this.description = description;
		this.linkRSS = linkRSS;
	}

	public String getTitle(){return this.title;}
	public String getDescription(){return this.description;}
	public String getLinkRSS(){return this.linkRSS;}
}
