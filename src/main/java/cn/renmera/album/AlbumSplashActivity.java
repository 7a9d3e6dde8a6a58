/*
 * Declares an empty subclass of InlandSplActivity, so every behavior comes from that parent.
 */
package cn.renmera.album;

import org.inland.mediation.activity.InlandSplActivity;

public class AlbumSplashActivity extends InlandSplActivity {
}
