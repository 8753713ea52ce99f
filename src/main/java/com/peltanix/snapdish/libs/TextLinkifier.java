package com.peltanix.snapdish.libs;

import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLinkifier {
    public static final String TAG = TextLinkifier.class.getSimpleName();
    /**
     * \w matches ASCII letters, digits and underscore, so in "#ramen!" the match is "#ramen" and
     * stops at the punctuation.
     */
    private static final Pattern HASHTAG_PATTERN = Pattern.compile("#(\\w+)");
    private static final Pattern MENTION_PATTERN = Pattern.compile("@(\\w+)");

    static public void linkify(TextView target) {
        if ( target != null ) {
            SpannableString spannableString = new SpannableString(target.getText());

            // linkify
            boolean find = linkifyHashtags(spannableString);
            // The mentions pass is written before "|| find" so it always runs; with the operands
            // swapped, a hashtag match would short-circuit it.
            find = linkifyMentions(spannableString) || find ;

            if (find) {
                target.setText(spannableString);
                // Before Honeycomb, the arrow-key movement method is set instead of the link
                // method.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    target.setMovementMethod(ArrowKeyMovementMethod.getInstance());
                } else {
                    target.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }

        }
    }

    static public boolean linkifyHashtags(SpannableString spannableString) {
        boolean result = false;
        Matcher matcher = HASHTAG_PATTERN.matcher(spannableString);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String hashtagEncoded = "";
            try {
                // group(0) includes the '#', so "#ramen" becomes the keyword "%23ramen"; if
                // encoding throws, the raw match is used instead.
                hashtagEncoded = URLEncoder.encode(matcher.group(0), "utf-8");
            } catch (Exception e) {
                hashtagEncoded = matcher.group(0);
            }
            // Both spans cover the whole match, including the '#', and are exclusive at both ends.
            spannableString.setSpan(new Utils.URLSpanNoUnderline("snapdish://search?keyword=" + hashtagEncoded + "&stack=0"), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            result = true;
        }

        return result;
    }

    static public boolean linkifyMentions(SpannableString spannableString) {
        boolean result = false;
        Matcher matcher = MENTION_PATTERN.matcher(spannableString);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String name = matcher.group(1);
            spannableString.setSpan(new Utils.URLSpanNoUnderline("snapdish://profile?name=" + name + "&stack=0"), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            result = true;
        }

        return result;
    }
}
