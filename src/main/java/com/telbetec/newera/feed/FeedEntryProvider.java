/*
 * Exposes the news feed screen as an AdEntityAction entry that always reports itself available. It
 * builds an intent that opens HawkeyeActivity whatever EventType is requested, and its name
 * matches the scene key that HawkeyeActivity and its settings button use.
 */
package com.telbetec.newera.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telbetec.newera.R;

import renmera.AdEntityAction;
import renmera.EventType;

public class FeedEntryProvider implements AdEntityAction {

    public Context context;

    public FeedEntryProvider(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public Intent createIntent(EventType showType) {
        Intent intent = new Intent(context, HawkeyeActivity.class);
        // Starting an activity from a non-Activity context requires a new task; otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public String getTarget() {
        // Label for this entry; it is the same string resource that HawkeyeActivity passes to the
        // settings screen.
        return context.getResources().getString(R.string.era_feed_setting);
    }

    @Override
    public String getName() {
        return "bd_news_feed";
    }

    @Override
    public void show() {

    }
}
