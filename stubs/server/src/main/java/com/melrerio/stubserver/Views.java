// Stand-in servers for the app (REST API, SignalR hub, socket.io signaling and media server).
// Views: the JSON shapes the app's Gson models read (field names as the app declares them), built from the Store.
package com.melrerio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrerio.stubserver.Store.Comment;
import com.melrerio.stubserver.Store.Mail;
import com.melrerio.stubserver.Store.Obj;
import com.melrerio.stubserver.Store.Photo;
import com.melrerio.stubserver.Store.Post;
import com.melrerio.stubserver.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.melrerio.stubserver.Store.*;

/**
 * Builds the JSON objects for profiles, wall posts, comments, suggestions, search results, pages
 * and mail from the static Store collections, as seen by one viewing user `me`, whose id sets
 * flags such as liked, following, owner or member. Counts are worked out again on each call by
 * scanning Store lists. Builders nest one another: wallItem adds wallComment, linkObject and
 * postTags, and wallComment adds reply maps. Many fields get fixed values (zero, empty or false)
 * rather than stored data. answerView writes back into the store: it saves a derived guid into the
 * answer object and creates an entry in RestObjects.answerVoteMap.
 */
final class Views {
    private Views() {}

    static boolean isUuid(String s) {
        try { java.util.UUID.fromString(s); return s.length() == 36; } catch (Exception e) { return false; }
    }

    static String location(User u) { return u.city.isEmpty() ? u.country : u.city + (u.country.isEmpty() ? "" : ", " + u.country); }

    /** The users a user follows (what the following list shows; pages followed are not counted). */
    static int countFollowing(int userId) { return Rest.filter(following(userId), f -> f[1].equals("" + USER)).size(); }

    // ---------------------------------------------------------------- profiles (UserLPData)

    static JsonObject lpData(User viewer, int type, int id) {
        return J.o("Details", details(viewer, type, id), "UserLoggedInfo", loggedInfo(viewer, type, id));
    }

    static JsonObject experience(User u) { return J.o("Since", J.iso(u.created), "JobTitle", u.job, "CompanyName", u.company, "FromDate", J.iso(u.created)); }

    static JsonObject loggedInfo(User me, int type, int id) {
        // only the pointed object's own info: the app takes the first one present as the pointed object
        JsonObject pointed = type == USER ? J.o("PointedUserInfo", pointedUser(me, user(id) != null ? user(id) : me)) : new JsonObject();
        Obj o = obj(type, id);
        if (o != null) switch (type) {
            case COMPANY: pointed.add("PointedCompanyInfo", pointedCompany(me, o)); break;
            case PRODUCT: pointed.add("PointedProductInfo", pointedProduct(me, o)); break;
            case EVENT: pointed.add("PointedEventInfo", pointedEvent(me, o)); break;
            case COMMUNITY: pointed.add("PointedCommunityInfo", pointedCommunity(me, o)); break;
            default: break;
        }
        Obj company = null;
        for (Obj c : objs(COMPANY)) if (c.admins.contains(me.id)) { company = c; break; }
        Obj product = null;
        for (Obj p : objs(PRODUCT)) if (p.admins.contains(me.id)) { product = p; break; }
        return J.o("Id", me.id, "FriendlyUrl", me.url(), "GuidId", me.guid, "ITIndex", 0, "PieIndex", "", "Mail", me.email,
                "ProductID", product == null ? null : product.id, "ProductGuid", product == null ? null : product.guid,
                "CompanyID", company == null ? null : company.id, "CompanyGuid", company == null ? null : company.guid,
                "Expirience", experience(me), "EducationTitle", "", "FirstName", me.first, "MiddleName", "", "LastName", me.last,
                "Birthdate", "", "IdGender", me.gender, "FullName", me.full(), "ProfilePicture", me.picture, "CoverImage", me.cover,
                "Type", type, "PointedObjectInfo", pointed, "Facebook", me.linked.contains(1), "IsPageFB", false, "IsPageTW", false, "IsPageLINK", false,
                "Linkedin", me.linked.contains(2), "Twitter", me.linked.contains(3), "IsProfile", type == USER && id == me.id, "ConnectionsCount", connections(me.id).size(),
                "IsRecordValid", true, "TypeOfEducation", "", "Step", 0, "melrerioVersionCode", 0, "PersonalIntegererests", "",
                "DefaultPostPrivacy", 1, "PasswordChanged", !me.firstLogin, "SkillsSummary", "", "SkipGuides", me.skipGuides,
                "ConWithObj", false, "HideInviteOnWall", false);
    }

    /** Posts made by or on the wall of a user or page (its activity). */
    static int activity(int type, int id) {
        int n = 0;
        for (Store.Post p : posts) if (!p.deleted && ((type == USER && p.byUser == id) || (p.authorType == type && p.authorId == id) || (p.wallType == type && p.wallId == id))) n++;
        return n;
    }

    /** The score shown in the business card's pie: each part's share, and the index (0-100) they add up to. */
    static String pieIndex(int followers, int connections, int activity) {
        int total = followers + connections + activity;
        int pf = total == 0 ? 0 : Math.round(100f * followers / total), pc = total == 0 ? 0 : Math.round(100f * connections / total);
        int pa = total == 0 ? 0 : 100 - pf - pc;
        JsonArray parts = J.a(J.o("Title", "Activity", "Percent", pa), J.o("Title", "Connections", "Percent", pc), J.o("Title", "Followers", "Percent", pf));
        return J.GSON.toJson(J.o("IndexValue", Math.min(100, 5 * followers + 10 * connections + 2 * activity), "IndexArray", parts));
    }

    static JsonObject pointedUser(User me, User u) {
        Store.Contact k = contact(me.id, u.id);
        return J.o("GuidId", u.guid, "Id", u.deactivated ? 0 : u.id, "FriendlyURL", u.url(), "IdGender", u.gender, "FirstName", u.first, "MiddleName", "",
                "LastName", u.last, "FullName", u.full(), "IdUserContactRequest", k == null ? 0 : k.id, "Emails", J.a(u.email),
                "Phones", J.a(), "PrivateMessangers", J.a(), "Expirience", experience(u), "UserEducation", J.o("Name", "", "TypeOfEducation", "",
                        "FieldOfStudy", "", "FinishYear", ""), "EducationTitle", "", "CoverImage", u.cover, "ProfilePicture", u.picture,
                "PieIndex", pieIndex(followers(USER, u.id).size(), connections(u.id).size(), activity(USER, u.id)), "IsContactsVisible", true, "ConnectionsCount", connections(u.id).size(), "FollowingCount", countFollowing(u.id),
                "FollowersCount", followers(USER, u.id).size(), "StatusContact", u.id == me.id ? 0 : status(me.id, u.id), "ContactsPrivacy", 1,
                "InfoPrivacy", 1, "CountryName", u.country, "City", u.city, "Skills", J.a(), "PersonalInterests", "", "SkillsSummary", "",
                "FollowState", follows(me.id, USER, u.id), "ITIndex", 0, "IsRecordValid", true, "PasswordChanged", !u.firstLogin,
                "FollowerAllowPostOnWall", true);
    }

    static JsonObject pointedCompany(User me, Obj o) {
        return J.o("FriendlyURL", o.url(), "IsCompanyOwner", o.owner == me.id, "IsCompanyCreator", o.owner == me.id, "IsCompanyEmployee", o.members.contains(me.id),
                "IsRecordValid", true, "UserConnected", follows(me.id, COMPANY, o.id), "GuidId", o.guid, "Id", o.id, "PieIndex", pieIndex(followers(COMPANY, o.id).size(), o.members.size(), activity(COMPANY, o.id)), "ITIndex", 0,
                "CoverImage", "", "CategoryDescription", o.str("category"), "WebSite", o.str("website"), "Description", o.str("description"),
                "CompanyFieldOfSpecialization", o.str("category"), "CompanyPhoto", o.str("picture"), "CompanyName", o.name, "City", o.str("city"),
                "CountryDescription", o.str("country"), "YearFounded", o.str("founded"), "ExpertsCount", Store.arr(o.d, "partners").size(),
                "ProductsCount", Rest.filter(objs(PRODUCT), p -> J.i(p.d, "company", 0) == o.id).size(), "FollowCount", followers(COMPANY, o.id).size(),
                "FantomCompany", false, "UserLiked", likers(o.guid).contains(me.id), "isCreatorOrAdmin", o.admins.contains(me.id), "LikeCount", likers(o.guid).size());
    }

