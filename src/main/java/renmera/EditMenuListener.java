package renmera;

import java.util.ArrayList;
import java.util.List;

/**
 * What the publish edit board tells its screen: leave (back), or the pages were saved, with the
 * saved image paths and, at the same index, each page's project.
 */
public interface EditMenuListener extends BaseCallback {
    void onRetry();

    void onStickersSelected(ArrayList<String> paths, List<TemplateProject> stickers);
}
