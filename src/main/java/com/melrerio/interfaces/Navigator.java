/*
 * Contract for screen navigation: moving to a main-screen destination given by a non-null enum
 * value, opening a preview with optional data, and showing a fragment under a tag.
 */
package com.melrerio.interfaces;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.melrerio.enums.MainActivityNavigation;
import com.elrelix.models.PreviewPageData;

public interface Navigator {
    void navigate(@NonNull MainActivityNavigation navigateTo);
    void navigateToPreview(PreviewPageData optionalData);
    void showFragment(Fragment fragment, String tag);
}
