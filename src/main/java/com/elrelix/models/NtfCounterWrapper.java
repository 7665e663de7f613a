/*
 * Pairs two NtfCounterItem snapshots, entityData and originalData, behind plain accessors. The two
 * are independent references, and nothing here copies one into the other.
 */
package com.elrelix.models;

public class NtfCounterWrapper {

    private NtfCounterItem entityData;

    private NtfCounterItem originalData;

    public NtfCounterItem getEntityData() {
        return entityData;
    }

    public void setEntityData(NtfCounterItem entityData) {
        this.entityData = entityData;
    }

    public NtfCounterItem getOriginalData() {
        return originalData;
    }

    public void setOriginalData(NtfCounterItem originalData) {
        this.originalData = originalData;
    }
}
