// Stand-in for the Alibaba OpenIM SDK: the IM kit: sign-in service and the chat screen.
package com.alibaba.mobileim;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;

public class YWIMKit {

    private final IYWLoginService mLoginService = new IYWLoginService() {

        private final Handler mMainHandler = new Handler(Looper.getMainLooper());

        // Takes the account the app's server handed out as valid.
        @Override
        public void login(final YWLoginParam loginParam, final IWxCallback callback) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(loginParam.getUserId());
                }
            });
        }

        @Override
        public void logout(final IWxCallback callback) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    };

    YWIMKit() {
    }

    public IYWLoginService getLoginService() {
        return mLoginService;
    }

    /**
     * @return an intent for the stand-in chat screen with the contact (found by its action, which
     * the app's manifest declares for StandInChatActivity)
     */
    public Intent getChattingActivityIntent(EServiceContact contact) {
        Intent intent = new Intent(StandInChatActivity.ACTION_CHAT);
        intent.putExtra(StandInChatActivity.KEY_CONTACT_ID, contact.getContactId());
        return intent;
    }
}
