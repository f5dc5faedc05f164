// Stand-in for the Umeng social SDK's settings: no platform sign-in (SSO) is set up, so no
// activity result belongs to one.
package com.umeng.socialize.controller;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
