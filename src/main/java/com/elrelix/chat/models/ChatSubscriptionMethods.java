/*
 * Enum constants in declaration order, which fixes each ordinal. Enum.valueOf matches names
 * exactly, case included, so spellings such as onGroupPictureChanged are part of the name.
 * Renaming changes what valueOf accepts, and reordering changes each constant's ordinal.
 */
package com.elrelix.chat.models;

/**
 * Contain the subscription methods used
 * for communication between the chat server and client.
 */
public enum ChatSubscriptionMethods {
    LogOn,
    AddMessage,
    ReplaceMessage,
    OpenGroupChat,
    NotifyRemoveGroup,
    AddGroupMessage,
    AddUser,
    NotifyLeaveNew,
    AddPeopleAndOpenGroupChat,
    UpdateUnreadMessages,
    IncomingCall,
    StoreNotifiedClients,
    StopClients,
    ClearClients,
    CallDeclined,
    NotifyAcceptUsers,
    CallEnded,
    CallGroupEnded,
    UserBusy,
    JoinDenied,
    StoreNotifiedGroupClients,
    GroupUserBusy,
    StopGroupClients,
    AddDevice,
    NotifyRemoveUserFromGroupChat,
    OnGroupNameChanged,
    NotifyToggleAcceptUsers,
    ToggleOtherMember,
    NotifyRemovedFromGroupChat,
    onGroupPictureChanged,
    RecieveMessageFromOwnerTv,
    RecieveMessageFromTv,
    TransferFailed
}
