/*
 * Analytics event with an optional name and an optional ARPU value; setters chain, and send builds
 * a bundle holding only the fields that are set.
 */
package renmera;

import android.os.Bundle;

import com.google.common.base.Strings;

public class ProductCriticalEvent extends AnalyticsEvent {

    private String name;
    private Double arpu;

    public ProductCriticalEvent setName(String name) {
        this.name = name;
        return this;
    }

    public ProductCriticalEvent setArpu(Double arpu) {
        this.arpu = arpu;
        return this;
    }

    @Override
    public String getEventName() {
        return "XALEX_PRODUCT_CRITICAL_BEHAVIOR";
    }

    @Override
    public int getEventId() {
        return 84068981;
    }

    @Override
    public Bundle send() {
        Bundle params = new Bundle();
        // An empty name is omitted like null.
        if(!Strings.isNullOrEmpty(name)){
            params.putString("name_s", name);
        }
        // A null arpu leaves arpu_d out.
        if(arpu != null){
            params.putDouble("arpu_d", arpu);
        }

        return params;
    }

}
