/*
 * Abstract base for report page fragments; it adds nothing to LayoutFragment.
 */
package renmera;

import com.fennomex.camera.base.LayoutFragment;

public abstract class BaseReportPage extends LayoutFragment {
}
