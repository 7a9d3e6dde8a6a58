/*
 * Content provider that hands a new PrimaryProviderDelegate to DelegatingContentProvider at
 * construction.
 */
package renmera;

import android.content.ContentProvider;

public final class PrimaryContentProvider extends DelegatingContentProvider {
    public PrimaryContentProvider() {
        super((ContentProvider)new org.PrimaryProviderDelegate());
    }
}
