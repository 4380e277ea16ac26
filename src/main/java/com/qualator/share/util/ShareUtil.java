/*
 * Holds process-wide share settings in static fields and offers helpers for preferences, toasts,
 * network checks, bitmaps and URLs. init must run first: it stores the application context and
 * picks appFlavor from the app id. It then saves the logo URL and dialog resource ids into
 * preference files whose names end with that flavor, so later reads find the same files only while
 * the flavor is unchanged. getAppLogo and getDialogResIds read through the stored context, and
 * ShareDialog and ShareView read resourceIds, appFlavor and the background colour when they build
 * their views. The bitmap helpers shrink or encode images as JPEG, and the URL helpers append a
 * parameter and repair a lone "&" separator.
 */
package com.qualator.share.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolin.lib.util.DisplayUtils;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.TagLogger;
import com.qualator.share.R;
import com.qualator.share.channel.ShareFinishListener;
import com.qualator.share.channel.ShareListener;

import java.io.ByteArrayOutputStream;
import java.io.File;

public final class ShareUtil {

    public static ShareListener shareParams;
    public static ShareFinishListener shareInfo;
    public static Bitmap shareBitmap;
    /**
     * application context
     */
    private volatile static Context appContext = null;
    /**
     * Default flavor until init replaces it. ShareDialog's static setup and makeToast both branch
     * on it, and it is the suffix of both preference file names.
     */
    public static String appFlavor = "wdbuyer";
    public static final boolean logEnabled = Boolean.parseBoolean("true");
    public static String appKey = "";
    public static String appId = "";
    public static String appDescription = "";

    private static boolean ready = true;
    private static final TagLogger logger = LoggerFactory
            .getLogger("ShareUtil");

    public static String sharePrefsName = "wdb_share";

    public static String extraId = "id";
    public static String extraFrom = "from";
    public static String extraChannel = "channel";

    public static String channelQq = "qq";
    public static String channelQzone = "kongjian";
    public static String channelWx = "wx";
    public static String channelMoments = "pengyouquan";
    public static String channelWeibo = "weibo";
    public static String channelQrCode = "QRCode";

    /**
     * toast text
     */
    public static String networkErrorText = "网络中断啦";

    /**
     * Twenty slots. Index 0 is an optional dialog layout and index 1 an optional item layout, each
     * used only when greater than zero. Indices 2 to 11 hold item icons read by ShareDialog.
     */
    public static int[] resourceIds = new int[20];
    /**
     * Zero means ShareDialog falls back to its white background. Only the branch of
     * selectAppByAppId that picks "wdbuyer" sets it, and nothing here resets it.
     */
    private static int backgroundColorRes = 0;
    /**
     * 弹框中的分享按钮文字
     */
    public static String recommendText = "推荐";

    public static boolean isTestMode = false;

    public static boolean shareEnabled = true;
    public static boolean forceLandscape = false;

    private static int[] cachedResIds = null;

    /**
     * <b>获取缓存的idrId</b>
     *
     * @return 缓存的idrId数组
     */
    public static int[] getCachedResIds() {
        return cachedResIds;
    }
    /**
     * <b>获取当前背景色</b>
     * @return
     */
    public static int getBackgroundColorRes() {
        return backgroundColorRes;
    }

	/**
	 * <b>返回上下文</b>
	 * 
	 * @return
	 */
    public static Context getAppContext(){
        // Null until init runs. getAppLogo and getDialogResIds call through it, so calling them
        // earlier throws NullPointerException.
        return appContext;
    }

    public static void init(Context context,String appLogoUrl,
            String appKeyParam,String appIdParam,String appDes){
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held by this static field.
        appContext = context.getApplicationContext();

        //根据appId选择资源
        selectAppByAppId(appIdParam);
        // Runs after the flavor is chosen because both preference file names end with appFlavor.
        // Saving earlier would write to the previous flavor's files.
        saveAppLogo(context,appLogoUrl);

        // 设置分享弹框
        saveDialogResIds(context, ShareUtil.resourceIds);
        appKey = appKeyParam;
        appId = appIdParam;
        appDescription = appDes;
    }

    public static void init(Context context,String appLogoUrl,
            String appKeyParam,String appIdParam,String appDes,int[] resIds){
        // Replaces the array before delegating so that init saves these ids. resIds must be
        // non-null because saveDialogResIds reads its length.
        resourceIds = resIds;
        init(context,appLogoUrl,appKeyParam,appIdParam,appDes);
    }

