/*
 * Shows a Toast in the given context, with long or short duration, from either a CharSequence or a
 * string resource ID. The resource overloads resolve the text through getResources().getText and
 * hand it to the CharSequence versions.
 */
package com.pridarix.jindouyun.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 用于消息提示
 */
public class ToastUtil {

    /**
     * 显示消息
     * 
     * @param content
     * @param cxt
     */
    public static void showLongToast(CharSequence content, Context cxt) {
        Toast.makeText(cxt, content, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(CharSequence content, Context cxt) {
        Toast.makeText(cxt, content, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context cxt, int resId) {
        showLongToast(cxt.getResources().getText(resId), cxt);
    }

    public static void showShortToast(Context cxt, int resId) {
        showShortToast(cxt.getResources().getText(resId), cxt);
    }

}
