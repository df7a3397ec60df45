// Stand-in for the Facebook SDK's result callback (sign-in service not served here); the stand-in
// only ever calls onError.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
