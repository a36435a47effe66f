package com.dormelor.courier.activity;

import com.dormelor.courier.configure.StaticConfigure;

/**
 * 帮助 界面
 */
public class HelpActivity extends WebPageActivity {

    @Override
    protected String getPageUrl() {
        return StaticConfigure.getHelpUrl();
    }
}
