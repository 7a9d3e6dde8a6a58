/*
 * Immutable Parcelable set of four int values named for tab-strip colors: bar background, selected
 * text, normal text and indicator. TabConfigurationBuilder requires all four values. The Parcel
 * constructor reads them back as plain ints in the same order that writeToParcel writes them.
 * equals and hashCode use the same four values, so two configurations with matching values are
 * interchangeable.
 */
package com.galmera.newhorizons;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class TabConfiguration implements Parcelable {
    private final int tabBarBackgroundColor;
    private final int tabSelectedTextColor;
    private final int tabTextColor;
    private final int tabIndicatorColor;


    /**
     * Private, so instances come only from the builder, which checks every value, or from a
     * Parcel.
     */
    private TabConfiguration(int tabBarBackgroundColor, int tabSelectedTextColor, int tabTextColor, int tabIndicatorColor) {
        this.tabBarBackgroundColor = tabBarBackgroundColor;
        this.tabSelectedTextColor = tabSelectedTextColor;
        this.tabTextColor = tabTextColor;
        this.tabIndicatorColor = tabIndicatorColor;
    }

    public int getTabBarBackgroundColor() {
        return tabBarBackgroundColor;
    }

    public int getTabSelectedTextColor() {
        return tabSelectedTextColor;
    }

    public int getTabTextColor() {
        return tabTextColor;
    }

    public int getTabIndicatorColor() {
        return tabIndicatorColor;
    }

    public static final class TabConfigurationBuilder {
        /**
         * Boxed so that an unset value, which is null, differs from an explicit 0 passed to a
         * setter.
         */
        private Integer tabBarBackgroundColor;
        private Integer tabSelectedTextColor;
        private Integer tabTextColor;
        private Integer tabIndicatorColor;

        public TabConfigurationBuilder setTabBarBackgroundColor(int tabBarBackgroundColor) {
            this.tabBarBackgroundColor = tabBarBackgroundColor;
            return this;
        }

        public TabConfigurationBuilder setTabSelectedTextColor(int tabSelectedTextColor) {
            this.tabSelectedTextColor = tabSelectedTextColor;
            return this;
        }

        public TabConfigurationBuilder setTabTextColor(int tabTextColor) {
            this.tabTextColor = tabTextColor;
            return this;
        }

        public TabConfigurationBuilder setTabIndicatorColor(int tabIndicatorColor) {
            this.tabIndicatorColor = tabIndicatorColor;
            return this;
        }

        /**
         * Each value is checked in field order and then unboxed. All four failures share one
         * message, so the message does not say which setter was skipped. For example, with only
         * tabTextColor unset, the first two checks pass and the third throws.
         */
        public TabConfiguration build() {
            int tabBarBackgroundColor;
            if (this.tabBarBackgroundColor == null) {
                throw new IllegalArgumentException("Required value was null.");
            } else {
                tabBarBackgroundColor = (int) this.tabBarBackgroundColor;
            }
            int tabSelectedTextColor;
            if (this.tabSelectedTextColor == null) {
                throw new IllegalArgumentException("Required value was null.");
            } else {
                tabSelectedTextColor = (int) this.tabSelectedTextColor;
            }
            int tabTextColor;
            if (this.tabTextColor == null) {
                throw new IllegalArgumentException("Required value was null.");
            } else {
                tabTextColor = (int) this.tabTextColor;
            }
            int tabIndicatorColor;
            if (this.tabIndicatorColor == null) {
                throw new IllegalArgumentException("Required value was null.");
            } else {
                tabIndicatorColor = (int) this.tabIndicatorColor;
            }
            return new TabConfiguration(tabBarBackgroundColor, tabSelectedTextColor, tabTextColor, tabIndicatorColor);
        }
    }


    private TabConfiguration(Parcel parcel) {
        // Arguments are evaluated left to right, so the four readInt calls follow the
        // writeToParcel order; reordering either side silently swaps values, because ints carry no
        // type.
        this(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes in constructor parameter order; keep this in step with the Parcel constructor.
        parcel.writeInt(tabBarBackgroundColor);
        parcel.writeInt(tabSelectedTextColor);
        parcel.writeInt(tabTextColor);
        parcel.writeInt(tabIndicatorColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // For values 1 to 4 this produces
        // TabConfiguration(tabBarBackgroundColor=1&tabSelectedTextColor=2&tabTextColor=3&tabIndicatorColor=4).
        return "TabConfiguration(" + String.join("&",
                "tabBarBackgroundColor=" + tabBarBackgroundColor,
                "tabSelectedTextColor=" + tabSelectedTextColor,
                "tabTextColor=" + tabTextColor,
                "tabIndicatorColor=" + tabIndicatorColor
        ) + ")";
    }

    @Override
    public boolean equals(Object o) {
        // Plain int comparison follows; instanceof is false for null, and the final class rules
        // out subclass asymmetry.
        if (!(o instanceof TabConfiguration)) return false;
        return tabBarBackgroundColor == ((TabConfiguration) o).tabBarBackgroundColor
                && tabSelectedTextColor == ((TabConfiguration) o).tabSelectedTextColor
                && tabTextColor == ((TabConfiguration) o).tabTextColor
                && tabIndicatorColor == ((TabConfiguration) o).tabIndicatorColor;
    }


    @Override
    public int hashCode() {
        // Objects.hash boxes the ints and combines them in order, which stays consistent with
        // equals.
        return Objects.hash(tabBarBackgroundColor,
                tabSelectedTextColor,
                tabTextColor,
                tabIndicatorColor);
    }

    /**
     * Parcelable requires this public static CREATOR field, which the platform looks up by name
     * when unparceling.
     */
    public static final TabConfigurationCreator CREATOR = new TabConfigurationCreator();

    public static final class TabConfigurationCreator implements Creator<TabConfiguration> {
        private TabConfigurationCreator() {
        }

        @Override
        public TabConfiguration createFromParcel(Parcel source) {
            return new TabConfiguration(source);
        }

        @Override
        public TabConfiguration[] newArray(int size) {
            // Returns an array of nulls for the platform to fill.
            return new TabConfiguration[size];
        }
    }

}
