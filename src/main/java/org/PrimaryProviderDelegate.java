package org;

import renmera.CoreServiceProvider;

/**
 * The provider that renmera.PrimaryContentProvider wraps and attaches on first use: the service
 * manager provider, registered under CoreServiceProvider.getAuthority ("<package>.primary").
 */
public class PrimaryProviderDelegate extends CoreServiceProvider {
}
