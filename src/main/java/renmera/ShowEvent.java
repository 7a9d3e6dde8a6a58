/*
 * Analytics event describing a displayed element, built through chained setters. send copies each
 * set field into a new bundle, with string values under keys ending in _s and integer values under
 * keys ending in _l.
 */
package renmera;

import android.os.Bundle;

import com.google.common.base.Strings;

public class ShowEvent extends AnalyticsEvent {

    /**
     * Every field stays null until its setter runs, and send reads the current values each time it
     * is called.
     */
    private String flag;
    private String text;
    private String fromSource;
    private String type;
    private String name;
    private String animation;
    private String container;
    private String style;
    private Integer duration;
    private Integer interval;

    public ShowEvent setFlag(String flag) {
        this.flag = flag;
        return this;
    }

    public ShowEvent setText(String text) {
        this.text = text;
        return this;
    }

    public ShowEvent setFromSource(String fromSource) {
        this.fromSource = fromSource;
        return this;
    }

    public ShowEvent setType(String type) {
        this.type = type;
        return this;
    }

    public ShowEvent setName(String name) {
        this.name = name;
        return this;
    }

    public ShowEvent setAnimation(String animation) {
        this.animation = animation;
        return this;
    }

    public ShowEvent setContainer(String container) {
        this.container = container;
        return this;
    }

    public ShowEvent setStyle(String style) {
        this.style = style;
        return this;
    }

    public ShowEvent setDuration(Integer duration) {
        this.duration = duration;
        return this;
    }

    public ShowEvent setInterval(Integer interval) {
        this.interval = interval;
        return this;
    }

    @Override
    public String getEventName() {
        return "XALEX_SHOW";
    }

    @Override
    public int getEventId() {
        return 67240565;
    }

    /**
     * Empty strings are omitted like null, so setText("") sends no text_s.
     */
    @Override
    public Bundle send() {
        Bundle params = new Bundle();
        if(!Strings.isNullOrEmpty(flag)){
            params.putString("flag_s", flag);
        }
        if(!Strings.isNullOrEmpty(text)){
            params.putString("text_s", text);
        }
        if(!Strings.isNullOrEmpty(fromSource)){
            params.putString("from_source_s", fromSource);
        }
        if(!Strings.isNullOrEmpty(type)){
            params.putString("type_s", type);
        }
        if(!Strings.isNullOrEmpty(name)){
            params.putString("name_s", name);
        }
        if(!Strings.isNullOrEmpty(animation)){
            params.putString("animation_s", animation);
        }
        if(!Strings.isNullOrEmpty(container)){
            params.putString("container_s", container);
        }
        if(!Strings.isNullOrEmpty(style)){
            params.putString("style_s", style);
        }
        // Duration and interval are omitted only when null, so a value of 0 is still sent.
        if(duration != null){
            params.putInt("duration_l", duration);
        }
        if(interval != null){
            params.putInt("interval_l", interval);
        }

        return params;
    }

}
