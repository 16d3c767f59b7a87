package com.parse;

/**
 * Robolectric keeps one sandbox, and so Parse's static state, across tests: this clears what
 * PrayApplication's Parse.initialize set, so that the next test's application can initialise it.
 */
public class ParseTestReset {

	public static void reset() {
		try {
			if (Parse.eventuallyQueue != null)
				Parse.eventuallyQueue.onDestroy();
		} catch (RuntimeException ignored) {
		}
		Parse.eventuallyQueue = null;
		ParseCorePlugins.getInstance().reset();
		ParsePlugins.reset();
	}
}
