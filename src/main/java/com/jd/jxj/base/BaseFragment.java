/*
 * Fragment base that creates a main-looper Handler in onCreate, so getHandler returns null before
 * onCreate runs.
 */
package com.jd.jxj.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

/**
 * fragment 基础类, 提供主线程 Handler
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());
    }

    Handler handler;

    public Handler getHandler() {
        return handler;
    }
}
