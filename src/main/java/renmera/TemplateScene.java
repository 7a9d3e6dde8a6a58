/*
 * A single shared AdEntityAction that always reports itself available, does nothing on show, and
 * opens TemplateRouterActivity through an intent whose data URI carries the template_router
 * scheme.
 */
package renmera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.renmera.scenes.TemplateRouterActivity;

public final class TemplateScene implements AdEntityAction {
    public static final TemplateScene INSTANCE = new TemplateScene();

    private TemplateScene() {
        super();
    }

    @Override
    public String getName() {
        return "rec_template";
    }

    @Override
    public String getTarget() {
        return "\u70ed\u95e8\u6a21\u677f";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void show() {

    }

    @Override
    public Intent createIntent(EventType type) {
        Intent router = new Intent((Context) SdkFacade.getApplication(), TemplateRouterActivity.class);
        // Needed because the activity is started from the application context rather than from an
        // Activity; the event type passed in is not used.
        router.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = new Uri.Builder().scheme("template_router").build();
        router.setData(uri);
        return router;
    }
}
