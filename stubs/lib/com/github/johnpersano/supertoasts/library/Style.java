// Replacement for SuperToasts 2's Style (not served here; the served 1.3.4 has another package):
// the app only passes the default style, and the toast keeps its own settings.
package com.github.johnpersano.supertoasts.library;

public class Style {
}
