/*
 * Entry activity for deep links: when DeepLinkNavigator accepts the URI, it reads the query
 * parameters and opens either community content or a template route, depending on
 * PlaceholderKt.isEnabled(). It then finishes without showing any UI.
 */
package renmera;

import android.net.Uri;
import android.os.Bundle;

import com.belsaren.picku.free.community.activity.CommunityContentActionsKt;
import com.fennomex.camera.base.StatusBarActivity;

public class DeepLinkRouterActivity extends StatusBarActivity {
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null && DeepLinkNavigator.canHandle(uri.toString())) {
            String templateId = uri.getQueryParameter("templateId");
            String categoryId = uri.getQueryParameter("categoryId");
            String hashtag = uri.getQueryParameter("title");
            String communityId = uri.getQueryParameter("communityId");
            // Missing parameters arrive as null; any exception from either navigator is dropped,
            // so the activity still finishes.
            try {
                if (PlaceholderKt.isEnabled()) {
                    CommunityContentActionsKt.openCommunityContent(this, null, communityId);
                } else {
                    TemplateNavigator.openRoute(this, templateId, categoryId, hashtag);
                }
            } catch (Exception e) {
            }

        }
        finish();
    }
}
