/* Stand-in for the maker's news/promo manager (only passed to MainProxy.onNewsClosed). */
package com.ixtenix.promo.news;

public class NewsManager {
}
