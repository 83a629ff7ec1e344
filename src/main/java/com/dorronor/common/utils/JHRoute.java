/*
 * Turns a link string into an in-app navigation. The link passes through splitDomainName, which
 * removes the Api.ROUTE_URL prefix, and then splitParameter, which reduces it to a path key and
 * one parameter. If isNative finds the key in its fixed list, navigationTo starts the matching
 * activity. Otherwise route(String) runs regex matchers over the full url for "/willing/..." and
 * micropage links, starts the first mall intent that matches, and falls back to WebActivity. The
 * keys listed in isNative and the cases in navigationTo's switch must stay the same set, because a
 * listed key with no case returns true but starts nothing.
 */
package com.dorronor.common.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dorronor.mall.activity.BargainGoodsDetailsActivity;
import com.dorronor.mall.activity.CommonActivityListActivity;
import com.dorronor.mall.activity.IndexActivity;
import com.dorronor.mall.activity.MallActivity;
import com.dorronor.mall.activity.MallShopHomeActivity;
import com.dorronor.mall.activity.MallShopListActivity;
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity;
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.mall.activity.YellowPageActivity;
import com.dorronor.waimai.MyApplication;
import com.dorronor.waimai.activity.LiveActivity;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.MessageActivity;
import com.dorronor.waimai.activity.NewBusinessListActivity;
import com.dorronor.waimai.activity.OrderDetailsActivity;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.mine.activity.ReceiveAddressActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 路由、跳转，对内部页面的跳转管理
 * 用于根据链接地址来跳转到app内页面
 */

public class JHRoute {


    /**
     * 有小程序id时跳转微信小程序，否则按链接地址路由
     */
    public static boolean route(String url, String jumpId) {
        // A non-empty jumpId takes priority and url is then ignored entirely; the result is
        // whatever Utils.jumpToWxMiniProgramById returns.
        if (!TextUtils.isEmpty(jumpId)) {
            return Utils.jumpToWxMiniProgramById(jumpId, "");
        }
        return route(url);
    }

    /**
     * 将链接地址路由分发到对应页面
     */
    public static boolean route(String url) {

        // Null or empty input returns before the logging and splitting below, which all call
        // methods on the string.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Log.e("route", url);

        //切割域名
        String domainUrl = splitDomainName(url);

        //切割连接以及传递参数
        String[] linkParams = splitParameter(domainUrl);

        // Example: ROUTE_URL + "waimai/shop/detail-123.html" gives domainUrl
        // "waimai/shop/detail-123.html" and linkParams ["waimai/shop/detail", "123"], so
        // ShopActivity opens with shop id "123". A url without the prefix gives domainUrl "",
        // whose key "" is never native, so it falls through to mall matching.
        if (isNative(linkParams[0])) {
            navigationTo(MyApplication.getContext(), linkParams);
            return true;
        }

        // Mall matching receives the original url rather than the prefix-stripped one, because its
        // patterns search for "/willing/" or page markers anywhere in it.
        if (matchMallLink(url)) {
            return true;
        }
        //跳转为app内的浏览器支持跳转
        jumpToWeb(MyApplication.getContext(), url);

        // Returns false even though the web page was just opened, so false here means the link was
        // handled neither natively nor by a mall matcher.
        return false;
    }

    /**
     * 是否只执行原生跳转逻辑
     */
    public static boolean route(String url, boolean isNativeReturn) {

        // Unlike route(String), there is no empty check and no mall or web fallback. url must be
        // non-null, since splitDomainName calls startsWith on it.
        Log.e("route", url);

        //切割域名
        String domainUrl = splitDomainName(url);

        String[] linkParams = splitParameter(domainUrl);
        if (isNative(linkParams[0])) {
            navigationTo(MyApplication.getContext(), linkParams);
            return true;
        }
        // On a non-native link the caller's flag is returned unchanged, so the caller decides what
        // a miss reports.
        return isNativeReturn;
    }

