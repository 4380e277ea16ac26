/*
 * Base activity for the login screens. onCreate extracts a redirect value from the launching Uri,
 * and the other methods let subclasses draw under a transparent status bar and pad their toolbar
 * by the status bar's height. That height is read by reflection, and 0 stands for "unknown or not
 * applicable".
 */
package com.jalnelix.login.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fenvolin.compat.UrlBaseActivity;
import com.jalnelix.login.util.EmuiUtil;

import java.lang.reflect.Field;

/**
 * 登录模块基础Activity
 */
public class WdLoginBaseActivity extends UrlBaseActivity {

    /**
     * Stays null unless the launching Uri holds "redirect=", so subclasses must check for null
     * before reading it.
     */
    protected ArrayMap<String, String> redirectParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 解析Uri中的redirect参数
        if (getIntent() != null && getIntent().getData() != null) {
            Uri data = getIntent().getData();
            if (!TextUtils.isEmpty(data.getEncodedQuery())) {
                int indexQue = data.toString().indexOf("?");
                if (indexQue > 0) {
                    String param = data.toString().substring(indexQue);
                    int indexRedirect = param.indexOf("redirect=");
                    // param always starts with '?', so a match can never be at index 0, and > 0
                    // simply means "found".
                    if (indexRedirect > 0) {
                        String redirect = param.substring(indexRedirect + 9);
                        if (redirectParams == null) {
                            redirectParams = new ArrayMap<String, String>();
                        }
                        redirectParams.put("redirect", redirect);
                    }
                }
            }
        }
    }

    /**
     * On KitKat and later this replaces the view's top padding with the status bar height and
     * grows its layout height by the same amount, reading the height afresh each time. Calling it
     * twice on the same view adds the height twice.
     */
    protected final void fixStatusBarPadding(View fixView) {
        if (fixView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            fixView.setPadding(fixView.getPaddingLeft(), getStatusBarHeight(this),
                    fixView.getPaddingRight(), fixView.getPaddingBottom());
            ViewGroup.LayoutParams toolbarLayoutParams = fixView.getLayoutParams();
            toolbarLayoutParams.height += getStatusBarHeight(this);
            fixView.setLayoutParams(toolbarLayoutParams);
        }
    }

    protected void applyStatusBarLayout() {
        // A height of 0 means the reflective lookup failed or the API level is too low, and the
        // window is then left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getStatusBarHeight(this) > 0) {
            setTranslucentStatusBar();
        }
    }

    // 通过反射读取系统状态栏高度
    protected final int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Reads the platform's internal dimen class through reflection. Any failure is
                // caught and printed, and the method then returns 0.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(o).toString());
                // The field value is a resource id, which getDimensionPixelSize turns into a pixel
                // height for the current display.
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    // 显式的设置透明状态栏
    protected void setTranslucentStatusBar() {
        // The content drawn under the status bar by these flags is what fixStatusBarPadding
        // compensates for in the subclasses.
        Window window = getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 先清除半透明状态栏Flag
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //5.0及以上 修改标志位 实现全透明状态栏
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                // 允许绘制系统栏背景
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // 设置颜色透明
                window.setStatusBarColor(Color.TRANSPARENT);

                // EMUI 下改用半透明状态栏
                boolean emui = EmuiUtil.isEmui();
                // On EMUI the translucent flag that was cleared just above is set again, on top of
                // the transparent colour.
                if (emui) {
                    Log.e("TAG", "emui:" + emui);
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //4.4 设置 状态栏透明
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }
}
