/*
 * A name/flag pair whose isFlag is true only when flag is exactly "是"; null or any other text
 * gives false.
 */
package renmera;

import android.text.TextUtils;

public class ConfigFlag {
    private String name;
    private String flag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public boolean isFlag() {

        return TextUtils.equals(flag, "是");
    }
}
