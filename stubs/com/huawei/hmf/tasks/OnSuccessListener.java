// Stand-in for the task library's success listener (com.huawei.hmf.tasks, not served by Maven Central).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
