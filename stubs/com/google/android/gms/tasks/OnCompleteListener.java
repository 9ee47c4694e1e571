// Stand-in for Google Play services' OnCompleteListener: hears a task's end, success or failure.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
