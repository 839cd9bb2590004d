/*
 * Zeroes the first n bytes of an array; an n above the array length throws.
 */
package org.fensalin.TishreiGuide;

import java.util.Arrays;

class util {

public static void bzero(byte[] b, int n) {
	Arrays.fill(b, 0, n, (byte) 0);
}

}
