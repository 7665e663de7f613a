/*
 * Groups the pending requests shown to a user into one list per kind: company, product and
 * community admin or member requests, joins, employee, contact, event, expert, demo and QA
 * requests, plus contact suggestions. Four of these lists share
 * CompanyProductUserListRequestWrapper as their element type, so only the field that holds a list
 * tells which kind of request it is. A list missing from the payload stays null rather than empty,
 * so callers must check each one before iterating.
 */
package com.elrelix.models;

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

import java.util.List;

public class NtfRequestsListItem {

    public List<CompanyProductUserListRequestWrapper> CompanyAdminRequests;

    public List<CompanyProductUserListRequestWrapper> ProductAdminRequests;

    public List<CompanyProductUserListRequestWrapper> CommunityRequests;

    public List<CommunityUserRequestToJoinWrapper> CommunityRequestToJoin;

    public List<CompanyProductUserListRequestWrapper> CommunityMemberRequests;

    public List<EmployeeRequestWrapper> EmployeeRequests;

    public List<UserContactsRequests> ContactRequests;

    public List<EventRequests> EventRequests;

    public List<EventAdminRequests> EventAdminRequests;

    public List<EventRequestInvitation> EventRequestInvitations;

    public List<PartnerWrapper> ExpertRequests;

    public List<DemoWrapper> DemoRequests;

    public List<QARequestWrapper> QaRequests;

    public List<UserContactSuggestions> ContatSuggestions;
}
