/*
 * Parses a view name into ARTIST or HOST, ignoring case, and returns HOST for anything else,
 * including null.
 */
package com.melratro.fender.model;

public enum VisualPerspective {
	ARTIST, HOST;

	public static VisualPerspective fromString(String view) {
		for (VisualPerspective v : VisualPerspective.values()) {
			if (v.name().equalsIgnoreCase(view)) {
				return v;
			}
		}

		return HOST;
	}
}
