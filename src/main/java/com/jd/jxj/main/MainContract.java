package com.jd.jxj.main;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.jd.jxj.base.MvpPresenter;
import com.jd.jxj.base.MvpView;

public interface MainContract {

  /**
   * View side of the main screen; the presenter reaches tab fragments only through
   * getTabFragmentManager.
   */
  interface View2 extends MvpView<Presenter> {

    /**
     * 设置推送点
     *
     * @param pushInfo 内容
     */
    void setPushCount(String pushInfo);
    /**
     * tab 的数量
     *
     * @return 数量
     */
    int getTabCount();
    /**
     * 切换到tab
     *
     * @param position pos
     */
    void switchTab(int position);
    /**
     * 检查弹框
     */
    void checkDialog();
    /**
     * 获取fragment manager
     *
     * @return fragment manager
     */
    FragmentManager getTabFragmentManager();

    void setToolbarActionVisible(boolean show);

    void showFreezeDialog();

    void resetToolbarAction();
  }

  /**
   * registerEvents and unregisterEvents must be called in pairs, so the event bus does not keep a
   * presenter whose view is gone.
   */
  interface Presenter extends MvpPresenter {

    void setFakeRightRdCount(String pushInfo);
    /**
     * 刷新选中的tab
     *
     * @param refreshType tab 位置，-1 刷新全部
     */
    void refreshTab(int refreshType);

    void refreshMeRedDot();

    void setMsgCount(String msgCount);

    String getTabEventId(int position);

    void trackEvent(String tag, String id);

    void scrollCurrentTabToTop();

    /**
     * 获取当前ViewPager选中的index
     *
     * @return 选中位置
     */
    int getCurrentPosition();
    /**
     * 处理 intent 中的切换 tab 和刷新参数
     *
     * @param intent intent
     */
    void handleIntent(Intent intent);

    void registerEvents();

    void unregisterEvents();
  }
}
