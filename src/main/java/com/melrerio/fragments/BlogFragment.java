/*
 * Shows one blog post: it fetches the post and the viewer's login info with a "GetBlog" request,
 * renders title, optional cover image and cleaned HTML body in a WebView, and wires a
 * like/share/comment widget to the post's counters. The fragment keeps its instance across
 * configuration changes, and the loaded data lives in a DataToSave holder. On a rebuilt view that
 * holder is reused without a new request. Every load path ends in setupBlogView, which either
 * shows the content or the empty view. The empty view also acts as a retry button that repeats the
 * same request.
 */
package com.melrerio.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerio.activities.GalleryActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.melrerio.utils.Helper;
import com.melrerio.utils.iCFLCallback;
import com.melrerio.widgets.CflWidget;
import com.melrerio.widgets.TagsWidget;
import com.elrelix.models.BlogListItem;
import com.elrelix.models.BlogWrapper;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class BlogFragment extends Fragment {
    private static final String ARG_AUTHOR_ID = "arg_author_id";
    private static final String ARG_AUTHOR_GUID = "arg_author_guid";
    private static final String ARG_BLOG_ID = "arg_blog_id";
    private static final String ARG_AUTHOR_TYPE = "arg_author_type";
    private static final String ARG_COMMENT_ID = "arg_comment_id";
    /**
     * Bundle key for the open-comments flag; only its use as a key matters, since it must match
     * between newInstance and onCreate.
     */
    private static final String ARG_IS_COMMENT = "false";

    protected MainActivity activity;
    protected MelrerioApplication globApp = null;
    protected WebView blogView;
    protected LinearLayout blogLl;
    protected TextView blogTitle;
    protected GifImageView progressBar;
    protected TextView txtEmpty;
    protected CflWidget blogCfl;
    protected TagsWidget txtTags;

    private String authorId;
    private String authorGuid;
    private String blogId;
    private String authorType;
    /**
     * Cleared in onDetach; the first-load callbacks check it so a response arriving after detach
     * does not touch views or the activity.
     */
    private boolean isFragmentActive = true;
    /**
     * Holds the loaded post and user info. It outlives view rebuilds because the instance is
     * retained, and the like/share/comment callbacks update it in place.
     */
    protected DataToSave data;
    private boolean isComment = false;

    @Override
    public void onDetach() {
        isFragmentActive = false;
        super.onDetach();
    }

    public static BlogFragment newInstance(String authorId, String authorGuid, String blogId, int authorType) {
        return newInstance(authorId, authorGuid, blogId, authorType, false);
    }

    /**
     * The author type is stored as a string because it is only used as the "pointedType" request
     * parameter.
     */
    public static BlogFragment newInstance(String authorId, String authorGuid, String blogId, int authorType, boolean iscomment) {
        Bundle args = new Bundle();
        args.putString(ARG_AUTHOR_ID, authorId);
        args.putString(ARG_AUTHOR_GUID, authorGuid);
        args.putString(ARG_BLOG_ID, blogId);
        args.putString(ARG_AUTHOR_TYPE, String.valueOf(authorType));
        args.putBoolean(ARG_IS_COMMENT, iscomment);

        BlogFragment fragment = new BlogFragment();
        // With the instance retained, fields such as data survive rotation, which is what lets
        // onCreateView skip the network request.
        fragment.setRetainInstance(true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            authorId = getArguments().getString(ARG_AUTHOR_ID);
            authorGuid = getArguments().getString(ARG_AUTHOR_GUID);
            blogId = getArguments().getString(ARG_BLOG_ID);
            authorType = getArguments().getString(ARG_AUTHOR_TYPE);
            // getBoolean yields false when the key is absent.
            isComment = getArguments().getBoolean(ARG_IS_COMMENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blog, container, false);
        activity = (MainActivity) getActivity();
        activity.setTitle("");

        TextView title = activity.getActionBarTitleView();
        Animation fade = AnimationUtils.loadAnimation(activity, R.anim.enter_from_right);

        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title.startAnimation(fade);

        blogView = (WebView) view.findViewById(R.id.blogView);
        blogLl = (LinearLayout) view.findViewById(R.id.blogLl);
        progressBar = (GifImageView) view.findViewById(R.id.progressBar);
        txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
        blogCfl = (CflWidget) view.findViewById(R.id.blogCfl);
        txtTags = (TagsWidget) view.findViewById(R.id.txtTags);

        // This calls this class's own method, which returns data. It is null on the first view
        // creation and non-null when the view is rebuilt. After a failed load it can be non-null
        // with a null blog, and then setupBlogView shows the empty view.
        Object retained = onRetainNonConfigurationInstance();
        globApp = (MelrerioApplication) activity.getApplication();

        if (retained != null) {
            data = (DataToSave) retained;
            if (data.userLoggedInfo != null)
                globApp.setUserLoggedInfo(data.userLoggedInfo);
            if (data.blog != null && data.blog.blogTitle != null)
                getActivity().setTitle(Html.fromHtml(data.blog.blogTitle));
            else
                getActivity().setTitle(Html.fromHtml(""));
            if (data.blog != null)
                txtTags.fillView(data.blog.blogTags, data.blog.blogGuid, 6);
            // Renders from the cached post without any network request.
            setupBlogView();
        } else {
            // The holder is created before the request so both callbacks and a later rebuild find
            // a non-null object.
            data = new DataToSave();

            // LinkedHashMap keeps the parameters in insertion order.
            Map<String, String> ops = new LinkedHashMap<String, String>();

            ops.put("pointedGuid", authorGuid);
            ops.put("pointedInt", authorId);
            ops.put("pointedType", authorType);
            ops.put("idBlog", blogId);
            ops.put("ticket", globApp.getTicket());
            // Asks the server to include profile info, which is what fills result.userLPData read
            // in the callbacks.
            ops.put("returnProfileInfo", "true");

            new LoadData<BlogWrapper>(ops, false, activity).execute("GetBlog", BlogWrapper.class, new DataLoadedCallback<BlogWrapper>() {
                @Override
                public void onDataLoaded(BlogWrapper result, Response response) {
                    if (isFragmentActive) {
                        // The title is set before setupBlogView because that method logs the
                        // screen under the current activity title.
                        if (result.Blog.blogTitle != null)
                            activity.setTitle(Html.fromHtml(result.Blog.blogTitle));
                        else
                            activity.setTitle(Html.fromHtml(""));
                        data.blog = result.Blog;
                        data.userLoggedInfo = result.userLPData.UserLoggedInfo;
                        // The user info is kept both in data, for rebuilds, and on the application
                        // object.
                        globApp.setUserLoggedInfo(result.userLPData.UserLoggedInfo);

                        txtTags.fillView(result.Blog.blogTags, result.Blog.blogGuid, 6);
                        setupBlogView();
                    }
                }

                @Override
                public void onDataLoadingError() {
                    if (isFragmentActive) {
                        progressBar.setVisibility(View.GONE);
                        txtEmpty.setVisibility(View.VISIBLE);
                        Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                    }
                }
            }, activity);
        }

        // Retry path: hides the empty view, shows the spinner and sends the same request as the
        // first load. Here an empty title becomes "Blog" because TextUtils.isEmpty treats both
        // null and "" as missing.
        txtEmpty.setOnClickListener(v -> {

            txtEmpty.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            
            Map<String, String> ops = new LinkedHashMap<String, String>();

            ops.put("pointedGuid", authorGuid);
            ops.put("pointedInt", authorId);
            ops.put("pointedType", authorType);
            ops.put("idBlog", blogId);
            ops.put("ticket", globApp.getTicket());
            ops.put("returnProfileInfo", "true");

            new LoadData<BlogWrapper>(ops, false, activity).execute("GetBlog", BlogWrapper.class, new DataLoadedCallback<BlogWrapper>() {
                @Override
                public void onDataLoaded(BlogWrapper result, Response response) {
                    if (!TextUtils.isEmpty(result.Blog.blogTitle))
                        activity.setTitle(Html.fromHtml(result.Blog.blogTitle));
                    else
                        activity.setTitle("Blog");
                    data.blog = result.Blog;
                    data.userLoggedInfo = result.userLPData.UserLoggedInfo;
                    globApp.setUserLoggedInfo(result.userLPData.UserLoggedInfo);

                    txtTags.fillView(result.Blog.blogTags, result.Blog.blogGuid, 6);
                    setupBlogView();
                }

                @Override
                public void onDataLoadingError() {
                    progressBar.setVisibility(View.GONE);
                    txtEmpty.setVisibility(View.VISIBLE);
                    Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                }
            }, activity);
        });

        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupBlogView() {
        progressBar.setVisibility(View.GONE);
        if (data.blog != null && data.blog.blogGuid != null) {
            blogLl.setVisibility(View.VISIBLE);
            globApp.GALogScreen(activity.getTitle().toString());
            // Exposed to page scripts under the name "JSInterface". showImage opens
            // GalleryActivity with the single tapped image.
            class JavaScriptInterface {
                public JavaScriptInterface() {
                }

                @JavascriptInterface
                public void showImage(String image_url) {
                    Intent intentPhoto = new Intent(activity, GalleryActivity.class);
                    intentPhoto.putExtra("hasData", false);
                    intentPhoto.putExtra("position", 0);

                    // A one-element array, so position 0 always points at the tapped image.
                    String[] image = {image_url};
                    intentPhoto.putExtra("images", image);
                    activity.startActivity(intentPhoto);
                }
            }
            JavaScriptInterface jsInterface = new JavaScriptInterface();
            // Title and contents are the author's HTML: cleaned, so no script of theirs runs beside JSInterface.
            String title = "<h1 class =\"header\">" + Jsoup.clean(String.valueOf(data.blog.blogTitle), Safelist.relaxed()) + "</h1>";

            // JavaScript must be on for blog.js and for page calls into JSInterface.
            blogView.getSettings().setJavaScriptEnabled(true);
            blogView.addJavascriptInterface(jsInterface, "JSInterface");
            blogView.setWebChromeClient(new WebChromeClient());

            // The page is assembled from the stylesheet and script links, inline rules that scale
            // every image to full width, the cover image when one is set, the title, and the body.
            // The body is unescaped before cleaning so entity-encoded markup becomes real tags
            // first. "class" is kept on all elements so rules like .underline still match.
            String theHtml = "<link rel=\"stylesheet\" type=\"text/css\" href=\"blogcss.css\" />"
                    + "<script src=\"blog.js\"></script>"
                    + "<style>img{width:100%; height: auto;}" +
                    " .underline{text-decoration:underline;}" +
                    " .linethrough{text-decoration:line-through;}" +
                    "h1{font-size: 24px;}" +
                    " .header{font-size: 28px;}" +
                    "</style>" +
                    ((!TextUtils.isEmpty(data.blog.coverImage)) ?
                            ("<img src='" + Helper.getPicture(12, data.blog.coverImage, 5) + "'></img>") : "")
                    + title +
                    Jsoup.clean(String.valueOf(StringEscapeUtils.unescapeHtml4(data.blog.blogContents)), Safelist.relaxed().addAttributes(":all", "class"));
            // The asset base URL makes the relative blogcss.css and blog.js resolve to files under
            // the app's assets.
            blogView.loadDataWithBaseURL("file:///android_asset/", theHtml, "text/html", "utf-8", null);


            // The widget's data is built from the post's current counters and like state. The post
            // guid is passed in two positions.
            final CflDto cflData = new CflDto(data.blog.blogGuid, data.blog.userId, EnumObjectTypes.blog.getValue(), globApp.getTicket(),
                    data.blog.isLiked, null, null,
                    data.blog.countLikes, data.blog.shareCount, data.blog.countComments, data.blog.blogGuid);
            cflData.typeOfPost = 10;

            blogCfl.setSolApp(globApp);
            blogCfl.setWgtData(cflData);

            // The buttons start from the same counts as cflData, so widget and data.blog agree
            // before any tap.
            blogCfl.setBtnLikeCountWid(data.blog.countLikes, true);
            blogCfl.setBtnLikeWidState(data.blog.isLiked, true);
            blogCfl.setBtnShareWid_Visibility(true);
            blogCfl.setBtnShareCounterWid(data.blog.shareCount, true);
            blogCfl.setBtnCommentWid_Visibility(true);
            blogCfl.setBtnCommentCountWid(data.blog.countComments, true);

            if (isComment) {
                // Cleared once opened, so a reload or a rebuilt view does not open the comments again.
                isComment = false;
                blogCfl.callCommentClick();
            }

            // The callbacks update data.blog first and then redraw the widget from it. Because
            // data is retained, the changed counts survive a view rebuild.
            blogCfl.setCallBacks(new iCFLCallback() {
                @Override
                public void doLike() {
                    // Toggles the like. For example, a liked post with 5 likes becomes unliked
                    // with 4, and tapping again gives liked with 5.
                    if (data.blog.isLiked)
                        data.blog.countLikes--;
                    else
                        data.blog.countLikes++;

                    data.blog.isLiked = !data.blog.isLiked;

                    blogCfl.setBtnLikeCountWid(data.blog.countLikes, true);
                    blogCfl.setBtnLikeWidState(data.blog.isLiked, true);
                }

                @Override
                public void doShare(int shares) {
                    // Adds the reported number of shares, e.g. 3 existing plus 1 shows 4.
                    data.blog.shareCount+=shares;
                    blogCfl.setBtnShareCounterWid(data.blog.shareCount, true);
                }

                @Override
                public void doComment(int comments) {
                    // Adds the reported comment count to the stored total, then redraws the
                    // counter.
                    data.blog.countComments+=comments;
                    blogCfl.setBtnCommentCountWid(data.blog.countComments, true);
                }
            });
        } else {
            // Reached when the post or its guid is missing; the empty view then offers a retry.
            txtEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the live holder itself, not a copy, so a rebuilt view shares state with the previous
     * one.
     */
    public Object onRetainNonConfigurationInstance() {
        return data;
    }

    /**
     * Plain holder for what onCreateView restores: the post, and the user info that is pushed back
     * to the application object.
     */
    private class DataToSave {
        BlogListItem blog;
        UserLoggedInfo userLoggedInfo;
    }
}
