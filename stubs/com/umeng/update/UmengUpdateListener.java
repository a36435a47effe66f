// Stand-in for the Umeng update SDK: receives the update check's answer on the main thread.
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
