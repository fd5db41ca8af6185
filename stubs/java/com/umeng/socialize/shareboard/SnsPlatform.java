/*
 * Stand-in for the Umeng share SDK's SnsPlatform (not served by any registry): one entry of the
 * share board; the app reads nothing from it.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
