/* Stand-in for the maker's core library: result callback of OkHttpManger, called on the main thread. */
package com.quanorix.android.game.core.network;

import android.os.Bundle;

public interface NetworkCallback<T> {
    void onSuccess(T data, Bundle extra);

    void onFailure(int errCode, String errMsg, Bundle extra);
}