    static JsonObject pointedProduct(User me, Obj o) {
        Obj c = obj(COMPANY, J.i(o.d, "company", 0));
        return J.o("FriendlyURL", o.url(), "IsProductOwner", o.owner == me.id, "IsProductCreator", o.owner == me.id, "IsRecordValid", true,
                "GuidId", o.guid, "Id", o.id, "PieIndex", pieIndex(followers(PRODUCT, o.id).size(), o.members.size(), activity(PRODUCT, o.id)), "ITIndex", 0, "CoverImage", "", "ProductPicture", o.str("picture"),
                "IdCompany", c == null ? null : c.id, "CompanyGuid", c == null ? null : c.guid, "CompanyName", c == null ? "" : c.name,
                "CategoryDescription", o.str("category"), "WebSite", o.str("website"), "Description", o.str("description"), "TypeOfProduct", o.str("kind"),
                "ProductName", o.name, "ProductDateCreated", J.iso(o.created), "ProductLaunchDate", o.str("launched"), "ProductLaunchDateS", o.str("launched"),
                "CompanyFriendlyUrl", c == null ? "" : c.url(), "ExpertsCount", 0, "FantomCompany", false, "FollowCount", followers(PRODUCT, o.id).size(),
                "LikeCount", likers(o.guid).size(), "UserLiked", likers(o.guid).contains(me.id), "UserUsed", follows(me.id, PRODUCT, o.id),
                "UserConnected", follows(me.id, PRODUCT, o.id), "UseCount", followers(PRODUCT, o.id).size(), "FantomCompanyWebsite", "");
    }

    static JsonObject pointedEvent(User me, Obj o) {
        User owner = user(o.owner);
        long from = J.parseCursor(o.str("from")), to = J.parseCursor(o.str("to"));
        return J.o("Id", o.id, "GuidId", o.guid, "EventFriendlyUrl", o.url(), "PieIndex", "", "CoverImage", "", "EventPicture", o.str("picture"),
                "EventTitle", o.name, "CreatedByUser", owner == null ? "" : owner.full(), "EventDate", o.str("from"), "DateFromFullDate", o.str("from"),
                "DateToFullDate", o.str("to"), "DateFromL", from < 0 ? null : J.ticks(from), "DateToL", to < 0 ? null : J.ticks(to),
                "_DateFromFull", o.str("from"), "_DateToFull", o.str("to"), "Description", o.str("description"), "DescriptionLonger", o.str("description"),
                "TypeOfEvent", o.str("kind"), "Place", o.str("place"), "LocationsX", "", "LocationsY", "", "CityName", o.str("city"),
                "CountryName", o.str("country"), "IsMyEvent", o.owner == me.id, "LiveStreamState", 0, "AllowHostToEdit", true,
                "AllowAttendantsToInvite", true, "AttendCount", Rest.filter(o.attending.values(), v -> v == 1).size(), "FollowCount", followers(EVENT, o.id).size(),
                "LikeCount", likers(o.guid).size(), "UserLiked", likers(o.guid).contains(me.id), "UserAttendingStatus", o.attending.getOrDefault(me.id, 0),
                "HasInvitation", o.invited.contains(me.id), "HasRequest", false, "UserConnected", follows(me.id, EVENT, o.id), "IsUserHost", o.admins.contains(me.id),
                "IdTypeOfVisibility", 1, "IdUser", o.owner, "IdCompany", null, "IdProduct", null, "DateFrom", o.str("from"), "DateTo", o.str("to"),
                "PrivacySettings", true, "OwnerType", USER, "IsRecordValid", true, "CreatedObjectGuid", owner == null ? null : owner.guid,
                "CreatedObjectFriendlyUrl", owner == null ? "" : owner.url(), "EventTags", J.a());
    }

    static JsonObject pointedCommunity(User me, Obj o) {
        User owner = user(o.owner);
        return J.o("GuidId", o.guid, "UserID", owner == null ? null : owner.guid, "PieIndex", pieIndex(followers(COMMUNITY, o.id).size(), o.members.size(), activity(COMMUNITY, o.id)), "CoverImage", "", "OwnerName", owner == null ? "" : owner.full(),
                "UserProfilePicture", owner == null ? "" : owner.picture, "DateCreated", J.iso(o.created), "DateCreatedDescription", J.iso(o.created),
                "CommunityName", o.name, "CommunityProfilePicture", o.str("picture"), "CommunityFriendlyUrl", o.url(), "ITIndex", 0,
                "CommunitiesMembersCount", o.members.size(), "FollowCount", followers(COMMUNITY, o.id).size(), "IdTypeOfVisibility", J.i(o.d, "visibility", 1),
                "IdUser", o.owner, "OwnerType", USER, "OwnerGuid", owner == null ? null : owner.guid, "Id", o.id, "OwnerFriendlyUrl", owner == null ? "" : owner.url(),
                "UserFullName", owner == null ? "" : owner.full(), "IsModerator", false, "IsAdmin", o.admins.contains(me.id), "IsRecordValid", true,
                "FantomCompany", false, "HasRequestToJoin", o.invited.contains(-me.id), "HasInvitation", o.invited.contains(me.id), "InviteType", 0,
                "Description", o.str("description"), "IsMember", o.members.contains(me.id), "FollowState", follows(me.id, COMMUNITY, o.id),
                "PrivacySettings", true, "Tags", J.a(), "UserBlocked", false, "IsMyUserGroup", o.owner == me.id);
    }

    static JsonObject details(User me, int type, int id) {
        JsonObject userDetails = null, companyDetails = null, productDetails = null;
        if (type == USER && user(id) != null) {
            User u = user(id);
            JsonArray companies = new JsonArray(), groups = new JsonArray(), blogs = new JsonArray();
            for (Obj c : objs(COMPANY)) if (c.members.contains(u.id) || c.admins.contains(u.id))
                companies.add(J.o("Id", c.guid, "IdCompany", c.id, "CompanyName", c.name, "CompanyPhoto", c.str("picture"), "Description", c.str("description"),
                        "IsLiked", likers(c.guid).contains(me.id), "FollowState", follows(me.id, COMPANY, c.id), "CountLikes", likers(c.guid).size(),
                        "FollowCount", followers(COMPANY, c.id).size(), "ShareCount", 0));
            for (Obj g : objs(COMMUNITY)) if (g.members.contains(u.id)) groups.add(userGroup(me, g));
            for (Obj b : objs(BLOG)) if (b.owner == u.id)
                blogs.add(J.o("BlogTitle", b.name, "IsPublished", true, "PublishedDate", b.str("published"), "BlogsTags", J.a(),
                        "CountComments", countComments(b.guid), "CountLikes", likers(b.guid).size(), "IsLiked", likers(b.guid).contains(me.id), "IdBlog", b.guid));
            JsonArray skills = new JsonArray();
            userDetails = J.o("UserGroups", groups, "Companies", companies, "Phones", J.a(), "Emails", J.a(J.o("Description", "Work", "Email", u.email)),
                    "SkillsDesc", "", "SkillsTags", skills, "Education", J.a(), "WorkExperience", J.a(J.o("DescriptionVisibleState", 1, "CompanyName", u.company,
                            "JobTitle", u.job, "JobDescription", u.job, "IsCurrent", true, "FromDate", J.iso(u.created), "FromDateL", J.ticks(u.created),
                            "ToDate", "", "ToDateL", 0, "UserUUID", u.guid)), "Languages", J.a(), "Applications", J.a(), "Projects", J.a(), "Publications", J.a(), "Patents", J.a(),
                    "Blogs", blogs, "Achievements", J.a(), "Certifications", J.a(), "PrivateMessengers", J.a(), "Documents", J.a(), "Website", "");
        }
        Obj o = obj(type, id);
        if (o != null && type == COMPANY) {
            JsonArray products = new JsonArray(), jobs = new JsonArray(), docs = new JsonArray(), groups = new JsonArray();
            for (Obj p : objs(PRODUCT)) if (J.i(p.d, "company", 0) == o.id)
                products.add(J.o("Id", p.guid, "IdProduct", p.id, "ProductName", p.name, "ProductPicture", p.str("picture"), "ProductDateCreated", J.iso(p.created),
                        "Description", p.str("description"), "Website", p.str("website"), "IsLiked", likers(p.guid).contains(me.id),
                        "FollowState", follows(me.id, PRODUCT, p.id), "CountLikes", likers(p.guid).size(), "FollowCount", followers(PRODUCT, p.id).size(), "ShareCount", 0));
            for (Obj j : objs(JOB)) if (J.i(j.d, "company", 0) == o.id)
                jobs.add(J.o("Id", j.guid, "IdJobs", j.id, "Title", j.name, "JobDescription", j.str("description"), "TypeOfJob", j.str("kind"),
                        "ValidUntil", "", "ValidFrom", J.iso(j.created), "IsLiked", likers(j.guid).contains(me.id), "CountLikes", likers(j.guid).size(),
                        "CountComments", countComments(j.guid), "ShareCount", 0));
            for (Obj d : objs(DOCUMENT)) if (J.i(d.d, "ownerType", USER) == COMPANY && d.owner == o.id) docs.add(companyDocument(me, d));
            companyDetails = J.o("CompanyInfo", J.o("CompanyPhoto", o.str("picture"), "CompanyType", o.str("kind"), "YearFounded", o.str("founded"),
                    "Description", o.str("description"), "CompanyName", o.name, "CompanyGuid", o.guid, "IdCompany", o.id), "CompanyPartners", J.a(),
                    "CompanyDocuments", docs, "CompanyEmails", J.a(), "CompanyPhones", J.a(), "CompanyProducts", products, "CompanyJobs", jobs,
                    "CompanyFos", J.a(), "CompanyContact", J.a(J.o("Website", o.str("website"), "Address", o.str("address"), "City", o.str("city"),
                            "Country", o.str("country"))), "CompanyUserGroups", groups);
        }
        if (o != null && type == PRODUCT) {
            Obj c = obj(COMPANY, J.i(o.d, "company", 0));
            JsonArray docs = new JsonArray();
            for (Obj d : objs(DOCUMENT)) if (J.i(d.d, "ownerType", USER) == PRODUCT && d.owner == o.id) docs.add(companyDocument(me, d));
            productDetails = J.o("ProductInfo", J.o("ProductPicture", o.str("picture"), "CompanyPhoto", c == null ? "" : c.str("picture"),
                    "Description", o.str("description"), "CompanyWebSite", c == null ? "" : c.str("website"), "CompanyType", c == null ? "" : c.str("kind"),
                    "ProductName", o.name, "CompanyName", c == null ? "" : c.name, "ProductWebSite", o.str("website"), "InfoVisible", true,
                    "ContactVisible", true, "ProductUUID", o.guid, "IdProduct", o.id, "CompanyUUID", c == null ? null : c.guid,
                    "CompanyId", c == null ? 0 : c.id, "ProductDateCreated", J.iso(o.created), "ProductLaunchedDate", o.str("launched")),
                    "ProductFos", J.a(), "ProductExperts", J.a(), "ProductDocuments", docs, "ProductUserGroups", J.a());
        }
        return J.o("UserDetails", userDetails, "CompanyDetails", companyDetails, "ProductDetails", productDetails);
    }

