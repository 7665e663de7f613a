package com.elrelix.models;

/**
 * Plain counts. Missing values read 0.
 */
public class QAVotesWrapper {
    public int ObjectUpVoteCount;
    public int ObjectDownVoteCount;
}
