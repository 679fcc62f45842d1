/*
 * An empty AdItem marking a full-screen ad; it carries no state.
 */
package com.tnkfactory.ad;

public class InterstitialAdItem implements AdItem {
}
