/*
 * Builds clickable links inside agreement text views. setUserAgreementText and setPrivacyText each
 * load a message string, mark title strings found within it with ClickableSpans, and install the
 * result in a TextView. A tap logs an action through ReportUtils and calls openWebPage, which
 * starts H5Activity with the title and a page address as extras. setClickableSpan is the shared
 * helper that finds a title inside the message, and every span recolors its text from the same
 * color resource.
 */
package com.belsaren.picku.free.activity;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennomex.camera.lite.R;

import renmera.H5Activity;
import renmera.ReportUtils;

public class PrivacyAgreement {
    /**
     * The message must contain both titles. The two spans are attached independently, and each
     * covers only the first occurrence of its title.
     */
    public static void setUserAgreementText(Context context, TextView user_agreement_text) {
        String message = context.getString(R.string.user_service_agreement);
        SpannableStringBuilder style = new SpannableStringBuilder(message);
        String user_agreement_title = context.getString(R.string.user_text);
        String privacy_title = context.getString(R.string.privacy_text);
        setClickableSpan(style, message, privacy_title, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ReportUtils.reportAction("privacy_alert", null, "privacy");
                openWebPage(context, privacy_title, "http://www.policy-site.example/policy/photo_app/privacy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The superclass applies the default link look (link color and underline) first,
                // so the following setColor replaces only the color and keeps the underline.
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, com.camera.menu.R.color.color_0061FF));
            }
        });

        setClickableSpan(style, message, user_agreement_title, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ReportUtils.reportAction("privacy_alert", null, "user_agreement");
                openWebPage(context, user_agreement_title, "http://www.policy-site.example/policy/photo_app/user_privacy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, com.camera.menu.R.color.color_0061FF));
            }
        });
        user_agreement_text.setText(style);
        // Without LinkMovementMethod the TextView does not route touches to the ClickableSpans, so
        // the links would be drawn but would not respond.
        user_agreement_text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Every link in this class opens through here, passing the title and address under these extra
     * keys, with extra_tag always false.
     */
    public static void openWebPage(Context context, String title, String url) {
        final Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_tag", false);
        context.startActivity(intent);
    }

    /**
     * Marks the first occurrence of text in message, with an exclusive end: a title of length 14
     * found at index 10 gets a span from 10 to 24. If text is absent, indexOf gives -1 and setSpan
     * rejects the negative start with an exception. SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from
     * growing when text is inserted at its edges.
     */
    private static void setClickableSpan(SpannableStringBuilder style, String message, String text, ClickableSpan clickableSpan) {
        int start = message.indexOf(text);
        int end = start + text.length();
        style.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * Same flow as setUserAgreementText, but with a single privacy link whose title comes from a
     * different resource, and it reports the label upload_img_privacy.
     */
    public static void setPrivacyText(Context context, TextView user_agreement_text) {
        String message = context.getString(R.string.user_privacy_des);
        SpannableStringBuilder style = new SpannableStringBuilder(message);
        String privacy_title = context.getString(com.camera.menu.R.string.privacy_policy);
        setClickableSpan(style, message, privacy_title, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ReportUtils.reportAction("privacy_alert", null, "upload_img_privacy");
                openWebPage(context, privacy_title, "http://www.policy-site.example/policy/photo_app/privacy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, com.camera.menu.R.color.color_0061FF));
            }
        });
        user_agreement_text.setText(style);
        user_agreement_text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
