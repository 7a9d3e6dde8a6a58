/*
 * Declares an empty subclass of InlandInterActivity, so every behavior comes from that parent.
 */
package cn.renmera.album;

import org.inland.mediation.activity.InlandInterActivity;

public class AlbumInterActivity extends InlandInterActivity {
}
