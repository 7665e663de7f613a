package com.melrerio.adapters;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.utils.DefaultIActionsCallback;
import com.melrerio.utils.WallOnClickListener;
import com.melrerio.utils.iCFLCallback;
import com.elrelix.chromecustomtabs.CustomTabActivityHelper;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.PreviewPageData;
import com.elrelix.models.WallListItem;
import java.util.Locale;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class WallListAdapter extends ArrayAdapter<WallListItem> {

    private MelrerioApplication globApp = null;
    private MainActivity activity;
    private boolean isNotificationClickComment;

    final void openLocationMap(WallListItem item ,View view){
        // Locale.ENGLISH keeps '.' as the decimal mark so the comma stays the only separator
        // between the coordinates. For example, "41.5" and "20.25" give "?q=41.500000,20.250000".
        // In a comma-decimal locale, %f would instead produce "41,500000,20,250000".
        // Float.parseFloat throws NumberFormatException on non-numeric text and
        // NullPointerException on null, and neither is caught here.
        String url = String.format(Locale.ENGLISH, "http://maps.google.com/?q=%f,%f", Float.parseFloat(item.LocationsX), Float.parseFloat(item.LocationsY));

        CustomTabActivityHelper.openCustomTab(activity, url);
    }

    final void openDocumentViewer(JSONObject item, View view) {

        String pdfURL;
        try {
            // The stored file name is appended as is. If "NewFileName" is missing, getString
            // throws JSONException, only the stack trace is printed and nothing opens.
            pdfURL = "https://docs.google.com/viewer?url=https://media-store.example/richmediacp/" + item.getString("NewFileName") + "&embedded=true;";

            CustomTabActivityHelper.openCustomTab(activity, pdfURL);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    final void downloadDocumentSpaced(JSONObject item, View view){
        String pdfURL;
        try {
            pdfURL = "https://media-store.example/richmediacp/" + item.getString("NewFileName");
            // Only spaces are encoded before Uri.parse. For example, "my file.pdf" becomes
            // "my%20file.pdf", while other characters pass through unchanged.
            pdfURL = pdfURL.replaceAll(" ", "%20");

            String servicestring = Context.DOWNLOAD_SERVICE;
            DownloadManager downloadmanager;
            downloadmanager = (DownloadManager) getContext().getSystemService(servicestring);
            Uri uri = Uri.parse(pdfURL);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            downloadmanager.enqueue(request);

            // The toast confirms that the request was queued with DownloadManager, not that the
            // file has arrived.
            Toast toast = Toast.makeText(getContext(), "Download started", Toast.LENGTH_LONG);
            toast.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final void openDocumentViewerAlt(JSONObject item, View view){
        String pdfURL;
        try {
            pdfURL = "https://docs.google.com/viewer?url=https://media-store.example/richmediacp/" + item.getString("NewFileName") + "&embedded=true;";

            CustomTabActivityHelper.openCustomTab(activity, pdfURL);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as downloadDocumentSpaced, but the file name goes into the URL without replacing
     * spaces.
     */
    final void downloadDocument(JSONObject item, View view){
        String pdfURL;
        try {
            pdfURL = "https://media-store.example/richmediacp/" + item.getString("NewFileName");

            String servicestring = Context.DOWNLOAD_SERVICE;
            DownloadManager downloadmanager;
            downloadmanager = (DownloadManager) getContext().getSystemService(servicestring);
            Uri uri = Uri.parse(pdfURL);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            downloadmanager.enqueue(request);

            Toast toast = Toast.makeText(getContext(), "Download started", Toast.LENGTH_LONG);
            toast.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the like/comment/share bar and the type-specific action widget for one row. Only posts
     * with IdTypeOfPost below 64 get the bar. Because both outcomes set its visibility, a recycled
     * holder never keeps a state from an earlier row. globApp must already be set, since the field
     * starts as null.
     */
    private void bindCflClicks(int position, ViewGroup parent, ViewHolder holder, final WallListItem item, WallOnClickListener wallOnClickListener) {
        if (item.IdTypeOfPost < 64) {
            if (holder.rlvWallElement != null) {
                // The position after the slash lets the shared click listener tell which row was
                // tapped. The date tag carries no position, and type 46 gets no date click.
                holder.rlvWallElement.setTag("postPreview/" + position);
                holder.rlvWallElement.setOnClickListener(wallOnClickListener);
            }

            if (holder.txtDate != null && item.IdTypeOfPost != 46) {
                holder.txtDate.setTag("postPreview/");
                holder.txtDate.setOnClickListener(wallOnClickListener);
            }

            CflDto dto = new CflDto(item.IdPost, null, item.CommentObjectType, globApp.getTicket(), item.LikeState, null, null, Integer.valueOf(item.CountLikes), item.ShareCount, Integer.valueOf(item.CountComments), item.SharedObjectGuid);

            // Type 45 is sent to the widget as 1, and every other type passes through unchanged.
            // For example, 45 becomes 1 and 20 stays 20. Branch 14 sets typeOfPost again to its
            // own raw value.
            dto.typeOfPost = item.IdTypeOfPost == 45 ? 1 : item.IdTypeOfPost;

            // For a type 20 post that is not a share, the widget acts on the object the post
            // points to rather than on the post itself.
            if (dto.typeOfPost == 20 && !item.IsShare) {
                dto.idObjectGuid = dto.SharedObjectGuid;
            }

            // This runs before the per-type branches, so types 7, 3, 4, 9, 10, 12, 13, 25 and 8
            // may overwrite idObjectGuid again. UUID.fromString throws IllegalArgumentException on
            // malformed text.
            if (item.CommentObjectType == 21) {
                dto.idObjectGuid = UUID.fromString(item.LiveBroadcastUserGuidId);
            }

            // Coordinates and city are copied only when a location description exists.
            if (item.LocationsDescription != null) {
                dto.locationX = item.LocationsX;
                dto.locationY = item.LocationsY;
                dto.locationCity = item.LocationsCityName;
            }

            holder.cflw.setSolApp(globApp);
            holder.cflw.setWgtData(dto);
            // Counts and like state are pushed on every bind, so a recycled widget shows this
            // item's values.
            holder.cflw.setBtnLikeCountWid(item.CountLikes, true);
            holder.cflw.setBtnLikeWidState(item.LikeState, true);
            holder.cflw.setBtnShareCounterWid(item.ShareCount, true);
            holder.cflw.setBtnShareWid_Visibility(true);
            holder.cflw.setBtnCommentWid_Visibility(true);
            holder.cflw.setBtnCommentCountWid(item.CountComments, true);


            // Each callback changes the item in place and then calls notifyDataSetChanged. The
            // rebind then pushes the new counts back into the widget from the item's fields.
            holder.cflw.setCallBacks(new iCFLCallback() {

                @Override
                public void doLike() {
                    // The count is adjusted from the old state before the flip. For example, 5
                    // likes while liked becomes 4 likes, not liked.
                    if (item.LikeState)
                        item.CountLikes--;
                    else
                        item.CountLikes++;

                    item.LikeState = !item.LikeState;
                    notifyDataSetChanged();
                }

                @Override
                public void doShare(int count) {
                    // The count passed in is added as given.
                    item.ShareCount = item.ShareCount + count;
                    notifyDataSetChanged();
                }

                @Override
                public void doComment(int count) {
                    item.CountComments = item.CountComments + count;
                    notifyDataSetChanged();
                }

            });

            // The bar is shown for every type below 64 first. Types 60 to 63 hide it again further
            // down.
            holder.cflw.setVisibility(View.VISIBLE);

            // For an original post, each type below retargets the dto to the underlying object by
            // guid and sets idObjectInt to -1. A share keeps the post's own ids.
            if (item.IdTypeOfPost == 7) {
                if (!item.IsShare) {
                    dto.objectType = EnumObjectTypes.documents.getValue();
                    dto.idObjectGuid = item.PostIdDocuments;
                    dto.idObjectInt = -1;
                }

                dto.Note = item.DocumentsUrl;
                holder.actWgt.cntx = activity;
                holder.actWgt.setSolApp(globApp);
                holder.actWgt.setWgtData(dto);
                holder.actWgt.setWgtBtnDownload(true);
                holder.actWgt.setWgtBtnPreviewDoc(true);

            } else if (item.IdTypeOfPost == 3) {
                if (!item.IsShare) {
                    dto.objectType = EnumObjectTypes.photos.getValue();
                    dto.idObjectGuid = item.PostIdPhotos;
                    dto.idObjectInt = -1;
                }

            } else if (item.IdTypeOfPost == 4) {
                if (!item.IsShare) {
                    dto.objectType = EnumObjectTypes.videos.getValue();
                    dto.idObjectGuid = item.PostIdPhotos;
                    dto.idObjectInt = -1;
                }

            } else if (item.IdTypeOfPost == 9) {
                if (!item.IsShare) {
                    dto.objectType = EnumObjectTypes.questions.getValue();
                    dto.idObjectGuid = item.PollGuid;
                    dto.idObjectInt = -1;
                }

            } else if (item.IdTypeOfPost == 10) {
                if (!item.IsShare) {
                    dto.objectType = EnumObjectTypes.blog.getValue();
                    dto.idObjectGuid = item.IdBlog;
                    dto.idObjectInt = -1;
                }

            } else if (item.IdTypeOfPost == 12) {
                if (!item.IsShare) {
                    dto.objectType = EnumObjectTypes.jobs.getValue();
                    dto.idObjectGuid = item.JobIdGuid;
                    dto.idObjectInt = -1;
                }

            } else if (item.IdTypeOfPost == 30 || item.IdTypeOfPost == 31 || item.IdTypeOfPost == 34 || item.IdTypeOfPost == 35 || item.IdTypeOfPost == 36 || item.IdTypeOfPost == 37 || item.IdTypeOfPost == 38 || item.IdTypeOfPost == 39) {
                // For these types, the post itself is used as the shared object.
                dto.SharedObjectGuid = item.IdPost;

            } else if (item.IdTypeOfPost == 13) {
                holder.actWgt.setSolApp(globApp);
                dto.objectType = EnumObjectTypes.communities.getValue();
                dto.objectTypeComment = Integer.toString(EnumObjectTypes.post.getValue());
                dto.ObjectGuidComment = item.IdPost.toString();
                // This is true only when the owner type is 1 and the owner guid matches the
                // logged-in user. The && short-circuit means CommunityOwnerGuid is read only when
                // the owner type is 1. getUserLoggedInfo() must return non-null at that point.
                dto.IsCreatorUg = (item.CommunityOwnerType == 1 && item.CommunityOwnerGuid.equals(globApp.getUserLoggedInfo().GuidId));
                dto.idObjectGuid = item.CommunityGuid;
                dto.idObjectInt = item.CommunityInt;
                // The boolean is stored as 1 or 0.
                dto.HasInvitation = item.CommunityHasInvitation ? 1 : 0;
                dto.IsMember = item.CommunityIsMember;

                holder.actWgt.setWgtData(dto);
                holder.actWgt.setWgtBtnJoin(item.CommunityIsMember, true);
                holder.actWgt.setBtnMembersCountWid(item.CommunitiesMembersCount, true);
                holder.actWgt.setWgtBtnFollow(item.CommunityFollowState, false);
                holder.actWgt.setWgtBtnFollowCount(item.CommunityFollowCount, false);

                holder.actWgt.setCallBacks(new DefaultIActionsCallback() {

                    @Override
                    public void doFollow() {
                        updateFollowCounter(item, parent);
                    }

                    @Override
                    public void doJoin() {
                        showJoinLeaveDialog(item, parent);
                    }
                });

            } else if (item.IdTypeOfPost == 14) {
                holder.actWgt.setSolApp(globApp);
                dto.objectType = EnumObjectTypes.post.getValue();
                dto.idObjectInt = item.SharedCompanyId;
                dto.FollowState = item.SharedCompanyFollowState;
                dto.typeOfPost = item.IdTypeOfPost;

                // Both branches set the same data. They differ only in the second argument to
                // setWgtBtnFollow, which is false when the user administers the company.
                if (item.SharedCompanyIsUserAdmin) {
                    holder.actWgt.setWgtData(dto);
                    holder.actWgt.setWgtBtnFollow(item.SharedCompanyFollowState, false);
                } else {
                    holder.actWgt.setWgtData(dto);
                    holder.actWgt.setWgtBtnFollow(item.SharedCompanyFollowState, true);
                }

                holder.actWgt.setCallBacks(new DefaultIActionsCallback() {

                    @Override
                    public void doFollow() {
                        updateFollowCounter(item, parent);
                    }

                    @Override
                    public void doAttachement() {
                        openPreviews(item, 6, item.ComapnyShareId);
                    }
                });

            } else if (item.IdTypeOfPost == 15) {
                holder.actWgt.setSolApp(globApp);
                dto.objectType = EnumObjectTypes.product.getValue();
                dto.idObjectInt = item.SharedProductId;
                dto.FollowState = item.SharedProductFollowState;

                if (!item.SharedProductIsUserAdmin) {
                    holder.actWgt.setWgtData(dto);
                    holder.actWgt.setWgtBtnFollow(item.SharedProductFollowState, true);
                } else {
                    holder.actWgt.setWgtData(dto);
                    holder.actWgt.setWgtBtnFollow(item.SharedProductFollowState, false);
                }
                holder.actWgt.setCallBacks(new DefaultIActionsCallback() {

                    @Override
                    public void doFollow() {
                        updateFollowCounter(item, parent);

                    }
                });

            } else if (item.IdTypeOfPost == 62) {
                // Types 60 to 63 show only the action widget, not the like/comment/share bar.
                holder.cflw.setVisibility(View.GONE);
                holder.actWgt.setSolApp(globApp);
                dto.objectType = EnumObjectTypes.company.getValue();
                dto.idObjectInt = item.SharedCompanyId;
                dto.FollowState = item.SharedCompanyFollowState;

                if (!item.SharedCompanyIsUserAdmin) {
                    holder.actWgt.setWgtData(dto);
                    holder.actWgt.setWgtBtnFollow(item.SharedCompanyFollowState, true);
                } else {
                    holder.actWgt.setWgtData(dto);
                    holder.actWgt.setWgtBtnFollow(item.SharedCompanyFollowState, false);
                }

                holder.actWgt.setCallBacks(new DefaultIActionsCallback() {

                    @Override
                    public void doFollow() {
                        updateFollowCounter(item, parent);
                    }
                });

            } else if (item.IdTypeOfPost == 63) {
                holder.cflw.setVisibility(View.GONE);
                holder.actWgt.setSolApp(globApp);
                dto.objectType = EnumObjectTypes.product.getValue();
                dto.idObjectInt = item.SharedProductId;
                dto.FollowState = item.SharedProductFollowState;

                if (!item.SharedProductIsUserAdmin) {
                    holder.actWgt.setWgtData(dto);
                    holder.actWgt.setWgtBtnFollow(item.SharedProductFollowState, true);
                } else {
                    holder.actWgt.setWgtData(dto);
                    holder.actWgt.setWgtBtnFollow(item.SharedProductFollowState, false);
                }
                holder.actWgt.setCallBacks(new DefaultIActionsCallback() {

                    @Override
                    public void doFollow() {
                        updateFollowCounter(item, parent);
                    }
                });

            } else if (item.IdTypeOfPost == 33) {
                holder.actWgt.setSolApp(globApp);
                dto.objectType = EnumObjectTypes.post.getValue();
                dto.idObjectInt = item.SharedUserId;
                dto.FollowState = item.SharedUserFollowState;

                // When the shared user is the logged-in user, no callbacks are registered on the
                // widget in this branch.
                if (globApp.getLoggedUserId() == item.SharedUserId) {
                    holder.actWgt.setWgtData(dto);
                    holder.actWgt.setWgtBtnConnect(item.SharedUserContactStatus, false);
                } else {
                    holder.actWgt.setWgtData(dto);
                    // Contact status 4 shows the chat button with the user's id and sets the
                    // connect button with false. Any other status hides chat (id 0) and sets the
                    // connect button with true.
                    if (item.SharedUserContactStatus == 4) {
                        holder.actWgt.setWgtBtnOpenChat(item.SharedUserId, true);
                        holder.actWgt.setWgtBtnConnect(item.SharedUserContactStatus, false);
                    } else {
                        holder.actWgt.setWgtBtnOpenChat(0, false);
                        holder.actWgt.setWgtBtnConnect(item.SharedUserContactStatus, true);
                    }

                    holder.actWgt.setCallBacks(new DefaultIActionsCallback() {

                        @Override
                        public void doConnect() {
                            connectWith(item.SharedUserId, item, parent);
                        }

                        @Override
                        public void doOpenChat() {
                            // The shared user's id, as text, is used as the conversation id.
                            String conversationId = item.SharedUserId.toString();
                            DoChatOperation(conversationId);
                        }
                    });

                }

            } else if (item.IdTypeOfPost == 60) {
                holder.cflw.setVisibility(View.GONE);
                holder.actWgt.setSolApp(globApp);
                dto.objectType = EnumObjectTypes.user.getValue();
                dto.idObjectInt = item.SharedUserId;
                dto.FollowState = item.SharedUserFollowState;

                if (globApp.getLoggedUserId() == item.SharedUserId) {
                    holder.actWgt.setWgtData(dto);
                    holder.actWgt.setWgtBtnConnect(item.SharedUserContactStatus, false);
                } else {
                    holder.actWgt.setWgtData(dto);
                    if (item.SharedUserContactStatus == 4) {
                        holder.actWgt.setWgtBtnOpenChat(item.SharedUserId, true);
                        holder.actWgt.setWgtBtnConnect(item.SharedUserContactStatus, false);
                    } else {
                        holder.actWgt.setWgtBtnOpenChat(0, false);
                        holder.actWgt.setWgtBtnConnect(item.SharedUserContactStatus, true);
                    }

                    holder.actWgt.setCallBacks(new DefaultIActionsCallback() {

                        @Override
                        public void doConnect() {
                            connectWith(item.SharedUserId, item, parent);
                        }

                        @Override
                        public void doOpenChat() {
                            String conversationId = item.SharedUserId.toString();
                            DoChatOperation(conversationId);
                        }
                    });

                }

            } else if (item.IdTypeOfPost == 61) {
                holder.cflw.setVisibility(View.GONE);
                holder.actWgt.setSolApp(globApp);
                dto.objectType = EnumObjectTypes.user.getValue();
                dto.idObjectInt = item.SharedUserId;
                dto.FollowState = item.SharedUserFollowState;

                if (globApp.getLoggedUserId() == item.SharedUserId) {
                    holder.actWgt.setWgtData(dto);
                    holder.actWgt.setWgtBtnConnect(item.SharedUserContactStatus, false);
                } else {
                    holder.actWgt.setWgtData(dto);
                    if (item.SharedUserContactStatus == 4) {
                        holder.actWgt.setWgtBtnOpenChat(item.SharedUserId, true);
                        holder.actWgt.setWgtBtnConnect(item.SharedUserContactStatus, false);
                    } else {
                        holder.actWgt.setWgtBtnOpenChat(0, false);
                        holder.actWgt.setWgtBtnConnect(item.SharedUserContactStatus, true);
                    }

                    holder.actWgt.setCallBacks(new DefaultIActionsCallback() {

                        @Override
                        public void doConnect() {
                            connectWith(item.SharedUserId, item, parent);
                        }

                        @Override
                        public void doOpenChat() {
                            String conversationId = item.SharedUserId.toString();
                            DoChatOperation(conversationId);
                        }
                    });

                }

            } else if (item.IdTypeOfPost == 25) {
                holder.actWgt.setSolApp(globApp);
                dto.objectType = EnumObjectTypes.qaquestion.getValue();
                if (item.IsShare) {
                    dto.objectTypeComment = Integer.toString(EnumObjectTypes.post.getValue());
                    dto.idObjectGuid = item.IdQAQuestions;
                    dto.ObjectGuidComment = item.IdPost.toString();

                } else {
                    dto.objectTypeComment = Integer.toString(EnumObjectTypes.qaquestionComments.getValue());
                    dto.idObjectGuid = item.IdQAQuestions;
                    dto.ObjectGuidComment = item.IdQAQuestions.toString();
                }

                holder.actWgt.cntx = activity;
                holder.actWgt.setSolApp(globApp);
                holder.actWgt.setWgtData(dto);
                // An owner gets the whole action widget hidden, and the follow state is set only
                // for other users. The answers button and follow count are still set on the widget
                // either way.
                if (item.QaIsOwner) {
                    holder.actWgt.setVisibility(View.GONE);
                } else {
                    holder.actWgt.setVisibility(View.VISIBLE);
                    holder.actWgt.setWgtBtnFollow(item.QAFollowStatus, true);
                }
                holder.actWgt.setWgtBtnAnswers(true);
                holder.actWgt.setWgtBtnFollowCount(item.QAQuestionFollowCounts, true);

                holder.actWgt.setCallBacks(new DefaultIActionsCallback() {

                    @Override
                    public void doFollow() {
                        // As with likes, the count moves from the old state before the flag flips.
                        if (item.QAFollowStatus) {
                            item.QAQuestionFollowCounts--;

                        } else {
                            item.QAQuestionFollowCounts++;
                        }

                        item.QAFollowStatus = !item.QAFollowStatus;
                        notifyDataSetChanged();

                    }

                    @Override
                    public void doAnswers() {
                        PreviewPageData data = new PreviewPageData();
                        // Preview type 5 is opened with the question's guid.
                        data.Type = 5;
                        data.IdGuid = item.IdQAQuestions;

                        activity.navigateToPreview(data);

                    }
                });


            } else if (item.IdTypeOfPost == 8) {

                holder.actWgt.cntx = activity;
                holder.actWgt.setSolApp(globApp);

                dto.idObjectInt = item.PostIdEvents;
                dto.idObjectGuid = item.IdPost;
                dto.ObjectGuidComment = item.IdPost.toString();
                dto.objectType = EnumObjectTypes.post.getValue();
                dto.objectTypeComment = Integer.toString(EnumObjectTypes.post.getValue());

                holder.actWgt.setWgtData(dto);
                holder.actWgt.setWgtBtnFollow(item.EventFollowState, false);
                holder.actWgt.setWgtBtnFollowCount(item.EventFollowCount, false);
                holder.actWgt.setWgtBtnAttend(item.UserAttendingStatus, true);
                holder.actWgt.setWgtBtnAttend(item.UserAttendingStatus, true);
                // This parse has no null or empty guard, unlike the ones in doAttend. A count that
                // is null, empty or non-numeric throws here during binding.
                holder.actWgt.setBtnAttendCounterWid(Integer.parseInt(item.AttendingCount), true);

                holder.actWgt.setCallBacks(new DefaultIActionsCallback() {

                    @Override
                    public void doFollow() {
                        // The count is adjusted from the old follow state before it is flipped.
                        if (item.EventFollowState) {
                            item.EventFollowCount--;

                        } else {
                            item.EventFollowCount++;
                        }

                        item.EventFollowState = !item.EventFollowState;
                        notifyDataSetChanged();

                    }

                    @Override
                    public void doAttend(int typeAtt) {
                        // Only a status of 1 holds a place in AttendingCount. Switching to 2 or 3
                        // gives the place back only if the previous status was 1. For example,
                        // count "10" with status 1 and typeAtt 2 gives "9" with status 2. A null
                        // or empty count is left untouched while the status still changes.
                        switch (typeAtt) {
                            case 1:
                                if (item.AttendingCount != null && !item.AttendingCount.isEmpty())
                                    item.AttendingCount = Integer.toString(Integer.parseInt(item.AttendingCount) + 1);

                                item.UserAttendingStatus = 1;
                                break;
                            case 2:
                                if (item.UserAttendingStatus == 1 && item.AttendingCount != null && !item.AttendingCount.isEmpty())
                                    item.AttendingCount = Integer.toString(Integer.parseInt(item.AttendingCount) - 1);

                                item.UserAttendingStatus = 2;
                                break;
                            case 3:
                                if (item.UserAttendingStatus == 1 && item.AttendingCount != null && !item.AttendingCount.isEmpty())
                                    item.AttendingCount = Integer.toString(Integer.parseInt(item.AttendingCount) - 1);

                                item.UserAttendingStatus = 3;
                                break;
                            default:
                                if (item.AttendingCount != null && !item.AttendingCount.isEmpty())
                                    item.AttendingCount = Integer.toString(Integer.parseInt(item.AttendingCount) + 100);
                        }

                        notifyDataSetChanged();
                    }

                });

            }

            // The flag fires the comment action once, on whichever row below type 64 binds next,
            // and is cleared at once. Later binds, including rebinds after notifyDataSetChanged,
            // do not reopen comments.
            if (isNotificationClickComment) {
                holder.cflw.callCommentClick();
                isNotificationClickComment = false;

            }

        } else {
            // Posts of type 64 and above get no bar and no click tags or listeners from this
            // method.
            holder.cflw.setVisibility(View.GONE);
        }
    }

}