    static JsonObject userGroup(User me, Obj g) {
        return J.o("Id", g.guid, "CommunityName", g.name, "Description", g.str("description"), "CommunitiesMembersCount", g.members.size(),
                "IsMember", g.members.contains(me.id), "ShareCount", 0, "CommunityProfilePicture", g.str("picture"), "UserGroupsTags", J.a());
    }

    static JsonObject companyDocument(User me, Obj d) {
        return J.o("FileExtension", d.str("extension"), "DocumentsTags", J.a(), "IdDocuments", d.guid, "DocumentUrl", d.str("file"), "Title", d.name,
                "Description", d.str("description"), "TypeOfDocument", d.str("kind"), "IsLiked", likers(d.guid).contains(me.id),
                "CountLikes", likers(d.guid).size(), "CountComments", countComments(d.guid), "ShareCount", 0);
    }

    // ---------------------------------------------------------------- wall

    static JsonObject wallItem(User me, Post p) {
        boolean userAuthor = p.authorType == USER;
        User author = userAuthor ? user(p.authorId) : null;
        Obj authorObj = userAuthor ? null : obj(p.authorType, p.authorId);
        String wallName = nameOf(p.wallType, p.wallId), wallPic = pictureOf(p.wallType, p.wallId), wallGuid = guidOf(p.wallType, p.wallId);
        List<Comment> cs = Rest.filter(comments, x -> !x.deleted && x.objectId.equalsIgnoreCase(p.id) && x.parentId.isEmpty());
        JsonArray last = new JsonArray();
        for (Comment x : cs.subList(Math.max(0, cs.size() - 2), cs.size())) last.add(wallComment(me, x));
        JsonObject w = J.o("idp", p.id, "idw", p.id, "pt", p.typeOfPost, "pc", p.contents, "pd", p.contents, "pdc", J.isoMs(p.ms), "pudc", "" + J.ticks(p.ms),
                "pdcd", J.iso(p.ms), "psend", nameOf(p.authorType, p.authorId), "pspic", pictureOf(p.authorType, p.authorId),
                "psty", p.authorType, "psid", guidOf(p.authorType, p.authorId), "psiid", p.authorId, "psgen", author == null ? 0 : author.gender,
                "psfu", author != null ? author.url() : authorObj != null ? authorObj.url() : "", "iduser", p.byUser,
                "ismp", p.byUser == me.id, "ismw", p.wallType == USER && p.wallId == me.id, "isow", p.wallType != USER,
                "likst", likers(p.id).contains(me.id), "cl", likers(p.id).size(), "pclike", likers(p.id).size(), "cc", cs.size(),
                "scou", shares.getOrDefault(p.id.toLowerCase(), List.of()).size(), "lco", last, "cpr", cs.size(), "pvis", p.visibility,
                "idobjg", p.id, "cotyp", 7, "uilog", me.id, "ulogid", me.guid, "pld", p.location.isEmpty() ? null : p.location,
                "plu", p.linkUrl, "pltit", p.linkTitle, "pold", p.linkDesc, "pitumb", p.linkImage, "prm", p.richMedia, "pltags", postTags(p),
                "issh", p.sharedId != null, "hpost", false, "isPostPreview", false);
        w.addProperty("sobgid", p.id); // what sharing this post shares: the post itself (albums, shares and linked objects say otherwise below)
        switch (p.authorType == USER && p.wallType == USER && p.wallId == p.authorId ? 0 : p.wallType) { // own wall: no wall fields
            case USER: w.addProperty("uw", p.wallId); w.addProperty("uwn", wallName); w.addProperty("uwp", wallPic); w.addProperty("uwgid", wallGuid);
                w.addProperty("uwur", user(p.wallId) == null ? "" : user(p.wallId).url()); break;
            case COMPANY: w.addProperty("compw", p.wallId); w.addProperty("compwn", wallName); w.addProperty("compwp", wallPic); w.addProperty("compwid", wallGuid);
                w.addProperty("idcomp", p.wallId); break;
            case PRODUCT: w.addProperty("pw", p.wallId); w.addProperty("pwn", wallName); w.addProperty("pwp", wallPic); w.addProperty("pwgid", wallGuid);
                w.addProperty("idpro", p.wallId); break;
            case EVENT: w.addProperty("evw", p.wallId); w.addProperty("evwn", wallName); w.addProperty("evwp", wallPic); w.addProperty("evwgid", wallGuid);
                w.addProperty("idev", p.wallId); break;
            case COMMUNITY: w.addProperty("cw", p.wallId); w.addProperty("cwn", wallName); w.addProperty("cwp", wallPic); w.addProperty("cwgid", wallGuid);
                w.addProperty("idcommu", p.wallId); break;
            default: break;
        }
        if (!p.location.isEmpty() || !p.locCity.isEmpty()) { // a check-in: a place of its own, or where the photo/video was taken
            boolean media = p.typeOfPost == 3 || p.typeOfPost == 4 || p.typeOfPost == 20;
            if (!media) w.addProperty("plid", J.guid("location:" + p.id, 0));
            w.addProperty(media ? "pvild" : "pld", p.location); w.addProperty(media ? "pvilx" : "plx", p.locX);
            w.addProperty(media ? "pvily" : "ply", p.locY); w.addProperty(media ? "pvilcn" : "plcn", p.locCity);
            w.addProperty(media ? "pvilcnn" : "plcon", p.locCountry);
        }
        Photo ph = p.photoId == null ? null : photos.get(p.photoId.toLowerCase());
        if (ph != null) {
            w.addProperty("pidpho", ph.id); w.addProperty("phourl", ph.url); w.addProperty("pvidw", ph.width); w.addProperty("pvidh", ph.height);
            w.addProperty("pvidd", ph.desc); w.addProperty("pvidalid", ph.albumId);
            if (ph.video) w.addProperty("vurl", ph.videoUrl);
        }
        if (p.albumId != null && albums.get(p.albumId.toLowerCase()) != null) {
            Store.Album a = albums.get(p.albumId.toLowerCase());
            JsonArray pics = new JsonArray();
            for (Photo x : photos.values()) if (!x.deleted && x.albumId.equals(a.id))
                pics.add(J.o("wpid", x.id, "waid", a.id, "wpu", x.url, "wpd", x.desc, "wpr", x.height == 0 ? 1.0 : (double) x.width / x.height,
                        "wpvu", x.videoUrl, "wpw", x.width, "wph", x.height));
            w.addProperty("agid", a.id); w.addProperty("alt", a.title); w.add("alpic", pics); w.addProperty("alpicl", pics.size());
            w.addProperty("sobgid", a.id);
        }
        if (p.sharedId != null) {
            if (isUuid(p.sharedId)) w.addProperty("sobgid", p.sharedId);
            Post orig = post(p.sharedId);
            if (orig != null) {
                w.addProperty("sown", nameOf(orig.authorType, orig.authorId)); w.addProperty("sowpp", pictureOf(orig.authorType, orig.authorId));
                w.addProperty("sowgid", guidOf(orig.authorType, orig.authorId)); w.addProperty("sowiid", "" + orig.authorId);
                w.addProperty("sowty", orig.authorType); w.addProperty("sopc", orig.contents); w.addProperty("spit", orig.linkImage);
                w.addProperty("splu", orig.linkUrl); w.addProperty("splt", orig.linkTitle); w.addProperty("spld", orig.linkDesc);
            }
        }
        Obj linked = obj(J.s(p.extra, "object"));
        if (linked != null) linkObject(me, w, linked);
        for (Map.Entry<String, JsonElement> e : p.extra.entrySet()) if (!e.getKey().equals("object")) w.add(e.getKey(), e.getValue());
        if (p.typeOfPost == 46) w.addProperty("idobjg", J.s(p.extra, "bcid"));
        return w;
    }

