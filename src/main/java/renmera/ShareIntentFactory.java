/*
 * Callback that builds a share Intent from its arguments and a template project, with a settable
 * mode.
 */
package renmera;

import android.content.Intent;

public interface ShareIntentFactory extends BaseCallback {
    void setMode(int mode);
    Intent createIntent(String source, String host, String color, boolean flag, TemplateProject templateBean);
}
