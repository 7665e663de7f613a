/*
 * Detail record for one event: date fields in several forms, location strings, attendance and like
 * state, owner ids and a MelrerioTag list. PointedObjectInfo holds one of these.
 */
package com.elrelix.models.userinfo;

import com.elrelix.models.MelrerioTag;

import java.util.List;
import java.util.UUID;

public class PointedEventInfo
   {
      public Integer Id;
      public UUID GuidId;
      public String EventFriendlyUrl;
      public String PieIndex;
      public String CoverImage;
      public String EventPicture;
      public String EventTitle;
      public String CreatedByUser;
      /**
       * EventDate, the FullDate strings, the underscore-prefixed strings, DateFrom, DateTo and the
       * boxed Long fields are all independent. Nothing here derives one from another, so each must
       * be filled separately.
       */
      public String EventDate;
      public String DateFromFullDate;
      public String DateToFullDate;
      /**
       * Boxed, so it is null when unset rather than zero.
       */
      public Long DateFromL;
      public Long DateToL;
      public String _DateFromFull;
      public String _DateToFull;
      public String Description;
      public String DescriptionLonger;
      public String TypeOfEvent;
      public String Place;
      /**
       * Coordinates are strings, so any numeric use needs parsing first.
       */
      public String LocationsX;
      public String LocationsY;
      public String CityName;
      public String CountryName;
      public boolean IsMyEvent;
      public Integer LiveStreamState;
      public boolean AllowHostToEdit;
      public boolean AllowAttendantsToInvite;
      public Integer AttendCount;
      public Integer FollowCount;
      public Integer LikeCount;
      public boolean UserLiked;
      public Integer UserAttendingStatus;
      public boolean HasInvitation;
      public boolean HasRequest;
      public boolean UserConnected;
      public boolean IsUserHost;
      public Integer IdTypeOfVisibility;
      public Integer IdUser;
      public Integer IdCompany;
      public Integer IdProduct;
      public String DateFrom;
      public String DateTo;
      public boolean PrivacySettings;
      public Integer OwnerType;
      public boolean IsRecordValid;
      public UUID CreatedObjectGuid;
      public String CreatedObjectFriendlyUrl;
      public List<MelrerioTag> EventTags;
   } //END Class PointedEventInfo
