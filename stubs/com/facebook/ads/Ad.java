// Stand-in for Audience Network's Ad (not rebuilt): what the listeners are told about.
package com.facebook.ads;

/**
 * Empty here, while the library's Ad interface declares methods such as loadAd() and destroy().
 */
public interface Ad {
}
