/*
 * A TextView that shows a short "Tags:" line built as HTML, with each tagged user, company or
 * product as a link. Each fill method filters the given tags by its own rule. It writes all the
 * names when three or fewer remain, and otherwise the first two followed by an "N others" link.
 * The view is hidden when nothing passes the filter. setTextViewHTML parses the HTML and swaps
 * each URLSpan for a com.melrerio.utils.MelrerioClickableSpan holding the same href, so taps go to
 * that span.
 */
package com.melrerio.widgets;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.elrelix.models.MelrerioTag;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TagsWidget extends TextView {

    /**
     * Integer codes for object kinds; 14 has no constant.
     */
    public static final int ALBUMS = 1;
    public static final int PHOTOS = 2;
    public static final int VIDEOS = 3;
    public static final int DEMO = 4;
    public static final int CASE_STUDIES = 5;
    public static final int BLOG = 6;
    public static final int WALL = 7;
    public static final int DOCUMENT = 8;
    public static final int COMMENT = 9;
    public static final int JOB = 10;
    public static final int POLL = 11;
    public static final int SURVEY = 12;
    public static final int EVENT = 13;
    public static final int USERGROUP = 15;
    public static final int QUESTION = 16;
    public static final int RATE_REVIEW = 17;
    public static final int MESSAGES = 18;
    public static final int USER_APPLICATION = 19;
    public static final int USER_PROJECT_EXPERIENCE = 20;
    public static final int DEMO_PRESENTATION_MEDIA = 21;

    /**
     * Indexed by profile type minus one. All three hold the same blue, and the others link uses
     * the first.
     */
    private static final String[] tagsColors = {"#0095da", "#0095da", "#0095da"};

    public TagsWidget(Context context) {
        super(context);
        init(context);
    }

    public TagsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TagsWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called from every constructor. The text is limited to two lines, cut with an ellipsis at the
     * end, in the small text appearance.
     */
    public void init(Context context) {
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(2);
        // The Context form of setTextAppearance is deprecated from API 23, so the one-argument
        // form is used there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setTextAppearance(context, android.R.style.TextAppearance_Small);
        } else {
            setTextAppearance(android.R.style.TextAppearance_Small);
        }
        // Set after the appearance, since setTextAppearance applies its own text color and would
        // override an earlier one.
        setTextColor(context.getResources().getColor(R.color.black));
    }

    /**
     * Keeps every tag that is not a reference. idObject and objectType only go into the others
     * link, so they are read only when more than three tags remain.
     */
    public void fillView(List<MelrerioTag> listOfTags, UUID idObject, int objectType) {

        List<MelrerioTag> tags = new ArrayList<>();
        if (listOfTags != null && listOfTags.size() > 0) {
            int size = listOfTags.size();
            for (int i = 0; i < size; i++) {
                if (!listOfTags.get(i).IsReference) {
                    tags.add(listOfTags.get(i));
                }
            }
        }
        if (tags.size() > 0) {
            String tagsText = "<b>Tags:</b> ";
            int size = tags.size();
            // Three tags give "Tags: A, B, C". Five give "Tags: A, B and 3 others", the count
            // being size minus the two shown, and four give "A, B and 2 others".
            if (size <= 3) {
                MelrerioTag obj;
                for (int i = 0; i < size; i++) {
                    obj = tags.get(i);
                    if (i != 0)
                        tagsText += ", ";
                    tagsText += generateTag(obj);
                }
            } else {
                MelrerioTag obj = tags.get(0);
                tagsText += generateTag(obj);
                obj = tags.get(1);
                tagsText += ", " + generateTag(obj);
                tagsText += " and ";
                // The others link carries the object's guid and type as
                // openothertags/<guid>/<type> for the click handler.
                tagsText += "<a href='openothertags/" + idObject.toString() + "/" + objectType + "'>" +
                        "<font color='" + tagsColors[0] + "'>" + (size - 2) + " others</font></a>";
            }
            // Links are passed setColor false; each name gets its color from its own font tag.
            setTextViewHTML(tagsText, false);
            setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so an empty tag line takes no space.
            setVisibility(View.GONE);
        }
    }

    /**
     * Same layout as fillView, but it also drops tags that have an IdUser set.
     */
    public void fillViewMultiplePhotos(List<MelrerioTag> listOfTags, UUID idObject, int objectType) {

        List<MelrerioTag> tags = new ArrayList<>();
        if (listOfTags != null && listOfTags.size() > 0) {
            int size = listOfTags.size();
            for (int i = 0; i < size; i++) {
                if (!listOfTags.get(i).IsReference && listOfTags.get(i).IdUser == null) {
                    tags.add(listOfTags.get(i));
                }
            }
        }
        if (tags.size() > 0) {
            String tagsText = "<b>Tags:</b> ";
            int size = tags.size();
            if (size <= 3) {
                MelrerioTag obj;
                for (int i = 0; i < size; i++) {
                    obj = tags.get(i);
                    if (i != 0)
                        tagsText += ", ";
                    tagsText += generateTag(obj);
                }
            } else {
                MelrerioTag obj = tags.get(0);
                tagsText += generateTag(obj);
                obj = tags.get(1);
                tagsText += ", " + generateTag(obj);
                tagsText += " and ";
                tagsText += "<a href='openothertags/" + idObject.toString() + "/" + objectType + "'>" +
                        "<font color='" + tagsColors[0] + "'>" + (size - 2) + " others</font></a>";
            }
            setTextViewHTML(tagsText, false);
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Same layout again. Because || binds looser than &&, a tag with an IdProduct is kept even
     * when it is a reference, while a company tag is kept only if it is not a reference. Tags with
     * neither id are dropped.
     */
    public void fillViewCompany(List<MelrerioTag> listOfTags, UUID idObject, int objectType) {

        List<MelrerioTag> tags = new ArrayList<>();
        if (listOfTags != null && listOfTags.size() > 0) {
            int size = listOfTags.size();
            for (int i = 0; i < size; i++) {
                if ((!listOfTags.get(i).IsReference && listOfTags.get(i).IdCompany != null) || listOfTags.get(i).IdProduct != null)
                    tags.add(listOfTags.get(i));
            }
        }
        if (tags.size() > 0) {
            String tagsText = "<b>Tags:</b> ";
            int size = tags.size();
            if (size <= 3) {
                MelrerioTag obj;
                for (int i = 0; i < size; i++) {
                    obj = tags.get(i);
                    if (i != 0)
                        tagsText += ", ";
                    tagsText += generateTag(obj);
                }
            } else {
                MelrerioTag obj = tags.get(0);
                tagsText += generateTag(obj);
                obj = tags.get(1);
                tagsText += ", " + generateTag(obj);
                tagsText += " and ";
                tagsText += "<a href='openothertags/" + idObject.toString() + "/" + objectType + "'>" +
                        "<font color='" + tagsColors[0] + "'>" + (size - 2) + " others</font></a>";
            }
            setTextViewHTML(tagsText, false);
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Builds one anchor as openshareowner/<guid>/<profile type>/<name>/<picture>, the segment
     * order MelrerioClickableSpan.onClick reads. A ProfileType other than 1, 2 or 3 yields an
     * empty string.
     */
    private String generateTag(MelrerioTag obj) {
        String tagHTML = "";
        switch (obj.ProfileType) {
            case 1:
                tagHTML += "<a href='openshareowner/" + htmlText(obj.IdUserGuid) + "/1/" + htmlText(obj.FullName) + "/" + htmlText(obj.Picture) + "'>" +
                        "<font color='" + tagsColors[0] + "'>" + htmlText(obj.FullName) + "</font></a>";
                break;
            case 2:
                tagHTML += "<a href='openshareowner/" + htmlText(obj.IdCompanyGuid) + "/2/" + htmlText(obj.FullName) + "/" + htmlText(obj.Picture) + "'>" +
                        "<font color='" + tagsColors[1] + "'>" + htmlText(obj.FullName) + "</font></a>";
                break;
            case 3:
                tagHTML += "<a href='openshareowner/" + htmlText(obj.IdProductGuid) + "/3/" + htmlText(obj.FullName) + "/" + htmlText(obj.Picture) + "'>" +
                        "<font color='" + tagsColors[2] + "'>" + htmlText(obj.FullName) + "</font></a>";
                break;
        }
        return tagHTML;
    }

    /**
     * String.valueOf turns null into the text "null", which the click handler treats as a missing
     * picture. htmlEncode escapes quotes, ampersands and angle brackets, so a quote in a name does
     * not end the single-quoted href early.
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Html.fromHtml turns the markup into styled text with a URLSpan per anchor; if parsing yields
     * nothing, the raw string is shown instead. The result is copied into a SpannableStringBuilder
     * so its spans can be replaced. LinkMovementMethod is needed for taps on the spans to reach
     * their onClick.
     */
    protected void setTextViewHTML(String html, boolean setColor) {
        CharSequence sequence = Html.fromHtml(html);
        if (TextUtils.isEmpty(sequence))
            sequence = html;
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span, setColor);
        }
        setText(strBuilder);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The replacement takes the old span's start, end and flags so it covers exactly the same
     * text. Removing the URLSpan afterwards leaves the new span as the only link there. The
     * application object is fetched from the view's context.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, boolean setColor) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        com.melrerio.utils.MelrerioClickableSpan clickable = new com.melrerio.utils.MelrerioClickableSpan(span.getURL(), setColor, (MelrerioApplication) getContext().getApplicationContext());
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }
}
