/*
 * Process-wide static set of ChildProviders that LayoutNode consults; null registrations are
 * ignored and duplicates collapse by equals.
 */
package renmera;

import java.util.HashSet;
import java.util.Set;

public class ProviderRegistry {
    private static Set<ChildProvider> providers = new HashSet<>();
    public static void register(ChildProvider provider) {
        if(provider != null) {
            providers.add(provider);
        }
    }

    public static Set<ChildProvider> getProviders() {
        // Returns the live set, not a copy.
        return providers;
    }

    public static void unregister(ChildProvider provider) {
        providers.remove(provider);
    }
}
