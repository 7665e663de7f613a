// Stand-in servers for the app (REST API, SignalR hub, socket.io signaling and media server).
// RestObjects: the REST methods about pages and content (companies, products, events, communities, jobs, blogs,
// polls, documents, Q&A), photos and uploads, notifications and requests, and the mail-style messages.
package com.melrerio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrerio.stubserver.Rest.Call;
import com.melrerio.stubserver.Rest.H;
import com.melrerio.stubserver.Rest.NotFound;
import com.melrerio.stubserver.Rest.Unauthorized;
import com.melrerio.stubserver.Store.Album;
import com.melrerio.stubserver.Store.Contact;
import com.melrerio.stubserver.Store.Mail;
import com.melrerio.stubserver.Store.Obj;
import com.melrerio.stubserver.Store.Photo;
import com.melrerio.stubserver.Store.Post;
import com.melrerio.stubserver.Store.Request;
import com.melrerio.stubserver.Store.User;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static com.melrerio.stubserver.Rest.filter;
import static com.melrerio.stubserver.Rest.matches;
import static com.melrerio.stubserver.Rest.on;
import static com.melrerio.stubserver.Rest.page;
import static com.melrerio.stubserver.Store.*;
import static com.melrerio.stubserver.Views.*;

/**
 * Serves an in-memory imitation of the app's REST routes for pages, content, media, requests and
 * messages. register() runs the five route groups, and each group binds request paths to lambdas
 * through on(). Each handler finds the caller with c.me(), reads the shared Store collections and
 * answerVoteMap, narrows them with filter and matches, cuts out one page with page, and builds
 * each item with the Views helpers and J.o. Writes go straight into those shared objects: the
 * member, admin, attending and vote maps of an Obj, the removal of a Request once it is answered,
 * and new Mail entries whose replies point back to their root message through parentId. A pending
 * community join is stored as the negated user id in the community's invited list. It is listed
 * under the id communityId * 100000 + userId, and the owner's answer splits that id back by
 * division and remainder, so community 3 and user 42 give 300042.
 */
final class RestObjects {
    static void register() {
        pages();
        content();
        media();
        notifications();
        messages();
    }

    /** The object a request points at: pointedGuid, else pointedType + pointedInt/pointedId. */
    static Obj pointed(Call c) {
        Obj o = obj(c.q("pointedGuid"));
        if (o != null) return o;
        int type = c.i("pointedType", 0);
        int id = c.i("pointedInt", c.i("pointedId", 0));
        return obj(type, id);
    }

    /** Objects of a kind that belong to the pointed owner (a user, company, product ...), or all of them. */
    static List<Obj> ownedBy(Call c, int kind) { return ownedBy(c, kind, true); }

    /** byGuid false: pointedGuid is not the owner (GetPolls sends the viewer's guid there), pointedType + pointedInt are. */
    static List<Obj> ownedBy(Call c, int kind, boolean byGuid) {
        List<Obj> all = objs(kind);
        int type = c.i("pointedType", 0);
        if (type == 0) return all;
        Obj p = byGuid ? pointed(c) : obj(type, c.i("pointedInt", c.i("pointedId", 0)));
        int uid = type == USER ? (byGuid && byGuid(c.q("pointedGuid")) != null ? byGuid(c.q("pointedGuid")).id : c.i("pointedInt", c.i("pointedId", c.me().id))) : 0;
        return filter(all, o -> type == USER ? (J.i(o.d, "ownerType", USER) == USER && o.owner == uid) || o.members.contains(uid)
                : p != null && ((p.type == COMPANY && J.i(o.d, "company", -1) == p.id) || (p.type == PRODUCT && J.i(o.d, "product", -1) == p.id)
                || (J.i(o.d, "ownerType", USER) == p.type && o.owner == p.id)));
    }

    // ================================================================ companies, products, communities, people of pages

