/*
 * Turns a notification payload of pending requests into one flat list of display rows.
 * loadRequests walks the user-request category lists in a fixed order and builds one
 * RequestListWrapper per entry, with contact suggestions appended last. Each row gets a numeric
 * ObjType tag, a picture URL from Helper.getPicture, ids and names, and an HTML sentence whose
 * names pass through escapeHtml. Nothing is shared between calls: each call builds and returns a
 * new list.
 */
package com.melrerio.utils;

import com.elrelix.models.ContactWrapper;
import com.elrelix.models.NtfRequestsListItem;
import com.elrelix.models.NtfRequestsWrapper;
import com.elrelix.rest_api.models.requests.CommunityUserRequestToJoinWrapper;
import com.elrelix.rest_api.models.requests.CompanyProductUserListRequestWrapper;
import com.elrelix.rest_api.models.requests.DemoWrapper;
import com.elrelix.rest_api.models.requests.EmployeeRequestWrapper;
import com.elrelix.rest_api.models.requests.EventAdminRequests;
import com.elrelix.rest_api.models.requests.EventRequestInvitation;
import com.elrelix.rest_api.models.requests.EventRequests;
import com.elrelix.rest_api.models.requests.PartnerWrapper;
import com.elrelix.rest_api.models.requests.QARequestWrapper;
import com.elrelix.rest_api.models.requests.UserContactSuggestions;
import com.elrelix.rest_api.models.requests.UserContactsRequests;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stateless holder for the static loader, its escaping helper and the nested row type.
 */
public class Requests {

