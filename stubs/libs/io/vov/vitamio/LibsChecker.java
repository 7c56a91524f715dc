// Stand-in for Vitamio's library check. Vitamio is served by no package registry and its decoders
// are native libraries that no JVM host loads; this stand-in needs no native libraries.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	/** Always true: everything this stand-in needs is present. */
	public static boolean checkVitamioLibs(Activity activity) {
		// Vitamio's own check returns false and starts its setup activity while its native
		// libraries are not yet unpacked; this stub never does.
		return true;
	}
}
