/* Stand-in for the maker's roulette slice: one field of the prize wheel. */
package com.ixtenix.talkingfriends.view.roulette.slice;

public abstract class RouletteSlice {
}
