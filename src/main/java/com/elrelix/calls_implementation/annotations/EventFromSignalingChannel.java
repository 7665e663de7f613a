/*
 * Source-retained marker annotation; the compiler discards it, so reflection never sees it.
 */
package com.elrelix.calls_implementation.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EventFromSignalingChannel {
}