    static void pages() {
        on("GET /companies/GetUserCompanies", c -> {
            User me = c.me();
            int uid = c.i("IdUser", me.id);
            List<Obj> mine = filter(objs(COMPANY), o -> o.admins.contains(uid) || o.members.contains(uid) || follows(uid, COMPANY, o.id));
            List<Obj> shown = filter(mine, o -> matches(c.q("filterString"), o.name));
            JsonArray out = new JsonArray();
            for (Obj o : page(shown, c.i("currPage", 1), c.i("take", 20))) out.add(companyItem(me, o));
            return J.o("MyCompanies", out, "CountFollow", filter(mine, o -> follows(uid, COMPANY, o.id)).size(),
                    "CountMyCompany", filter(mine, o -> o.admins.contains(uid)).size(), "CountRecords", shown.size());
        });
        on("GET /products/GetListProducts", c -> {
            User me = c.me();
            int uid = c.i("idUserInput", 0), cid = obj(c.q("IdCompanyInput")) != null ? obj(c.q("IdCompanyInput")).id : c.i("IdCompanyInput", 0);
            List<Obj> l = filter(objs(PRODUCT), o -> (cid > 0 ? J.i(o.d, "company", 0) == cid : uid <= 0 || o.admins.contains(uid) || follows(uid, PRODUCT, o.id))
                    && matches(c.q("filterString"), o.name));
            JsonArray out = new JsonArray();
            for (Obj o : page(l, c.i("CurrentPage", 1), c.i("CountProducts", 20))) out.add(product(me, o, l.size()));
            return J.o("MyProducts", out);
        });
        on("GET /employees/GetEmployees", c -> {
            User me = c.me(); Obj o = pointed(c);
            if (o == null) throw new NotFound("No such company");
            List<User> l = filter(o.members.stream().map(Store::user).toList(), u -> u != null && matches(c.q("filterString"), u.full()));
            JsonArray out = new JsonArray();
            for (User u : page(l, c.i("currPage", 1), c.i("take", 20)))
                out.add(J.o("CompanyName", o.name, "Id", u.guid, "FollowState", follows(me.id, USER, u.id), "FullName", u.full(), "JobDescription", u.job,
                        "ProfilePicture", u.picture, "JobTitle", u.job, "UserLocation", location(u), "IdUser", u.id, "IdCompany", o.id,
                        "IdUserGuid", u.guid, "IsCompanyCreator", o.owner == u.id ? 1 : 0, "IsFriend", status(me.id, u.id) == 4 ? 1 : 0,
                        "IsUserCreator", o.owner == me.id ? 1 : 0, "PositionDesciption", u.job, "IdCompanyEmployees", u.id,
                        "IdUserContactRequest", contact(me.id, u.id) == null ? 0 : contact(me.id, u.id).id, "loggedUserId", me.id));
            return J.o("ListEmployees", out, "CountNo", l.size());
        });
        on("GET /partners/GetPartners", c -> {
            User me = c.me(); Obj o = pointed(c);
            List<Obj> partners = new ArrayList<>();
            if (o != null) for (JsonElement e : Store.arr(o.d, "partners")) { Obj p = obj(COMPANY, e.getAsInt()); if (p != null) partners.add(p); }
            JsonArray out = new JsonArray();
            for (Obj p : page(partners, c.i("currPage", 1), c.i("limit", 20)))
                out.add(J.o("Id", p.guid, "Description", p.str("description"), "ObjectType", COMPANY, "ObjectInt", p.id, "ObjectGuid", p.guid,
                        "ObjectName", p.name, "ObjectPicture", p.str("picture"), "ObjectCompanyDescription", p.str("description"),
                        "IsDeletedField", false, "RequestSent", false, "RequestAccepted", true, "IdPartners", p.id, "IdTypeOfPartner", c.i("typeOfPartnerId", 1),
                        "IdCompany", p.id));
            return J.o("CountRecords", partners.size(), "ListExpert", out);
        });
        on("GET /communities/GetListCommunities", c -> {
            User me = c.me();
            int type = c.i("pointedType", 0);
            int uid = type == USER ? c.i("pointedId", me.id) : me.id;
            List<Obj> l = filter(objs(COMMUNITY), o -> matches(c.q("filterString"), o.name)
                    && (type != USER || o.members.contains(uid) || o.owner == uid || follows(uid, COMMUNITY, o.id)));
            JsonArray out = new JsonArray();
            for (Obj o : page(l, c.i("currPage", 1), c.i("take", 20))) out.add(community(me, o));
            return J.o("CountCommunities", l.size(), "CountCommunitiesByTabCreated", "" + filter(l, o -> o.owner == uid).size(),
                    "CountCommunitiesByTabMembership", "" + filter(l, o -> o.members.contains(uid)).size(),
                    "CountFollowCommunities", "" + filter(l, o -> follows(uid, COMMUNITY, o.id)).size(), "CustomPrivacy", "", "ListCommunities", out);
        });
        on("GET /communities/GetListCommunitiesMembers", c -> {
            User me = c.me();
            Obj o = obj(c.q("pointedGuid")) != null ? obj(c.q("pointedGuid")) : obj(COMMUNITY, c.i("idCommunitiesInput", c.i("pointedId", 0)));
            if (o == null) throw new NotFound("No such community");
            List<User> l = filter(o.members.stream().map(Store::user).toList(), u -> u != null && matches(c.q("filterString"), u.full())
                    && (!c.b("IsAdminMem") || o.admins.contains(u.id)));
            JsonArray out = new JsonArray();
            for (User u : page(l, c.i("currPage", 1), c.i("take", 20))) out.add(member(me, o, u, false));
            return J.o("CountMembers", l.size(), "ListCommunityMembers", out);
        });
        on("GET /communities/GetCommunityMembersForPopup", c -> {
            User me = c.me(); Obj o = obj(COMMUNITY, c.i("communityId", 0));
            if (o == null) o = obj(c.q("communityId"));
            if (o == null) throw new NotFound("No such community");
            Obj co = o;
            JsonArray out = new JsonArray();
            for (User u : page(filter(o.members.stream().map(Store::user).toList(), u -> u != null && matches(c.q("filterString"), u.full())),
                    c.i("page", 1), c.i("take", 20))) out.add(member(me, co, u, true));
            return out;
        });
        on("GET /communities/PostJoinCommunity", c -> {
            User me = c.me(); Obj o = obj(COMMUNITY, c.i("idCommunities", 0));
            if (o == null) throw new NotFound("No such community");
            if (J.i(o.d, "visibility", 1) != 1 && !o.invited.contains(me.id) && !c.b("hasInvitation")) {
                o.invited.add(-me.id); // a request to join, answered by PostProcessUserGroupRequestToJoin
                return "Request sent";
            }
            o.members.add(me.id); o.invited.remove(me.id);
            return "Joined";
        });
        on("POST /communities/PostLeaveGroup", c -> {
            User me = c.me(); Obj o = obj(COMMUNITY, J.toInt(c.r.form("idCommunities"), c.i("idCommunities", 0)));
            if (o == null) throw new NotFound("No such community");
            if (o.owner == me.id) return "The owner cannot leave the community";
            o.members.remove(me.id); o.admins.remove(me.id);
            return "Left";
        });
    }

    // ================================================================ events, jobs, blogs, polls, documents, Q&A

