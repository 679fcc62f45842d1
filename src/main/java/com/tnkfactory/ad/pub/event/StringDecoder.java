/*
 * Returns its argument unchanged, so a name registered and looked up through it matches exactly.
 */
package com.tnkfactory.ad.pub.event;

/**
 * Stand-in: the code hides some of its own names behind this call. Nothing is decoded here: the
 * string is handed back as given, and the ad frame registers its views under the same call.
 */
public final class StringDecoder {
    public static String decode(String encoded) {
        return encoded;
    }
}
