/*
 * Declares an empty subclass of InlandNatActivity, so every behavior comes from that parent.
 */
package cn.renmera.album;

import org.inland.mediation.activity.InlandNatActivity;

public class AlbumNatActivity extends InlandNatActivity {
}
