// Stand-in for the Umeng update SDK: what the update check found.
package com.umeng.update;

public class UpdateResponse {

    public boolean hasUpdate;
}
