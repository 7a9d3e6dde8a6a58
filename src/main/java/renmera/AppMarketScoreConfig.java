/*
 * Loads a JSON config with an integer enable flag and an integer trigger list into a single shared
 * instance, then serves them through isEnabled and getTriggers. Initializing the class builds that
 * instance through Holder, and the private constructor runs loadConfig. loadConfig reads a file
 * from CloudConfig first. It falls back to the bundled asset of the same name only when no trigger
 * list came from that file. applyConfig copies the parsed values into enableFlag and configMap,
 * which the getters then read without reloading.
 */
package renmera;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.content.res.AssetManager;

import com.belsaren.picku.free.CameraApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppMarketScoreConfig {

  /**
   * Reading Holder here starts Holder's class initialization, which runs the private constructor
   * and so loadConfig once for this class.
   */
  private static final AppMarketScoreConfig instance = Holder.INSTANCE.getInstance();
  /**
   * Raw enable value; isEnabled treats only exactly 1 as enabled, and the value stays 0 when
   * neither source parsed.
   */
  private int enableFlag;
  private final HashMap<String, List<Integer>> configMap =
      new HashMap<>();
  public static final Companion Companion = new Companion();

  private AppMarketScoreConfig() {
    loadConfig();
  }

  public static final AppMarketScoreConfig getInstance() {
    return instance;
  }

  public static final class Companion {

    private Companion() {
    }

    public final AppMarketScoreConfig getInstance() {
      return AppMarketScoreConfig.getInstance();
    }
  }

  private static final class Holder {

    public static final Holder INSTANCE = new Holder();
    private static final AppMarketScoreConfig instance = new AppMarketScoreConfig();

    private Holder() {
    }

    public final AppMarketScoreConfig getInstance() {
      return instance;
    }
  }

  private void loadConfig() {
    Context context = CameraApp.Companion.getAppContext();
    InputStream stream = CloudConfig.Companion.openCloudFile("app_market_score_config.json");
    // A parse failure in the cloud file is swallowed so the asset fallback below still runs; only
    // an IOException from close escapes, rethrown unchecked.
    try {
      if (stream != null) {
        try {
          String str = readStream(stream);
          JSONObject jsonObject = new JSONObject(str);
          applyConfig(jsonObject, false);
        } catch (Exception e) {
        } finally {
          stream.close();
        }
      }
    } catch (IOException e) {
      throw rethrow(e);
    }
    // Fall back to the bundled asset when no trigger list was loaded
    try {
      // Because applyConfig overwrites enableFlag, a cloud file that had an enable value but no
      // trigger array ends up with the asset's enable value too.
      if (getTriggers().isEmpty()) {
        String str = readAsset("app_market_score_config.json", context);
        JSONObject jsonObject = new JSONObject(str);
        applyConfig(jsonObject, true);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Lines are joined without separators; on an IOException the trace is printed and whatever text
   * was read so far is returned, which the caller's JSON parse may then reject.
   */
  public final String readAsset(String fileName, Context context) {
    StringBuilder stringBuilder = new StringBuilder();
    BufferedReader bf = null;
    try {
      AssetManager assetManager = context.getAssets();
      bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
      while (true) {
        String line = bf.readLine();
        if (line == null) {
          break;
        }
        stringBuilder.append(line);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (bf != null) {
        try {
          bf.close();
        } catch (IOException e) {
        }
      }
    }
    return stringBuilder.toString();
  }

  /**
   * Returns an empty list when no trigger array has been stored, so callers can use contains
   * without a null check.
   */
  public final List<Integer> getTriggers() {
    List<Integer> list = configMap.get("trigger");
    if (list == null) {
      list = CollectionsKt.emptyList();
    }
    return list;
  }

  public final boolean isEnabled() {
    return enableFlag == 1;
  }

  /**
   * Lines are joined without separators; the caller closes the underlying stream.
   */
  private String readStream(InputStream inStream) throws IOException {
    StringBuilder sb = new StringBuilder();
    BufferedReader bufReader = new BufferedReader(new InputStreamReader(inStream));
    String line;
    while ((line = bufReader.readLine()) != null) {
      sb.append(line);
    }
    return sb.toString();
  }

  /**
   * A missing enable key yields 0 through optInt; a missing or non-array trigger value leaves any
   * previously stored list in place.
   */
  private void applyConfig(JSONObject config, boolean isAsset) {
    enableFlag = config.optInt("enable");
    JSONArray array = config.optJSONArray("trigger");
    if (array != null) {
      HashMap<String, List<Integer>> map = configMap;
      List<Integer> task = this.parseIntList(array);
      map.put("trigger", task);
    }

  }

  /**
   * Each entry goes through optInt, so a non-numeric entry becomes 0: ["x", 5] yields [0, 5].
   */
  private List<Integer> parseIntList(JSONArray see) {
    ArrayList<Integer> len = new ArrayList<>();
    for (int j = 0, max = (see).length(); j < max; j++) {
      int token = see.optInt(j);
      len.add(token);
    }

    return len;
  }

  // Throws a checked exception without declaring or wrapping it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
