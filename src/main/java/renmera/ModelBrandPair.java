/*
 * Holds a fixed table of device model and brand pairs and answers whether the running device
 * matches one of them. isKnownDevice reads Build.MODEL and Build.BRAND and compares them against
 * each table entry, and both fields must match, ignoring case, for a hit.
 */
package renmera;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class ModelBrandPair {
    String model;
    String brand;

    ModelBrandPair(String model, String brand) {
        this.model = model;
        this.brand = brand;
    }

    /**
     * A new list is built each time this is called, so the table is never shared or cached between
     * lookups.
     */
    private static List<ModelBrandPair> createDeviceList() {
        List<ModelBrandPair> deviceList = new ArrayList<>();
        deviceList.add(new ModelBrandPair("A5", "X-BO"));
        deviceList.add(new ModelBrandPair("SM-J700F", "samsung"));
        deviceList.add(new ModelBrandPair("Ilium X210", "LANIX"));
        deviceList.add(new ModelBrandPair("C5", "C5"));
        deviceList.add(new ModelBrandPair("Max 1", "X-BO"));
        deviceList.add(new ModelBrandPair("W2", "W2"));
        deviceList.add(new ModelBrandPair("D6503", "Sony"));
        deviceList.add(new ModelBrandPair("R3", "R3"));
        deviceList.add(new ModelBrandPair("S910", "S910"));
        deviceList.add(new ModelBrandPair("K1", "K1"));
        deviceList.add(new ModelBrandPair("8X", "8X"));
        deviceList.add(new ModelBrandPair("G5", "DCHS"));
        deviceList.add(new ModelBrandPair("MotoG3", "motorola"));
        deviceList.add(new ModelBrandPair("SM-J111F", "samsung"));
        deviceList.add(new ModelBrandPair("D6502", "Sony"));
        deviceList.add(new ModelBrandPair("W2", "MOVIC"));
        deviceList.add(new ModelBrandPair("A7", "A7"));
        deviceList.add(new ModelBrandPair("SM-N750", "samsung"));
        deviceList.add(new ModelBrandPair("Z981", "ZTE"));
        deviceList.add(new ModelBrandPair("PGN528", "condor"));
        deviceList.add(new ModelBrandPair("S910", "S910"));
        deviceList.add(new ModelBrandPair("TECNO-L5", "TECNO"));
        deviceList.add(new ModelBrandPair("LS-5015", "LYF"));
        deviceList.add(new ModelBrandPair("R2", "R2"));
        deviceList.add(new ModelBrandPair("C3", "ZOPO"));
        deviceList.add(new ModelBrandPair("Caryota 4", "MIVO"));
        deviceList.add(new ModelBrandPair("XONE_5_5", "X-ONE"));
        deviceList.add(new ModelBrandPair("S8 Pro", "S8 Pro"));
        return deviceList;
    }


    /**
     * Linear scan that returns on the first entry whose model and brand both match; for example
     * model "sm-j700f" with brand "Samsung" matches the samsung entry because the comparison
     * ignores case.
     */
    public static boolean isKnownDevice() {
        final String deviceModel = Build.MODEL;
        final String deviceBrand = Build.BRAND;
        List<ModelBrandPair> deviceList = createDeviceList();
        for (ModelBrandPair deviceModelBrand : deviceList) {
            // A model that matches under a different brand is not enough, and equalsIgnoreCase on
            // a null Build value returns false.
            if (deviceModelBrand.model.equalsIgnoreCase(deviceModel)
                    && deviceModelBrand.brand.equalsIgnoreCase(deviceBrand)) {
                return true;
            }
        }
        return false;
    }

}