    private static void saveAppLogo(Context context,String appLogoUrl){
      //---------------保存应用logo-------------
        SharedPreferences appLogoSp = context.getSharedPreferences("shareLibAPP"+ShareUtil.appFlavor, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = appLogoSp.edit();
        mEditor.putString("appLogo", appLogoUrl);
        // commit writes synchronously, so the value is stored before init continues.
        mEditor.commit();
    }

    public static String getAppLogo(){
        // Reads the file saveAppLogo wrote for the current flavor and returns an empty string when
        // nothing was saved.
        SharedPreferences appLogoSp=appContext.getSharedPreferences("shareLibAPP"+ShareUtil.appFlavor, Context.MODE_APPEND);
        return appLogoSp.getString("appLogo", "");
    }

    /**
     * <b>保存分享弹框view</b>
     *
     * @param context
     * @param resIds
     */
    private static void saveDialogResIds(Context context, int[] resIds) {
        SharedPreferences share = context.getSharedPreferences("shareDialogR"
                + ShareUtil.appFlavor, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // Each id is stored as a decimal string under its index as the key, so {2130, 0} becomes
        // "0" -> "2130" and "1" -> "0".
        for (int i = 0; i < resIds.length; i++) {
            editor.putString(i + "", resIds[i] + "");
        }
        editor.commit();
    }

    public static int[] getDialogResIds() {
        // The result always has 20 slots. Reading stops at the first missing index, which leaves
        // that slot and all later ones at 0. For example, with only keys "0" and "1" saved, slots
        // 2 to 19 stay 0.
        int[] resId = new int[20];
        SharedPreferences share = appContext.getSharedPreferences("shareDialogR"
                + ShareUtil.appFlavor, Context.MODE_APPEND);
        for (int i = 0; i < 20; i++) {
            String value = share.getString(i + "", "");
            if (TextUtils.isEmpty(value)) {
                break;
            }
            resId[i] = Integer.valueOf(value);
        }
        return resId;
    }

	/**
	 * <b>检查网络是否链接</b>
	 * 
	 * @param context
	 * @return
	 */
    public static boolean isNetworkAvailable(Context context){
        if (context != null) {
            ConnectivityManager mgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr != null) {
                NetworkInfo netInfo = mgr.getActiveNetworkInfo();
                // Any active network counts, whether or not it reports itself as connected. A null
                // context or a missing service gives false.
                return netInfo != null;
            }
        }
        return false;
    }

	/**
	 * <b>得到自定义toast样式</b>
	 * 
	 * @param context
	 * @param text
	 *            显示字符串
	 * @param duration
	 *            Toast.LENGTH_LONG 或 Toast.LENGTH_SHORT
	 * @return
	 */
    public static Toast makeToast(Context context,String text,int duration){
        Toast toast = new Toast(context);
        // The custom_toast layout must contain a TextView with id wording, which receives the
        // text.
        View root = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        TextView tv = (TextView)root.findViewById(R.id.wording);
        tv.setText(text);
        toast.setView(root);
        toast.setDuration(duration);
        // The default flavor shows the toast centred. Any other flavor places it at the bottom,
        // raised by 100 dp converted to pixels.
        if(appFlavor.equals("wdbuyer")){
            toast.setGravity(Gravity.CENTER, 0, 0);
        }else{
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    0, DisplayUtils.dpToPx(context,100.0F));
        }
        return toast;
    }

    /**
     * app flavor从appID中选择
     *
     * @param appId
     */
    private static void selectAppByAppId(String appId) {
        // Compares the id with fixed app ids in turn. An id that matches none, or a null id, sets
        // the flavor to "unknown". Two of the ids map to the same flavor, and only the "wdbuyer"
        // branch also sets the background colour.
        if (TextUtils.equals("YOUR_WX_APP_ID_1", appId)) {
            ShareUtil.appFlavor = "fenvolin";
        } else if (TextUtils.equals("YOUR_WX_APP_ID_2", appId)) {
            ShareUtil.appFlavor = "banjia";
        } else if (TextUtils.equals("YOUR_WX_APP_ID_3", appId)) {
            ShareUtil.appFlavor = "global";
        } else if (TextUtils.equals("YOUR_WX_APP_ID_4", appId)) {
            ShareUtil.appFlavor = "wdbuyer";
            backgroundColorRes = R.color.share_dialog_transparent;
        } else if (TextUtils.equals("YOUR_WX_APP_ID_5", appId)) {
            ShareUtil.appFlavor = "brand";
        } else if (TextUtils.equals("YOUR_WX_APP_ID_6", appId)) {
            ShareUtil.appFlavor = "campus";
        } else if (TextUtils.equals("YOUR_WX_APP_ID_7", appId)) {
            ShareUtil.appFlavor = "sword";
        } else if (TextUtils.equals("YOUR_WX_APP_ID_8", appId)) {
            ShareUtil.appFlavor = "sword";
        } else if (TextUtils.equals("YOUR_WX_APP_ID_9", appId)) {
            ShareUtil.appFlavor = "tuwen";
        } else {
            ShareUtil.appFlavor = "unknown";
        }
    }


