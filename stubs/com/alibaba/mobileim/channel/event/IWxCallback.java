// Stand-in for the Alibaba OpenIM SDK: outcome of an IM call.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {

    void onSuccess(Object... objects);

    void onProgress(int progress);

    void onError(int code, String info);
}
