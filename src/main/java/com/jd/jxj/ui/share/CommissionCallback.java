/*
 * Turns the reply to a commission-rate request into a commission amount shown on a TextView.
 * onResponse parses the JSON body and reads commRate from the first result entry. It picks a base
 * price from the numeric strings on the ShareBean given at construction, applies the rate as a
 * percentage, and writes the formatted text into the view. Parse errors are caught inside
 * onResponse and onFailure does nothing, so in both cases the view keeps its earlier text.
 */
package com.jd.jxj.ui.share;

import okhttp3.ResponseBody;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.jd.jxj.R;
import com.jd.jxj.bean.ShareBean;
import com.jd.jxj.util.NumberUtil;
import com.jd.jxj.util.TagLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommissionCallback implements Callback<ResponseBody> {

    private static final TagLogger logger = new TagLogger(CommissionCallback.class.getSimpleName());

    /**
     * May be null; the amount is then still computed and kept in commission, but it is not shown.
     */
    private TextView rateView;
    private ShareBean shareBean;
    /**
     * Last formatted commission, set only when the reply carries a non-empty commRate.
     */
    private String commission;

    private CommissionCallback() {
    }

    public CommissionCallback(TextView textView, ShareBean shareBean) {
        this.rateView = textView;
        this.shareBean = shareBean;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            if (response != null && response.body() != null) {
                // An OkHttp body can be read only once, so its string is taken here a single time.
                String content = response.body().string().trim();
                JSONObject resultJson = new JSONObject(content);

                // A missing code leaves replyCode at -1, which fails the check below. A non-numeric code
                // throws.
                String code = resultJson.optString("code");
                int replyCode = -1;
                if (!TextUtils.isEmpty(code)){
                    replyCode = Integer.parseInt(code);
                }
                JSONArray goodsArray = resultJson.optJSONArray("result");
                // Only code 0 with a non-empty result array goes on. The first element must be a
                // JSON object, or the cast throws into the catch below.
                if (replyCode == 0 && goodsArray != null && goodsArray.length() > 0) {
                    JSONObject goods = (JSONObject) goodsArray.get(0);
                    String commRate = goods.optString("commRate");

                    // Empty strings count as 0, and non-numeric text throws. The mapping of bean
                    // fields to prices is the same one ShareCardView.bindData uses to display
                    // them.
                    Double weiboPrice = Double.valueOf(!TextUtils.isEmpty(shareBean.getWeiboContent()) ? shareBean.getWeiboContent() : "0");
                    Double weixinPrice = Double.valueOf(!TextUtils.isEmpty(shareBean.getWeixinContent()) ? shareBean.getWeixinContent() : "0");//折百分
                    Double couponPrice = Double.valueOf(!TextUtils.isEmpty(shareBean.getCircleContent()) ? shareBean.getCircleContent() : "0");//券后价
                    Double tuanPrice = Double.valueOf(!TextUtils.isEmpty(shareBean.getClipboardContent()) ? shareBean.getClipboardContent() : "0");//拼团价
                    int teamCount = Integer.parseInt(!TextUtils.isEmpty(shareBean.getQrContent()) ? shareBean.getQrContent() : "0");//拼团人数
                    Double studentPrice = Double.valueOf(!TextUtils.isEmpty(shareBean.getMiniProgramPath()) ? shareBean.getMiniProgramPath() : "0");//学生价
                    Double flashPrice = Double.valueOf(!TextUtils.isEmpty(shareBean.getMiniProgramId()) ? shareBean.getMiniProgramId() : "0");//秒杀价

                    Double commissionRadix = weiboPrice;

                    // Branches are tried in order and the first match wins. If none matches, the
                    // base stays at weiboPrice.
                    if (studentPrice > 0) {//学生价
                        commissionRadix = studentPrice;
                    } else if (flashPrice > 0 && couponPrice == 0) {//秒杀价
                        commissionRadix = flashPrice;
                    } else if (flashPrice >= 0 && couponPrice > 0) {//券后价
                        commissionRadix = couponPrice;
                    } else if (tuanPrice != 0 && teamCount != 0 && !(tuanPrice > commissionRadix)) {//拼购价
                        commissionRadix = tuanPrice;
                    } else if (weixinPrice != 0 || couponPrice != 0) {//取两者中非零的较低价
                        if (weixinPrice > couponPrice) {
                            commissionRadix = couponPrice != 0 ? couponPrice : weixinPrice;
                        } else {
                            commissionRadix = weixinPrice != 0 ? weixinPrice : couponPrice;
                        }
                    }


                    if (!TextUtils.isEmpty(commRate)) {
                        // Example: weixin 80 and every other price 0 reach the last branch and
                        // give a base of 80. With commRate "5" that is 80 × 0.05 = 4.0, which
                        // NumberUtil then formats.
                        commission = NumberUtil.formatDecimal(commissionRadix * (Double.valueOf(commRate) / 100));
                        if (rateView != null) {
                            // The resource text goes through Html.fromHtml, so it may carry
                            // markup; the rate is passed with a percent sign added.
                            rateView.setText(Html.fromHtml(rateView.getContext().getString(R.string.share_commission_rate, commission, commRate + "%")));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request failures set no text.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {

    }
}