    /** Fields of a post that presents a job, blog, poll, event, document, community or question. */
    static void linkObject(User me, JsonObject w, Obj o) {
        w.addProperty("sobgid", o.guid);
        switch (o.type) {
            case JOB: w.addProperty("jgid", o.guid); w.addProperty("jiid", o.id); w.addProperty("jot", o.name); w.addProperty("jcd", o.str("description"));
                w.addProperty("jcn", o.str("city")); w.addProperty("jcounn", o.str("country")); w.addProperty("jclo", J.b(o.d, "closed"));
                w.addProperty("jismy", o.owner == me.id); break;
            case BLOG: w.addProperty("bid", o.guid); w.addProperty("bt", o.name); w.addProperty("bd", o.str("contents")); w.addProperty("bci", o.str("picture"));
                w.addProperty("bisp", true); w.addProperty("bfu", o.url()); break;
            case POLL: w.addProperty("pogid", o.guid); w.addProperty("pod", o.name); w.add("lqansw", pollAnswers(me, o)); w.addProperty("idsur", o.id); break;
            case EVENT: w.addProperty("evgid", o.guid); w.addProperty("evt", o.name); w.addProperty("evd", o.str("description"));
                w.addProperty("evp", o.str("picture")); w.addProperty("evdf", o.str("from")); w.addProperty("evdt", o.str("to"));
                w.addProperty("evpl", o.str("place")); w.addProperty("evlcn", o.str("city")); w.addProperty("evlcon", o.str("country"));
                w.addProperty("idev", o.id); w.addProperty("evuas", o.attending.getOrDefault(me.id, 0));
                for (String k : new String[]{"evfs", "evfc", "evtd", "evdfl", "evdtl"}) w.add(k, event(me, o).get(k));
                w.addProperty("pidev", o.id); w.addProperty("eac", "" + event(me, o).get("eac").getAsInt()); break;
            case DOCUMENT: w.addProperty("piddoc", o.guid); w.addProperty("doctit", o.name); w.addProperty("docd", o.str("description"));
                w.addProperty("docurl", o.str("file")); w.addProperty("doctd", o.str("kind")); break;
            case COMMUNITY: w.addProperty("comgid", o.guid); w.addProperty("comn", o.name); w.addProperty("comd", o.str("description"));
                w.addProperty("comiid", o.id); w.addProperty("commc", o.members.size()); w.addProperty("comism", o.members.contains(me.id)); break;
            case QUESTION: w.addProperty("qaid", o.guid); w.addProperty("qati", o.name); w.addProperty("qad", o.str("description"));
                w.addProperty("qnac", Store.arr(o.d, "answers").size()); w.addProperty("qaso", false);
                w.addProperty("qisown", o.owner == me.id); w.addProperty("qfs", follows(me.id, QUESTION, o.id)); w.addProperty("qnfc", followers(QUESTION, o.id).size());
                w.addProperty("qnvu", Rest.filter(o.votes.values(), v -> v > 0).size()); w.addProperty("qnvd", Rest.filter(o.votes.values(), v -> v < 0).size()); break;
            default: break;
        }
    }

    static JsonObject wallComment(User me, Comment x) {
        User u = user(x.userId);
        List<Comment> replies = Rest.filter(comments, r -> !r.deleted && r.parentId.equalsIgnoreCase(x.id));
        JsonArray rs = new JsonArray();
        for (Comment r : replies) rs.add(J.GSON.toJsonTree(reply(me, r)));
        return J.o("ccid", x.id, "ccuid", x.userId, "ccpiid", x.userId, "ccpid", u == null ? null : u.guid, "ccfn", u == null ? "" : u.full(),
                "cchp", u == null ? "" : u.url(), "ccpp", u == null ? "" : u.picture, "ccda", J.iso(x.ms), "cdutc", "" + J.ticks(x.ms),
                "ccon", x.content, "ccofu", u == null ? "" : u.url(), "cclt", J.a(), "ccrpl", rs, "ccise", x.edited, "ccdc", J.iso(x.ms),
                "ccisl", likers(x.id).contains(me == null ? -1 : me.id), "crm", x.richMedia, "ccll", J.a(), "cclc", likers(x.id).size(),
                "ccowt", USER, "cobid", x.objectId, "ccowd", me != null && x.userId == me.id, "cotyp", x.objectType);
    }

    /** The same comment with the long field names that QACommentPgWraper reads. */
    static JsonObject wallCommentLong(User me, Comment x) {
        JsonObject s = wallComment(me, x);
        String[][] names = {{"ccid", "IdComment"}, {"ccuid", "IdUser"}, {"ccpiid", "ProfileIntId"}, {"ccpid", "ProfileId"}, {"ccfn", "FullName"},
                {"cchp", "HRefProfile"}, {"ccpp", "ProfilePicture"}, {"ccda", "CommentDate"}, {"cdutc", "CommentDateUTC"}, {"ccon", "CommentContents"},
                {"ccofu", "CommentOwnerFriendlyUrl"}, {"cclt", "CommentsListTags"}, {"ccrpl", "CommentReplies"}, {"ccise", "CommentIsEdited"},
                {"ccdc", "DateCreated"}, {"ccisl", "IsLiked"}, {"crm", "CommentRichMedia"}, {"ccll", "CommentsListLikes"}, {"cclc", "CounterCommentLikes"},
                {"ccowt", "CommentOwnerType"}, {"cobid", "IdObject"}, {"ccowd", "OwnerDelete"}, {"cotyp", "ObjectType"}};
        JsonObject l = new JsonObject();
        for (String[] n : names) { l.add(n[0], s.get(n[0])); l.add(n[1], s.get(n[0])); }
        return l;
    }

    static Map<String, Object> reply(User me, Comment r) {
        User u = user(r.userId);
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        m.put("IdReply", r.id); m.put("IdUser", r.userId); m.put("FullName", u == null ? "" : u.full()); m.put("ProfileId", u == null ? "" : u.guid);
        m.put("FriendlyUrl", u == null ? "" : u.url()); m.put("ProfileIntId", r.userId); m.put("ProfilePicture", u == null ? "" : u.picture);
        m.put("CommentDate", J.iso(r.ms)); m.put("CommentContents", r.content); m.put("CommentOwnerParentFriendlyUrl", "");
        m.put("CommentsListTags", List.of()); m.put("IsEdited", r.edited); m.put("DateCreated", J.iso(r.ms));
        m.put("IsLiked", me != null && likers(r.id).contains(me.id)); m.put("CommentOwnerType", USER); m.put("RichMedia", r.richMedia);
        m.put("Owner", r.userId); m.put("CounterCommentLikes", likers(r.id).size()); m.put("CommentAdmin", me != null && r.userId == me.id);
        return m;
    }

    static JsonObject liker(User me, int uid, String objectId, boolean isComment) {
        User u = user(uid);
        return J.o("lwgid", J.guid("like", uid), "lwoid", objectId, "lwpgid", u == null ? null : u.guid, "fn", u == null ? "" : u.full(),
                "pp", u == null ? "" : u.picture, "lwcna", u == null ? "" : u.company, "lwjt", u == null ? "" : u.job, "lwjd", u == null ? "" : u.job,
                "lwcfd", "", "lwulo", u == null ? "" : location(u), "lwuid", uid, "lwfs", follows(me.id, USER, uid), "fu", u == null ? "" : u.url(),
                "cot", USER, "lwif", status(me.id, uid) == 4 ? 1 : 0, "cst", status(me.id, uid), "iscm", isComment, "lwisl", likers(objectId).contains(uid));
    }

    static JsonObject news(JsonObject n) {
        return J.o("wngid", J.guid("news", J.s(n, "title").hashCode()), "wnt", J.s(n, "title"), "wns", J.s(n, "source"), "wntm", J.s(n, "image"),
                "wnd", J.s(n, "description"), "wnsu", J.s(n, "sourceUrl"), "wnu", J.s(n, "url"), "wnnv", 0, "wnnc", 0, "wnsc", 0);
    }

    /** Where a recorded broadcast's video is served. */
    static String recording(Store.Broadcast b) {
        return Storage.URL + "/temp-videos/" + b.videoUrl;
    }

    /** BroadcastInfoJson: while live, what a viewer needs to join; once recorded, the video's address. */
    static String broadcastInfo(Store.Broadcast b) {
        return b.recorded && !b.videoUrl.isEmpty() ? recording(b)
                : J.GSON.toJson(J.o("presenterId", b.presenterSocket, "broadcastId", b.id, "session", b.session, "videoUrl", b.videoUrl));
    }

