/*
 * Holds a list of polls together with a CountNo count.
 */
package com.elrelix.models;

import java.util.List;

public class PollsWrapper {

    public List<PollListItem> ListPolls;

    public int CountNo;
}
