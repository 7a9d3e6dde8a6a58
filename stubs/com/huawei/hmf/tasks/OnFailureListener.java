// Stand-in for the task library's failure listener (com.huawei.hmf.tasks, not served by Maven Central).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