    /**
     * Row order follows the code order: contact requests (ObjType 1), suggestions (2), partner
     * applications (3), employee listings (4), event invitations (5), event host requests (6),
     * event attendance requests (7), questions (8), company admin (9), product admin (10), user
     * group admin (11), user group invites (12), join requests (13), demo requests (14), then
     * contact suggestions (100). Each branch fills a different set of id and name fields, so
     * consumers must switch on ObjType before reading them.
     */
    static public ArrayList<RequestListWrapper> loadRequests(NtfRequestsWrapper requests) {
        ArrayList<Requests.RequestListWrapper> rez = new ArrayList<>();
        // getUserRequests() must return non-null, and every category list read below is sized
        // without a null check, so each must exist, though it may be empty.
        NtfRequestsListItem userRequests = requests.getUserRequests();
        // An empty list adds no rows; the size guard and the loop bound both keep it that way.
        if (userRequests.ContactRequests.size() > 0) {
            int size = userRequests.ContactRequests.size();
            for (int i = 0; i < size; i++) {
                UserContactsRequests data = userRequests.ContactRequests.get(i);
                // html starts as "" and each branch appends with +=, so the row text is exactly
                // the sentence built below.
                Requests.RequestListWrapper item = new Requests.RequestListWrapper(Helper.getPicture(1, data.ProfilePicture, 1), "", 1);
                item.ObjGuid = data.Id;
                item.ObjId = data.IdUserSender;
                item.idUserContactRequest = data.IdUserContactRequest;
                item.ObjName = data.FullName;
                item.SenderType = 1;
                item.SenderGuid = data.ProfileId;
                item.SenderFullname = data.FullName;
                // Only this branch changes typeOfActionMade: an ignored request gets 2 and the
                // "ignored for now" wording, and every other row keeps the constructor's 0.
                if (data.RequestNotNow) {
                    item.typeOfActionMade = 2;
                    item.html += "You have ignored <strong>" + escapeHtml(data.FullName) + "'s</strong> request for now.";
                } else {
                    item.html += "<strong>" + escapeHtml(data.FullName) + "</strong> added you as a connection.";
                }
                rez.add(item);
            }
        }

        if (userRequests.ContatSuggestions.size() > 0) {
            int size = userRequests.ContatSuggestions.size();
            for (int i = 0; i < size; i++) {
                UserContactSuggestions data = userRequests.ContatSuggestions.get(i);
                Requests.RequestListWrapper item = new Requests.RequestListWrapper(Helper.getPicture(1, data.ProfilePicture, 1), "", 2);
                // ObjId holds the suggestion id and idUserSuggested the sender's id, while
                // SenderGuid and SenderFullname point at the suggested user, not the suggestor.
                item.ObjId = data.IdSuggest;
                item.idUserSuggested = data.IdUserSender;
                item.ObjName = data.SuggestorFullName;
                item.ObjName2 = data.SuggestedUserFullName;
                item.SenderType = 1;
                item.SenderGuid = data.SuggestedUserProfileId;
                item.SenderFullname = data.SuggestedUserFullName;
                item.html += "<strong>" + escapeHtml(data.SuggestedUserFullName) + "</strong> was suggested to you by <strong>" + escapeHtml(data.SuggestorFullName) + "</strong>";
                rez.add(item);
            }
        }

        if (userRequests.ExpertRequests.size() > 0) {
            int size = userRequests.ExpertRequests.size();
            for (int i = 0; i < size; i++) {
                PartnerWrapper data = userRequests.ExpertRequests.get(i);
                // The picture type and SenderType both come from data.ObjectType, so the avatar
                // and the sender link describe the same object.
                Requests.RequestListWrapper item = new Requests.RequestListWrapper(Helper.getPicture(data.ObjectType, data.Photo, 1), "", 3);
                item.ObjId = data.PartnerRequestId;
                item.ObjName = data.Title;
                item.ObjName2 = data.RequestedObjectName;
                // PartnerTypeName is lowercased here and again for the text, so a null value
                // throws a NullPointerException before the row is added.
                item.ObjName3 = data.PartnerTypeName.toLowerCase();
                item.SenderType = data.ObjectType;
                item.SenderGuid = data.ObjectGuid;
                item.SenderFullname = data.Title;
                // Example: Title "Ann", RequestedObjectName "Shop", PartnerTypeName "Reseller"
                // gives "<strong>Ann</strong> has applied to become <strong>Shop's</strong>
                // reseller.".
                item.html += "<strong>" + escapeHtml(data.Title) + "</strong> has applied to become <strong>" + escapeHtml(data.RequestedObjectName) + "'s</strong> " + escapeHtml(data.PartnerTypeName.toLowerCase()) + ".";
                rez.add(item);
            }
        }
        if (userRequests.EmployeeRequests.size() > 0) {
            int size = userRequests.EmployeeRequests.size();
            for (int i = 0; i < size; i++) {
                EmployeeRequestWrapper data = userRequests.EmployeeRequests.get(i);
                // The avatar is the company photo with picture type 2, matching SenderType 2 and
                // the company GUID below.
                Requests.RequestListWrapper item = new Requests.RequestListWrapper(Helper.getPicture(2, data.CompanyPhoto, 1), "", 4);
                item.ObjId = data.RequestId;
                item.ObjName = data.SenderFullName;
                item.ObjName2 = data.CompanyName;
                item.SenderType = 2;
                item.SenderGuid = data.CompanyGuid;
                item.SenderFullname = data.CompanyName;
                item.html += "<strong>" + escapeHtml(data.CompanyName) + "</strong> listed you as an employee";
                rez.add(item);
            }
        }
        if (userRequests.EventRequests.size() > 0) {
            int size = userRequests.EventRequests.size();
            for (int i = 0; i < size; i++) {
                EventRequests data = userRequests.EventRequests.get(i);
                // The avatar uses the event owner's type and picture, but SenderType is fixed at 4
                // and SenderGuid is the event, so the row links to the event rather than the
                // owner.
                Requests.RequestListWrapper item = new Requests.RequestListWrapper(Helper.getPicture(data.OwnerType, data.OwnerPicture, 1), "", 5);
                item.ObjId = data.IdEventsGuestList;
                item.ObjName = data.EventTitle;
                item.ObjName2 = data.InvitedObjectName;
                item.ObjName3 = data.InvitedByFullName;
                item.SenderType = 4;
                item.SenderGuid = data.EventGuid;
                item.SenderFullname = data.EventTitle;
                item.html += "<strong>" + escapeHtml(data.OwnerName) + "</strong>";
                // InvitedObjectType picks the wording: 1 addresses the user, 2 a company and 3 a
                // product. Any other value leaves only the owner name followed by the title.
                // Example: OwnerName "Kim", type 2, InvitedObjectName "Hub", EventTitle "Expo"
                // gives "<strong>Kim</strong> invited your company <strong>Hub</strong> to attend
                // the event <strong>Expo</strong>".
                if (data.InvitedObjectType == 1) item.html += " invited you to attend the event";
                else if (data.InvitedObjectType == 2) item.html += " invited your company <strong>" + escapeHtml(data.InvitedObjectName) + "</strong> to attend the event";
                else if (data.InvitedObjectType == 3) item.html += " invited your product <strong>" + escapeHtml(data.InvitedObjectName) + "</strong> to attend the event";
                item.html += " <strong>" + escapeHtml(data.EventTitle) + "</strong>";
                rez.add(item);
            }
        }
        if (userRequests.EventAdminRequests.size() > 0) {
            int size = userRequests.EventAdminRequests.size();
            for (int i = 0; i < size; i++) {
                EventAdminRequests data = userRequests.EventAdminRequests.get(i);
                // Same layout as event invitations, except that ObjId is the host-request id and
                // ObjName3 is the owner rather than the inviter.
                Requests.RequestListWrapper item = new Requests.RequestListWrapper(Helper.getPicture(data.OwnerType, data.OwnerPicture, 1), "", 6);
                item.ObjId = data.IdEventsTrainers;
                item.ObjName = data.EventTitle;
                item.ObjName2 = data.InvitedObjectName;
                item.ObjName3 = data.OwnerName;
                item.SenderType = 4;
                item.SenderGuid = data.EventGuid;
                item.SenderFullname = data.EventTitle;
                item.html += "<strong>" + escapeHtml(data.OwnerName) + "</strong>";
                // Same three-way choice on InvitedObjectType as the invitation branch, with
                // request wording instead.
                if (data.InvitedObjectType == 1) item.html += "  has requested you as a host of the event";
                else if (data.InvitedObjectType == 2) item.html += " has requested your company <strong>" + escapeHtml(data.InvitedObjectName) + "</strong> to attend the event";
                else if (data.InvitedObjectType == 3) item.html += " has requested your product <strong>" + escapeHtml(data.InvitedObjectName) + "</strong> to attend the event";
                item.html += " <strong>" + escapeHtml(data.EventTitle) + "</strong>";
                rez.add(item);
            }
        }
        if (userRequests.EventRequestInvitations.size() > 0) {
            int size = userRequests.EventRequestInvitations.size();
            for (int i = 0; i < size; i++) {
                EventRequestInvitation data = userRequests.EventRequestInvitations.get(i);
                Requests.RequestListWrapper item = new Requests.RequestListWrapper(Helper.getPicture(data.OwnerType, data.OwnerPicture, 1), "", 7);
                // ObjName2 is never set for ObjType 7, so it stays null.
                item.ObjId = data.IdEventsGuestRequest;
                item.ObjName = data.EventTitle;
                item.ObjName3 = data.OwnerName;
                item.SenderType = 4;
                item.SenderGuid = data.EventGuid;
                item.SenderFullname = data.EventTitle;
                item.html += "<strong>" + escapeHtml(data.OwnerName) + "</strong> has requested to attend the event <strong>" + escapeHtml(data.EventTitle) + "</strong>";
                rez.add(item);
            }
        }
        if (userRequests.QaRequests.size() > 0) {
            int size = userRequests.QaRequests.size();
            for (int i = 0; i < size; i++) {
                QARequestWrapper data = userRequests.QaRequests.get(i);
                // Question rows are keyed by ObjGuid and ObjGuid2, and ObjId stays null for them.
                Requests.RequestListWrapper item = new Requests.RequestListWrapper(Helper.getPicture(1, data.ProfilePicture, 1), "", 8);
                item.ObjGuid = data.IdQaRequest;
                item.ObjGuid2 = data.IdQAQuestions;
                item.ObjName = data.Title;
                item.SenderType = data.SenderType;
                item.SenderGuid = data.ProfileId;
                // SenderFullname comes from Name while the sentence uses FullName, so the two can
                // differ.
                item.SenderFullname = data.Name;
                item.ObjName2 = data.Title;
                // SenderType 1 produces "asked you a question", and any other sender type produces
                // "asked a question".
                if (data.SenderType == 1) {
                    item.html += "<strong>" + escapeHtml(data.FullName) + "</strong> asked you a question: <strong>" + escapeHtml(data.Title) + "</strong>";
                } else {
                    item.html += "<strong>" + escapeHtml(data.FullName) + "</strong> asked a question: <strong>" + escapeHtml(data.Title) + "</strong>";
                }
                rez.add(item);
            }
        }
        if (userRequests.CompanyAdminRequests.size() > 0) {
            int size = userRequests.CompanyAdminRequests.size();
            for (int i = 0; i < size; i++) {
                CompanyProductUserListRequestWrapper data = userRequests.CompanyAdminRequests.get(i);
                // The avatar is the requesting person's photo, while SenderGuid and SenderFullname
                // point at the company being administered.
                Requests.RequestListWrapper item = new Requests.RequestListWrapper(Helper.getPicture(1, data.SenderProfilePicture, 1), "", 9);
                item.ObjId = data.RequestId;
                item.ObjName = data.SenderFullName;
                item.SenderType = 2;
                item.SenderGuid = data.CompanyGuid;
                item.SenderFullname = data.CompanyName;
                item.html += "<strong>" + escapeHtml(data.SenderFullName) + "</strong> sent a request to add you as <strong>" + escapeHtml(data.CompanyName) + "</strong> administrator";
                rez.add(item);
            }
        }
        if (userRequests.ProductAdminRequests.size() > 0) {
            int size = userRequests.ProductAdminRequests.size();
            for (int i = 0; i < size; i++) {
                CompanyProductUserListRequestWrapper data = userRequests.ProductAdminRequests.get(i);
                // Mirrors the company admin branch, but SenderType 3 and the product GUID and name
                // replace the company ones.
                Requests.RequestListWrapper item = new Requests.RequestListWrapper(Helper.getPicture(1, data.SenderProfilePicture, 1), "", 10);
                item.ObjId = data.RequestId;
                item.ObjName = data.SenderFullName;
                item.SenderType = 3;
                item.SenderGuid = data.IdProductGuid;
                item.SenderFullname = data.ProductName;
                item.html += "<strong>" + escapeHtml(data.SenderFullName) + "</strong> sent a request to add you as <strong>" + escapeHtml(data.ProductName) + "</strong> administrator";
                rez.add(item);
            }
        }
        if (userRequests.CommunityRequests.size() > 0) {
            int size = userRequests.CommunityRequests.size();
            for (int i = 0; i < size; i++) {
                CompanyProductUserListRequestWrapper data = userRequests.CommunityRequests.get(i);
                // Both user group branches read the same wrapper type from different lists; only
                // the wording and the ObjType (11 or 12) differ.
                Requests.RequestListWrapper item = new Requests.RequestListWrapper(Helper.getPicture(1, data.SenderProfilePicture, 1), "", 11);
                item.ObjId = data.RequestId;
                item.ObjName = data.SenderFullName;
                item.ObjName2 = data.CommunityName;
                item.SenderType = 5;
                item.SenderGuid = data.CommunityGuid;
                item.SenderFullname = data.CommunityName;
                item.html += "<strong>" + escapeHtml(data.SenderFullName) + "</strong> has requested you as a <strong>" + escapeHtml(data.CommunityName) + "</strong> user group administrator";
                rez.add(item);
            }
        }
        if (userRequests.CommunityMemberRequests.size() > 0) {
            int size = userRequests.CommunityMemberRequests.size();
            for (int i = 0; i < size; i++) {
                CompanyProductUserListRequestWrapper data = userRequests.CommunityMemberRequests.get(i);
                Requests.RequestListWrapper item = new Requests.RequestListWrapper(Helper.getPicture(1, data.SenderProfilePicture, 1), "", 12);
                item.ObjId = data.RequestId;
                item.ObjName = data.SenderFullName;
                item.ObjName2 = data.CommunityName;
                item.SenderType = 5;
                item.SenderGuid = data.CommunityGuid;
                item.SenderFullname = data.CommunityName;
                item.html += "<strong>" + escapeHtml(data.SenderFullName) + "</strong> has invited you to join user group: <strong>" + escapeHtml(data.CommunityName) + "</strong>";
                rez.add(item);
            }
        }


        if (userRequests.CommunityRequestToJoin.size() > 0) {
            int size = userRequests.CommunityRequestToJoin.size();
            for (int i = 0; i < size; i++) {
                CommunityUserRequestToJoinWrapper data = userRequests.CommunityRequestToJoin.get(i);
                // Join requests use the requester's picture and name for the text, while the
                // sender fields point at the user group.
                Requests.RequestListWrapper item = new Requests.RequestListWrapper(Helper.getPicture(1, data.OwnerPicture, 1), "", 13);
                item.ObjId = data.IdCommunityUserRequest;
                item.ObjName = data.OwnerName;
                item.ObjName2 = data.CommunityName;
                item.SenderType = 5;
                item.SenderGuid = data.CommunityGuid;
                item.SenderFullname = data.CommunityName;
                item.html += "<strong>" + escapeHtml(data.OwnerName) + "</strong> has requested to join the user group: <strong>" + escapeHtml(data.CommunityName) + "</strong>";
                rez.add(item);
            }
        }
        if (userRequests.DemoRequests.size() > 0) {
            int size = userRequests.DemoRequests.size();
            for (int i = 0; i < size; i++) {
                DemoWrapper data = userRequests.DemoRequests.get(i);
                Requests.RequestListWrapper item = new Requests.RequestListWrapper(Helper.getPicture(1, data.OwnerPicture, 1), "", 14);
                // Demo rows are keyed by ObjGuid; the text names the requestor, but SenderGuid and
                // SenderFullname are the owner's.
                item.ObjGuid = data.IdDemoRequests;
                item.ObjName = data.OwnerName;
                item.ObjName2 = data.RequestorName;
                item.SenderType = 1;
                item.SenderGuid = data.OwnerGuid;
                item.SenderFullname = data.OwnerName;
                item.html += "<strong>" + escapeHtml(data.RequestorName) + "</strong> has requested a custom demo for <strong>" + escapeHtml(data.OwnerName) + "</strong>";
                rez.add(item);
            }
        }

        // Unlike the category lists above, this list comes from the top-level payload and may be
        // null, which the check below allows for.
        List<ContactWrapper> suggestions = requests.getContactSuggestion();
        if (suggestions != null && suggestions.size() > 0) {
            int size = suggestions.size();
            for (int i = 0; i < size; i++) {

                ContactWrapper data = suggestions.get(i);

                // For ObjType 100 the html is passed to the constructor as the bare escaped name
                // instead of a sentence appended afterwards.
                Requests.RequestListWrapper item = new Requests.RequestListWrapper(Helper.getPicture(1, data.ProfilePicture, 1), "<strong>" + escapeHtml(data.FullName) + "</strong>", 100);
                item.ObjGuid = data.ProfileId;
                item.ObjName = data.FullName;
                item.ObjId = data.IdUser;
                item.SenderType = 1;
                item.SenderGuid = data.ProfileId;
                item.SenderFullname = data.FullName;
                // Only the first suggestion gets IsFirst true, so a consumer can mark where the
                // suggestion block starts.
                item.IsFirst = i == 0;
                // ContactStatus and FollowState are filled only on suggestion rows; every other
                // row keeps the defaults 0 and false.
                item.ContactStatus = data.ConnectState;
                item.FollowState = data.FollowState;
                rez.add(item);
            }
        }

        return rez;
    }