    static void content() {
        H events = c -> {
            User me = c.me();
            boolean live = c.r.path.toLowerCase().contains("livestream");
            long now = System.currentTimeMillis();
            List<Obj> l = filter(ownedBy(c, EVENT), o -> matches(c.q("filterString"), o.name, o.str("description"), o.str("city"))
                    && (!live || J.b(o.d, "liveStream")));
            String f = c.q("typeOfFilter");
            if (f.equals("1")) l = filter(l, o -> o.attending.containsKey(me.id) || o.owner == me.id);
            if (f.equals("2")) l = filter(l, o -> J.parseCursor(o.str("from")) < now);
            JsonArray out = new JsonArray();
            for (Obj o : page(l, c.i("pageNumber", 1), c.i("eventCount", 20))) out.add(event(me, o));
            return J.o("ListEvents", out, "CountRecords", "" + l.size());
        };
        on("GET /event/GetListEvents", events);
        on("GET /event/GetLiveStreamEvents", events);
        on("GET /event/GetSetAttending", c -> {
            User me = c.me(); Obj o = obj(EVENT, c.i("idEvent", 0));
            if (o == null) throw new NotFound("No such event");
            int type = c.i("attendingType", 1);
            if (type <= 0) o.attending.remove(me.id); else o.attending.put(me.id, type);
            return "" + filter(o.attending.values(), v -> v == 1).size();
        });
        on("GET /event/GetEventGuests", c -> eventPeople(c, 0, false));
        on("GET /event/GetEventMaybeAttending", c -> eventPeople(c, 2, false));
        on("GET /event/GetEventAttending", c -> eventPeople(c, 1, false));
        on("GET /event/GetEventAttendingListWithPaging", c -> eventPeople(c, 1, true));
        on("GET /event/GetEventHosts", c -> {
            User me = c.me(); Obj o = obj(EVENT, c.i("idEvents", 0));
            if (o == null) throw new NotFound("No such event");
            JsonArray out = new JsonArray();
            for (int id : o.admins) { User u = user(id); if (u != null) out.add(J.o("id", u.guid, "evltid", u.id, "ucn", u.company, "ufn", u.full(),
                    "ul", location(u), "cst", status(me.id, u.id), "jot", u.job, "jcd", u.job, "up", u.picture, "evon", u.full(), "evot", USER,
                    "evsb", u.id != me.id, "ugid", u.guid, "iduser", u.id, "fd", J.iso(u.created), "isc", o.owner == u.id)); }
            return J.o("CountFollow", out.size(), "ListEvents", out);
        });
        on("GET /jobs/GetJobs", c -> {
            User me = c.me();
            List<Obj> l = filter(ownedBy(c, JOB), o -> matches(c.q("filterString"), o.name, o.str("description"), o.str("skills"))
                    && (c.q("jobClosed").isEmpty() || J.b(o.d, "closed") == c.b("jobClosed")));
            JsonArray out = new JsonArray();
            for (Obj o : page(l, c.i("currPage", 1), c.i("take", 20))) out.add(job(me, o));
            return J.o("CountRecords", l.size(), "ListJobs", out);
        });
        on("GET /jobs/GetJob_1_1", c -> {
            User me = c.me(); Obj o = obj(c.q("idJob")) != null ? obj(c.q("idJob")) : obj(JOB, c.i("idJob", 0));
            if (o == null || o.type != JOB) throw new NotFound("No such job");
            return J.o("Job", job(me, o), "userLPData", c.b("returnProfileInfo") ? lpData(me, USER, me.id) : null);
        });
        on("GET /jobs/PostApplyForJob", c -> {
            User me = c.me(); Obj o = obj(c.q("jobId")) != null ? obj(c.q("jobId")) : obj(JOB, c.i("jobId", 0));
            if (o == null || o.type != JOB) throw new NotFound("No such job");
            if (J.b(o.d, "closed")) return "This job is closed";
            if (o.applied.putIfAbsent(me.id, c.q("resume")) != null) return "You already applied for this job";
            JsonObject n = alert(o.owner, me.id, 37, "ApplyForJobUser", o.guid, 10, o.owner, o.name);
            if (n != null) n.addProperty("ShortComment", c.q("resume")); // the application's text, for the job's owner
            return "Applied";
        });
        on("POST /jobs/search", c -> {
            User me = c.me();
            String q = c.q("SearchValue") + " " + c.q("JobTitle");
            List<Obj> l = filter(objs(JOB), o -> matches(q.trim(), o.name, o.str("description"), o.str("skills"))
                    && matches(c.q("Location"), o.str("city"), o.str("country")) && matches(c.q("JobType"), o.str("type")));
            JsonArray out = new JsonArray();
            for (Obj o : page(l, c.i("PageIndex", 1), c.i("PageSize", 20))) out.add(exploreJob(me, o));
            return J.o("Result", J.o("Items", out), "HasSucceed", true);
        });
        on("GET /blogs/GetBlogs_1", c -> {
            User me = c.me();
            List<Obj> l = filter(ownedBy(c, BLOG), o -> matches(c.q("filterString"), o.name, o.str("contents")));
            JsonArray out = new JsonArray();
            for (Obj o : page(l, c.i("currPage", 1), c.i("take", 20))) out.add(blog(me, o));
            return J.o("CountNo", l.size(), "ListBlogs", out);
        });
        on("GET /blogs/GetPublicBlogs", c -> {
            User me = c.me();
            List<Obj> l = filter(objs(BLOG), o -> matches(c.q("filterString"), o.name, o.str("contents")));
            int order = c.i("orderType", 0);
            if (order == 3) l = filter(l, o -> o.saved.contains(me.id));
            if (order == 2) l.sort((a, b) -> likers(b.guid).size() + countComments(b.guid) - likers(a.guid).size() - countComments(a.guid));
            else l.sort((a, b) -> Long.compare(J.parseCursor(b.str("published")), J.parseCursor(a.str("published"))));
            JsonArray out = new JsonArray();
            for (Obj o : page(l, c.i("currPage", 1), c.i("take", 10))) out.add(blog(me, o));
            return out;
        });
        on("GET /blogs/GetBlog_1_1", c -> {
            User me = c.me(); Obj o = obj(c.q("idBlog"));
            if (o == null || o.type != BLOG) throw new NotFound("No such blog");
            return J.o("Blog", blog(me, o), "userLPData", c.b("returnProfileInfo") ? lpData(me, USER, o.owner) : null);
        });
        on("POST /blogs/SaveBlog", c -> {
            User me = c.me(); Obj o = obj(c.q("idBlog"));
            if (o == null || o.type != BLOG) throw new NotFound("No such blog");
            if (!o.saved.remove(me.id)) o.saved.add(me.id);
            return true;
        });
        on("GET /polls/GetPolls", c -> {
            User me = c.me();
            List<Obj> l = filter(ownedBy(c, POLL, false), o -> matches(c.q("filter"), o.name));
            JsonArray out = new JsonArray();
            for (Obj o : page(l, c.i("currPage", 1), c.i("take", 20))) out.add(poll(me, o));
            return J.o("ListPolls", out, "CountNo", l.size());
        });
        on("GET /polls/GetPoll_1_1", c -> {
            User me = c.me(); Obj o = obj(c.q("pollGuid"));
            if (o == null || o.type != POLL) throw new NotFound("No such poll");
            return J.o("Poll", poll(me, o), "userLPData", c.b("returnProfileInfo") ? lpData(me, USER, o.owner) : null);
        });
        on("POST /polls/PostVote", c -> {
            User me = c.me();
            int answer = c.i("IdAnswers", 0);
            for (Obj o : objs(POLL)) for (int[] a : o.answers) if (a[0] == answer) {
                if (c.b("IsDeletedField")) o.votes.remove(me.id);
                else o.votes.put(me.id, answer);
                if (o.votes.containsKey(me.id)) alert(o.owner, me.id, 66, "VoteQuestion", o.guid, 11, o.owner, o.name);
                return "" + filter(o.votes.values(), v -> v == answer).size();
            }
            throw new NotFound("No such answer");
        });
        on("GET /polls/GetVoteUsers", c -> {
            User me = c.me();
            int answer = c.i("idquestionanswers", 0);
            JsonArray out = new JsonArray();
            for (Obj o : objs(POLL)) for (Map.Entry<Integer, Integer> v : o.votes.entrySet()) if (v.getValue() == answer) {
                User u = user(v.getKey());
                if (u != null) out.add(J.o("idu", u.id, "idp", u.guid, "fn", u.full(), "furl", u.url(), "pp", u.picture, "idqa", answer));
            }
            JsonArray paged = new JsonArray();
            int size = Math.max(1, c.i("countVotes", 20)), pg = Math.max(1, c.i("page", 1));
            for (int i = (pg - 1) * size; i < Math.min(out.size(), pg * size); i++) paged.add(out.get(i));
            return paged;
        });
        on("GET /documents/GetDocuments", c -> {
            User me = c.me();
            List<Obj> l = filter(ownedBy(c, DOCUMENT), o -> matches(c.q("filterString"), o.name, o.str("description")));
            JsonArray out = new JsonArray();
            for (Obj o : page(l, c.i("currPage", 1), c.i("take", 20))) out.add(document(me, o));
            return J.o("ListDocuments", out, "CountNo", l.size());
        });
        on("GET /documents/GetDocument_1_1", c -> {
            User me = c.me(); Obj o = obj(c.q("idDocument"));
            if (o == null || o.type != DOCUMENT) throw new NotFound("No such document");
            return J.o("Document", document(me, o), "userLPData", c.b("returnProfileInfo") ? lpData(me, USER, me.id) : null);
        });
        on("GET /questions/GetQuestions", c -> {
            User me = c.me();
            List<Obj> l = filter(ownedBy(c, QUESTION), o -> matches(c.q("filterString"), o.name, o.str("description")));
            JsonArray out = new JsonArray();
            for (Obj o : page(l, c.i("currPage", 1), c.i("take", 20))) out.add(question(me, o));
            return J.o("ListQuestions", out, "CountNo", l.size());
        });
        on("GET /questions/GetQAView_1_1", c -> {
            User me = c.me(); Obj o = obj(c.q("sIdQAQuestion"));
            if (o == null || o.type != QUESTION) throw new NotFound("No such question");
            return J.o("QAQuestion", J.o("QuestionViewHeader", questionView(me, o)), "userLPData", c.b("returnProfileInfo") ? lpData(me, USER, o.owner) : null);
        });
        on("GET /questions/GetQaAnswersForQuestion", c -> {
            User me = c.me(); Obj o = obj(c.q("sIdQAQuestion"));
            if (o == null || o.type != QUESTION) throw new NotFound("No such question");
            JsonArray out = new JsonArray();
            for (JsonElement a : page(answers(o), c.i("page", 1), 20)) out.add(answerView(me, o, a.getAsJsonObject()));
            return J.o("ListAnswers", out, "CountNo", answers(o).size());
        });
        on("GET /questions/PostVoteQa", c -> {
            User me = c.me();
            String id = c.q("idObject");
            Obj q = obj(id);
            Map<Integer, Integer> votes = q != null ? q.votes : answerVotes(id);
            if (votes == null) throw new NotFound("No such question or answer");
            int v = c.b("isUpVote") ? 1 : -1;
            if (Integer.valueOf(v).equals(votes.get(me.id))) votes.remove(me.id); else votes.put(me.id, v);
            return J.o("ObjectUpVoteCount", filter(votes.values(), x -> x > 0).size(), "ObjectDownVoteCount", filter(votes.values(), x -> x < 0).size());
        });
    }

