/*
 * Starts TopicMoreActivity with a bundle that holds the class ids, the second class name, the
 * topic detail and the source tag.
 */
package renmera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

public final class TopicDetailLauncher {

    public static final void launch(Context context, Integer classifyId1, Integer classifyId2, String twoClassName, ResourceClassify topicDetail, String formSource) {
        Intent intent = new Intent(context, TopicMoreActivity.class);
        Bundle bundle = new Bundle();
        // Each value goes in only when it is non-null, so the receiver sees a missing key rather
        // than a stored null; topicDetail is cast to Serializable, so it must implement that
        // interface at run time.
        if (classifyId1 != null) {
            bundle.putInt("classifyId_1", classifyId1.intValue());
        }
        if (classifyId2 != null) {
            bundle.putInt("classifyId_2", classifyId2.intValue());
        }
        if (twoClassName != null) {
            bundle.putString("two_class_name", twoClassName);
        }
        if (topicDetail != null) {
            bundle.putSerializable("topic_detail", (Serializable) topicDetail);
        }
        if (formSource != null) {
            bundle.putString("form_source", formSource);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
