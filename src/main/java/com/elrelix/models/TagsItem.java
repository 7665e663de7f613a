/*
 * Describes a tag entry that names a user, company or product by both integer id and UUID, with a
 * picture, full name and tag color type, and can be written to an Android Parcel. The second
 * constructor and CREATOR are the Parcelable hooks that rebuild an item from a Parcel.
 */
package com.elrelix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class TagsItem implements Parcelable {
    public String Picture;
    public String FullName;
    public UUID IdUserGuid;
    public Integer IdUser;
    public UUID IdCompanyGuid;
    public Integer IdCompany;
    public UUID IdProductGuid;
    public Integer IdProduct;
    public String TagColorType;

    /**
     * Parameter order differs from field order: each pair takes the integer id before its UUID, so
     * callers must pass them in that order.
     */
    public TagsItem(String picture, String fullName, Integer idUser, UUID idUserGuid, Integer idCompany, UUID idCompanyGuid, Integer idProduct, UUID idProductGuid, String tagColorType) {
        Picture = picture;
        FullName = fullName;
        IdUser = idUser;
        IdUserGuid = idUserGuid;
        IdCompany = idCompany;
        IdCompanyGuid = idCompanyGuid;
        IdProduct = idProduct;
        IdProductGuid = idProductGuid;
        TagColorType = tagColorType;
    }

    public TagsItem(Parcel in) {
    }



    public static final Creator CREATOR = new Creator() {
        @Override
        public TagsItem createFromParcel(Parcel in) {
            return new TagsItem(in);
        }

        @Override
        public TagsItem[] newArray(int size) {
            return new TagsItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Picture);
        dest.writeString(FullName);
        dest.writeValue(IdUser);
        dest.writeValue(IdUserGuid);
        dest.writeValue(IdCompany);
        dest.writeValue(IdCompanyGuid);
        dest.writeValue(IdProduct);
        dest.writeValue(IdProductGuid);
        dest.writeString(TagColorType);
    }

}
