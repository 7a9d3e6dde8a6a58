/*
 * Static facade for reading cloud configuration values and files and for registering listeners.
 * Every static method forwards to the single Companion instance, which in turn calls CloudBridge
 * for values and listeners or FileStore for files, resolved against SdkFacade's context. Provider
 * info reaches CloudBridge through setCloudInfo, and the getters pass each key and default on
 * unchanged.
 */
package renmera;

import android.os.SystemClock;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class CloudConfig {

	@SuppressWarnings("WeakerAccess")
	public static final class Companion {
		private Companion() {
		}

		public final void setCloudInfo(CloudInfo cloudInfo) {
			long tm = SystemClock.elapsedRealtime();
			CloudBridge cloudBridge = CloudBridge.INSTANCE;
			CloudBridge.init(cloudInfo);
		}

		public final void setStatusListener(StatusListener statusListener) {
			CloudBridge cloudBridge = CloudBridge.INSTANCE;
			CloudBridge.setCallback(statusListener);
		}

		public final void setDataListener(DataListener dataListener, String... keys) {
			// A null listener is ignored and nothing is registered; the key list is passed on as
			// given.
			if (dataListener == null) {
				return;
			}
			long tm = SystemClock.elapsedRealtime();
			CloudBridge cloudBridge = CloudBridge.INSTANCE;
			CloudBridge.registerAttributeListener(dataListener, keys);
		}

		public final void addDataListener(DataListener dataListener, String... keys) {
			// Behaves exactly like setDataListener, so each call registers through the same
			// CloudBridge method.
			setDataListener(dataListener, keys);
		}

		public final void setFileListener(OnFileUpdatedListener onFileUpdatedListener, String... cloudFileNames) {
			// As with data listeners, a null file listener makes this a no-op.
			if (onFileUpdatedListener == null) {
				return;
			}
			CloudBridge cloudBridge = CloudBridge.INSTANCE;
			CloudBridge.registerFileListener(onFileUpdatedListener, cloudFileNames);
		}

		public final InputStream openCloudFile(String cloudFileName) {
			FileStore cacheManager = FileStore.INSTANCE;
			// Both file methods use the context from SdkFacade instead of one supplied by the
			// caller.
			return FileStore.openStream(SdkFacade.getContext(), cloudFileName);
		}

		public final File getCloudFile(String cloudFileName) {
			FileStore cacheManager = FileStore.INSTANCE;
			return FileStore.resolveFile(SdkFacade.getContext(), cloudFileName);
		}

		public final String getString(String key, String defaultValue) {
			long tm = SystemClock.elapsedRealtime();
			CloudBridge cloudBridge = CloudBridge.INSTANCE;
			return CloudBridge.getStringConfig(key, defaultValue);
		}

		public final int getInt(String key, int defaultValue) {
			long tm = SystemClock.elapsedRealtime();
			CloudBridge cloudBridge = CloudBridge.INSTANCE;
			return CloudBridge.getIntConfig(key, defaultValue);
		}

		public final long getLong(String key, long defaultValue) {
			long tm = SystemClock.elapsedRealtime();
			CloudBridge cloudBridge = CloudBridge.INSTANCE;
			return CloudBridge.getLongConfig(key, defaultValue);
		}

		/**
		 * Passes key, subKey and the fallback value to CloudBridge unchanged; how the two keys
		 * combine is decided there.
		 */
		public final String getStringOr(String key, String subKey, String backKey) {
			long tm = SystemClock.elapsedRealtime();
			CloudBridge cloudBridge = CloudBridge.INSTANCE;
			return CloudBridge.getStringConfigWithDefault(key, subKey, backKey);
		}

		public final int getIntOr(String key, String subKey, int backKey) {
			long tm = SystemClock.elapsedRealtime();
			CloudBridge cloudBridge = CloudBridge.INSTANCE;
			return CloudBridge.getIntConfigWithDefault(key, subKey, backKey);
		}

		public final long getLongOr(String key, String subKey, long backKey) {
			long tm = SystemClock.elapsedRealtime();
			CloudBridge cloudBridge = CloudBridge.INSTANCE;
			return CloudBridge.getLongConfigWithDefault(key, subKey, backKey);
		}

		public final void registerKeys(String... keys) {
			CloudBridge cloudBridge = CloudBridge.INSTANCE;
			// Arrays.copyOf hands CloudBridge a new array, so later changes to the caller's array
			// do not reach it; a null array throws NullPointerException.
			CloudBridge.setKeysEnabled(Arrays.copyOf(keys, keys.length));
		}
	}

	// All three fields point to the same instance, so callers may use any of the names.
	public static final Companion Companion = new Companion();
	public static final Companion companion = Companion;
	public static final Companion INSTANCE = Companion;

	// Callbacks handed to CloudBridge.setCallback; CloudBridge decides when onStart and onFinish
	// fire.
	public interface StatusListener {

		void onStart();

		void onFinish();
	}

	public interface DataListener {

		void onDataReceived(String dataSource, Map<String, String> data);
	}

	public interface OnFileUpdatedListener {

		void onCloudFileUpdated(String fileName);
	}

	public static String getString(String key, String defaultValue) {
		return Companion.getString(key, defaultValue);
	}

	public static int getInt(String key, int defaultValue) {
		return Companion.getInt(key, defaultValue);
	}

	// getIntDefault and getIntValue are plain aliases of getInt and give identical results.
	public static int getIntDefault(String key, int defaultValue) {
		return Companion.getInt(key, defaultValue);
	}

	public static int getIntValue(String key, int defaultValue) {
		return Companion.getInt(key, defaultValue);
	}

	public static long getLong(String key, long defaultValue) {
		return Companion.getLong(key, defaultValue);
	}

	public static String getStringOr(String key, String subKey, String backKey) {
		return Companion.getStringOr(key, subKey, backKey);
	}

	public static int getIntOr(String key, String subKey, int backKey) {
		return Companion.getIntOr(key, subKey, backKey);
	}

	public static long getLongOr(String key, String subKey, long backKey) {
		return Companion.getLongOr(key, subKey, backKey);
	}

	public static InputStream openCloudFile(String cloudFileName) {
		return Companion.openCloudFile(cloudFileName);
	}

	@SuppressWarnings("unused")
	public static File getCloudFile(String cloudFileName) {
		return Companion.getCloudFile(cloudFileName);
	}

	// Same path as Companion.setDataListener, including the silent return on a null listener.
	public static void setAttributeListener(DataListener dataListener, String... keys) {
		Companion.setDataListener(dataListener, keys);
	}

	@SuppressWarnings("SameParameterValue")
	public static void setFileListener(OnFileUpdatedListener onFileUpdatedListener, String... cloudFileNames) {
		Companion.setFileListener(onFileUpdatedListener, cloudFileNames);
	}
}
