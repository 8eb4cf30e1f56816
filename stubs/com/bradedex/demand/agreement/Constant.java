/* Stand-in for the maker's agreement library: its flag that asks the app to kill its process on destroy. */
package com.bradedex.demand.agreement;

public class Constant {
    public static boolean IS_APP_KILL = false;
}
