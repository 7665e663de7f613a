/*
 * Callbacks a listener implements for join, leave, attend, follow, like and connect actions,
 * several of them with parameters.
 */
package com.melrerio.utils;

import com.elrelix.rest_api.models.requests.ContactRequestResult;

public interface iActionsBcCallback {
    void doJoinUgBc();

    void doLeaveUgBc();

    void doAttendBc(int idObject);

    void doFollowUseBc(Boolean follow, Boolean objectIsCompany);

    void doLikeBc();

    void doConnectBc(Boolean objectIsCompany, ContactRequestResult answer);
}
