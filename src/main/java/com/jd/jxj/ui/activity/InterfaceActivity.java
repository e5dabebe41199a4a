/*
 * Handles an incoming link: it reads a token query parameter from the intent's data URI and, if
 * one is present, starts a token login through the session's login helper. Results go to a new
 * WjLoginCallback. The activity finishes right after starting the login on every path, so the
 * outcome is delivered only through that callback.
 */
package com.jd.jxj.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jd.jxj.manager.UserSession;
import com.jd.jxj.login.WjLoginCallback;

import jd.wjlogin_sdk.common.listener.LoginWithTokenCallback;
import jd.wjlogin_sdk.model.FailResult;

public class InterfaceActivity extends Activity {
  public static final String LOGIN_SCHEME_URL = "jxjLogin.openApp.exampleMobile://virtual?action=jxj";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    Intent intent = getIntent();
    if (intent != null) {
      Uri uri = intent.getData();
      if (uri != null) {
        final String action = uri.getQueryParameter("action");
        String token = uri.getQueryParameter("token");
        // A missing or empty token finishes the activity at once.
        if (TextUtils.isEmpty(token)) {
          finish();
        } else {
          final WjLoginCallback callback = new WjLoginCallback();
          // If the session or its login helper is null, no login is attempted, but the activity
          // still finishes below.
          if (UserSession.getInstance() != null && UserSession.getInstance().getLoginHelper() != null) {
            UserSession.getInstance().getLoginHelper().loginWithToken(token, new LoginWithTokenCallback() {
              @Override
              public void onSuccess() {
                // Any exception the callback throws is caught here and goes no further; the same
                // applies in onError and onFail.
                try {
                  callback.onSuccess();
                } catch (Exception e) {

                }

              }

              @Override
              public void onError(String s) {
                try {
                  callback.onError(s);
                } catch (Exception e) {

                }
              }

              @Override
              public void onFail(FailResult failResult) {
                try {
                  callback.onFail(failResult, null);
                } catch (Exception e) {

                }
              }
            });
          }
          finish();
        }
        return;
      }
    }
    finish();
  }
}
