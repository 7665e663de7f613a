/*
 * Contract for saving a blog identified by a UUID ticket, optionally publishing it.
 */
package com.melrerio.interfaces;

import java.util.UUID;

public interface BlogApiInteractor {
    void saveBlog(UUID ticket, boolean toPublish);
}
