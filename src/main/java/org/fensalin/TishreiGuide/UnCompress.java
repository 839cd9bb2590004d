/*
 * Reads the asset named by the decimal id in full and returns null when opening or reading throws
 * IOException.
 */
package org.fensalin.TishreiGuide;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/*	the APK keeps assets compressed: the AssetManager inflates them
*/
class UnCompress {

public byte[] UnCompressStrFromResource(AssetManager am, int resID) {
	try (InputStream in=am.open(Integer.toString(resID))) {
		return in.readAllBytes();
	} catch (IOException e) {
		return null;	// no such resource
	}
}

}
