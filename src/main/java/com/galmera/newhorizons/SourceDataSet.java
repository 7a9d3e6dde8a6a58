/*
 * Immutable Parcelable bundle of five source-data objects, all of which must be present. Instances
 * come only from SourceDataSetBuilder.build or from CREATOR reading a Parcel, and both paths
 * reject a missing value, so the getters never return null. writeToParcel and the Parcel
 * constructor must handle the five fields in one shared order, because the Parcel carries no field
 * names. equals, hashCode and toString all cover the same five fields.
 */
package com.galmera.newhorizons;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class SourceDataSet implements Parcelable {

    private final BaiduNewsSourceData baiduNewsSourceData;
    private final BaiduVideoSourceData baiduVideoSourceData;
    private final PangolinNewsSourceData pangolinNewsSourceData;
    private final PangolinVideoSourceData pangolinVideoSourceData;
    private final KsVideoSourceData ksVideoSourceData;

    /**
     * Private, so every instance passes through the builder checks or the Parcel checks.
     */
    private SourceDataSet(BaiduNewsSourceData baiduNewsSourceData,
                          BaiduVideoSourceData baiduVideoSourceData,
                          PangolinNewsSourceData pangolinNewsSourceData,
                          PangolinVideoSourceData pangolinVideoSourceData,
                          KsVideoSourceData ksVideoSourceData) {
        this.baiduNewsSourceData = baiduNewsSourceData;
        this.baiduVideoSourceData = baiduVideoSourceData;
        this.pangolinNewsSourceData = pangolinNewsSourceData;
        this.pangolinVideoSourceData = pangolinVideoSourceData;
        this.ksVideoSourceData = ksVideoSourceData;
    }

    public BaiduNewsSourceData getBaiduNewsSourceData() {
        return baiduNewsSourceData;
    }

    public BaiduVideoSourceData getBaiduVideoSourceData() {
        return baiduVideoSourceData;
    }

    public PangolinNewsSourceData getPangolinNewsSourceData() {
        return pangolinNewsSourceData;
    }

    public PangolinVideoSourceData getPangolinVideoSourceData() {
        return pangolinVideoSourceData;
    }

    public KsVideoSourceData getKsVideoSourceData() {
        return ksVideoSourceData;
    }


    /**
     * Mutable and reusable: unset fields stay null, setters accept null and return this for
     * chaining, and each build call makes a new SourceDataSet from the current values.
     */
    public static final class SourceDataSetBuilder {
        private BaiduNewsSourceData baiduNewsSourceData;
        private BaiduVideoSourceData baiduVideoSourceData;
        private PangolinNewsSourceData pangolinNewsSourceData;
        private PangolinVideoSourceData pangolinVideoSourceData;
        private KsVideoSourceData ksVideoSourceData;

        public SourceDataSetBuilder() {
        }


        public SourceDataSetBuilder setBaiduNewsSourceData(BaiduNewsSourceData baiduNewsSourceData) {
            this.baiduNewsSourceData = baiduNewsSourceData;
            return this;
        }

        public SourceDataSetBuilder setBaiduVideoSourceData(BaiduVideoSourceData baiduVideoSourceData) {
            this.baiduVideoSourceData = baiduVideoSourceData;
            return this;
        }

        public SourceDataSetBuilder setPangolinNewsSourceData(PangolinNewsSourceData pangolinNewsSourceData) {
            this.pangolinNewsSourceData = pangolinNewsSourceData;
            return this;
        }

        public SourceDataSetBuilder setPangolinVideoSourceData(PangolinVideoSourceData pangolinVideoSourceData) {
            this.pangolinVideoSourceData = pangolinVideoSourceData;
            return this;
        }

        public SourceDataSetBuilder setKsVideoSourceData(KsVideoSourceData ksVideoSourceData) {
            this.ksVideoSourceData = ksVideoSourceData;
            return this;
        }


        /**
         * Checks run in field order and stop at the first gap; with pangolinNewsSourceData and
         * ksVideoSourceData both unset, the message names pangolinNewsSourceData.
         */
        public SourceDataSet build() {
            if (baiduNewsSourceData == null) {
                throw new IllegalArgumentException("baiduNewsSourceData is required.");
            }
            if (baiduVideoSourceData == null) {
                throw new IllegalArgumentException("baiduVideoSourceData is required.");
            }
            if (pangolinNewsSourceData == null) {
                throw new IllegalArgumentException("pangolinNewsSourceData is required.");
            }
            if (pangolinVideoSourceData == null) {
                throw new IllegalArgumentException("pangolinVideoSourceData is required.");
            }
            if (ksVideoSourceData == null) {
                throw new IllegalArgumentException("ksVideoSourceData is required.");
            }
            return new SourceDataSet(baiduNewsSourceData,
                    baiduVideoSourceData,
                    pangolinNewsSourceData,
                    pangolinVideoSourceData,
                    ksVideoSourceData);
        }
    }


    private SourceDataSet(Parcel parcel) {
        // Java evaluates these arguments left to right, so the reads follow the order
        // writeToParcel uses; changing one order without the other breaks the round trip.
        this(readRequiredParcelable(parcel, BaiduNewsSourceData.class),
                readRequiredParcelable(parcel, BaiduVideoSourceData.class),
                readRequiredParcelable(parcel, PangolinNewsSourceData.class),
                readRequiredParcelable(parcel, PangolinVideoSourceData.class),
                readRequiredParcelable(parcel, KsVideoSourceData.class));
    }

    private static <T extends Parcelable> T readRequiredParcelable(Parcel parcel, Class<T> clazz) {
        // Uses the target class's loader so that the Parcel can find that type's CREATOR; a slot
        // written as null throws here rather than producing an incomplete set.
        T value = parcel.readParcelable(clazz.getClassLoader());
        if (value == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return value;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order must match the Parcel constructor; flags are passed on to each nested value.
        parcel.writeParcelable(baiduNewsSourceData, flags);
        parcel.writeParcelable(baiduVideoSourceData, flags);
        parcel.writeParcelable(pangolinNewsSourceData, flags);
        parcel.writeParcelable(pangolinVideoSourceData, flags);
        parcel.writeParcelable(ksVideoSourceData, flags);
    }

    @Override
    public int describeContents() {
        // No flag bits are reported for this object's contents.
        return 0;
    }

    @Override
    public String toString() {
        // Joins the fields with an ampersand, for example
        // SourceDataSet(baiduNewsSourceData=A&baiduVideoSourceData=B&...), using each field's own
        // toString.
        return "SourceDataSet(" + String.join("&",
                "baiduNewsSourceData=" + baiduNewsSourceData,
                "baiduVideoSourceData=" + baiduVideoSourceData,
                "pangolinNewsSourceData=" + pangolinNewsSourceData,
                "pangolinVideoSourceData=" + pangolinVideoSourceData,
                "ksVideoSourceData=" + ksVideoSourceData
        ) + ")";
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, and the class is final, so no subclass can break symmetry.
        if (!(o instanceof SourceDataSet)) return false;
        return Objects.equals(baiduNewsSourceData, ((SourceDataSet) o).baiduNewsSourceData)
                && Objects.equals(baiduVideoSourceData, ((SourceDataSet) o).baiduVideoSourceData)
                && Objects.equals(pangolinNewsSourceData, ((SourceDataSet) o).pangolinNewsSourceData)
                && Objects.equals(pangolinVideoSourceData, ((SourceDataSet) o).pangolinVideoSourceData)
                && Objects.equals(ksVideoSourceData, ((SourceDataSet) o).ksVideoSourceData);
    }


    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal sets have equal hash codes.
        return Objects.hash(baiduNewsSourceData,
                baiduVideoSourceData,
                pangolinNewsSourceData,
                pangolinVideoSourceData,
                ksVideoSourceData);
    }

    /**
     * Parcelable requires a public static field named CREATOR; the platform looks it up by that
     * name when unparceling.
     */
    public static final SourceDataSetCreator CREATOR = new SourceDataSetCreator();

    public static final class SourceDataSetCreator implements Creator<SourceDataSet> {
        private SourceDataSetCreator() {
        }

        @Override
        public SourceDataSet createFromParcel(Parcel source) {
            // The nested class may call the private Parcel constructor, which carries the null
            // checks.
            return new SourceDataSet(source);
        }

        @Override
        public SourceDataSet[] newArray(int size) {
            // Returns an array of nulls for the platform to fill.
            return new SourceDataSet[size];
        }
    }

}
