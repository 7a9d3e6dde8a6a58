/*
 * Despite the method name, openGallery only registers a GalleryCallback as PermissionHolder's
 * handler; the picker opens later, when that handler runs.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GalleryLauncher {
    public static final GalleryCompanion COMPANION = new GalleryCompanion((DefaultConstructorMarker) null);

    public static final class GalleryCompanion {

        private GalleryCompanion() {
        }

        public final void openGallery() {
            PermissionHolder.Companion.setConfig((PermissionHolder.ActionHandler) (new GalleryCallback()));
        }

        /**
         * Delegates to the private constructor; the marker argument is ignored.
         */
        public GalleryCompanion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