    /**
     * <br>限制bitmap大小
     * @param bitmap
     * @param maxWidth
     * @return 
     */
    public static Bitmap scaleBitmap(Bitmap bitmap,int maxWidth){
        // Only shrinks: a width at or under maxWidth returns the same object. The height keeps the
        // aspect ratio with integer division, so 1000x500 with maxWidth 500 gives 500x250. If
        // scaling throws, the original bitmap is returned. A null bitmap throws, because its width
        // is read outside the try.
        if (bitmap.getWidth() > maxWidth) {
            try {
                int resultHeight = bitmap.getHeight() * maxWidth / bitmap.getWidth();
                bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, resultHeight, true);
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

	/**
	 * <b>bitmap转换为字节数组</b>
	 * @param bitmap
	 */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap){
        byte[] bytes=null;
        // Null input gives null rather than an empty array. Otherwise the bitmap is encoded as
        // JPEG at full quality.
        if (bitmap == null) {
            return null;
        } else {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            bytes=output.toByteArray();
        }
        return bytes;
    }

	/**
	 * <b>压缩图片，不超过指定大小(kb)</b>
	 * @param bitmap
	 * @param kb
	 * @return
	 */
    public static byte[] compressBitmapToSize(Bitmap bitmap, double kb) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 80;
        try {
            // The first pass uses quality 90, and the loop below re-encodes only if this result is
            // over the limit.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
        } catch (Exception e) {
            // If encoding throws, later passes encode a bundled icon instead of the caller's
            // bitmap.
            bitmap = ((BitmapDrawable)getAppContext().getResources().getDrawable(R.drawable.share_icon_sina)).getBitmap();
        }
        // Sizes are floored to whole KB, so output can exceed kb by up to 1023 bytes. Quality
        // drops 80, 70, 60 and so on. The loop stops once quality goes below 0, so the
        // result may still exceed kb.
        while(output.toByteArray().length/1024 > kb && quality >= 0){
            // Clearing the stream keeps each pass's bytes from being appended to the previous
            // attempt.
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality , output);//这里压缩quality%，把压缩后的数据存放到output中
            quality -= 10;
        }
        return output.toByteArray();

    }
	/**
	 * <br>解码本地缓存图片
	 * @param dir
	 * @param fileName
	 * @return 
	 */
    public static Bitmap loadBitmapIfExists(String dir,String fileName){
        // Returns null when the file is absent, cannot be decoded, or any exception occurs.
        Bitmap bmp = null;
        try {
            File file = new File(dir,fileName);
            if (file.exists()) {
                bmp = BitmapFactory.decodeFile(file.getPath());
            }
        } catch (Exception e) {
        }
        return bmp;
    }

	/**
	 * <br>转换成http链接
	 * @param url
	 * @return 
	 */
    public static String toHttpUrl(String url){
        // Replaces every occurrence of the scheme text, not only a leading one. A null url throws.
        return url.replace("https://", "http://");
    }

    /**
     * <br>修复URL中&参数分隔符的问题
     *
     * @param url 原URL
     * @return 修复之后的URL
     */
    public static String fixUrlSeparator(String url) {
        // 如果&的个数为1并且没有?则将&替换为?
        if (ShareUtil.countOccurrences(url, "&") == 1
                && ShareUtil.countOccurrences(url, "?") == 0) {
            // For example, "a.com/p&x=1" becomes "a.com/p?x=1", while "a.com/p?x=1&y=2" and
            // "a.com/p&x=1&y=2" are returned unchanged.
            url = url.replace("&", "?");
        }
        return url;
    }

    /**
     * <br>获取在原URL基础上追加参数之后的URL
     *
     * @param url   原URL
     * @param param 要追加的参数
     * @return 追加参数之后的URL
     */
    public static String appendUrlParam(String url, String param) {
        // 如果url带有#,以#来分割url，拼接参数放在#之前，兼容某些用#分割url的情况
        if (ShareUtil.countOccurrences(url, "#") > 0) {
            // Only the first two parts are kept. Text after a second "#" is dropped, and a URL
            // that ends in "#" keeps an empty fragment.
            String[] keys = url.split("#", -1);
            // Only the first iteration does anything, so this runs once. For "a.com/p#top" with
            // param "&x=1" it builds "a.com/p&x=1#top".
            for (int j = 0; j < keys.length; j++) {
                if (j == 0) {
                    url = keys[0] + param + "#" + keys[1];
                }
            }
        } else {
            // Without "#", the param is added at the end as given. Either way, fixUrlSeparator
            // then turns a lone "&" into "?", so the example above ends as "a.com/p?x=1#top".
            url = url + param;
        }
        // 兼容两个或者多个参数分隔符的问题
        url = ShareUtil.fixUrlSeparator(url);
        return url;
    }

    /**
     * <br>计算字符串中字符出现个数
     *
     * @param text   字符串
     * @param target 字符
     * @return 字符的个数
     */
    public static int countOccurrences(String text, String target) {
        // Counts non-overlapping matches. For example, "aaa" with target "aa" gives 1. A null or
        // empty text gives 0. An empty target never ends the loop.
        int count = 0;
        if (!TextUtils.isEmpty(text)
                && (text.indexOf(target) != -1)) {
            // Each pass cuts the text just past the match it found, so counting restarts after
            // that match.
            while (text.indexOf(target) != -1) {
                count++;
                text = text.substring(text.indexOf(target)
                        + target.length());
            }
        }
        return count;
    }
}