    /**
     * All five matchers run first, and then the first non-null intent wins in this order: product
     * detail, shop, micropage, shop list, product list. Each intent started here gets
     * FLAG_ACTIVITY_NEW_TASK, because it is started from the application context.
     */
    private static boolean matchMallLink(String url) {

        // Cuts at the first ".html" and drops the rest, so "/willing/shop?id=9.html?x=1" becomes
        // "/willing/shop?id=9" and the "$"-anchored patterns can reach the trailing digits.
        url = url.split("\\.html")[0];

        //匹配商城商品
        Intent intent = matchMallProduct(url);

        //匹配商城店铺 /willing/shopEnter
        Intent matchMallShop = matchMallShop(url);


        //匹配商城活动自定义页面 /willing/shoppingHome?
        Intent matchMallHome = matchMallHome(url);

        //匹配商家列表页 willing/shopList
        Intent matchMallShopList = matchMallShopList(url);

        //willing/productList 商品列表页
        Intent matchMallProductList = matchMallProductList(url);

        //商品详情页
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intent);
            return true;
        }

        //商家店铺
        if (matchMallShop != null) {
            matchMallShop.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(matchMallShop);
            return true;
        }
        //商城活动自定义页面
        if (matchMallHome != null) {
            matchMallHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(matchMallHome);
            return true;
        }
        //商家列表
        if (matchMallShopList != null) {
            matchMallShopList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(matchMallShopList);
            return true;
        }

        //商品列表页
        if (matchMallProductList != null) {
            matchMallProductList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(matchMallProductList);
            return true;
        }

        return false;
    }

    private static Intent matchMallProduct(String url) {

        // Group 1 is the word right after "/willing/", and a '?' must follow it directly. Group 2
        // is the whole digit run at the end of the url. Example: "/willing/bProduct?product_id=45"
        // gives ("bProduct", "45"). Any type not listed below leaves intent null.
        String urlRegular = "/willing/(\\w*)\\?.*?(\\d+)$";
        Pattern pParameter = Pattern.compile(urlRegular);
        Matcher mPath = pParameter.matcher(url);
        Intent intent = null;
        if (mPath.find()) {
            String urlType = mPath.group(1);  //商品类型
            String productId = mPath.group(2); //商品id
            switch (urlType) {
                case "product": //商城商品
                case "qProduct": //抢购商品
                    intent = QiangGouGoodsDetailActivity.buildIntent(MyApplication.getContext(), productId, null);
                    break;
                case "bProduct": //砍价商品
                    intent = BargainGoodsDetailsActivity.buildIntent(MyApplication.getContext(), productId, null);
                    break;
                case "tProduct": //拼团商品详情页
                    intent = PintuanGoodsDetailsActivity.buildIntent(MyApplication.getContext(), productId, null, null);
                    break;

            }
        }
        return intent;
    }

    private static Intent matchMallShop(String url) {
        // Same pattern as matchMallProduct, so both test the same url, and only the word decides
        // which matcher yields an intent. Example: "/willing/shopEnter?shop_id=7" opens
        // YellowPageActivity with shopId "7"; a type other than "shopEnter" or "shop" gives null.
        String urlRegular = "/willing/(\\w*)\\?.*?(\\d+)$";
        Pattern pParameter = Pattern.compile(urlRegular);
        Matcher mPath = pParameter.matcher(url);
        Intent intent;
        if (mPath.find()) {
            String urlType = mPath.group(1);  //店铺类型
            String shopId = mPath.group(2);  //店铺id
            if ("shopEnter".equals(urlType)) {
                intent = new Intent(MyApplication.getContext(), YellowPageActivity.class);
                intent.putExtra("shopId", shopId);
                return intent;
            } else if ("shop".equals(urlType)) {
                intent = new Intent(MyApplication.getContext(), MallShopHomeActivity.class);
                intent.putExtra("shopId", shopId);
                return intent;
            }
        }
        return null;
    }

    private static Intent matchMallProductList(String url) {
        // Here the '?' is optional and everything after it goes to group 2, so a bare
        // "/willing/productList" also matches, with empty params.
        String urlRegular = "/willing/(\\w*)\\??(.*)$";
        Pattern pParameter = Pattern.compile(urlRegular);
        Matcher mPath = pParameter.matcher(url);
        Intent intent = null;
        if (mPath.find()) {
            String urlType = mPath.group(1);  //商城首页/list 商品列表
            String params = mPath.group(2);
            String cate_id = null;

            // Both parameters are searched anywhere in params, and "=?" also accepts a missing
            // '='. Example: "cate_id=12&type=cut" gives cate_id "12" and type "cut"; when a
            // parameter is absent its variable stays null.
            Pattern cateIdPattern = Pattern.compile("cate_id=?(\\d+)");
            Pattern typePattern = Pattern.compile("type=?(\\w+)");

            Matcher cateIdMatcher = cateIdPattern.matcher(params);
            Matcher typeMatcher = typePattern.matcher(params);
            if (cateIdMatcher.find()) {
                cate_id = cateIdMatcher.group(1);
            }
            String type = null;
            if (typeMatcher.find()) {
                type = typeMatcher.group(1);
            }
            // cate_id may be null here when the url carries none.
            if ("productList".equals(urlType)) {
                intent = IndexActivity.buildIntent(MyApplication.getContext(), cate_id);
            } else if ("list".equals(urlType)) {//砍价、抢购、拼团
                // A "list" url without type yields no intent. A type value not in the switch keeps
                // the default name "rushToBuy"; for example type=tuan selects "groupBuy".
                if (!TextUtils.isEmpty(type)) {
                    String name = "rushToBuy";
                    switch (type) {
                        case "cut":
                            name = "bargainList";
                            break;
                        case "tuan":
                            name = "groupBuy";
                            break;
                        case "qiang":
                            name = "rushToBuy";
                            break;
                    }
                    intent = CommonActivityListActivity.buildItent(MyApplication.getContext(), name, cate_id);
                }
            }
        }
        return intent;
    }

    private static Intent matchMallShopList(String url) {
        // Only the word "shopList" is accepted, and its trailing digits are passed on as the
        // string extra "cateId".
        String urlRegular = "/willing/(\\w*)\\?.*?(\\d+)$";
        Pattern pParameter = Pattern.compile(urlRegular);
        Matcher mPath = pParameter.matcher(url);
        Intent intent;
        if (mPath.find()) {
            String urlType = mPath.group(1);  //页面类型
            String cateId = mPath.group(2);  //分类id
            if ("shopList".equals(urlType)) {
                intent = new Intent(MyApplication.getContext(), MallShopListActivity.class);
                intent.putExtra("cateId", cateId);
                return intent;
            }
        }
        return null;
    }


    private static Intent matchMallHome(String url) {

        //是否是小程序装修页面
        boolean isMini = url.contains("waimai/micropage/detail") || url.contains("shoppingHome?micropage_id")  || url.contains("life/pages/index");


        //匹配id号
        String urlRegular = "[A-Za-z0-9]{1,40}$";
        // The id is the last run of letters and digits at the end of the url, capped at 40
        // characters. Example: "…/waimai/micropage/detail-ab12" gives "ab12", because '-' stops
        // the run.
        Pattern pParameter = Pattern.compile(urlRegular);
        Matcher mPath = pParameter.matcher(url);

        Intent intent = null;

        // Both conditions are needed: a micropage url that ends in a non-alphanumeric character
        // yields no intent.
        if (mPath.find() && isMini) {
            String id = mPath.group();
            intent = new Intent(MyApplication.getContext(), MallActivity.class);
            intent.putExtra("pageId", id);
        }

        return intent;

    }

    /**
     * 切割出地址中的域名
     *
     * @param url 要切割的地址
     * @return 切割后的地址
     */
    public static String splitDomainName(String url) {

        // Returns "" instead of the url when the prefix is absent, which makes the key ""
        // downstream, and that never matches a native key.
        String domainName = "";
        if (url.startsWith(Api.ROUTE_URL)) {
            domainName = url.substring(Api.ROUTE_URL.length(), url.length());
        }
        return domainName;
    }

    /**
     * 切割路由跳转的连接与其传递的参数
     *
     * @param linkUrl 连接地址
     * @return 切割完成后的数组，[0]链接地址，[1]参数
     */
    public static String[] splitParameter(String linkUrl) {

        // linkUrl must be non-null; an input with no ".html" passes through whole.
        linkUrl = linkUrl.split("\\.html")[0];

        //连接
        String link = linkUrl;

        //切割链接末尾 # 和 ? 以及可能携带参数
        String urlRegular = "[#,?]+";
        // Deletes every '#', ',' and '?' anywhere in the link rather than splitting on them, so
        // "a/b?x=1" becomes "a/bx=1", which is no longer an exact native key.
        Pattern pParameter = Pattern.compile(urlRegular);
        Matcher mPath = pParameter.matcher(link);
        link = mPath.replaceAll("");

        // The array always has length 2; array[1] stays null when the link has no '-', and
        // navigationTo then passes that null as its extras.
        String[] array = new String[2];

        //切出连接和参数
        if (link.contains("-")) {
            // The part before the first '-' is the link and the second part is the parameter;
            // later '-' segments are dropped. For example, "waimai/shop/detail-123.html" gives
            // ["waimai/shop/detail", "123"], and "waimai/shop/detail-" gives an empty parameter.
            String[] stringArray = link.split("-", -1);
            array[0] = splitLastSlash(stringArray[0]);
            array[1] = stringArray[1];
            Log.e("params", array[1]);
        } else {
            array[0] = splitLastSlash(link);
        }

        return array;
    }

    /**
     * 切割最后一个斜杠
     */
    public static String splitLastSlash(String link) {
        // Removes a single trailing '/', so "waimai/index/" becomes "waimai/index" and "a//"
        // becomes "a/".
        link = Pattern.compile("/$").matcher(link).replaceAll("");
        return link;
    }

    /**
     * 判断连接原生页面还是h5页面
     *
     * @param link 需要判断是否是原生连接
     */
    public static boolean isNative(String link) {
        // Exact, case-sensitive comparison, so any id or query text still attached to the key
        // makes it non-native.
        Log.e("isNative", link);
        switch (link) {
            case "waimai/index":
            case "waimai/shoplist/index":
            case "waimai/shop/detail":
            case "waimai/ucenter/addr/index":
            case "waimai/ucenter/order/detail":
            case "waimai/ucenter/msg/index":
            case "waimai/micropage/detail":
            case "life/live/pages/index/index":
            case "shoplist/index":
            case "passport/login":
            case "willing/productList":
                return true;
            default:
                return false;
        }
    }

    /**
     * 判断是是否是原生连接
     */
    public static boolean isNativeLink(String url) {

        // Runs the same prefix and parameter steps as route but starts nothing, so callers can
        // test a link before routing it.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        //切割域名
        String domainUrl = splitDomainName(url);
        //切割连接以及传递参数
        String[] linkParams = splitParameter(domainUrl);
        return isNative(linkParams[0]);
    }

    /**
     * 把链接地址路由到对应的原生页面
     */
    public static void navigationTo(Context context, String[] linkParams) {

        String link = linkParams[0];
        Log.e("link", link);

        String params = "";

        // For arrays from splitParameter this is always true, but params can still be null when
        // the link had no '-'.
        if (linkParams.length > 1) {
            //参数
            params = linkParams[1];
        }

        Intent intent = new Intent();

        // Callers in this file pass the application context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A link with no matching case starts nothing and reports nothing.
        switch (link) {
            /********首页和导航栏页面**************/
            case "waimai/index"://外卖首页
                intent.setClass(context, MainActivity.class);
                context.startActivity(intent);
                break;

            case "shoplist/index": //店铺列表
            case "waimai/shoplist/index": //店铺列表
                intent.setClass(context, NewBusinessListActivity.class);
                intent.putExtra("cate_id", params);
                context.startActivity(intent);
                break;

            case "waimai/shop/detail":
                intent.setClass(context, ShopActivity.class);
                intent.putExtra(ShopActivity.SHOP_ID, params);
                context.startActivity(intent);
                break;
            /********个人中心页面跳转**************/
            case "waimai/ucenter/addr/index":
                // The login check runs at every call; when logged out, the intent from
                // Utils.getLoginIntent is started instead, and the flag set on intent above does
                // not apply to it.
                if (Auth.hasLogin()) {
                    intent.setClass(context, ReceiveAddressActivity.class);
                    intent.putExtra("is_mine", true);
                    context.startActivity(intent);
                } else {
                    context.startActivity(Utils.getLoginIntent(context));
                }
                break;

            case "waimai/ucenter/order/detail": //跳转指定订单详情
                if (Auth.hasLogin()) {
                    intent.setClass(context, OrderDetailsActivity.class);
                    intent.putExtra(OrderDetailsActivity.ORDER_ID, params);
                    context.startActivity(intent);
                } else {
                    context.startActivity(Utils.getLoginIntent(context));
                }
                break;

            case "waimai/ucenter/msg/index":
                if (Auth.hasLogin()) {
                    intent.setClass(context, MessageActivity.class);
                    context.startActivity(intent);
                } else {
                    context.startActivity(Utils.getLoginIntent(context));
                }
                break;
            case "life/live/pages/index/index":
                intent.setClass(context, LiveActivity.class);
                context.startActivity(intent);
                break;
            case "waimai/micropage/detail":
                intent.setClass(context, MallActivity.class);
                intent.putExtra("pageId", params);
                context.startActivity(intent);
                break;
            // params is not used here; only matchMallProductList passes a category to
            // IndexActivity.
            case "willing/productList":
                intent.setClass(context, IndexActivity.class);
                context.startActivity(intent);
                break;
            case "passport/login":
                context.startActivity(Utils.getLoginIntent(context));
                break;
        }
    }


    /**
     * 跳转应用内的web页面
     */
    public static void jumpToWeb(Context mContext, String url) {
        // WebActivity.buildIntent adds NEW_TASK, so the application context can start it.
        mContext.startActivity(WebActivity.buildIntent(mContext, url));
    }
}