    /**
     * Replaces the five characters &, <, >, " and ' with entities and copies all others unchanged.
     * String.valueOf turns a null name into the text "null", so a missing name prints that word
     * instead of throwing.
     */
    private static String escapeHtml(String text) {
        String value = String.valueOf(text);
        // The buffer starts at the input length and grows when an entity adds characters.
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Each input character is looked at once, so text that already holds an entity is
            // escaped again rather than kept: "a&lt;b" becomes "a&amp;lt;b", and "Tom & <Jo>"
            // becomes "Tom &amp; &lt;Jo&gt;".
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Mutable row: loadRequests constructs it and then sets public fields directly. Integer and
     * reference fields stay null unless a branch sets them, and int and boolean fields default to
     * 0 and false.
     */
    static public class RequestListWrapper {
        public String imgUrl, html;
        public int ContactStatus;
        public Integer ObjType, idUserContactRequest, idUserSuggested;
        public Integer ObjId, SenderType;
        public UUID ObjGuid, ObjGuid2, SenderGuid;
        public String ObjName, ObjName2, ObjName3, PartnerTypeName, SenderFullname;

        /**
         * Reads 0 unless a contact request was ignored, in which case it is 2.
         */
        public int typeOfActionMade = 0;
        public boolean IsFirst, FollowState;


        /**
         * Only the picture URL, initial html and ObjType tag are set here; every other field is
         * left for the caller.
         */
        public RequestListWrapper(String _imgUrl, String _html, Integer _ObjType) {
            imgUrl = _imgUrl;
            html = _html;
            ObjType = _ObjType;
            typeOfActionMade = 0;
        }
    }
}
