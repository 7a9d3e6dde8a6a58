package renmera;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a guide, one page after another, as an overlay over a container of the activity (its
 * content view unless setContainer names another). A page ends by a tap inside a clickable
 * highlight (its click action runs) or, on a cancelable page, by a tap elsewhere (the page's
 * finish action runs); the next page then shows.
 */
public final class GuideController implements GuideSession, GuideLayout.Listener {
    private final Activity activity;
    private final List<GuideBuilder> guides = new ArrayList<>();
    private ViewGroup container;
    private GuideLayout current;
    private int index = -1;

    public GuideController(Activity activity) {
        this.activity = activity;
    }

    public GuideController setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    public GuideController addGuide(GuideBuilder guide) {
        guides.add(guide);
        return this;
    }

    /**
     * Puts the first page on screen. Does nothing when the guide has no page or the activity is
     * finishing.
     */
    public GuideSession show() {
        if (index < 0) {
            index = 0;
            showPage();
        }
        return this;
    }

    private void showPage() {
        if (index >= guides.size() || activity.isFinishing()) {
            return;
        }
        ViewGroup parent = container != null ? container
                : activity.findViewById(android.R.id.content);
        if (parent == null) {
            return;
        }
        current = new GuideLayout(activity, guides.get(index), this);
        parent.addView(current, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean isShowing() {
        return current != null && current.getParent() != null;
    }

    @Override
    public void dismiss() {
        removeCurrent();
        index = guides.size();
    }

    private void removeCurrent() {
        if (current != null && current.getParent() instanceof ViewGroup) {
            ((ViewGroup) current.getParent()).removeView(current);
        }
        current = null;
    }

    @Override
    public void onHighlightClick(GuideLayout layout, Highlight highlight) {
        if (layout != current) {
            return;
        }
        removeCurrent();
        highlight.options.onClick.invoke();
        next();
    }

    @Override
    public void onOutsideClick(GuideLayout layout) {
        if (layout != current || !layout.getGuide().cancelable) {
            return;
        }
        removeCurrent();
        if (layout.getGuide().finishListener != null) {
            layout.getGuide().finishListener.invoke();
        }
        next();
    }

    private void next() {
        // A callback may have dismissed the whole guide.
        if (index < guides.size()) {
            index++;
            showPage();
        }
    }
}
