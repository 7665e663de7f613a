/*
 * Maps each main-screen destination to zero, one or two integer codes, and turns a code back into
 * its constant by scanning the constants in declaration order.
 */
package com.melrerio.enums;

import java.util.ArrayList;
import java.util.List;

public enum MainActivityNavigation {
    profile_fragment(0),
    discover_and_invite_fragment(1),
    connections_fragment(2),
    followers_fragment(3),
    company_fragment(4),
    product_fragment(5),
    jobs_fragment(6),
    blogs_fragment(7),
    polls_fragment(8),
    documents_fragment(9),
    album_fragment(10),
    tv_devices_fragment(11),
    wireless_display(12),
    event_fragment(13),
    about_fragment(14),
    log_out(15),
    report_problem(16),
    change_password(17),
    eventmaybe_fragment(27),
    usergroup_member_fragment(28),
    expert_fragment(29),
    wall_pointed_fragment(20,21),
    technews_fragment(30),
    employee_fragment(31),
    attending_fragment(37),
    eventhost_fragment(38),
    eventguest_fragment(39),

    explorejobs_fragment,
    exploreblogs_fragment,
    invite_network_fragment,
    following_fragment;

    /**
     * Filled only by the constructors. The four constants declared without a number keep an empty
     * list, so getEnumByIntId never returns them.
     */
    List<Integer> id = new ArrayList<>();

    MainActivityNavigation() {
    }

    MainActivityNavigation(int id) {
        this.id.add(id);
    }

    MainActivityNavigation(int id1, int id2) {
        this.id.add(id1);
        this.id.add(id2);
    }

    /**
     * Returns the first constant whose list holds the code, so 21 yields wall_pointed_fragment. A
     * code no constant lists, such as 18, yields null, and callers must check for it.
     */
    public static MainActivityNavigation getEnumByIntId(int id)
    {
        for (MainActivityNavigation type : values())
        {
            if (type.id.contains(id))
            {
                return type;
            }
        }
        return null;
    }
}
