// Stand-in for the Alibaba OpenIM SDK: signs in and out; callbacks come on the main thread.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {

    void login(YWLoginParam loginParam, IWxCallback callback);

    void logout(IWxCallback callback);
}
