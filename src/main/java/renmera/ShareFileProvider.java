/*
 * Content provider built on a new androidx FileProvider instance.
 */
package renmera;

import androidx.core.content.FileProvider;

public final class ShareFileProvider extends DelegatingContentProvider {

    public ShareFileProvider() {
        super(new FileProvider());
    }

}
