/*
 * Gson model with a name, three status flags, numeric and string ids, an owner and extra ids.
 * Identity depends only on uid: equals and hashCode ignore every other field, so two instances
 * with the same uid and different status compare equal and collide in sets and maps. The two
 * nested types are non-static inner classes, so code outside an instance must create them as
 * model.new HelloOwner().
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

public class HelloModel {
    @SerializedName("name")
    private String name;

    /**
     * Stored under the key isBroadcasting, although its accessors are named for live streaming.
     */
    @SerializedName("isBroadcasting")
    private boolean isBroadcasting = false;

    @SerializedName("isMotionDetectionOn")
    private boolean isMotionDetectionOn = false;

    @SerializedName("status")
    private boolean status = false;

    @SerializedName("id")
    private int id;

    @SerializedName("uid")
    private String uid;


    @SerializedName("owner")
    private HelloOwner owner;

    @SerializedName("fantomData")
    private FantomData fantomData;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(HelloOwner owner) {
        this.owner = owner;
    }

    /**
     * The value is unboxed into the int field, so passing null throws NullPointerException.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public FantomData getFantomData() {
        return fantomData;
    }

    public void setFantomData(FantomData fantomData) {
        this.fantomData = fantomData;
    }

    public void setIsMotionDetectionOn(boolean isMotionDetectionOn) {
        this.isMotionDetectionOn = isMotionDetectionOn;
    }

    /**
     * Writes isBroadcasting, which getIsLiveStreaming reads back.
     */
    public void setIsLiveStreaming(boolean isLiveStreaming) {
        this.isBroadcasting = isLiveStreaming;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Compares by uid alone, and uid must be non-null before equals or hashCode runs, because both
     * dereference it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HelloModel that = (HelloModel) o;

        return uid.equals(that.uid);

    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }




    //region getters
    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public HelloOwner getOwner() {
        return owner;
    }

    public int getId() {
        return id;
    }

    public boolean getIsMotionDetectionOn() {
        return isMotionDetectionOn;
    }

    public boolean getIsLiveStreaming() {
        return isBroadcasting;
    }

    /**
     * Reads the status field, which setStatus writes.
     */
    public boolean isOnline(){
        return status;
    }

    //endregion



    public class HelloOwner {
        /**
         * Boxed, so the owner id stays null when the owner JSON has no id key.
         */
        @SerializedName("id")
        private Integer id;

        @SerializedName("fullName")
        private String fullName;

        @SerializedName("profilePicture")
        private String profilePicture;

        @SerializedName("profileId")
        private String profileId;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public void setProfilePicture(String profilePicture) {
            this.profilePicture = profilePicture;
        }

        public String getProfileId() {
            return profileId;
        }

        public void setProfileId(String profileId) {
            this.profileId = profileId;
        }
    }

    /**
     * Public fields with no accessors, and the boxed id may be null.
     */
    public class FantomData{
        @SerializedName("id")
        public Integer id;

        @SerializedName("profileId")
        public String profileId;

        @SerializedName("groupId")
        public String groupId;
    }
}
