package unnamed;

import android.graphics.Typeface;

/**
 * Holds the typefaces that screens and adapters apply to their text views. The app ships no font
 * assets, so these are the system sans-serif faces.
 */
public class FontManager {

	private static FontManager instance;

	/**
	 * These are the platform's shared constants, so every instance holds the same objects.
	 */
	private final Typeface defaultTypeface = Typeface.DEFAULT;
	private final Typeface typeface = Typeface.SANS_SERIF;
	private final Typeface boldTypeface = Typeface.DEFAULT_BOLD;

	/**
	 * Synchronized so two threads asking first at the same moment cannot create two instances.
	 */
	public static synchronized FontManager getInstance() {
		if (instance == null) {
			instance = new FontManager();
		}
		return instance;
	}

	public Typeface getDefaultTypeface() {
		return defaultTypeface;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public Typeface getBoldTypeface() {
		return boldTypeface;
	}

	/** The light face; the system's light sans-serif stands in for Helvetica Neue Light. */
	public Typeface getHelveticaNeueLight() {
		// Unlike the other getters, this calls Typeface.create on every request instead of
		// returning a held object.
		return Typeface.create("sans-serif-light", Typeface.NORMAL);
	}
}
