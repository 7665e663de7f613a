package com.melrerio.adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.melrerio.mobile.R;

import java.util.UUID;

/**
 * The links of a comment's parsed text, for the screens that list comments (the comments screen,
 * a live broadcast): each URL span becomes a span that the screen handles itself.
 */
final class CommentLinks {

	/** What a comment screen does with a tapped link or reference. */
	interface Screen {
		void openLink(String link);

		void finishCommentNavigate(Integer objectType, UUID ownerGuid, String picture, String name);
	}

	private CommentLinks() {
	}

	static CharSequence replace(Spanned spanned, Context context, Screen screen) {
		SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
		for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
			int start = builder.getSpanStart(span);
			int end = builder.getSpanEnd(span);
			int flags = builder.getSpanFlags(span);
			builder.removeSpan(span);
			builder.setSpan(new CommentClickableSpan(span.getURL(), context, screen), start, end, flags);
		}
		return builder;
	}

	/**
	 * url is "openlink/<address>", "openshareowner/<guid>/<type>/<name>[/<picture>]" or
	 * "openhashtag/<tag>"; hashtags open nothing from a comment.
	 */
	private static class CommentClickableSpan extends ClickableSpan {
		private final String url;
		private final Context context;
		private final Screen screen;

		CommentClickableSpan(String url, Context context, Screen screen) {
			this.url = url;
			this.context = context;
			this.screen = screen;
		}

		@Override
		public void onClick(View widget) {
			if (url.indexOf("/") < 0)
				return;

			String tag = url.substring(0, url.indexOf("/"));
			switch (tag) {
				case "openlink":
					String link = url.substring(url.indexOf("/") + 1);
					if (!link.startsWith("http://") && !link.startsWith("https://"))
						link = "http://" + link;
					screen.openLink(link);
					break;
				case "openshareowner":
					String[] info = url.split("/");
					if (info.length > 3) {
						try {
							screen.finishCommentNavigate(Integer.parseInt(info[2]), UUID.fromString(info[1].toLowerCase()),
									info.length > 4 ? info[4] : null, info[3]);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
					break;
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
			ds.setColor(context.getResources().getColor(R.color.light_blue));
		}
	}
}