    static JsonObject broadcast(User me, Store.Broadcast b) {
        User u = user(b.userId);
        List<Comment> cs = Rest.filter(comments, x -> !x.deleted && x.objectId.equalsIgnoreCase(b.guid) && x.parentId.isEmpty());
        JsonArray list = new JsonArray();
        for (Comment x : cs) list.add(wallComment(me, x));
        return J.o("idbrd", b.id, "idbrdg", b.guid, "bclss", b.live, "bpicture", "", "bcij", broadcastInfo(b),
                "bclsr", b.recorded, "cmcnt", cs.size(), "lco", cs.isEmpty() ? null : J.o("lco", list, "cpr", cs.size(), "cldi", J.iso(cs.get(cs.size() - 1).ms)),
                "bclcn", b.city, "bclcon", b.country, "cldi", J.iso(b.ms), "cpr", cs.size(), "iduser", b.userId, "idcomp", b.companyId, "idpro", b.productId,
                "ufn", u == null ? "" : u.full(), "cbup", u == null ? "" : u.picture, "cbufu", u == null ? "" : u.url(), "cc", cs.size(),
                "lkcnt", likers(b.guid).size(), "shcount", 0, "ul", likers(b.guid).contains(me.id), "bcfu", "", "bct", b.title, "bcd", b.place,
                "bcsd", J.iso(b.ms), "bcvis", b.visibility, "scoogid", b.guid, "cotyp", BROADCAST, "cog", u == null ? null : u.guid,
                "bcld", b.place, "bclx", b.x, "bcly", b.y);
    }

    // ---------------------------------------------------------------- suggestions and search

    static JsonObject peopleDis(User me, User u) {
        return J.o("Id", u.guid, "IdUser", u.id, "FullName", u.full(), "CountryName", u.country, "City", u.city, "ProfilePicture", u.picture,
                "FriendlyUrl", u.url(), "Experience", J.o("CompanyName", u.company, "JobTitle", u.job, "Since", J.iso(u.created)), "ITIndex", 0,
                "IsFollowing", follows(me.id, USER, u.id), "IsConnReqSent", status(me.id, u.id) == 3);
    }

    static JsonObject suggestions(User me, int page, int take, int type) {
        List<User> people = Rest.filter(users.values(), u -> u.id != me.id && u.approved && status(me.id, u.id) == 1);
        List<Obj> companies = Rest.filter(objs(COMPANY), o -> !follows(me.id, COMPANY, o.id));
        List<Obj> products = Rest.filter(objs(PRODUCT), o -> !follows(me.id, PRODUCT, o.id));
        List<Obj> groups = Rest.filter(objs(COMMUNITY), o -> !o.members.contains(me.id));
        JsonArray pl = new JsonArray(), cl = new JsonArray(), prl = new JsonArray(), ugl = new JsonArray(), rjl = new JsonArray();
        // the kind asked for (1 people, 2 or 22 companies, 3 products); any other type gives every kind
        if (type == 1 || type == 2 || type == 22 || type == 3) {
            if (type != 1) people = List.of();
            if (type != 2 && type != 22) companies = List.of();
            if (type != 3) products = List.of();
            groups = List.of();
        }
        for (User u : Rest.page(people, page, take)) pl.add(peopleDis(me, u));
        for (Obj o : Rest.page(companies, page, take))
            cl.add(J.o("Id", o.id, "IdCompany", o.guid, "CompanyName", o.name, "CompanyPhoto", o.str("picture"), "FriendlyUrl", o.url(),
                    "CompanyDescription", o.str("description"), "LikeCount", likers(o.guid).size(), "FollowsCount", followers(COMPANY, o.id).size(),
                    "ITIndex", 0, "City", o.str("city"), "Country", o.str("country"), "IsFollowing", false, "CategoryDescriptionJson", "",
                    "categoryList", J.a(J.o("Category", o.str("category")))));
        for (Obj o : Rest.page(products, page, take)) {
            Obj c = obj(COMPANY, J.i(o.d, "company", 0));
            prl.add(J.o("CompanyGuid", c == null ? "" : c.guid, "ProductFriendlyUrl", o.url(), "CompanyFriendlyUrl", c == null ? "" : c.url(),
                    "CategoryDescription", "", "ITIndex", 0, "FollowCount", followers(PRODUCT, o.id).size(), "IdProduct", o.guid, "IsFollowing", false,
                    "ProductName", o.name, "LikeCount", likers(o.guid).size(), "CompanyName", c == null ? "" : c.name, "ProductPicture", o.str("picture"),
                    "Id", o.id, "IdCompany", c == null ? 0 : c.id, "categoryList", J.a(J.o("Category", o.str("category")))));
        }
        for (Obj o : Rest.page(groups, page, take)) {
            User owner = user(o.owner);
            ugl.add(J.o("Id", o.guid, "OwnerType", USER, "OwnerGuid", owner == null ? null : owner.guid, "OwnerName", owner == null ? "" : owner.full(),
                    "OwnerFriendlyUrl", owner == null ? "" : owner.url(), "IsJoined", false, "IsFollowing", follows(me.id, COMMUNITY, o.id),
                    "UserGroupPicture", o.str("picture"), "FriendlyUrl", o.url(), "IdUserGroup", o.id, "UserGroupName", o.name,
                    "nMembers", o.members.size(), "ITIndex", 0));
        }
        for (Obj o : Rest.page(objs(JOB), page, take)) rjl.add(jobDis(me, o));
        return J.o("ugl", ugl, "pl", pl, "cl", cl, "rjl", rjl, "prl", prl,
                "nofc", Rest.filter(objs(COMPANY), o -> follows(me.id, COMPANY, o.id)).size(), "ScrollPosition", 0);
    }

    static JsonObject jobDis(User me, Obj o) {
        Obj c = obj(COMPANY, J.i(o.d, "company", 0));
        return J.o("id", o.guid, "jid", o.id, "jointid", c == null ? o.owner : c.id, "ispc", 0, "iscc", c != null && c.admins.contains(me.id) ? 1 : 0,
                "jt", o.name, "jd", o.str("description"), "jexp", o.str("experience"), "jop", c == null ? "" : c.str("picture"), "joid", c == null ? "" : c.guid,
                "jfu", o.url(), "jc", J.b(o.d, "closed"), "jurl", o.str("url"), "X", "", "Y", "", "pld", o.str("city"), "plcon", o.str("country"),
                "plcn", o.str("city"), "isd", false, "iss", false, "iscm", 0, "jbow", c == null ? "" : c.name, "jot", c == null ? USER : COMPANY,
                "jofu", c == null ? "" : c.url(), "iscwjo", c != null && follows(me.id, COMPANY, c.id), "isimp", false, "ispp", 0);
    }

    static JsonObject search(User me, String value, int page, int type) {
        List<User> people = Rest.filter(users.values(), u -> u.approved && Rest.matches(value, u.full(), u.job, u.company, u.city));
        List<Obj> companies = Rest.filter(objs(COMPANY), o -> Rest.matches(value, o.name, o.str("description"), o.str("city")));
        List<Obj> products = Rest.filter(objs(PRODUCT), o -> Rest.matches(value, o.name, o.str("description")));
        JsonArray pe = new JsonArray(), co = new JsonArray(), pr = new JsonArray();
        if (value == null || value.isBlank()) { people.clear(); companies.clear(); products.clear(); }
        for (User u : Rest.page(people, page, 20))
            pe.add(J.o("IdUser", u.id, "ProfileId", u.guid, "FullName", u.full(), "FriendlyUrl", u.url(), "JobDescription", u.job, "JobTitle", u.job,
                    "JobDate", "", "ProfilePicture", u.picture, "UserSkills", "", "UserExperience", "", "UserLocation", location(u), "CompanyName", u.company,
                    "IsFollowing", follows(me.id, USER, u.id) ? 1 : 0, "IsContact", status(me.id, u.id) == 4 ? 1 : 0, "ContactStatus", "" + status(me.id, u.id),
                    "ConnectionState", "" + status(me.id, u.id), "Score", 1, "TotalRows", people.size(), "Languages", ""));
        for (Obj o : Rest.page(companies, page, 20))
            co.add(J.o("Id", o.guid, "CompanyName", o.name, "FriendlyUrl", o.url(), "CompanyOwner", nameOf(USER, o.owner), "CompanyType", o.str("kind"),
                    "Country", o.str("country"), "CompanyPhoto", o.str("picture"), "Address", o.str("address"), "City", o.str("city"),
                    "Description", o.str("description"), "ActivationCode", "", "CompanyBlocked", false, "Score", "1", "IsActivated", true,
                    "IsConnected", follows(me.id, COMPANY, o.id), "IsFollowing", follows(me.id, COMPANY, o.id) ? 1 : 0, "IdCompanyType", 1, "IdCountry", 0,
                    "Location", J.a(o.str("city")), "IsCompanyCreator", o.owner == me.id ? 1 : 0, "LikeCount", likers(o.guid).size(),
                    "FollowCount", followers(COMPANY, o.id).size(), "ProductsCount", Rest.filter(objs(PRODUCT), p -> J.i(p.d, "company", 0) == o.id).size(),
                    "Website", o.str("website"), "YearFounded", o.str("founded"), "CategoryDescriptionJson", "", "companyActivatedDate", J.iso(o.created),
                    "nFollowers", followers(COMPANY, o.id).size(), "IdCompanyPosition", 0, "IdCompany", o.id));
        for (Obj o : Rest.page(products, page, 20)) {
            Obj c = obj(COMPANY, J.i(o.d, "company", 0));
            pr.add(J.o("Id", o.guid, "CompanyGuid", c == null ? null : c.guid, "CompanyName", c == null ? "" : c.name, "CompanyFriendlyUrl", c == null ? "" : c.url(),
                    "FriendlyUrl", o.url(), "ProductName", o.name, "ProductPicture", o.str("picture"), "ProductType", o.str("kind"),
                    "Description", o.str("description"), "Score", "1", "FollowCount", followers(PRODUCT, o.id).size(), "IdTypeOfProduct", 1,
                    "InfluenceConsole", "", "nFollowers", followers(PRODUCT, o.id).size(), "Website", o.str("website"), "CategoryDescriptionJson", "",
                    "LikeCount", likers(o.guid).size(), "IsFollowing", follows(me.id, PRODUCT, o.id) ? 1 : 0, "IsConnected", follows(me.id, PRODUCT, o.id),
                    "IsProductCreator", o.owner == me.id ? 1 : 0, "ProductBlocked", false));
        }
        return J.o("UsersFound", people.size(), "CompaniesFound", companies.size(), "ProductsFound", products.size(),
                "ResultForPage", J.o("People", pe, "Products", pr, "Companies", co));
    }

