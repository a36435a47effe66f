package com.dormelor.courier.activity;

import com.dormelor.courier.configure.StaticConfigure;

/**
 * 用户协议 界面
 */
public class AgreementActivity extends WebPageActivity {

    @Override
    protected String getPageUrl() {
        return StaticConfigure.getAgreementUrl();
    }
}
