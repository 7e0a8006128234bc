/*
 * Lists four ad kinds; UNSPECIFIED is first, with ordinal zero.
 */
package app.core;

public enum AdType {
   UNSPECIFIED,
   INTERSTITIAL,
   REWARDED,
   BANNER;
}
