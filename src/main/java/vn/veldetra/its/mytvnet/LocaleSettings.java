package vn.veldetra.its.mytvnet;

import android.content.Context;

import java.util.Locale;

/**
 * The app's language state, set by MainApp.changeLanguage.
 */
class LocaleSettings {
	/** The chosen language's locale; null while the system language is in use. */
	Locale locale = null;
	Language language;

	LocaleSettings(Context context) {
		// Until changeLanguage reads the saved choice, the system language is taken.
		String systemLanguage = context.getResources().getConfiguration().locale.getLanguage();
		language = Language.getDefault();
		for (Language item : Language.values()) {
			if (item.getInnerValue().equals(systemLanguage))
				language = item;
		}
	}
}
