// Stand-in for the permission library's result flag (org.hercules.prm, not served by any registry).
package org.hercules.prm;

/** The state of one permission or a group: granted, denied, or denied for good. */
public enum PermissionFlag {
    FLAG_PERMISSIOIN_ACCEPT,
    FLAG_PERMISSIOIN_DENIED,
    FLAG_PERMISSIOIN_NEVER_ASK
}
