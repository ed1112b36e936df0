package vn.veldetra.its.mytvnet;

/**
 * The languages the app offers, in the order of the language list. The inner value is the locale
 * code (also kept in "MyTVNet:currentLanguage"); the outer value is the API's lang parameter.
 */
public enum Language {
	VIETNAMESE("vi", "vn", "Tiếng Việt"),
	ENGLISH("en", "en", "English");

	private final String innerValue;
	private final String outerValue;
	private final String title;

	private Language(String innerValue, String outerValue, String title) {
		this.innerValue = innerValue;
		this.outerValue = outerValue;
		this.title = title;
	}

	public String getInnerValue() {
		return innerValue;
	}

	public String getOuterValue() {
		return outerValue;
	}

	/** The language's name in itself. */
	public String getTitle() {
		return title;
	}

	public static Language getDefault() {
		return VIETNAMESE;
	}

	/** Out-of-range positions give the default. */
	public static Language getLangFromPosition(int position) {
		Language[] values = values();
		return (position >= 0 && position < values.length) ? values[position] : getDefault();
	}

	public static int positionOf(Language language) {
		return language == null ? getDefault().ordinal() : language.ordinal();
	}
}
