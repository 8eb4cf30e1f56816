/* Stand-in for the maker's core library: marks a receiver method that EventPublisher calls for the given event number. */
package com.quanorix.android.game.core.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BradeDexEventSubscribe {
    int event();
}
