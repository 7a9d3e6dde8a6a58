// Stand-in for the lock-screen SDK's security-scan status (org.natural.api, not served by any registry).
package org.natural.api;

public class AntiStatus {
    /** Days since the last virus scan; -1 when never scanned. */
    public int daysSinceScan = -1;
    /** Threats found by the last scan. */
    public int threatCount;

    public AntiStatus() {
    }

    public AntiStatus(int daysSinceScan, int threatCount) {
        this.daysSinceScan = daysSinceScan;
        this.threatCount = threatCount;
    }
}
