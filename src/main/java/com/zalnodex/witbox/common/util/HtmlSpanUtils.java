/*
 * Builds styled text from HTML and attaches click handling to ranges of a TextView. fromHtml
 * parses the markup, then places a CenteredImageSpan over each image span's range.
 * fromHtmlWithImages feeds it an ImageGetter that reads each img source as a drawable resource id.
 * setClickableSpan wraps a caller's ClickableSpan, applies it to the text and sets up the TextView
 * so taps reach it.
 */
package com.zalnodex.witbox.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

public class HtmlSpanUtils {

    public static SpannableStringBuilder fromHtmlWithImages(final Context ctx, String strHtml) {
       return fromHtml(strHtml, new Html.ImageGetter() {
           @Override
           public Drawable getDrawable(final String source) {
               // A source that is not a decimal integer makes parseInt throw
               // NumberFormatException.
               final int resId = Integer.parseInt(source);
               Drawable d = ctx.getResources().getDrawable(resId);
               // Bounds are set to the intrinsic size, because a drawable with default empty
               // bounds draws nothing.
               d.setBounds(0,0,d.getIntrinsicWidth(),d.getIntrinsicHeight());
               return d;
           }
       });
    }


    public static SpannableStringBuilder fromHtml(String strHtml, Html.ImageGetter imageGetter) {
        Spanned spanString = Html.fromHtml(strHtml , imageGetter, null);

        SpannableStringBuilder ssb = new SpannableStringBuilder(spanString);

        ImageSpan[] imagespan = spanString.getSpans(0, spanString.length() , ImageSpan.class);
        if(imagespan != null) {

            for(ImageSpan span : imagespan) {
                CenteredImageSpan centerSpan = new CenteredImageSpan(span.getDrawable(), span.getSource());
                // When the text starts with "icon", the character at index 4 is removed and the
                // image covers indices 0 to 4, so it replaces those letters; for example
                // "iconXHello" becomes the image followed by "Hello".
                if (spanString.toString().startsWith("icon")) {
                    ssb.delete(4, 5);
                    ssb.setSpan(centerSpan, 0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    ssb.setSpan(centerSpan , spanString.getSpanStart(span) , spanString.getSpanEnd(span) , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        }

        return ssb;
    }


    public static void setClickableSpan(SpannableString spannableString, final TextView tv, final ClickableSpan clickableSpan, int start, int end){
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick( View widget) {

                if (clickableSpan != null) {
                    clickableSpan.onClick(widget);
                }
            }

            @Override
            public void updateDrawState( TextPaint ds) {
                ds.setColor(ds.linkColor);// 设置插入文字的颜色
                ds.setUnderlineText(false);// 不显示下划线
                if (clickableSpan != null) {
                    clickableSpan.updateDrawState(ds);
                }
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
        tv.setHighlightColor(Color.TRANSPARENT); // 设置点击后的颜色为透明
        // Without LinkMovementMethod the TextView does not pass taps on to ClickableSpan.onClick.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