    static JsonObject tagRef(User me, User u) {
        return J.o("Picture", u.picture, "JobDescription", u.job, "IndexValue", u.full(), "IsContact", status(me.id, u.id) == 4, "FromDate", "",
                "Email", u.email, "Location", location(u), "IdTagsTable", u.guid, "CreatorCompany", u.company, "CategoryDescriptionJson", "",
                "FollowCount", followers(USER, u.id).size(), "IdUser", u.id, "FirstName", u.full(), "IdUserGuid", u.guid,
                "id", u.guid, "FullName", u.full()); // what a mention of the user is written with
    }

    /** The people a post mentions (references) and is tagged with (its TagList, not references). */
    static JsonArray postTags(Post p) {
        JsonArray out = new JsonArray();
        for (String id : Rest.mentions(p.contents)) { User u = byGuid(id); if (u != null) out.add(tag(u)); }
        JsonElement list = J.parse(p.tags == null || p.tags.isEmpty() ? "[]" : p.tags);
        if (list.isJsonArray()) for (JsonElement t : list.getAsJsonArray()) {
            User u = user(J.i(t, "IdUser", 0));
            if (u == null || J.b(t, "IsReference")) continue;
            JsonObject tag = tag(u);
            tag.addProperty("stisre", false);
            out.add(tag);
        }
        return out;
    }

    static JsonObject tag(User u) {
        return J.o("stgid", J.guid(), "stuid", u.id, "stugid", u.guid, "stufn", u.full(), "stfu", u.url(), "stpic", u.picture, "stownt", USER,
                "stisre", true, "stcolt", "user", "stpft", USER);
    }

    // ---------------------------------------------------------------- pages and content lists

    static JsonObject companyItem(User me, Obj o) {
        return J.o("cidg", o.guid, "cd", o.str("description"), "idcon", 0, "ccit", o.str("city"), "isdf", false, "fs", follows(me.id, COMPANY, o.id),
                "cw", o.str("website"), "likst", likers(o.guid).contains(me.id), "lc", likers(o.guid).size(), "idcomt", 1,
                "fc", followers(COMPANY, o.id).size(), "compt", 1, "idcomp", o.id, "yf", o.str("founded"), "cl", o.str("city") + ", " + o.str("country"),
                "cn", o.name, "cb", false, "ccomp", 0, "cp", o.str("picture"), "wfb", 0, "iscp", o.members.contains(me.id) ? 1 : 0,
                "iscc", o.owner == me.id ? 1 : 0, "cfu", o.url(), "cadd", o.str("address"), "isa", true, "ac", "", "ccdj", "", "scou", 0);
    }

    static JsonObject product(User me, Obj o, int total) {
        Obj c = obj(COMPANY, J.i(o.d, "company", 0));
        return J.o("pn", o.name, "pidg", o.guid, "fc", followers(PRODUCT, o.id).size(), "cn", c == null ? "" : c.name, "ispp", o.admins.contains(me.id) ? 1 : 0,
                "idcomp", c == null ? 0 : c.id, "idpro", o.id, "idtofp", 1, "pb", false, "ispc", o.owner == me.id ? 1 : 0, "prot", 1, "prorc", total,
                "scou", 0, "idcg", c == null ? null : c.guid, "pp", o.str("picture"), "fs", follows(me.id, PRODUCT, o.id), "pdc", J.iso(o.created),
                "pfu", o.url(), "pw", o.str("website"), "pld", J.iso(o.created), "isvlp", true, "likst", likers(o.guid).contains(me.id),
                "lc", likers(o.guid).size(), "pd", o.str("description"), "iscc", c != null && c.owner == me.id ? 1 : 0, "isdf", false, "ic", "");
    }

    static JsonObject community(User me, Obj o) {
        User owner = user(o.owner);
        return J.o("cmgid", o.guid, "cmon", owner == null ? "" : owner.full(), "cmofu", owner == null ? "" : owner.url(), "cmogid", owner == null ? null : owner.guid,
                "cmfs", follows(me.id, COMMUNITY, o.id), "idcomp", 0, "iduser", o.owner, "idcm", o.id, "idpro", 0, "cmsc", 0, "cmot", USER, "cmit", 0,
                "cmia", o.admins.contains(me.id), "cmimo", false, "cmime", o.members.contains(me.id), "cmd", o.str("description"),
                "cmmc", o.members.size(), "cmdc", J.iso(o.created), "cmdcd", J.iso(o.created), "cmci", "", "cmft", o.url(), "cmn", o.name,
                "cmpp", o.str("picture"), "cmub", false, "cmugid", owner == null ? null : owner.guid, "cmufl", owner == null ? "" : owner.full(),
                "cmhi", o.invited.contains(me.id) ? 1 : 0, "cmfc", followers(COMMUNITY, o.id).size(), "cmvis", J.i(o.d, "visibility", 1),
                "cmis", false, "cmhr", o.invited.contains(-me.id), "lcmtgs", J.a());
    }

    static JsonObject member(User me, Obj o, User u, boolean popup) {
        JsonObject m = J.o("cmgid", o.guid, "idcm", o.id, "iduser", u.id, "cmia", o.admins.contains(u.id), "cmimo", false, "uhar", false,
                "cmime", true, "cmub", false, "cmis", false, "cmfs", follows(me.id, USER, u.id), "cmdf", J.iso(o.created), "ufu", u.url(),
                "cmufl", u.full(), "upp", u.picture, "cmul", location(u), "cmfc", followers(USER, u.id).size(), "cmsc", 0, "cmcuid", u.id,
                "ucn", u.company, "ujot", u.job, "ujd", u.job, "cst", status(me.id, u.id));
        if (popup) m.addProperty("cmugid", u.guid); else { m.addProperty("cmugid", u.guid); m.addProperty("loggedUserGuid", me.guid);
            m.addProperty("loggedUserId", me.id); m.addProperty("isModeratorMem", "false"); m.addProperty("isAdminMem", "" + o.admins.contains(u.id)); }
        return m;
    }