    static Object eventPeople(Call c, int kind, boolean plainList) {
        User me = c.me(); Obj o = obj(EVENT, c.i("idEvents", 0));
        if (o == null) throw new NotFound("No such event");
        List<Integer> ids = new ArrayList<>();
        if (kind == 0) ids.addAll(o.invited); else for (Map.Entry<Integer, Integer> e : o.attending.entrySet()) if (e.getValue() == kind) ids.add(e.getKey());
        JsonArray out = new JsonArray();
        for (int id : page(ids, c.i("currPage", c.i("page", 1)), c.i("take", 20))) {
            User u = user(id);
            if (u != null) out.add(J.o("Picture", u.picture, "FromDate", J.iso(u.created), "FullName", u.full(), "JobDescription", u.job,
                    "IdObject", u.guid, "IdObjectInt", u.id, "ObjectType", USER, "UserOwner", u.id, "UserOwnerGuid", u.guid,
                    "CompanyName", u.company, "JobTitle", u.job, "UserLocation", location(u), "ContactsStatus", status(me.id, u.id),
                    "IdEventsGuestList", u.id));
        }
        return plainList ? out : J.o("ListEvents", out, "CountFollow", ids.size());
    }

    static List<JsonElement> answers(Obj q) { return new ArrayList<>(Store.arr(q.d, "answers")); }

    static Map<Integer, Integer> answerVotes(String answerId) {
        for (Obj q : objs(QUESTION)) for (JsonElement a : answers(q))
            if (J.s(a, "guid").equalsIgnoreCase(answerId)) return answerVoteMap.computeIfAbsent(answerId.toLowerCase(), k -> new java.util.HashMap<>());
        return null;
    }

    static final Map<String, Map<Integer, Integer>> answerVoteMap = new java.util.HashMap<>();

    // ================================================================ photos, albums, uploads

    static Photo savePhoto(User me, JsonObject b, boolean video) {
        Photo p = new Photo();
        p.ownerId = me.id; p.video = video; p.desc = J.s(b, "photoDescription");
        p.width = J.i(b, "width", 0); p.height = J.i(b, "height", 0);
        p.ext = J.s(b, "fileExtension").isEmpty() ? (video ? ".mp4" : ".jpg") : J.s(b, "fileExtension");
        String data = J.s(b, "photo");
        if (!data.isEmpty()) {
            p.url = p.id + p.ext;
            Storage.put("upload-photos", p.url, Base64.getMimeDecoder().decode(data.getBytes(StandardCharsets.US_ASCII)), video ? "video/mp4" : "image/jpeg");
        } else p.url = J.s(b, "photoUrl");
        if (video) { p.videoUrl = J.s(b, "VideoUrl").isEmpty() ? p.url : J.s(b, "VideoUrl"); }
        Album a = albums.get(J.s(b, "idAlbums").toLowerCase());
        if (a == null) a = defaultAlbum(me, video ? "Videos" : "Wall photos");
        p.albumId = a.id;
        photos.put(p.id, p);
        return p;
    }

    static Album defaultAlbum(User me, String title) {
        for (Album a : albums.values()) if (a.ownerType == USER && a.ownerId == me.id && a.title.equals(title)) return a;
        Album a = new Album(); a.ownerId = me.id; a.title = title;
        albums.put(a.id, a);
        return a;
    }

