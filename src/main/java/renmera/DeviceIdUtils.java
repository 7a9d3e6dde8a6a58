/*
 * Supplies identifiers for requests: a device id from the device id provider, an OAID from the
 * helper, and a request id hashed from several values. Both getters swallow exceptions and return
 * "-1" when nothing usable comes back, and generateRequestId checks for that value.
 */
package renmera;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bun.mittmdid.help.MiitHelper;

public class DeviceIdUtils {

	private static Set<Object> syncSet = Collections.synchronizedSet(new HashSet<Object>());
	public static String getDeviceId() {
		String SN = null;
		List<String> daIDs = null;
		try {
			daIDs = org.interlaken.device.DeviceIdProvider.getDeviceIds(SdkFacade.getContext());
		} catch (Exception e) {
		}
		if (daIDs != null && daIDs.size() > 0 ) {
			// Only the first id in the list is used.
			SN = daIDs.get(0);
		}
		return TextUtils.isEmpty(SN) ? "-1" : SN;
	}
	public static String getOaid() {
		String oaid = null;
		try {
			oaid = MiitHelper.getOAID();
		} catch (Exception e) {
		}
		if (oaid != null && oaid.length() > 0) {
			// "N/A" counts as no OAID.
			if (!oaid.equals("N/A")) {
				return oaid;
			}
		}
		return "-1";
	}

	/**
	 * Generate request id.
	 *
	 *
	 * @return
	 */
	public static String generateRequestId() {
		Context context = SdkFacade.getContext();
		String a = UUID.randomUUID().toString();
		String b = String.valueOf(System.nanoTime());
		String c = getDeviceId();
		// With no device id, the Android ID from settings takes its place.
		if (TextUtils.isEmpty(c) || c.equals("-1")) {
			c = Settings.System.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		// The random UUID and nanoTime make each request id differ even on the same device, and
		// the concatenation is hashed through Md5Util.
		String sign = a + b + c;
		return Md5Util.md5(sign);
	}

}
