/*
 * Content provider that hands a new SecondaryProviderDelegate to DelegatingContentProvider at
 * construction.
 */
package renmera;

import android.content.ContentProvider;

public final class SecondaryContentProvider extends DelegatingContentProvider {
    public SecondaryContentProvider() {
        super((ContentProvider)new SecondaryProviderDelegate());
    }
}
