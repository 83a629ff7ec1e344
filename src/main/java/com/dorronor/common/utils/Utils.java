package com.dorronor.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dorronor.common.activity.Login2Activity;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.waimai.MyApplication;
import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Static helpers shared by the screens: pictures, login, number parsing, phone and dates. */
public class Utils {

    /** The server's answer `error` when the request needs a login (the token is missing or expired). */
    public static final String ERROR_NEED_LOGIN = "101";

    private static final int ROUND_RADIUS_DP = 4;
    private static long lastClickTime;

    public static void LoadStrPicture(Context context, String url, ImageView iv) {
        Glide.with(context != null ? context : iv.getContext()).load(url).into(iv);
    }

    public static void LoadUrlImage(Context context, String url, ImageView iv) {
        LoadStrPicture(context, url, iv);
    }

    public static void LoadRoundPicture(Context context, String url, ImageView iv) {
        Context c = context != null ? context : iv.getContext();
        int radius = (int) (ROUND_RADIUS_DP * c.getResources().getDisplayMetrics().density);
        Glide.with(c).load(url).transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1))).into(iv);
    }

    public static void LoadCircslPicture(Context context, String url, ImageView iv) {
        Glide.with(context != null ? context : iv.getContext()).load(url).circleCrop().into(iv);
    }

    /** The login screen; from a context that is not an Activity it starts a new task. */
    public static Intent getLoginIntent(Context context) {
        Intent intent = new Intent(context, Login2Activity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void goLogin(Context context) {
        context.startActivity(getLoginIntent(context));
    }

    /** Ends the session when the server answers that the request needs a login, and opens the login. */
    public static void exit(Context context, String error) {
        if (!ERROR_NEED_LOGIN.equals(error)) {
            return;
        }
        Api.TOKEN = null;
        Hawk.delete("user");
        if (context != null) {
            goLogin(context);
        }
    }

    public static int parseInt(String s) {
        try {
            return TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return (int) parseDouble(s);
        }
    }

    public static long parseLong(String s) {
        try {
            return TextUtils.isEmpty(s) ? 0L : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return (long) parseDouble(s);
        }
    }

    public static double parseDouble(String s) {
        try {
            return TextUtils.isEmpty(s) ? 0d : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /** "#RRGGBB", "#AARRGGBB" or the same without '#'; black when it is no colour. */
    public static int parseColor(String s) {
        if (TextUtils.isEmpty(s)) {
            return Color.BLACK;
        }
        String color = s.trim();
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    /** A server time in seconds, formatted with the pattern. */
    public static String convertDate(long seconds, String pattern) {
        return formatTime(new Date(seconds * 1000), pattern);
    }

    public static String convertDate(String seconds, String pattern) {
        return convertDate(parseLong(seconds), pattern);
    }

    public static String formatTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** True for a second tap within half a second of the last one. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /** Opens the dialer with the number. */
    public static void dialPhone(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(phone);
        }
    }

    /** Calls the platform's service phone. */
    public static void platformPhone(Context context, String phone) {
        dialPhone(context, phone);
    }

    /**
     * Opens a WeChat mini program page. The WeChat SDK is not part of this build: the stand-in
     * tells the user which mini program would open.
     */
    public static boolean jumpToWxMiniProgramById(String id, String path) {
        ToastUtil.show("请在微信中打开小程序 " + id + (TextUtils.isEmpty(path) ? "" : " " + path));
        return true;
    }

    /** Opens the live stream of a mini program link: a web link shows in {@link WebActivity}. */
    public static void goWechatLittleProgram(String link) {
        if (link != null && link.startsWith("http")) {
            Context context = MyApplication.getContext();
            context.startActivity(WebActivity.buildIntent(context, link));
        } else {
            jumpToWxMiniProgramById(link, "");
        }
    }

    /**
     * Opens the chat about an order. The chat screen is not part of this app's sources: the
     * stand-in tells the user.
     */
    public static void goChatPage(Context context, String orderId) {
        ToastUtil.show("订单 " + orderId + " 的聊天暂不可用");
    }

    public static void saveCrashInfo2File(Throwable ex) {
        Log.e("Utils", "crash", ex);
    }
}