    static void media() {
        on("POST /media/PostPhoto_1", c -> savePhoto(c.me(), c.obj(), false).id);
        on("POST /media/PostPhoto", c -> savePhoto(c.me(), c.obj(), true).id);
        on("POST /media/CreateNewMediaAlbum", c -> {
            User me = c.me(); JsonObject b = c.obj();
            Album a = new Album();
            a.ownerId = me.id; a.title = J.s(b, "title"); a.desc = J.s(b, "description"); a.visibility = J.i(b, "IdTypeOfVisibility", 1);
            if (J.i(b, "idCompany", 0) > 0) { a.ownerType = COMPANY; a.ownerId = J.i(b, "idCompany", 0); }
            if (J.i(b, "idProduct", 0) > 0) { a.ownerType = PRODUCT; a.ownerId = J.i(b, "idProduct", 0); }
            albums.put(a.id, a);
            return a.id;
        });
        on("POST /media/InsertMediaPhotos", c -> {
            User me = c.me();
            List<String> ids = new ArrayList<>();
            if (c.body.isJsonArray()) for (JsonElement e : c.body.getAsJsonArray()) ids.add(savePhoto(me, e.getAsJsonObject(), false).id);
            return ids.isEmpty() ? null : ids.get(0);
        });
        on("POST /media/UploadFileDevice", c -> {
            c.me();
            String name = c.q("filename");
            return Storage.exists(name);
        });
        on("POST /media/DeletePhoto", c -> {
            User me = c.me(); Photo p = photos.get(c.q("IdPhoto").toLowerCase());
            if (p == null || (p.ownerId != me.id && p.ownerType == USER)) return false;
            p.deleted = true;
            for (Post x : posts) if (p.id.equalsIgnoreCase(x.photoId)) x.deleted = true;
            return true;
        });
        on("GET /media/GetMediaListAlbums", c -> {
            User me = c.me();
            int type = c.i("pointedType", USER);
            int id = type == USER ? (byGuid(c.q("pointedGuid")) != null ? byGuid(c.q("pointedGuid")).id : c.i("pointedId", me.id))
                    : (obj(c.q("pointedGuid")) != null ? obj(c.q("pointedGuid")).id : c.i("pointedId", 0));
            JsonArray out = new JsonArray();
            for (Album a : albums.values()) if (a.ownerType == type && a.ownerId == id) {
                List<Photo> ps = filter(photos.values(), p -> !p.deleted && p.albumId.equals(a.id));
                out.add(J.o("IdAlbums", a.id, "Description", a.desc, "FileExtension", ps.isEmpty() ? "" : ps.get(0).ext, "IsDeletedField", false,
                        "IdUser", a.ownerId, "IdTypeOfVisibility", a.visibility, "Title", a.title, "PhotoUrl", ps.isEmpty() ? "" : ps.get(ps.size() - 1).url,
                        "NoDeleting", false, "AlbumCover", false, "CountLikes", likers(a.id).size(), "CountComments", countComments(a.id),
                        "ShareCount", 0, "FriendlyUrl", "", "IsLiked", likers(a.id).contains(me.id), "ShowButton", a.ownerId == me.id, "PhotosCount", ps.size()));
            }
            return J.o("ShowButtons", type == USER && id == me.id, "Albums", out);
        });
        on("GET /media/GetLoadMediaPhotosList", c -> {
            User me = c.me();
            String album = c.q("idAlbums");
            JsonArray out = new JsonArray();
            for (Photo p : photos.values()) if (!p.deleted && p.albumId.equalsIgnoreCase(album)) out.add(albumPicture(me, p));
            return J.o("Photos", out, "userLPData", c.b("returnProfileInfo") ? lpData(me, USER, me.id) : null);
        });
        on("GET /media/GetPhotoData", c -> {
            User me = c.me(); Photo p = photos.get(c.q("idPhotos").toLowerCase());
            if (p == null || p.deleted) throw new NotFound("No such photo");
            return photoPopUp(me, p);
        });
        on("POST /media/InsertMediaPhotoTags", c -> {
            User me = c.me(); Photo p = photos.get(c.q("IdPhoto").toLowerCase());
            if (p == null) throw new NotFound("No such photo");
            JsonArray out = new JsonArray();
            if (c.body.isJsonArray()) for (JsonElement e : c.body.getAsJsonArray()) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                User u = user(J.i(t, "IdUser", 0));
                if (J.i(t, "UpdateType", 1) == 2) { p.tags.removeIf(x -> J.i(x, "IdUser", -1) == J.i(t, "IdUser", -2)); continue; }
                t.addProperty("stgid", J.guid()); t.addProperty("stuid", J.i(t, "IdUser", 0));
                if (u != null) { t.addProperty("stufn", u.full()); t.addProperty("stugid", u.guid); t.addProperty("stpic", u.picture);
                    JsonObject n = alert(u.id, me.id, 21, "TagPhotoUser", p.id, 2, p.ownerId, "photo");
                    if (n != null) n.getAsJsonObject("NotificationInfo").addProperty("ObjectId1FriendlyUrl", p.ext); }
                p.tags.add(t);
            }
            for (JsonObject t : p.tags) out.add(t);
            return out;
        });
        on("POST /media/PostUploadPhotoToso", c -> {
            c.me();
            JsonArray out = new JsonArray();
            for (String e : c.q("photos").split(";")) { // each photo "<base64 JPEG>,<file name>"
                if (!e.contains(",")) continue;
                String name = J.guid() + ".jpg", data = e.substring(0, e.lastIndexOf(',')), file = e.substring(e.lastIndexOf(',') + 1).trim();
                Storage.put("file-sharing", name, Base64.getMimeDecoder().decode(data.replaceAll("^data:[^,]*,", "").getBytes(StandardCharsets.US_ASCII)), "image/jpeg");
                out.add(J.o("FileName", file.isEmpty() ? name : file, "FileExtension", ".jpg", "NewFileName", name,
                        "IsPicture", true, "Url", name, "IsUploaded", true, "TumbnailUri", name, "PictureWidth", "", "PictureHeight", ""));
            }
            return out;
        });
    }

    // ================================================================ notifications, requests

    static void notifications() {
        on("GET /notifications/GetNotifications", c -> {
            User me = c.me();
            List<JsonObject> l = notifications.getOrDefault(me.id, List.of());
            seenNotifications.computeIfAbsent(me.id, k -> new java.util.HashSet<>());
            for (JsonObject n : l) seenNotifications.get(me.id).add(J.s(n, "IdNotifications"));
            return J.o("CountMyNotifications", l.size(), "MyNotificationList", page(l, c.i("start", 1), c.i("pageLength", 20)));
        });
        on("GET /notifications/GetNotificationCounter", c -> {
            User me = c.me();
            int unseen = 0;
            for (JsonObject n : notifications.getOrDefault(me.id, List.of()))
                if (!seenNotifications.getOrDefault(me.id, java.util.Set.of()).contains(J.s(n, "IdNotifications"))) unseen++;
            int pending = filter(contacts, k -> !k.accepted && k.to == me.id).size() + filter(Store.requests, r -> r.to == me.id).size();
            for (Obj o : objs(COMMUNITY)) if (o.owner == me.id) pending += filter(o.invited, id -> id < 0).size();
            int messages = filter(mails, m -> !m.draft && m.unread.contains(me.id)).size();
            JsonObject item = J.o("IdNotificationCount", me.id, "IdUser", me.id, "RequestsCount", pending, "NotificationsCount", unseen,
                    "MessagesCount", messages, "EntityState", 0);
            return J.o("entityData", item, "originalData", item);
        });
        on("GET /notifications/GetUserRequests_1_1", c -> {
            User me = c.me();
            JsonArray contactRequests = new JsonArray();
            for (Contact k : contacts) if (!k.accepted && k.to == me.id) {
                User u = user(k.from);
                if (u != null) contactRequests.add(J.o("IdUserContactRequest", k.id, "IdUserSender", u.id, "RequestAccepted", false, "IdUserReceiver", me.id,
                        "RequestNotNow", k.notNow, "Timestamp", J.iso(k.ms), "RequestType", "contact", "RequestDeclined", false, "Id", u.guid,
                        "ProfileId", u.guid, "FullName", u.full(), "JobTitle", u.job, "CompanyName", u.company, "ProfilePicture", u.picture,
                        "FriendlyUrl", u.url()));
            }
            JsonArray joins = new JsonArray();
            for (Obj o : objs(COMMUNITY)) {
                if (o.owner == me.id) for (int id : o.invited) if (id < 0 && user(-id) != null) {
                    User u = user(-id);
                    joins.add(J.o("IdCommunityUserRequest", o.id * 100000 + u.id, "IdCommunity", o.id, "OwnerFullName", me.full(), "OwnerType", USER,
                            "OwnerGuid", me.guid, "OwnerName", u.full(), "CommunityGuid", o.guid, "CommunityName", o.name, "InvitedObjectGuid", u.guid,
                            "InvitedObjectName", u.full(), "InvitedObjectType", USER, "Timestamp", J.iso(o.created), "OwnerPicture", u.picture));
                }
            }
            Map<String, JsonArray> lists = new java.util.LinkedHashMap<>();
            for (String k : new String[]{"CompanyAdminRequests", "ProductAdminRequests", "CommunityRequests", "CommunityMemberRequests", "EmployeeRequests",
                    "EventRequests", "EventAdminRequests", "EventRequestInvitations", "ExpertRequests", "DemoRequests", "QaRequests", "ContatSuggestions"})
                lists.put(k, new JsonArray());
            for (Request r : requests) if (r.to == me.id) {
                User from = user(r.from); Obj o = r.obj; Obj other = obj(COMPANY, r.other); User suggested = user(r.other);
                if (from == null || (o == null) != r.kind.equals("Suggestion")) continue;
                String ts = J.iso(r.ms);
                JsonObject role = o == null ? null : J.o("RequestId", r.id, "IdSender", from.id, "IdSenderGuid", from.guid, "SenderGuid", from.guid, "SenderFullName", from.full(),
                        "SenderProfilePicture", from.picture, "Timestamp", ts, "OwnerFullName", from.full(), "OwnerType", USER,
                        "CompanyName", o.name, "CompanyGuid", o.guid, "IdCompany", o.id, "IdCompanyGuid", o.guid, "ProductName", o.name,
                        "IdProductGuid", o.guid, "ProductGuid", o.guid, "IdProduct", o.id, "CommunityName", o.name, "CommunityGuid", o.guid);
                JsonObject event = o == null ? null : J.o("IdEvents", o.id, "EventGuid", o.guid, "EventTitle", o.name, "OwnerName", from.full(), "OwnerGuid", from.guid,
                        "OwnerType", USER, "OwnerPicture", from.picture, "InvitedObjectGuid", me.guid, "InvitedObjectName", me.full(),
                        "InvitedObjectType", USER, "Timestamp", ts, "EventFriendlyUrl", o.url(), "FriendlyUrl", o.url());
                switch (r.kind) {
                    case "CompanyAdmin": lists.get("CompanyAdminRequests").add(role); break;
                    case "ProductAdmin": lists.get("ProductAdminRequests").add(role); break;
                    case "UserGroupAdmin": lists.get("CommunityRequests").add(role); break;
                    case "UserGroupMember": lists.get("CommunityMemberRequests").add(role); break;
                    case "Employee": role.addProperty("CompanyPhoto", o.str("picture")); lists.get("EmployeeRequests").add(role); break;
                    case "EventInvitation":
                        event.addProperty("IdEventsGuestList", r.id); event.addProperty("InvitedByFullName", from.full());
                        event.addProperty("InvitedById", from.guid); event.addProperty("InvitedByProfilePicture", from.picture);
                        lists.get("EventRequests").add(event); break;
                    case "EventHost": event.addProperty("IdEventsTrainers", r.id); lists.get("EventAdminRequests").add(event); break;
                    case "AttendRequest": event.addProperty("IdEventsGuestRequest", r.id); lists.get("EventRequestInvitations").add(event); break;
                    case "Expert":
                        if (other != null) lists.get("ExpertRequests").add(J.o("PartnerRequestId", r.id, "ObjectGuid", other.guid, "ObjectType", COMPANY,
                                "ObjectIdInt", other.id, "Title", other.name, "CompanyName", other.name, "Photo", other.str("picture"), "Timestamp", ts,
                                "RequestedObjectName", o.name, "RequestedObjectType", o.type, "RequestedObjectProfileId", o.guid, "TypeOfPartnerId", 1,
                                "PartnerTypeName", "Partner", "NotNow", false)); break;
                    case "Demo": lists.get("DemoRequests").add(J.o("IdDemoRequests", r.guid, "Timestamp", ts, "OwnerName", o.name, "OwnerGuid", o.guid,
                            "OwnerType", o.type, "OwnerPicture", o.str("picture"), "RequestorGuid", from.guid, "RequestorName", from.full(),
                            "RequestorProfilePicture", from.picture, "ProductGuid", o.guid, "ProductName", o.name, "DemoName", o.name)); break;
                    case "QA": lists.get("QaRequests").add(J.o("IdQaRequest", r.guid, "IdQAQuestions", o.guid, "Id", r.guid, "Timestamp", ts,
                            "ProfileId", from.guid, "FullName", from.full(), "Name", from.full(), "SenderType", USER, "Title", o.name,
                            "ProfilePicture", from.picture, "Declined", false)); break;
                    case "Suggestion":
                        if (suggested != null) lists.get("ContatSuggestions").add(J.o("IdSuggest", r.id, "IdUserSender", suggested.id, "IdUserReciever", me.id,
                                "Timestamp", ts, "ProfilePicture", suggested.picture, "SuggestedUserFullName", suggested.full(),
                                "SuggestedUserProfileId", suggested.guid, "SuggestedUserJobTitle", suggested.job, "SuggestorProfileId", from.guid,
                                "SuggestorFullName", from.full(), "IsConfirmed", false, "IsIgnored", false)); break;
                    default: break;
                }
            }
            JsonArray suggestions = new JsonArray();
            for (User u : users.values()) if (u.id != me.id && u.approved && status(me.id, u.id) == 1 && suggestions.size() < 5)
                suggestions.add(J.o("FollowState", follows(me.id, USER, u.id), "FullName", u.full(), "ProfileId", u.guid, "UserId", u.id,
                        "ConnectState", 1, "ProfilePicture", u.picture, "IdUser", u.id, "FriendlyUrl", u.url(), "CompanyName", u.company,
                        "JobDescription", u.job, "JobTitle", u.job));
            JsonObject all = J.o("CommunityRequestToJoin", joins, "ContactRequests", contactRequests);
            int count = contactRequests.size() + joins.size();
            for (Map.Entry<String, JsonArray> e : lists.entrySet()) { all.add(e.getKey(), e.getValue()); count += e.getValue().size(); }
            return J.o("UserRequests", all, "ContactSuggestion", suggestions, "CountRecords", count);
        });
        on("POST /requests/PostProcessUserGroupRequestToJoin", c -> {
            User me = c.me();
            int req = c.i("idRequest", 0);
            Obj o = obj(COMMUNITY, req / 100000);
            int user = req % 100000;
            if (o == null || o.owner != me.id || !o.invited.remove(-user)) return 0;
            if (c.b("requestAccepted")) { o.members.add(user); alert(user, me.id, 43, "CommunityAddMember", o.guid, 15, o.owner, o.name); }
            return c.b("requestAccepted") ? 1 : 2;
        });
        // the role requests: accepted or declined by the user they were sent to; 1 when done, 0 when there is no such request
        for (String role : new String[]{"CompanyAdmin", "ProductAdmin", "UserGroupAdmin", "UserGroupMember", "Employee", "Expert"})
            for (String verb : new String[]{"Accept", "Reject"}) on("POST /requests/Post" + verb + role + "Request", c -> {
            User me = c.me();
            Request r = request(role, me.id, c.q("idRequest"));
            if (r == null) return 0;
            requests.remove(r);
            if (r.obj.type == COMMUNITY || r.obj.type == EVENT) r.obj.invited.remove(me.id);
            if (verb.equals("Reject")) return 1;
            switch (r.kind) {
                case "CompanyAdmin": case "ProductAdmin": r.obj.admins.add(me.id); break;
                case "UserGroupAdmin": r.obj.admins.add(me.id); r.obj.members.add(me.id); break;
                case "UserGroupMember": case "Employee": r.obj.members.add(me.id); break;
                case "Expert": if (!r.obj.d.has("partners")) r.obj.d.add("partners", new JsonArray());
                    r.obj.d.getAsJsonArray("partners").add(r.other); break;
                default: break;
            }
            return 1;
        });
        on("POST /requests/PostEventRequestInvitation2", c -> {
            User me = c.me();
            Request r = request("AttendRequest", me.id, c.q("idEventsGuestRequest"));
            if (r == null) return false;
            requests.remove(r);
            if (c.b("requestAccepted")) r.obj.attending.put(r.from, 1);
            return true;
        });
        on("POST /requests/PostAttendanceResponse2", c -> {
            User me = c.me();
            Request r = request("EventInvitation", me.id, c.q("idRequest"));
            if (r == null) return false;
            requests.remove(r);
            r.obj.invited.remove(me.id);
            r.obj.attending.put(me.id, c.b("isAttending") ? 1 : c.b("maybeAttending") ? 2 : 3);
            return true;
        });
        on("POST /requests/PostEventAdminRequestResponse2", c -> {
            User me = c.me();
            Request r = request("EventHost", me.id, c.q("idRequest"));
            if (r == null) return false;
            requests.remove(r);
            if (c.b("isAccepted")) r.obj.admins.add(me.id);
            return true;
        });
        on("POST /requests/PostProcessDemoRequest", c -> {
            User me = c.me();
            Request r = request("Demo", me.id, c.q("IdDemoRequests"));
            if (r == null) return 0;
            requests.remove(r);
            return c.i("CurrentState", 0);
        });
        on("POST /requests/PostProcessSuggestionRequest", c -> {
            User me = c.me();
            Request r = request("Suggestion", me.id, c.q("idSuggest"));
            if (r == null) return 0;
            requests.remove(r);
            int other = r.other;
            if (c.b("ActionType") && user(other) != null && status(me.id, other) == 1) {
                Contact k = new Contact(); k.from = me.id; k.to = other; k.id = next(); contacts.add(k);
                push(other, me.full() + " wants to connect with you", String.join("|", "3", "" + USER, me.picture.replace(".jpg", ""), "" + k.id));
            }
            return 1;
        });
        H qa = c -> {
            User me = c.me();
            Request r = request("QA", me.id, c.q("qaRequestId"));
            if (r == null) return false;
            requests.remove(r);
            return true;
        };
        on("POST /requests/PostAcceptQARequest2", qa);
        on("POST /requests/PostRejectQARequest2", qa);
        on("GET /notifications/GetAllUnreadedMessages_1_1", c -> {
            User me = c.me();
            JsonArray out = new JsonArray();
            for (Mail m : page(filter(mails, m -> !m.draft && m.unread.contains(me.id)), c.i("currPage", 1), 20)) {
                User f = user(m.from);
                out.add(J.o("IdMessage", m.id, "IdParent", m.parentId, "DateLastReplyI", J.ticks(m.ms), "OwnerGuid", f == null ? "" : f.guid,
                        "OwnerName", f == null ? "" : f.full(), "ReciverGuid", me.guid, "OwnerPicture", f == null ? "" : f.picture,
                        "ReciverName", me.full(), "MessageContents", m.content, "DateCreatedI", J.ticks(m.ms), "IsUnread", true,
                        "OwnerType", USER, "ReciverType", USER));
            }
            return J.o("ListMessages", out);
        });
    }

    // ================================================================ mail-style messages

    static List<Integer> recipients(String json) {
        List<Integer> l = new ArrayList<>();
        JsonElement e = J.parse(json);
        if (e.isJsonArray()) for (JsonElement r : e.getAsJsonArray()) {
            int id = J.i(r, "IdUser", J.i(r, "idUser", 0));
            if (id == 0) { User u = byGuid(J.s(r, "IdUserGuid").isEmpty() ? J.s(r, "idUserGuid") : J.s(r, "IdUserGuid")); if (u != null) id = u.id; }
            if (user(id) != null && !l.contains(id)) l.add(id);
        }
        return l;
    }

    static Mail send(User me, String text, List<Integer> to, String parent) {
        Mail m = new Mail();
        m.from = me.id; m.content = text; m.to.addAll(to); m.unread.addAll(to); m.parentId = parent;
        mails.add(m);
        for (int u : to) push(u, me.full() + ": " + text, String.join("|", "2", m.id, parent == null ? m.id : parent, me.picture.replace(".jpg", "")));
        return m;
    }

    static Object folder(Call c, int flag) {
        User me = c.me();
        List<Mail> l;
        if (flag == 5) l = filter(mails, m -> m.draft && m.from == me.id);
        else if (flag == 6) l = filter(mails, m -> !m.draft && m.from == me.id && m.parentId == null);
        else l = filter(mails, m -> !m.draft && m.parentId == null && !m.deletedFor.contains(me.id)
                && (m.to.contains(me.id) || (m.from == me.id && filter(mails, r -> me.id != r.from && m.id.equals(r.parentId)).size() > 0)));
        l = filter(l, m -> matches(c.q("filterString"), m.content));
        l.sort((a, b) -> Long.compare(lastActivity(b), lastActivity(a)));
        JsonArray out = new JsonArray();
        for (Mail m : page(l, c.i("currPage", 1), c.i("pageSize", 20))) out.add(mailView(me, m));
        return J.o("ListMessages", out, "CountRecords", l.size());
    }

    static long lastActivity(Mail m) {
        long t = m.ms;
        for (Mail r : mails) if (m.id.equals(r.parentId)) t = Math.max(t, r.ms);
        return t;
    }

    static void messages() {
        on("GET /messages/GetMessages", c -> folder(c, c.i("messageFlag", 0)));
        on("GET /messages/GetSent", c -> folder(c, 6));
        on("GET /messages/GetDraftMessages", c -> folder(c, 5));
        on("GET /messages/GetConversation", c -> {
            User me = c.me();
            String id = c.q("messageId");
            List<Mail> thread = filter(mails, m -> !m.draft && (m.id.equalsIgnoreCase(id) || id.equalsIgnoreCase(m.parentId)));
            if (thread.isEmpty()) throw new NotFound("No such message");
            Mail root = thread.get(0);
            if (root.from != me.id && !root.to.contains(me.id)) throw new Unauthorized();
            thread.sort((a, b) -> Long.compare(a.ms, b.ms));
            JsonArray out = new JsonArray();
            for (Mail m : thread) { m.unread.remove(me.id); out.add(mailView(me, m)); }
            return J.o("ListMessages", out, "CountRecords", thread.size());
        });
        on("POST /messages/PostSendMessage", c -> {
            User me = c.me();
            List<Integer> to = recipients(c.q("suggestionResultSearchOfFriendsJson"));
            if (to.isEmpty()) throw new NotFound("Please select message recipients!");
            return send(me, c.q("messageContents"), to, null).id;
        });
        on("POST /messages/PostReplyToAll", c -> {
            User me = c.me();
            Mail root = null;
            for (Mail m : mails) if (m.id.equalsIgnoreCase(c.q("parentMessageId"))) root = m;
            if (root == null) throw new NotFound("No such message");
            List<Integer> to = new ArrayList<>(root.to); to.add(root.from); to.remove(Integer.valueOf(me.id));
            return mailView(me, send(me, c.q("messageContents"), to, root.parentId == null ? root.id : root.parentId));
        });
        on("POST /messages/PostMessageAttachments", c -> {
            User me = c.me();
            for (Mail m : mails) if (m.id.equalsIgnoreCase(c.q("messageId")) && m.from == me.id) {
                JsonElement files = J.parse(c.q("msgFiles"));
                if (files.isJsonArray()) for (JsonElement f : files.getAsJsonArray()) {
                    JsonObject a = J.o("Url", J.s(f, "Url").isEmpty() ? J.s(f, "NewFileName") : J.s(f, "Url"), "FileName", J.s(f, "FileName"),
                            "IdMessage", m.id, "FileExtension", J.s(f, "FileExtension"), "IdMessageAttachements", J.guid(),
                            "PictureHeight", J.s(f, "PictureHeight"), "PictureWidth", J.s(f, "PictureWidth"), "IsPicture", J.b(f, "IsPicture"),
                            "Completed", true, "NewFileName", J.s(f, "NewFileName"));
                    m.files.add(a);
                }
                return true;
            }
            return false;
        });
        on("GET /messages/SaveDraftMessage", c -> {
            User me = c.me();
            Mail m = null;
            for (Mail x : mails) if (x.draft && x.from == me.id && x.id.equalsIgnoreCase(c.q("draftMessageId"))) m = x;
            if (m == null) { m = new Mail(); m.from = me.id; m.draft = true; if (!c.q("draftMessageId").isEmpty()) m.id = c.q("draftMessageId").toLowerCase(); mails.add(m); }
            m.content = c.q("messageContent"); m.draftRecipients = c.q("suggestionResultSearchOfFriendsJson");
            m.to.clear(); m.to.addAll(recipients(m.draftRecipients));
            return true;
        });
        on("POST /messages/SendDraftMessage", c -> {
            User me = c.me();
            for (Mail m : mails) if (m.draft && m.from == me.id && m.id.equalsIgnoreCase(c.q("draftMessageId"))) {
                List<Integer> to = recipients(c.q("suggestionResultSearchOfFriendsJson").isEmpty() ? m.draftRecipients : c.q("suggestionResultSearchOfFriendsJson"));
                if (to.isEmpty()) return false;
                mails.remove(m);
                Mail sent = send(me, c.q("messageContents").isEmpty() ? m.content : c.q("messageContents"), to, null);
                sent.files = m.files;
                return true;
            }
            return false;
        });
        on("GET /messages/GetDraftConversation", c -> {
            User me = c.me();
            for (Mail m : mails) if (m.draft && m.from == me.id && m.id.equalsIgnoreCase(c.q("draftMessageId"))) {
                JsonArray rec = new JsonArray();
                for (int id : m.to) { User u = user(id); rec.add(J.o("fullName", u.full(), "id", "" + u.id, "idUserGuid", u.guid, "idUser", u.id,
                        "idCompany", null, "idProduct", null, "picture", u.picture)); }
                return J.o("RecepientsList", rec, "MessagesContent", m.content, "FileAttachments", m.files);
            }
            throw new NotFound("No such draft");
        });
    }
}
