/*
 * Stand-in for the platform's hidden com.android.internal.util.Predicate, which Fresco 0.10.0 (its
 * cache eviction and the pipeline set-up) was built against and which SDK 35's platform classes no
 * longer hold.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
