/*
 * Type 1 processor that works on the config it is given. It stops on a null handler, config or
 * global rule, and sends the refresh message when the config is disabled. It also stops once the
 * daily count reaches the top limit; otherwise it dispatches the rules.
 */
package renmera;

import android.os.Handler;

import com.fennomex.camera.lite.notification.GlobalRule;
import com.fennomex.camera.lite.notification.NewPhotoConfig;
import com.fennomex.camera.lite.notification.SecondaryRule;

import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;

public class LocalNewPhotoProcessor extends AbstractNewPhotoProcessor<Object> {

    @Override
    public Object createResult(Handler handler, NewPhotoConfig config, int index) {
        return process(handler, config, index);
    }

    @Override
    protected int getType() {
        return 1;
    }

    public Unit process(Handler h, NewPhotoConfig config, int index) {
        if (h == null) return null;

        if (config == null) return null;

        GlobalRule global = config.getGlobal();
        if (global == null) return null;

        if (!config.getEnable()) {
            sendRefreshMessage(h);
            return null;
        }

        int today = getMessageCount();
        int limit = global.getTopLimit();
        if (limit <= today) return null;

        // Picture rules go in before operate rules, so dispatchRules tries them first and stops at
        // the first that posts.
        ArrayList<SecondaryRule> rule = new ArrayList<>();

        List<SecondaryRule> pic = config.getPicture();
        if (pic != null) rule.addAll(pic);

        List<SecondaryRule> op = config.getOperate();
        if (op != null) rule.addAll(op);

        dispatchRules(index, h, global, rule);
        return null;
    }
}
