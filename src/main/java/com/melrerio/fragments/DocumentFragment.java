/*
 * Shows one document. onCreateView reads the document id and a comment flag from the arguments,
 * then either reuses data this fragment instance already holds or requests GetDocument with that
 * id and the application's pointed ids and ticket. On success the document and logged-in user info
 * are stored in data and in the application, the title and tags are filled, and setupDocumentView
 * fills the views and wires the like, share and comment widget. On failure txtEmpty is shown, and
 * tapping it repeats the request. isFragmentActive, cleared in onDetach, gates the load callbacks,
 * and setTextViewHTML with makeLinkClickable renders the description's HTML so its links go
 * through MelrerioClickableSpan.
 */
package com.melrerio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.melrerio.utils.Helper;
import com.melrerio.utils.MelrerioClickableSpan;
import com.melrerio.utils.iCFLCallback;
import com.melrerio.widgets.ActionsWidget;
import com.melrerio.widgets.CflWidget;
import com.melrerio.widgets.TagsWidget;
import com.elrelix.models.CflDto;
import com.elrelix.models.DocumentListItem;
import com.elrelix.models.DocumentWrapper;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class DocumentFragment extends Fragment {

    public Context Kontekst;

    protected GifImageView documentLoader;
    protected ImageView documentPhoto;
    protected TextView documentTitle;
    protected TextView documentPubDate;
    protected TextView documentCategory;
    protected TextView documentDescription;
    protected CflWidget cflw;
    protected ActionsWidget actWgt;
    protected TextView txtEmpty;
    protected ScrollView svDocument;
    protected RelativeLayout rlvDocument;
    protected TagsWidget txtTags;
    /**
     * Application object, set in onCreateView before either branch, because both the restore path
     * and the request read the ticket, pointed ids and user info from it.
     */
    protected MelrerioApplication globApp = null;
    /**
     * Document id taken from the "idDocument" argument; it is sent as the idDocument request
     * parameter on the first load and on each retry.
     */
    protected String IdDocuments;

    /**
     * Loaded state for this fragment instance; null until the first onCreateView runs, which is
     * how that method tells a new instance from one whose view is being rebuilt.
     */
    protected DataToSave data;

    private boolean isFragmentActive = true;

    /**
     * Taken from the "isComment" argument; when true, setupDocumentView opens the comments once
     * the widgets are filled.
     */
    private boolean isComment = false;

    /**
     * Pairs the loaded document with the user info that came with it, so a rebuilt view can
     * restore both without another request.
     */
    private class DataToSave {
        DocumentListItem document;
        UserLoggedInfo userLoggedInfo;
    }

    @Override
    public void onDetach() {
        // Cleared on detach so the load callbacks below stop touching views and the activity
        // once the fragment is gone.
        isFragmentActive = false;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_document, container, false);

        IdDocuments = getArguments().getString("idDocument");

        isComment = getArguments().getBoolean("isComment", false);

        // Title stays blank until a document arrives and its title is set from the response or
        // from retained data.
        getActivity().setTitle("");

        TextView title = ((MainActivity) getActivity()).getActionBarTitleView();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);

        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        title.startAnimation(animation);

        documentLoader = (GifImageView) view.findViewById(R.id.documentLoader);
        documentPhoto = (ImageView) view.findViewById(R.id.documentPhoto);
        documentTitle = (TextView) view.findViewById(R.id.documentTitle);
        documentPubDate = (TextView) view.findViewById(R.id.documentPubDate);
        documentCategory = (TextView) view.findViewById(R.id.documentCategory);
        documentDescription = (TextView) view.findViewById(R.id.documentDescription);
        cflw = (CflWidget) view.findViewById(R.id.cflbarce);
        actWgt = (ActionsWidget) view.findViewById(R.id.documentActionsWgt);
        txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
        svDocument = (ScrollView) view.findViewById(R.id.svDocument);
        txtTags = (TagsWidget) view.findViewById(R.id.txtTags);

        // Returns the data field, which is non-null only if an earlier onCreateView of this same
        // instance ran. A view rebuilt for a kept instance then reuses the loaded document instead
        // of calling GetDocument again. If that earlier load failed, data.document is null and
        // setupDocumentView shows txtEmpty.
        Object retained = onRetainNonConfigurationInstance();
        globApp = ((MelrerioApplication) getActivity().getApplication());

        if (retained != null) {
            this.data = (DataToSave) retained;
            // Puts the retained user info back into the application, mirroring what the load
            // callback does on success.
            globApp.setUserLoggedInfo(this.data.userLoggedInfo);
            if (this.data.document != null) {
                // The title is set before setupDocumentView because that method logs the screen
                // under the activity's current title.
                getActivity().setTitle(Html.fromHtml(this.data.document.Title));
                txtTags.fillView(this.data.document.MelrerioTagsList, this.data.document.IdDocuments, 8);
            }
            setupDocumentView();
        } else {
            this.data = new DataToSave();
            this.data.userLoggedInfo = globApp.getUserLoggedInfo();

            // Request parameters in a LinkedHashMap so they keep this insertion order;
            // returnProfileInfo asks for profile data, which the callback reads from
            // res.userLPData.
            Map<String, String> ops = new LinkedHashMap<String, String>();
            ops.put("pointedGuid", globApp.getPointedGuid().toString());
            ops.put("pointedInt", globApp.getPointedId().toString());
            ops.put("pointedType", Integer.toString(globApp.getPointedType()));
            ops.put("idDocument", IdDocuments);
            ops.put("ticket",globApp.getTicket());
            ops.put("returnProfileInfo", "true");

            // Fetches GetDocument as a DocumentWrapper and reports through the callback; either
            // branch of the callback checks isFragmentActive first, since it may run after the
            // fragment is detached.
            new LoadData<DocumentWrapper>(ops, false ,(ActionBarActivity) getActivity()).execute("GetDocument", DocumentWrapper.class, new DataLoadedCallback<DocumentWrapper>() {
                @Override
                public void onDataLoaded(DocumentWrapper res, retrofit.client.Response response) {
                    if (isFragmentActive) {
                        if (res.Document != null) {
                            getActivity().setTitle(Html.fromHtml(res.Document.Title));
                        }
                        else {
                            getActivity().setTitle(" ");
                        }
                        // Stored even when Document is null, so setupDocumentView finds no
                        // document and shows txtEmpty instead of the scroll view.
                        data.document = res.Document;
                        data.userLoggedInfo = res.userLPData.UserLoggedInfo;
                        globApp.setUserLoggedInfo(res.userLPData.UserLoggedInfo);

                        if (res != null && res.Document != null) {
                            txtTags.fillView(res.Document.MelrerioTagsList, res.Document.IdDocuments, 8);
                        }
                        setupDocumentView();
                    }
                }

                @Override
                public void onDataLoadingError() {
                    if (isFragmentActive) {
                        documentLoader.setVisibility(View.GONE);
                        txtEmpty.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                    }
                }
            }, getActivity());
        }

        // Retry on tapping the empty message: the loader replaces the message and the same
        // GetDocument request is sent again with the current application values.
        txtEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtEmpty.setVisibility(View.GONE);
                documentLoader.setVisibility(View.VISIBLE);

                Map<String, String> ops = new LinkedHashMap<String, String>();
                ops.put("pointedGuid", globApp.getPointedGuid().toString());
                ops.put("pointedInt", globApp.getPointedId().toString());
                ops.put("pointedType", Integer.toString(globApp.getPointedType()));
                ops.put("idDocument", IdDocuments);
                ops.put("ticket",globApp.getTicket());
                ops.put("returnProfileInfo", "true");

                new LoadData<DocumentWrapper>(ops, false ,(ActionBarActivity) getActivity()).execute("GetDocument", DocumentWrapper.class, new DataLoadedCallback<DocumentWrapper>() {
                    @Override
                    public void onDataLoaded(DocumentWrapper res, retrofit.client.Response response) {
                        if (isFragmentActive) {
                            // Unlike the first load, tags are filled inside this null check, so a
                            // missing document only sets a blank title.
                            if (res.Document != null) {
                                getActivity().setTitle(Html.fromHtml(res.Document.Title));
                                txtTags.fillView(res.Document.MelrerioTagsList, res.Document.IdDocuments, 8);
                            }
                            else {
                                getActivity().setTitle(" ");
                            }
                            data.document = res.Document;
                            data.userLoggedInfo = res.userLPData.UserLoggedInfo;
                            globApp.setUserLoggedInfo(res.userLPData.UserLoggedInfo);
                            setupDocumentView();
                        }
                    }

                    @Override
                    public void onDataLoadingError() {
                        if (isFragmentActive) {
                            documentLoader.setVisibility(View.GONE);
                            txtEmpty.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                        }
                    }
                }, getActivity());
            }
        });

        return view;
    }

    public void setupDocumentView () {
        // The loader is hidden in both outcomes: the document view or txtEmpty takes its place.
        documentLoader.setVisibility(View.GONE);

        // A document without an IdDocuments counts as missing, because the id keys the widget data
        // below.
        if (data.document != null && data.document.IdDocuments != null) {
            svDocument.setVisibility(View.VISIBLE);
            globApp.GALogScreen(getActivity().getTitle().toString());

            // The icon is chosen from the file extension, for example a different picture per
            // document type returned by Helper.
            documentPhoto.setImageResource(Helper.getDocumentPicture(getActivity().getBaseContext(), data.document.FileExtension));

            documentTitle.setText(Html.fromHtml(data.document.Title));

            // An empty description hides its view rather than leaving a blank gap; otherwise the
            // parsed text is rendered with links made clickable and setColor false.
            if (!data.document.Description.isEmpty()) {
                setTextViewHTML(documentDescription, Helper.parseString(data.document.Description, true, true, true, data.document.MelrerioTagsList), false);
            } else {
                documentDescription.setVisibility(View.GONE);
            }


            // Grey labels are inlined as HTML font tags, so Html.fromHtml colours only the label
            // and leaves the value in the default colour.
            documentPubDate.setText(Html.fromHtml("<font color='#888888'>Published:</font> " + Helper.convertTimeToLocal(data.document.DateAddDescription)));

            documentCategory.setText(Html.fromHtml("<font color='#888888'>Category:</font> " + data.document.TypeOfDocument));

            // One CflDto is built and handed to both the like/share/comment widget and the actions
            // widget, so both act on the same document id, owner and ticket.
            CflDto cflData = new CflDto(data.document.IdDocuments,
                                        data.document.IdUser,
                                        EnumObjectTypes.documents.getValue(),
                                        globApp.getTicket().toString(),
                                        data.document.IsLiked,
                                        null,
                                        null,
                                        data.document.CountLikes,
                                        data.document.ShareCount,
                                        data.document.CountComments,
                                        data.document.IdDocuments);

            // Note carries the document URL in this DTO; typeOfPost is set to 7 here and not
            // changed in this code.
            cflData.typeOfPost = 7;
            cflData.Note = data.document.DocumentUrl;
            cflw.setSolApp(globApp);

            cflw.setWgtData(cflData);

            // Counts and liked state are pushed from the document explicitly after setWgtData,
            // with true passed to each setter.
            cflw.setBtnLikeCountWid(data.document.CountLikes, true);
            cflw.setBtnLikeWidState(data.document.IsLiked, true);

            cflw.setBtnShareCounterWid(data.document.ShareCount, true);
            cflw.setBtnShareWid_Visibility(true);

            cflw.setBtnCommentWid_Visibility(true);
            cflw.setBtnCommentCountWid(data.document.CountComments, true);

            // actions widget
            actWgt.cntx = getActivity();
            actWgt.setSolApp(globApp);
            actWgt.setWgtData(cflData);
            actWgt.setWgtBtnDownload(true);
            actWgt.setWgtBtnPreviewDoc(true);

            if (isComment) {
                // Cleared once opened, so a rebuilt view does not open the comments again.
                isComment = false;
                getArguments().putBoolean("isComment", false);
                cflw.callCommentClick();
            }

            // Callbacks write changes back into data.document, so a view rebuilt from retained
            // data shows the updated counts rather than the ones first loaded.
            this.cflw.setCallBacks(new iCFLCallback() {
                @Override
                public void doLike() {
                    // Toggle: liked with 5 likes becomes unliked with 4; unliked with 5 becomes
                    // liked with 6. The count changes before the flag flips, so it reads the old
                    // state.
                    if (data.document.IsLiked) {
                        data.document.CountLikes--;
                    } else {
                        data.document.CountLikes++;
                    }
                    data.document.IsLiked = !data.document.IsLiked;

                    cflw.setBtnLikeWidState(data.document.IsLiked, true);
                    cflw.setBtnLikeCountWid(data.document.CountLikes, true);
                }

                @Override
                public void doShare(int shares) {
                    // Adds the reported number, for example 3 shares plus 1 gives 4, then shows
                    // the new total.
                    data.document.ShareCount += shares;
                    cflw.setBtnShareCounterWid(data.document.ShareCount, true);
                }

                @Override
                public void doComment(int comments) {
                    // Adds the reported comment count, which may be negative if the widget reports
                    // a removal, and refreshes the counter.
                    data.document.CountComments += comments;
                    cflw.setBtnCommentCountWid(data.document.CountComments, true);
                }
            });
        }
        else {
            // No usable document: the empty message shows, and tapping it runs the retry request.
            txtEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps a plain URLSpan for a MelrerioClickableSpan over the same start, end and flags. The
     * link keeps its place in the text, but taps go through the app's span.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, boolean setColor)
    {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        MelrerioClickableSpan clickable = new MelrerioClickableSpan(span.getURL(), setColor, globApp);
        // Start, end and flags are read before the old span is removed, because once a span is no
        // longer attached getSpanStart and getSpanEnd return -1.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Renders HTML into the view; when html is null, the view keeps its current text.
     */
    protected void setTextViewHTML(TextView text, String html, boolean setColor)
    {
        if (html != null) {
            CharSequence sequence = Html.fromHtml(html);
            // If parsing leaves nothing visible, the raw string is shown instead, so the view is
            // not blank.
            if (TextUtils.isEmpty(sequence)) {
                sequence = html;
            }
            SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
            // Collects every URLSpan over the whole text; each is swapped in place and the others
            // are untouched.
            URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
            for (URLSpan span : urls) {
                makeLinkClickable(strBuilder, span, setColor);
            }
            text.setText(strBuilder);
            // LinkMovementMethod is what sends taps on clickable spans to their onClick; without
            // it the links render but do nothing.
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Returns the loaded state, or null before the first onCreateView; onCreateView calls it to
     * choose between restoring and loading.
     */
    public Object onRetainNonConfigurationInstance() {
        return data;
    }
}