    static JsonObject event(User me, Obj o) {
        User owner = user(o.owner);
        long from = J.parseCursor(o.str("from")), to = J.parseCursor(o.str("to"));
        return J.o("id", "" + o.id, "idevg", o.guid, "idev", o.id, "evt", o.name, "evd", o.str("description"), "evfu", o.url(), "evoid", o.owner,
                "og", owner == null ? null : owner.guid, "evot", USER, "evog", owner == null ? null : owner.guid, "evon", owner == null ? "" : owner.full(),
                "evofu", owner == null ? "" : owner.url(), "elsr", false, "eviet", 1, "evtd", o.str("kind"), "evdffs", o.str("from"), "evdffos", from < 0 ? o.str("from") : J.fmt("MMM d, yyyy 'at' HH:mm", from),
                "evdfozs", "+00:00", "evdtfs", o.str("to"), "evdtfos", to < 0 ? o.str("to") : J.fmt("MMM d, yyyy 'at' HH:mm", to), "evdfl", from < 0 ? null : J.ticks(from),
                "evdtl", to < 0 ? null : J.ticks(to), "evlx", "", "evly", "", "evlc", likers(o.guid).size(), "evfc", followers(EVENT, o.id).size(),
                "eac", Rest.filter(o.attending.values(), v -> v == 1).size(), "eacc", o.attending.size(), "evuas", o.attending.getOrDefault(me.id, 0),
                "evp", o.str("picture"), "up", owner == null ? "" : owner.picture, "ot", EVENT, "cc", countComments(o.guid), "likst", likers(o.guid).contains(me.id),
                "evlcn", o.str("city"), "evlcon", o.str("country"), "uo", o.owner, "ucid", o.owner, "evfs", follows(me.id, EVENT, o.id),
                "isat", o.attending.getOrDefault(me.id, 0) == 1, "evpl", o.str("place"), "evld", o.str("place"), "evpri", o.str("price"),
                "evdc", J.iso(o.created), "evpriv", "Public", "evifoc", o.str("price").isEmpty() || o.str("price").equalsIgnoreCase("free"),
                "isa", true, "isc", o.owner == me.id, "evvis", 1, "ul", o.str("city"), "evuinv", o.invited.contains(me.id), "ugid", owner == null ? null : owner.guid,
                "isp", true, "isn", o.attending.getOrDefault(me.id, 0) == 3, "ism", o.attending.getOrDefault(me.id, 0) == 2, "evure", false, "scou", 0,
                "evcv", true, "evsb", true, "ufn", owner == null ? "" : owner.full(), "evahte", true, "evamti", true, "evsgl", true, "cpr", countComments(o.guid),
                "evltags", J.a(), "elss", J.b(o.d, "liveStream") ? 1 : 0);
    }

    static JsonObject job(User me, Obj o) {
        Obj c = obj(COMPANY, J.i(o.d, "company", 0));
        User u = user(o.owner);
        return J.o("idcomp", c == null ? 0 : c.id, "jfu", o.url(), "cdj", "", "idtofj", 1, "tofjd", o.str("kind"), "nofa", o.applied.size(),
                "ufn", u == null ? "" : u.full(), "upp", u == null ? "" : u.picture, "jid", o.id, "iduser", o.owner, "pld", o.str("city"),
                "jexp", o.str("experience"), "plcon", o.str("country"), "plcn", o.str("city"), "ufu", u == null ? "" : u.url(), "cpp", 10, "cpn", 1,
                "ugid", u == null ? null : u.guid, "jac", o.applied.size(), "jct", c == null ? "" : c.str("kind"), "jd", o.str("description"),
                "jurl", o.str("url"), "jt", o.name, "cl", likers(o.guid).size(), "cc", countComments(o.guid), "scou", 0, "cldi", "",
                "jcp", c == null ? "" : c.str("picture"), "jcn", c == null ? "" : c.name, "jcd", c == null ? "" : c.str("description"),
                "jcfu", c == null ? "" : c.url(), "isl", likers(o.guid).contains(me.id), "cpr", countComments(o.guid), "ply", "", "plx", "",
                "jc", J.b(o.d, "closed"), "id", o.guid, "vu", o.str("validUntil"), "vf", J.fmt("MMM d, yyyy", o.created), "idcompg", c == null ? null : c.guid,
                "iscc", c != null && c.owner == me.id ? 1 : 0, "iscm", c != null && c.admins.contains(me.id) ? 1 : 0, "ispc", 0, "ispp", 0,
                "jlinds", o.str("industry"), "jlskills", o.str("skills"), "jltags", J.a(), "jctags", 0);
    }

    static JsonObject exploreJob(User me, Obj o) {
        Obj c = obj(COMPANY, J.i(o.d, "company", 0));
        return J.o("Id", o.id, "GuidId", o.guid, "Title", o.name, "JobUrl", o.str("url"), "FriendlyUrl", o.url(), "DateCreated", J.iso(o.created),
                "Description", o.str("description"), "Experience", o.str("experience"), "IsClosed", J.b(o.d, "closed"), "Latitude", 0.0, "Longitude", 0.0,
                "LocationDescription", o.str("city"), "City", o.str("city"), "JobOwnerId", c == null ? o.owner : c.id, "JobOwner", c == null ? nameOf(USER, o.owner) : c.name,
                "JobOwnerType", c == null ? USER : COMPANY, "IsCompanyManager", c != null && c.admins.contains(me.id) ? 1 : 0, "JobOwnerFriendlyUrl", c == null ? "" : c.url(),
                "JobOwnerGuidId", c == null ? guidOf(USER, o.owner) : c.guid, "JobOwnerPicture", c == null ? pictureOf(USER, o.owner) : c.str("picture"),
                "CanApply", o.applied.containsKey(me.id) ? 0 : 1, "CountComments", countComments(o.guid), "CountLikes", likers(o.guid).size(), "ShareCount", 0,
                "IsCompanyCreator", c != null && c.owner == me.id ? 1 : 0, "IsConnectedWithJobOwner", c != null && follows(me.id, COMPANY, c.id),
                "IsImported", false, "IsSaved", o.saved.contains(me.id), "IsLiked", likers(o.guid).contains(me.id), "isFromWallpointed", false);
    }

    static JsonObject blog(User me, Obj o) {
        User u = user(o.owner);
        List<Comment> cs = Rest.filter(comments, x -> !x.deleted && x.objectId.equalsIgnoreCase(o.guid) && x.parentId.isEmpty());
        JsonArray list = new JsonArray();
        for (Comment x : cs) list.add(wallComment(me, x));
        return J.o("bimg", o.str("picture"), "bid", o.guid, "ugid", u == null ? null : u.guid, "bt", o.name, "bci", o.str("picture"), "bc", o.str("contents"),
                "iduser", o.owner, "pd", J.parseCursor(o.str("published")) < 0 ? "" : J.fmt("dd/MM/yyyy", J.parseCursor(o.str("published"))), "lpd", "" + J.ticks(Math.max(0, J.parseCursor(o.str("published")))), "agid", u == null ? null : u.guid,
                "aid", o.owner, "ap", u == null ? "" : u.picture, "an", u == null ? "" : u.full(), "bisp", true, "bspub", true, "cpl", "",
                "cc", cs.size(), "cl", likers(o.guid).size(), "scou", 0, "fu", o.url(), "isl", likers(o.guid).contains(me.id), "iss", o.saved.contains(me.id),
                "bajt", u == null ? "" : u.job, "rg", 0, "rc", 0, "fbt", o.url(), "lco", list, "bll", J.a(), "isdf", false, "at", USER, "cpp", 10, "cpn", 1,
                "ae", o.owner == me.id, "bcatl", J.a(), "cpr", cs.size(), "ct", 0, "btgs", J.a(), "pvis", 1, "cldi", "");
    }

    static JsonArray pollAnswers(User me, Obj o) {
        JsonArray out = new JsonArray();
        List<JsonElement> texts = new ArrayList<>(Store.arr(o.d, "answers"));
        int total = o.votes.size();
        for (int i = 0; i < o.answers.size(); i++) {
            int id = o.answers.get(i)[0];
            int n = Rest.filter(o.votes.values(), v -> v == id).size();
            out.add(J.o("plidqa", id, "plgidqav", J.guid("answer", id), "plidq", o.id, "plades", texts.get(i).getAsString(),
                    "plv", Integer.valueOf(id).equals(o.votes.get(me.id)) ? 1 : 0, "plvc", n, "plvp", total == 0 ? 0f : 100f * n / total, "pltnov", total));
        }
        return out;
    }

    static JsonObject poll(User me, Obj o) {
        User u = user(o.owner);
        return J.o("pi", u == null ? null : u.guid, "iduser", o.owner, "fn", u == null ? "" : u.full(), "fu", u == null ? "" : u.url(),
                "pp", u == null ? "" : u.picture, "desc", o.name, "cl", likers(o.guid).size(), "pd", J.iso(o.created), "pdf", J.iso(o.created),
                "coutgs", 0, "cc", countComments(o.guid), "idq", o.id, "idsur", o.id, "gidq", o.guid, "top", USER, "iduw", o.owner, "ct", USER,
                "pvis", 1, "cpn", 1, "cpp", 10, "cpr", countComments(o.guid), "cao", false, "isl", likers(o.guid).contains(me.id),
                "lia", pollAnswers(me, o), "ptags", J.a(), "idobjg", o.guid, "ia", true, "isdf", false, "cfu", u == null ? "" : u.url(),
                "crnam", u == null ? "" : u.full(), "cldi", "", "scou", 0);
    }

    static JsonObject document(User me, Obj o) {
        int ownerType = J.i(o.d, "ownerType", USER);
        return J.o("da", J.iso(o.created), "ddesc", o.str("description"), "tod", o.str("kind"), "dtfurl", o.url(), "idcr", guidOf(ownerType, o.owner),
                "fext", o.str("extension"), "durl", o.str("file"), "cpl", "", "tofc", ownerType, "idcomp", ownerType == COMPANY ? o.owner : 0,
                "iddoc", o.guid, "dad", J.fmt("MMM d yyyy h:mma", o.created), "idtofd", 1, "pvis", 1, "isl", likers(o.guid).contains(me.id), "scou", 0,
                "iscc", 0, "ispc", 0, "iscm", 0, "ispp", 0, "dtit", o.name, "cl", likers(o.guid).size(), "cc", countComments(o.guid),
                "iduser", ownerType == USER ? o.owner : 0, "idpro", ownerType == PRODUCT ? o.owner : 0, "dltags", J.a());
    }

