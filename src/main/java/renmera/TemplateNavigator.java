/*
 * Opens TemplateDetailActivity either from a route or from a chosen category. The chosen category
 * is kept in a static field that getSelectedCategory returns: openRoute clears it and openTemplate
 * sets it.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import com.belsaren.picku.free.bean.TemplateCategory;

public final class TemplateNavigator {
  private static TemplateCategory selectedCategory;

  public static final TemplateCategory getSelectedCategory() {
    return selectedCategory;
  }

  public static final void setSelectedCategory(TemplateCategory category) {
    selectedCategory = category;
  }

  public static final void openRoute(Context context, String templateId, String cateId,
      String title) {
    // A route launch carries ids instead of a category, so any earlier category is cleared.
    selectedCategory = null;
    Intent intent = new Intent(context, TemplateDetailActivity.class);
    intent.putExtra("key_routes", true);
    intent.putExtra("key_template", cateId);
    // Here the template id goes under key_select_position as a String, whereas openTemplate stores
    // an int position under the same key.
    intent.putExtra("key_select_position", templateId);
    intent.putExtra("key_title", title);
    // Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  public static final void openTemplate(Context context, TemplateCategory category, int position,
      View iconView) {
    selectedCategory = category;
    Intent intent = new Intent(context, TemplateDetailActivity.class);
    intent.putExtra("key_template", category.getCategoryId());
    intent.putExtra("key_select_position", position);
    if (iconView != null) {
      // Passing an icon view requires the context to be an Activity, because the context is cast
      // here. The transition is built from the activity alone, with no shared elements passed.
      context.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context).toBundle());
    } else {
      context.startActivity(intent);
    }
  }
}
