/*
 * View helpers for padding, touch-area growth and the status bar height. Touch expansion works
 * through the parent's TouchDelegate: the first expanded child installs a TouchExpandDelegate on
 * its parent, and later children of the same parent add their areas to that same delegate. Because
 * of this the view must already be attached to a ViewGroup parent when expansion is requested.
 */
package com.jalnelix.tuwen.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelix.tuwen.app.widget.touch.TouchExpandDelegate;

/**
 * 一些常规的对View操作的封装
 */
public class ViewUtils {

    /**
     *  设置View的padding
     * ( 总padding = padding + 设置的padding )
     */
    public static void addPadding(View view, int paddingLeft, int paddingTop, int  paddingRight, int  paddingBottom) {
        // Adds to the current padding instead of replacing it: an existing left padding of 8 with
        // paddingLeft 4 becomes 12.
        view.setPadding(view.getPaddingLeft() + paddingLeft
                , view.getPaddingTop() + paddingTop
                , view.getPaddingRight() + paddingRight
                , view.getPaddingBottom() + paddingBottom);
    }

    /**
     * 对View的触摸范围进行扩充
     * @param expandPixels 扩充的像素量
     */
    public static void expandTouchAreaAll(View view ,int expandPixels){
        expandTouchArea(view,expandPixels,expandPixels,expandPixels,expandPixels);
    }

    /**
     * 对View的触摸范围进行扩充
     *
     * @param view 需要扩充触摸的view
     * @param left left边的扩充像素量
     * @param top  top边的扩充像素量
     * @param right right边的扩充像素量
     * @param bottom bottom边的扩充像素量
     */
    public static void expandTouchArea(final View view, final int left,final int top,final int right,final int bottom){
        // A null view is ignored without any message.
        if(view!=null){
            // A view with no parent yet, or whose parent is not a ViewGroup, is only logged, and
            // no expansion takes place.
            if(!(view.getParent() instanceof  ViewGroup)){
                Log.e("ViewUtils", "the parent must instance of " + ViewGroup.class.getSimpleName());
            }else{
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                // Reusing the existing delegate lets several children of one parent keep expanded
                // areas, since a parent holds a single TouchDelegate; a delegate of any other type
                // is replaced.
                if(viewGroup.getTouchDelegate() instanceof TouchExpandDelegate){//如果父View已经存在TouchExpandDelegate
                    TouchExpandDelegate expandDelegate = (TouchExpandDelegate) viewGroup.getTouchDelegate();
                    expandDelegate.addArea(view,new Rect(left,top,right,bottom));
                }else{
                    // The Rect packs the four per-side expansion amounts, not view coordinates.
                    TouchExpandDelegate expandDelegate = new TouchExpandDelegate(view,new Rect(left,top,right,bottom));
                    viewGroup.setTouchDelegate(expandDelegate);
                }
            }
        }
    }

    /**
     * 获取当前设备的状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // If the platform has no such resource, getIdentifier returns 0 and the next lookup throws
        // Resources.NotFoundException.
        final int sysId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(sysId);
    }
}
