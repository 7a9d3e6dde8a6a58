/*
 * Decides whether an ad placement id may be served on this device. The rules are JSON read from
 * the "h_p_l" cached file or asset, while the "enable" switch comes from the "h_p_l_c.prop" cloud
 * config. Each rule object holds a "pid" and optional "package", "sdk" and "device" lists, which
 * are parsed into AdConfigBundle entries. isPidAllowed takes the first rule whose name equals the
 * pid and requires every non-empty list check to pass. An unmatched pid, an empty rule set or any
 * exception yields true.
 */
package renmera;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFilterConfig extends CloudConfigFile {
    private static volatile DeviceFilterConfig instance;
    /**
     * Filled by loadFilterRules, which only appends to it. isPidAllowed reloads it only while it
     * is empty.
     */
    private ArrayList<AdConfigBundle> filterRules;
    private String brand;
    private String model;
    /**
     * Zero means not yet read. getSdkVersion stores Build.VERSION.SDK_INT on first use.
     */
    private int sdkVersion;
    /**
     * The application context from getInstance, used for cached-file, asset and installed-package
     * lookups.
     */
    private Context context;

    private DeviceFilterConfig(Context context) {
        super(context, "h_p_l_c.prop");
        filterRules = new ArrayList<>();
        this.context = context;
        // Runs after filterRules and context are assigned, because loading the rules reads through
        // context and appends to the list.
        initFilters();
    }

    public static DeviceFilterConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceFilterConfig.class) {
                if (instance == null) {
                    instance = new DeviceFilterConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    public String readConfigText() {
        return loadConfigText(context);
    }


    /**
     * Stores Build.BRAND lowercased on first use. An empty brand is read again on each call.
     */
    private String getBrand() {
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND;
            if (!TextUtils.isEmpty(brand)) {
                brand = brand.toLowerCase();
            }
        }
        return brand;
    }

    private String getModel() {
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL;
            if (!TextUtils.isEmpty(model)) {
                model = model.toLowerCase();
            }
        }
        return model;
    }

    private int getSdkVersion() {
        if (sdkVersion == 0) {
            sdkVersion = Build.VERSION.SDK_INT;
        }
        return sdkVersion;
    }

    public boolean isEnabled() {
        return getInt("enable", 0) == 1;
    }

    /**
     * Parses the text as a JSON array of rule objects. Example:
     * {"pid":"p1","sdk":[{"filterType":2,"api":"21-23"}],"device":[{"filterType":1,"brand":"Xiaomi","model":["MI
     * 8"]}]} becomes a bundle named "p1". It holds one sdk entry (code 2, text "21-23") and one
     * device item (priority 1, name "xiaomi", tags ["mi 8"]). A JSONException stops parsing but
     * keeps bundles already added.
     */
    private ArrayList<AdConfigBundle> loadFilterRules() {
        String content = readConfigText();
        if (TextUtils.isEmpty(content)) {
            return filterRules;
        }
        try {
            JSONArray list = new JSONArray(content);
            if (list.length() != 0) {
                for (int i = 0; i < list.length(); i++) {
                    AdConfigBundle config = new AdConfigBundle();
                    JSONObject city = list.getJSONObject(i);
                    String pid = null;
                    if (city.has("pid")) {
                        pid = city.getString("pid");
                    }
                    // A missing pid gives an empty name, and isPidAllowed never matches an empty
                    // name.
                    config.name = null == pid ? "" : pid;
                    //解析sdk
                    if (city.has("sdk")) {
                        JSONArray parseArray2 = city.getJSONArray("sdk");
                        ArrayList<AdSimpleItem> canAdList = new ArrayList<>();
                        for (int j = 0; j < parseArray2.length(); j++) {
                            JSONObject object2 = parseArray2.getJSONObject(j);
                            AdSimpleItem simpleItem2 = new AdSimpleItem();
                            if (object2.has("filterType")) {
                                simpleItem2.code = object2.getInt("filterType");
                            }
                            if (object2.has("api")) {
                                simpleItem2.text = object2.getString("api");
                            }
                            canAdList.add(simpleItem2);
                        }
                        config.entries.addAll(canAdList);
                    }

                    //解析白名单
                    if (city.has("package")) {
                        JSONArray parseArray3 = city.getJSONArray("package");
                        ArrayList<AdWhitelistItem> canAdList = new ArrayList<>();
                        for (int i1 = 0; i1 < parseArray3.length(); i1++) {
                            JSONObject object = parseArray3.getJSONObject(i1);
                            AdWhitelistItem simpleItem = new AdWhitelistItem();
                            if (object.has("filterType")) {
                                simpleItem.id = object.getInt("filterType");
                            }
                            if (object.has("name")) {
                                JSONArray parseArray2 = object.getJSONArray("name");
                                for (int j = 0; j < parseArray2.length(); j++) {
                                    simpleItem.values.add(parseArray2.getString(j));
                                }
                            }
                            canAdList.add(simpleItem);
                        }
                        config.whitelists.addAll(canAdList);
                    }


                    if (city.has("device")) {
                        JSONArray citys = city.getJSONArray("device");
                        ArrayList<AdConfigItem> simpleItemList = new ArrayList<>();
                        for (int j = 0; j < citys.length(); j++) {
                            JSONObject deviceObject = citys.getJSONObject(j);
                            AdConfigItem simpleItem2 = new AdConfigItem();
                            if (deviceObject.has("filterType")) {
                                simpleItem2.priority = deviceObject.getInt("filterType");
                            }
                            if (deviceObject.has("brand")) {
                                // Lowercased to compare equal with getBrand. Models below are
                                // lowercased to match getModel.
                                simpleItem2.name = deviceObject.getString("brand").toLowerCase();
                            }
                            if (deviceObject.has("model")) {
                                JSONArray modelArray = deviceObject.getJSONArray("model");
                                for (int k = 0; k < modelArray.length(); k++) {
                                    simpleItem2.tags.add(modelArray.getString(k).toLowerCase());
                                }
                            }
                            simpleItemList.add(simpleItem2);
                        }
                        config.items.addAll(simpleItemList);
                    }

                    filterRules.add(config);
                }
            }
        } catch (JSONException e) {
        }
        return filterRules;
    }

    /**
     * Reads the cached "h_p_l" file first. It falls back to the bundled asset of the same name
     * when that text is empty or the read throws IllegalStateException. When both fail, it returns
     * null or empty text.
     */
    private String loadConfigText(Context context) {
        String content = null;
        try {
            content = FileCacheReader.readText(context, "h_p_l");
        } catch (IllegalStateException e) {
            Log.v("Hulk.FilterPlacementIdCloud", "file not found");
        }
        if (TextUtils.isEmpty(content)) {
            try {
                content = readStream(context.getAssets().open("h_p_l"));
            } catch (IOException e) {
            }
        }
        return content;
    }

    /**
     * Joins lines with no separator and closes both the reader and the stream, ignoring close
     * errors. A read error propagates to loadConfigText, which discards it.
     */
    private String readStream(InputStream inputStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        try {
            reader.close();
        } catch (IOException e) {
        }
        try {
            inputStream.close();
        } catch (IOException e) {
        }
        return sb.toString();
    }

    /**
     * Reads device identity up front and parses rules only if the cloud switch is on. isPidAllowed
     * still loads rules lazily whenever the list is empty, whatever the switch says.
     */
    private void initFilters() {
        getBrand();
        getModel();
        getSdkVersion();
        if (isEnabled()) {
            loadFilterRules();
        }
    }

    /**
     * Example: a rule "p1" has an empty package list, a device list that admits this brand and
     * model, and an sdk list that matches this API level, so "p1" returns true. If any non-empty
     * list fails its check, it returns false. Only the first bundle with that name is used,
     * because the loop returns from it.
     */
    public boolean isPidAllowed(String pid) {
        try {
            if (filterRules == null || filterRules.size() <= 0) {
                loadFilterRules();
            }
            if (filterRules != null && filterRules.size() > 0) {
                for (int i = 0; i < filterRules.size(); i++) {
                    AdConfigBundle bundle = filterRules.get(i);
                    if (bundle != null && !TextUtils.isEmpty(bundle.name)) {
                        if (TextUtils.equals(bundle.name, pid)) {
                            if (bundle != null) {
                                return (bundle.whitelists.isEmpty() || checkPackageRules(bundle.whitelists))
                                        && (bundle.items.isEmpty() || checkDeviceRules(bundle.items))
                                        && (bundle.entries.isEmpty() || checkSdkRules(bundle.entries));
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    // filterType 1 allows when a listed package is installed, 2 blocks when one is installed
    private boolean checkPackageRules(ArrayList<AdWhitelistItem> whitelists) {
        // Every entry is scanned. A type-1 entry sets show when one of its packages is installed
        // or when it has no packages. A type-2 entry sets authority when one of its packages is
        // installed. Example: entries [1:[a], 2:[b]] give true with only a installed, and false
        // with both installed. With no type-1 entry, the result is false.
        if (whitelists == null || whitelists.size() <= 0) {
            return true;
        }
        boolean show = false;
        boolean authority = false;
        for (int i = 0; i < whitelists.size(); i++) {
            ArrayList<String> values = whitelists.get(i).values;
            if (whitelists.get(i).id == 1) {
                if (values != null && !values.isEmpty()) {
                    for (int k = 0; k < values.size(); k++) {
                        if (AppInstallChecker.isInstalled(context, values.get(k))) {
                            show = true;
                        }
                    }
                } else {
                    show = true;
                }
            }
            if (whitelists.get(i).id == 2) {
                if (values != null && !values.isEmpty()) {
                    for (int k = 0; k < values.size(); k++) {
                        if (AppInstallChecker.isInstalled(context, values.get(k))) {
                            authority = true;
                        }
                    }
                } else {
                    // An empty type-2 list clears show. A type-1 match earlier in the list is
                    // undone, but one later in the list still counts.
                    show = false;
                }
            }
        }
        return show && !authority;
    }

    /**
     * Each entry's text is either a range "start-end" or a single API level. Any matching range
     * sets show, and a code-2 range match also sets authority. A matching single level sets show
     * for code 1 and authority for code 2. Empty text sets show. Example on API 29: "26-30" with
     * code 1 gives true, "29" with code 2 gives false, and only "28" gives false. Text such as
     * "a-b" or "1-2-3" is skipped.
     */
    private boolean checkSdkRules(ArrayList<AdSimpleItem> entries) {

        if (entries == null || entries.size() <= 0) {
            return true;
        }
        boolean show = false;
        boolean authority = false;
        for (int i = 0; i < entries.size(); i++) {
            String obj = entries.get(i).text;
            if (!TextUtils.isEmpty(obj)) {
                if (obj.contains("-")) {
                    String[] split = obj.split("-");
                    if (split.length != 2) {
                        continue;
                    }
                    try {
                        int start = Integer.parseInt(split[0]);
                        int end = Integer.parseInt(split[1]);
                        if (start <= getSdkVersion() && end >= getSdkVersion()) {
                            if (entries.get(i).code == 2) {
                                authority = true;
                            }
                            show = true;
                        }
                    } catch (Exception ignored) {
                    }
                } else {
                    try {
                        if (Integer.parseInt(obj) == getSdkVersion()) {
                            if (entries.get(i).code == 1) {
                                show = true;
                            }
                            if (entries.get(i).code == 2) {
                                authority = true;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            } else {
                show = true;
            }
        }
        return show && !authority;
    }

    /**
     * Items are checked in order. An item with no brand ends the loop: priority 1 sets show,
     * priority 2 sets authority, and any other priority changes neither. An item whose brand
     * matches, and which has models, sets show (priority 1) or authority (priority 2) when this
     * model is listed, and the loop goes on. An item whose brand matches and has no models settles
     * the result and stops. Example on "xiaomi" "mi 8": [{1,"xiaomi",["mi 8"]}] gives true,
     * [{2,"xiaomi",[]}] gives false, and [{1,"huawei",[]}] gives false.
     */
    private boolean checkDeviceRules(ArrayList<AdConfigItem> items) {
        if (items != null && items.size() > 0) {
            boolean show = false;
            boolean authority = false;
            for (int i = 0; i < items.size(); i++) {
                if (TextUtils.isEmpty(items.get(i).name)) {
                    if (items.get(i).priority == 1) {
                        show = true;
                        break;
                    } else if (items.get(i).priority == 2) {
                        authority = true;
                    }
                    break;
                }
                if (TextUtils.equals(getBrand(), items.get(i).name)) {
                    ArrayList<String> tags = items.get(i).tags;
                    if (tags != null && !tags.isEmpty()) {
                        if (items.get(i).priority == 1) {
                            for (int k = 0; k < tags.size(); k++) {
                                if (TextUtils.equals(tags.get(k), getModel())) {
                                    show = true;
                                }
                            }
                        }
                        if (items.get(i).priority == 2) {
                            for (int k = 0; k < tags.size(); k++) {
                                if (TextUtils.equals(tags.get(k), getModel())) {
                                    authority = true;
                                }
                            }
                        }
                    } else if (items.get(i).priority == 1) {
                        show = true;
                        break;
                    } else if (items.get(i).priority == 2) {
                        authority = true;
                        break;
                    } else {
                        break;
                    }
                } else {
                    continue;
                }
            }
            return show && !authority;
        }
        return true;
    }


}
