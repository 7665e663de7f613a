/*
 * Declares a callback that takes no arguments and returns nothing, run through execute.
 */
package com.elrelix.utils;

public interface Function {
    void execute();
}
