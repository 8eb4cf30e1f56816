/* Stand-in for the maker's repackaged Guava Preconditions. */
package com.ixtenix.funnetworks.repackaged.com.google.common.base;

public class Preconditions {
    public static void checkState(boolean expression, String errorMessage) {
        if (!expression) {
            // A null message stays null in this stub, unlike Guava's checkState, which throws with
            // the message text "null".
            throw new IllegalStateException(errorMessage);
        }
    }
}
