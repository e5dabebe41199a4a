// Stand-in for the QQ SDK's IUiListener, as its callers name the members:
// a(Object) = onComplete, a(UiError) = onError, a() = onCancel.
package com.tencent.tauth;

public interface IUiListener {

    void a(Object response);

    void a(UiError error);

    void a();
}
