/*
 * Shows an error text passed in by the caller. On the commit tap it sends that text, with the
 * login cookie header, to the server and reports success or failure in a toast. start builds the
 * intent, init reads the extra into errorContent and the text view, and commitClick sends
 * errorContent asynchronously to commitCallback.
 */
package com.jd.jxj.ui.activity;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jd.jxj.R;
import com.jd.jxj.common.activity.CloseableActivity;
import com.jd.jxj.login.LoginHelper;
import com.jd.jxj.manager.Analytics;
import com.jd.jxj.manager.ApiClient;
import com.jd.jxj.manager.ToastHelper;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransferErrorCommitActivity extends CloseableActivity {

  /**
   * Intent extra key, written by start() and read by init().
   */
  public final static String EXTRA_CONTENT = "content";
  @BindView(R.id.atec_tv_error) TextView mContent;

  /**
   * Stays null when the intent carried no content, and commitClick then sends null.
   */
  private String errorContent = null;

  /**
   * 启动入口
   */
  public static void start(Activity context, String content) {
    if (context == null) {
      return;
    }
    Intent intent = new Intent(context.getApplicationContext(), TransferErrorCommitActivity.class);
    // Null or empty text is left out of the intent, so init finds no extra and leaves the text
    // view unchanged.
    if (!TextUtils.isEmpty(content)) {
      intent.putExtra(EXTRA_CONTENT, content);
    }
    context.startActivity(intent);
  }

  @Override protected void init(Bundle savedInstanceState) {
    super.init(savedInstanceState);
    setContentView(R.layout.activity_transfer_error_commit);
    setTitleRes(R.string.transfer);
    Intent intent = getIntent();
    // Each check guards the next call: a missing intent, extras or content string leaves
    // errorContent null.
    if (intent != null && intent.getExtras() != null && intent.getExtras().getString(EXTRA_CONTENT) != null) {
      errorContent = intent.getExtras().getString(EXTRA_CONTENT).toString();
      mContent.setText(errorContent);
    }
  }

  @OnClick(R.id.atec_tv_commit) void commitClick() {
    Call<ResponseBody> call =
        ApiClient.getInstance().getService().commitErrorTransferURL(LoginHelper.getCookieHeader(), errorContent);
    // enqueue returns at once; the outcome arrives in commitCallback.
    call.enqueue(commitCallback);
    Analytics.getInstance().sendClick("pageclick|keycount|qitem_201710311|60");
  }

  final Callback<ResponseBody> commitCallback = new Callback<ResponseBody>() {
    @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
      // Success needs a readable body, valid JSON and errCode equal to "0"; optString also turns a
      // numeric 0 into "0". Any exception, such as a null body or unparsable text, is swallowed
      // and falls to the failure toast, as does a missing or non-zero errCode.
      try {
        String body = response.body().string();
        JSONObject jsonObject = new JSONObject(body);
        if (jsonObject.has("errCode")) {
          String errCode = jsonObject.optString("errCode");
          if ("0".equals(errCode)) {
            ToastHelper.getInstance().showToast(getString(R.string.teca_commit_success));
            return;
          }
        }
      } catch (Exception e) {
      }
      ToastHelper.getInstance().showToast(getString(R.string.teca_commit_fail));
    }

    // Network or conversion failures get the same toast as a rejected commit.
    @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
      ToastHelper.getInstance().showToast(getString(R.string.teca_commit_fail));
    }
  };
}
