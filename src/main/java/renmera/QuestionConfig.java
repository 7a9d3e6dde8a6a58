/*
 * Configuration for the questionnaire request, read from the question_rc.prop file through
 * LocalCloudConfig. getInstance builds a new object from the application context on every call,
 * and getUrl falls back to a built-in endpoint when no url key is set.
 */
package renmera;

import android.content.Context;

public class QuestionConfig extends LocalCloudConfig {
    private QuestionConfig(Context context) {
        super(context,"question_rc.prop");
    }
    public static QuestionConfig getInstance(Context context) {
        return new QuestionConfig(context.getApplicationContext());
    }
    public String getAppPackageName(Context context) {
        return context.getPackageName();
    }
    public int normalizeCode(int code) {
        return code;
    }

    public String getUrl() {
        return get("url", "http://fb.example/v2/feedback");
    }

}
