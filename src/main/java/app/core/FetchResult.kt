/*
 * One page of a feed from ReelFetcher.loadFeed / GuestFeedLoader: its reels, the cursor of the next
 * page (null at the end) and whether seen reels were reused because nothing new was left.
 */
package app.core

class FetchResult(@JvmField val cursor: String?, @JvmField val items: List<*>, @JvmField val reshuffled: Boolean)