    static JsonObject question(User me, Obj o) {
        User u = user(o.owner);
        int up = Rest.filter(o.votes.values(), v -> v > 0).size(), down = Rest.filter(o.votes.values(), v -> v < 0).size();
        return J.o("qagid", o.guid, "iduser", u == null ? null : u.guid, "qaa", u == null ? "" : u.full(), "qaafu", u == null ? "" : u.url(),
                "qaad", o.str("description"), "qadcf", J.iso(o.created), "qafu", o.url(), "qat", o.name, "qafs", follows(me.id, QUESTION, o.id), "qais", false, "qaaic", false,
                "qaim", o.owner == me.id, "qaaiap", false, "qavis", 1, "qascd", J.iso(o.created), "qaio", o.owner == me.id ? 1 : 0, "qavd", down, "qavu", up,
                "qaavd", 0, "qaavu", 0, "cpp", 10, "qaon", u == null ? "" : u.full(), "qaaofu", u == null ? "" : u.url(), "qaaop", u == null ? "" : u.picture,
                "cc", countComments(o.guid), "cpn", 1, "qaac", Store.arr(o.d, "answers").size(), "qafc", followers(QUESTION, o.id).size(), "qasc", 0, "cpr", countComments(o.guid),
                "qaaia", true, "qaaiqo", o.owner == me.id, "qaaiao", false, "qaaiba", false);
    }

    static JsonObject questionView(User me, Obj o) {
        User u = user(o.owner);
        int up = Rest.filter(o.votes.values(), v -> v > 0).size(), down = Rest.filter(o.votes.values(), v -> v < 0).size();
        List<Comment> cs = Rest.filter(comments, x -> !x.deleted && x.objectId.equalsIgnoreCase(o.guid) && x.parentId.isEmpty());
        JsonArray list = new JsonArray();
        for (Comment x : cs) list.add(wallComment(me, x));
        return J.o("qagid", o.guid, "iduser", u == null ? null : u.guid, "qaa", u == null ? "" : u.full(), "lqatgs", J.a(), "qaafu", u == null ? "" : u.url(),
                "qad", o.str("description"), "qadc", J.iso(o.created), "qadcf", J.iso(o.created), "qafu", o.url(), "qafs", follows(me.id, QUESTION, o.id), "qais", false,
                "qaiap", false, "qavis", 1, "qascd", J.iso(o.created), "qimg", "", "qaio", o.owner == me.id ? 1 : 0, "qavd", down, "qavu", up,
                "qat", o.name, "qaon", u == null ? "" : u.full(), "lco", list, "qasc", 0, "cc", cs.size(), "qaac", Store.arr(o.d, "answers").size(),
                "qafc", followers(QUESTION, o.id).size(), "uwid", o.owner, "cpn", 1, "cpp", 10, "cpr", cs.size(), "cldi", "", "qaim", o.owner == me.id, "qaia", true);
    }

    static JsonObject answerView(User me, Obj q, JsonObject a) {
        User u = user(J.i(a, "user", 0));
        String guid = J.s(a, "guid").isEmpty() ? J.guid("qa", (q.id + ":" + J.s(a, "text")).hashCode()) : J.s(a, "guid");
        a.addProperty("guid", guid);
        Map<Integer, Integer> votes = RestObjects.answerVoteMap.computeIfAbsent(guid.toLowerCase(), k -> new java.util.HashMap<>());
        return J.o("qaagid", guid, "qagid", q.guid, "iduser", u == null ? null : u.guid, "qaaofu", u == null ? "" : u.url(), "qaad", J.s(a, "text"),
                "qaaiqo", q.owner == me.id, "qaaiao", u != null && u.id == me.id, "qaaiap", false, "qaaon", u == null ? "" : u.full(),
                "qaaic", J.b(a, "correct"), "qaaop", u == null ? "" : u.picture, "qaascd", J.fmt("MMM d, yyyy", q.created), "qaaiba", J.b(a, "best"), "qaaia", true,
                "qaavd", Rest.filter(votes.values(), v -> v < 0).size(), "qaavu", Rest.filter(votes.values(), v -> v > 0).size(),
                "cc", countComments(guid), "cpn", 1, "cpp", 10, "cpr", countComments(guid));
    }

    // ---------------------------------------------------------------- media and messages

    static JsonObject albumPicture(User me, Photo p) {
        return J.o("IdPhotos", p.id, "IdAlbums", p.albumId, "IdTypeOfVisibility", 1, "FileExtension", p.ext, "Description", p.desc, "ItemOrder", 0.0,
                "IsDeletedField", false, "CommentCount", countComments(p.id), "LikeCount", likers(p.id).size(), "LikeState", likers(p.id).contains(me.id),
                "PhotoUrl", p.url, "FriendlyUrl", "", "UserId", guidOf(USER, p.ownerId), "IdUser", p.ownerId, "BroadcastInfoJson", "", "VideoState", p.video ? 1 : 0,
                "VideoUrl", p.videoUrl, "AlbumCover", false, "IdBroadcast", "", "IdCompany", null, "IdProduct", null, "ShareCount", 0);
    }

    static JsonObject photoPopUp(User me, Photo p) {
        Store.Album a = albums.get(p.albumId);
        User u = user(p.ownerId);
        List<Comment> cs = Rest.filter(comments, x -> !x.deleted && x.objectId.equalsIgnoreCase(p.id) && x.parentId.isEmpty());
        JsonArray list = new JsonArray();
        for (Comment x : cs) list.add(wallComment(me, x));
        JsonArray tags = new JsonArray();
        for (JsonObject t : p.tags) tags.add(t);
        return J.o("IdPhotos", p.id, "Ratio", p.height == 0 ? 1.0 : (double) p.width / p.height, "IdAlbums", p.albumId, "IdTypeOfVisibility", 1,
                "PhotoUrl", p.url, "VideoUrl", p.videoUrl, "Description", p.desc, "AlbumTitle", a == null ? "" : a.title,
                "AlbumPhotoCount", Rest.filter(photos.values(), x -> !x.deleted && x.albumId.equals(p.albumId)).size(), "LikeState", likers(p.id).contains(me.id),
                "AuthorUUID", u == null ? "" : u.guid, "AuthorId", p.ownerId, "AuthorType", p.ownerType, "AuthorPicture", u == null ? "" : u.picture,
                "LikeCount", likers(p.id).size(), "lco", list, "cc", cs.size(), "cldi", "", "cpp", 10, "cpr", cs.size(), "cpn", 1,
                "IdUserWall", p.ownerId, "AlbumCover", false, "DateCreated", J.iso(p.ms), "ReferenceTagsList", J.a(), "Tags", tags,
                "Width", p.width, "Height", p.height, "AuthorFullname", u == null ? "" : u.full(), "ShareCount", 0);
    }

    static JsonObject mailView(User me, Mail m) {
        User f = user(m.from);
        JsonArray rec = new JsonArray(), recMaps = new JsonArray();
        for (int id : m.to) {
            User u = user(id);
            if (u == null) continue;
            rec.add(J.o("SendType", "To", "RecipientId", u.guid, "ReipientPhoto", u.picture, "ReipientName", u.full()));
            recMaps.add(J.o("Id", u.guid, "Name", u.full(), "Picture", u.picture));
        }
        int replies = 0;
        for (Mail r : mails) if (m.id.equals(r.parentId) && r.unread.contains(me.id)) replies++;
        return J.o("IdUser", m.from, "DateCreated", J.iso(m.ms), "DateCreatedDescriptive", J.iso(m.ms), "SenderId", m.from, "SenderType", USER,
                "MessageContents", m.content, "DateCreatedLong", J.ticks(m.ms), "IdMessage", m.id, "IdMessageRecipients", m.id,
                "SenderUserPicture", f == null ? "" : f.picture, "SenderUserId", m.from, "SenderUserGuid", f == null ? null : f.guid,
                "SenderUserName", f == null ? "" : f.full(), "SenderPicture", f == null ? "" : f.picture, "RowNum", 0, "IsUnread", m.unread.contains(me.id),
                "IsSent", m.from == me.id, "IsArchived", false, "NumberOfRecipients", m.to.size(), "SenderName", f == null ? "" : f.full(),
                "ProfileUrl", f == null ? "" : f.url(), "FileAttachments", m.files, "SenderUserFullName", f == null ? "" : f.full(),
                "RecepientsList", rec, "UnreadChildMessages", replies, "Recepients", recMaps, "MessageAttachmentsCount", m.files.size(),
                "IsDeleted", false, "IdParent", m.parentId, "TypeOfMessages", 0, "IsSpam", false, "ShowSenderUserName", true);
    }
}
