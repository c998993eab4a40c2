/*
 * Holds the app's shared configuration as static fields: the server address and key, feature
 * switches, string keys, sort fragments and the full endpoint URLs built from them. The URL fields
 * are concatenated once, when the class initializes, from the starting values of WEB_SERVER and
 * API_KEY. If code later assigns new values to those two fields, the URLs keep pointing at the old
 * server until setConstants runs and rebuilds them. The class also has helpers that change a
 * number string's digits when no currency is set, set a View's layout and text direction, and
 * group a price string by thousands.
 */
package com.obvitor.storeapp.utilities;

import android.view.View;

import java.text.DecimalFormat;

/**
 * Every member is static, so one copy is shared by the whole process. The fields that are not
 * final can be reassigned from anywhere, and setConstants overwrites them all together.
 */
public class Constants {
    /**
     * Base address used as the prefix of nearly every URL field below; changing it alone has no
     * effect on those URLs until setConstants is called.
     */
    public static String WEB_SERVER = "https://shop.example";
    public static String APP_ID = "YOUR_APP_ID";
    /**
     * Sent as the apikey query value in most URLs below; like WEB_SERVER, a new value only reaches
     * them through setConstants.
     */
    public static String API_KEY = "YOUR-API-KEY";
    public static String INITIALIZATION_VECTOR = "YOUR_INITIALIZATION_VECTOR";
    public static String FIRST_WEB_SERVER = "https://shop.example";
    public static String FIRST_API_KEY = "YOUR-API-KEY";
    public static String FIRST_INITIALIZATION_VECTOR = "YOUR_INITIALIZATION_VECTOR";
    /**
     * Switches and settings kept as public statics; nothing in this class reads them, so their
     * effect depends entirely on the code that does.
     */
    public static boolean ShowPrvPriceMainPage = true;
    public static boolean ShowPrvPrice = true;
    public static boolean ForceLogin = false;
    public static String UPDATE_LINK = "";
    public static int PRODUCT_LIST_TYPE = 1;
    public static String CALL_LINK = "/stpage.aspx?pid=2074";
    public static Boolean AddToQuickCart = false;
    public static Boolean ShowFreeShippingProgressBar = false;
    public static Boolean ShowLogoInToolbar = false;
    public static Boolean IS_SUPER_MARKET = false;
    public static Boolean HAS_ADDRESS_RANGE = false;
    public static String APP_NAME = "آلفا مارکت";
    public static String SHOP_PHONE_NUMBER = "07100000000";
    public static String SUBDOMAIN = "demo";


    /**
     * Runs at class initialization, so it captures whatever WEB_SERVER and API_KEY hold at that
     * moment; setConstants repeats this exact string, and any edit here has to be copied there or
     * the two will disagree after a rebuild.
     */
    public static String GROUPS_LINK = WEB_SERVER + "/api/groups.ashx?apikey=" + API_KEY + "&count=200&do=get&order=asc";
    public static String HOME_SLIDER = WEB_SERVER + "/api/groups.ashx?apikey=" + API_KEY + "&do=slides";
    public static String HOME_BANNER = WEB_SERVER + "/api/groups.ashx?apikey=" + API_KEY + "&do=slides&groupId=-2";
    /**
     * HOME_TOP_ITEMS and HOME_NEW_ITEMS are the same URL; callers have to add their own query
     * parts, such as the sortby fragments further down, to get different lists.
     */
    public static String HOME_TOP_ITEMS = WEB_SERVER + "/api/products.ashx?apikey=" + API_KEY;
    public static String HOME_NEW_ITEMS = WEB_SERVER + "/api/products.ashx?apikey=" + API_KEY;
    public static String HOME_SPECIAL_OFFER = WEB_SERVER + "/api/products.ashx?apikey=" + API_KEY + "&do=specialoffer";
    /**
     * HOME_ARTICLES and HOME_NEWS carry no apikey or query string, so any parameters must be added
     * by the caller, starting with "?" rather than "&".
     */
    public static String HOME_ARTICLES = WEB_SERVER + "/api/documents.ashx";
    public static String HOME_NEWS = WEB_SERVER + "/api/news.ashx";
    public static String MAIN_MENU_PAGES = WEB_SERVER + "/api/pages.ashx?do=get&apikey=" + API_KEY;
    public static String LOGIN_LINK = WEB_SERVER + "/api/authentication.ashx?apikey=" + API_KEY + "&do=login";
    public static String SIGNUP_LINK = WEB_SERVER + "/api/authentication.ashx?apikey=" + API_KEY + "&do=register";
    /**
     * The only endpoint here stored as a relative path with neither server nor key; callers must
     * prepend WEB_SERVER and add the apikey themselves.
     */
    public static String PRODUCTS_LINK = "/api/products.ashx";
    public static String SHIPPING_METHOD_LINK = WEB_SERVER + "/api/shop.ashx?apikey=" + API_KEY + "&do=shippingmethods";
    public static String SHIPPING_AREAS_LINK = WEB_SERVER + "/api/shop.ashx?apikey=" + API_KEY + "&do=getshippingarea";
    public static String SHIPPING_METHOD_WITH_TIMES_LINK = WEB_SERVER + "/api/shop.ashx?apikey=" + API_KEY + "&do=shippingmethodtimes";
    public static String ORDER_LINK = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=neworder&media=2&source=direct";
    public static String PAYMENT_METHODS = WEB_SERVER + "/api/shop.ashx?apikey=" + API_KEY + "&do=paymentmethods";
    public static String CHECK_PAYMENT_STATUS_LINK = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=trackpayment";
    public static String CHECK_NOTIFICATION_LINK = WEB_SERVER + "/api/notifications.ashx?apikey=" + API_KEY;
    public static String PRODUCT_COMMENT_LIST_LINK = WEB_SERVER + "/api/comments.ashx?apikey=" + API_KEY + "&do=get&type=1";
    public static String ADD_COMMENT_LINK = WEB_SERVER + "/api/comments.ashx?apikey=" + API_KEY + "&do=addcomment";
    public static String USER_REGISTER_LINK = WEB_SERVER + "/api/users.ashx?apikey=" + API_KEY + "&do=adddevice";
    public static String HOME_LISTS_LINK = WEB_SERVER + "/api/groups.ashx?apikey=" + API_KEY + "&do=lists&count=100";
    public static String CREDIT_LINK = WEB_SERVER + "/api/authentication.ashx?apikey=" + API_KEY + "&do=credit";
    public static String CHANGE_PASSWORD = WEB_SERVER + "/api/users.ashx?apikey=" + API_KEY + "&do=changepassword";
    public static String EDIT_PROFILE = WEB_SERVER + "/api/users.ashx?apikey=" + API_KEY + "&do=edit";
    public static String USER_ORDERS = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=userorders";
    public static String ORDER_ITEM = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=orderdetails";
    public static String ADDRESSES = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=addresses";
    public static String CHANGE_ADDRESS = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=addnewaddress";
    public static String CUSTOM_PAYMENT = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=custompay";
    public static String TECHNICAL_SPEC_FILTER = WEB_SERVER + "/api/products.ashx?apikey=" + API_KEY + "&do=flist";
    /**
     * URLs that end in "=" are incomplete and expect the caller to append a value, for example
     * POST_FILTER + "12" gives ".../products.ashx?apikey=KEY&do=filter&gid=12".
     */
    public static String POST_FILTER = WEB_SERVER + "/api/products.ashx?apikey=" + API_KEY + "&do=filter&gid=";
    public static String PACKAGE_METHODS = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=package&membershipId=";
    public static String DISCOUNT = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=discountnew";
    public static String CHECK_TYPE_COUNT = WEB_SERVER + "/api/products.ashx?apikey=" + API_KEY + "&do=checkqty";
    public static String DO_CREDIT_PAY = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=credit";
    /**
     * The three SMS login URLs end in "&phonenumber=", so the phone number is appended directly;
     * the string does no URL encoding, so a number with a leading "+" would have to be encoded by
     * the caller.
     */
    public static String DO_LOGIN_WITH_SMS = WEB_SERVER + "/api/authentication.ashx?apikey=" + API_KEY + "&do=sendcode&phonenumber=";
    public static String RETRY_LOGIN_WITH_SMS = WEB_SERVER + "/api/authentication.ashx?apikey=" + API_KEY + "&do=userretry&phonenumber=";
    public static String VERIFY_LOGIN_WITH_SMS = WEB_SERVER + "/api/authentication.ashx?apikey=" + API_KEY + "&do=verfiylogin&phonenumber=";
    public static String GET_ARTICLE_GALLEY = WEB_SERVER + "/api/galleries.ashx?apikey=" + API_KEY + "&count=10&order=desc&group=";
    public static String FAST_LOGIN_LINK = WEB_SERVER + "/api/authentication.ashx?apikey=" + API_KEY + "&do=fastlogin";
    public static String FAST_REGISTER_LINK = WEB_SERVER + "/api/authentication.ashx?apikey=" + API_KEY + "&do=fastregister";
    public static String FAST_VERIFY_LOGIN_WITH_SMS = WEB_SERVER + "/api/authentication.ashx?apikey=" + API_KEY + "&do=fastverify&phonenumber=";
    public static String GET_SETTING_APP = WEB_SERVER + "/api/shop.ashx?apikey=" + API_KEY + "&do=getsettingapp";
    public static String GET_CHANGE_PRICE = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=changeprice&orderid=";
    public static String CHECK_COUNT_PRICE = WEB_SERVER + "/api/products.ashx?apikey=" + API_KEY + "&do=checkupdate";
    public static String GET_PRODUCT_LIST_WITH_TECH_SPEC = WEB_SERVER + "/api/products.ashx?apikey=" + API_KEY + "&do=getgroupkalainfo&gid=";
    public static String GET_SUB_GROUP_WITH_PRODUCT_LIST = WEB_SERVER + "/api/products.ashx?apikey=" + API_KEY + "&do=getsubgroup&gid=";
    public static String CHECk_TAKHFIF = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=codetakhfif&orderid=";
    public static String CALL_ME_ON_AVAILABLE = WEB_SERVER + "/api/kalarequest?apikey=" + API_KEY;
    public static String GET_BRANCH = WEB_SERVER + "/api/shop.ashx?apikey=" + API_KEY + "&do=getbranch";

    public static String SETTING = WEB_SERVER + "/api/shop.ashx?apikey=" + API_KEY + "&do=settings";
    /**
     * A plain value rather than a URL; setConstants resets it to "second", which discards any
     * value assigned to it in between.
     */
    public static String SETTING_STYLE = "second";

    public static final String SARAYE_JAVID = "Saraye Javid";
    public static final String MATISA = "matisa";
    public static final String ZEHNE_BARTAR = "Zehne Bartar";
    public static final String ABRISHAM = "abrisham";
    public static final String IRAN_FLY_SHOP = "\u0641\u0631\u0648\u0634\u06af\u0627\u0647 \u0627\u06cc\u0631\u0627\u0646 \u0641\u0644\u0627\u06cc \u0634\u0627\u067e";

    /**
     * The timeout value and retry count are kept together; a retry count of 0 means a single
     * attempt with no retries when passed to a retry policy.
     */
    public static final int VOLLEY_TIME_OUT = 25000;
    public static final int VOLLEY_RETRY_COUNT = 0;

    public static String LOG_TAG = "****App ** DEBUG****";

    /**
     * The constants from here on are string keys whose value is exactly their own name, so two
     * keys never collide as long as the names stay distinct.
     */
    public static String SP_FILE_NAME_BASE = "sp_file_base";
    /**
     * Text forms of the two boolean values, kept as strings rather than booleans.
     */
    public static String FALSE = "FALSE";
    public static String TRUE = "TRUE";

    public static String SP_GROUPS = "SP_GROUPS";
    public static String SP_SHOPPING_CART = "SP_SHOPPING_CART";
    public static String SP_SHOPPING_CART_SIZE = "SP_SHOPPING_CART_SIZE";
    public static String SP_NEW_ITEMS_MAIN = "SP_NEW_ITEMS_MAIN";
    public static String SP_GROUP_PRODUCT_ITEMS = "SP_GROUP_PRODUCT_ITEMS";
    public static String SP_TOP_ITEMS_MAIN = "SP_TOP_ITEMS_MAIN";
    public static String SP_ARTICLES_MAIN = "SP_ARTICLES_MAIN";
    public static String SP_SPECIAL_OFFER = "SP_SPECIAL_OFFER";
    public static String IS_SPECIAL_OFFER = "IS_SPECIAL_OFFER";
    public static String IS_SPECIAL_OFFER_REMAINING = "IS_SPECIAL_OFFER_REMAINING";
    public static String IS_LOGGED_IN = "IS_LOGGED_IN";
    public static String USER_INFO = "USER_INFO";
    public static String USER_EMAIL = "USER_EMAIL";
    public static String USER_NAME = "USER_NAME";
    public static String DEVICE_ID = "DEVICE_ID";
    public static String USER_ID = "USER_ID";
    public static String USER_MEMBERSHIP_ID = "USER_MEMBERSHIP_ID";
    public static String LAST_NOTIFICATION_ID = "LAST_NOTIFICATION_ID";
    public static String SP_UTM_CAMPAIGN = "SP_UTM_CAMPAIGN";
    public static String SP_NEVER_SHOW_MAP_ON_START = "SP_NEVER_SHOW_MAP_ON_START";
    public static String SP_OFFLINE_PHONE_NUMBER = "SP_OFFLINE_PHONE_NUMBER";
    public static String SP_TIMER_DURATION = "SP_TIMER_DURATION";
    public static String SP_CHOSEN_TIME_SPAN = "SP_CHOSEN_TIME_SPAN";
    public static String SP_ADDRESS_LIST = "SP_ADDRESS_LIST";
    public static String PARENT_ID = "PARENT_ID";
    public static String TITLE = "TITLE";
    public static String MAX_NUMBER = "MAX_NUMBER";
    public static String HEADER_IMAGE = "HEADER_IMAGE";
    public static String LINK = "LINK";
    public static String POSITION = "POSITION";
    public static String FROM_SPLASH = "FROM_SPLASH";
    public static String TYPE = "TYPE";
    public static String IMAGE = "IMAGE";

    public static String NOTIFICATION_SERVICE_TAG = "NOTIFICATION_SERVICE_TAG";
    public static String IS_FROM_NOTIFICATION = "IS_FROM_NOTIFICATION";
    public static String NOTIFICATION_TYPE = "NOTIFICATION_TYPE";
    public static String NOTIFICATION_STRING = "NOTIFICATION_STRING";

    public static String LIST_TYPE = "LIST_TYPE";

    /**
     * Query fragments that start with "&", so they can only be appended to a URL that already has
     * a "?" part, for example HOME_TOP_ITEMS + TOP_ITEMS_PARAMETER + DESCENDING_SORT_DIRECTION
     * gives ".../products.ashx?apikey=KEY&sortby=5&SortDirection=desc".
     */
    public static final String PISHNAHADI_ITEMS_PARAMETER = "&sortby=4";
    public static final String TOP_ITEMS_PARAMETER = "&sortby=5";
    public static final String TOP_VIEW_ITEMS_PARAMETER = "&sortby=SortBy-1";
    public static final String NEW_ITEMS_PARAMETER = "&sortby=SortBy-2";
    public static final String ALPHABET_ITEMS_PARAMETER = "&sortby=alphabet";
    public static final String PRICE_ITEMS_PARAMETER = "&sortby=SortBy-6";
    public static final String DESCENDING_SORT_DIRECTION = "&SortDirection=desc";
    public static final String ASCENDING_SORT_DIRECTION = "&SortDirection=asc";

    public static String GROUP_ID = "GROUP_ID";
    public static String HOME_LIST_TYPE = "HOME_LIST_TYPE";
    public static String PRODUCT_ID = "PRODUCT_ID";
    public static String PRODUCT_LIST = "PRODUCT_LIST";
    public static String TECHNICAL_SPEC = "TECHNICAL_SPEC";
    public static String MODEL_JSON = "MODEL_JSON";

    public static int NOTIFICATION_CHECK_INTERVAL = 1800000; // 30 min

    /**
     * Plain counts stored as ints and not read anywhere in this class.
     */
    public static int COUNT = 9;
    public static int MAIN_SLIDERS_COUNT = 12;
    public static final int NOTIFICATION_ID = 900;

    /**
     * Three distinct int codes, 0, 1 and 2, that let a list's kind travel as a single number.
     */
    public static final int TYPE_NEW_ITEMS = 0;
    public static final int TYPE_TOP_ITEMS = 1;
    public static final int TYPE_PISHNAHADI_ITEMS = 2;

    public static boolean DEBUG = false;

    public static int MAP_REQUEST_CODE = 1;

    /**
     * Returns the input with each ASCII digit swapped for the matching entry of the table below,
     * but only when the currency from AppController.settingModel is empty; otherwise, or if the
     * conversion throws, the input is returned unchanged. Non-digit characters such as "," or "."
     * are copied through, so "12,500" keeps its comma.
     */
    public static String persianNumbers(String number) {
        // This lookup runs outside the try block, so an exception thrown while reading the
        // currency is not caught here and reaches the caller.
        boolean noCurrency = AppController.settingModel.getCurrency().equals("");
        try {
            if (noCurrency) {
                // Ten entries ordered so that index n is the replacement for the digit n.
                String NumericUnicode[] = {"\u0660",
                        "\u0661",
                        "\u0662",
                        "\u0663",
                        "\u0664",
                        "\u0665",
                        "\u0666",
                        "\u0667",
                        "\u0668",
                        "\u0669"};
                StringBuilder persianNumbers = new StringBuilder();

                // A null number makes number.length() throw; the catch below turns that into a
                // return of number, which is null.
                for (int i = 0; i < number.length(); i++) {
                    if (Character.isDigit(number.charAt(i))) {
                        // Subtracting 48, the code of '0', turns an ASCII digit into its table
                        // index, so '7' (55) picks index 7. Character.isDigit is also true for
                        // digits from other scripts, whose codes minus 48 fall outside 0..9; the
                        // resulting ArrayIndexOutOfBoundsException is caught, and the whole input
                        // comes back unconverted, not just that one character.
                        persianNumbers.append(NumericUnicode[number.charAt(i) - 48]);
                    } else {
                        persianNumbers.append(number.charAt(i));
                    }
                }
                return persianNumbers.toString();
            }
        } catch (Exception ignored) {

        }
        return number;
    }

    /**
     * Both calls are needed because layout direction orders children and sets start/end padding,
     * while text direction controls how the view's own text runs; setting only one leaves the
     * other inherited.
     */
    public static void setLtr(View view) {
        view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        view.setTextDirection(View.TEXT_DIRECTION_LTR);
    }

    /**
     * The mirror of setLtr, applying right-to-left to both layout and text.
     */
    public static void setRtl(View view) {
        view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        view.setTextDirection(View.TEXT_DIRECTION_RTL);
    }

    /**
     * Returns "" for null or empty input. Otherwise the value is parsed as a double and grouped in
     * thousands with no decimals. For example, "1234567" becomes "1,234,567" and "1500.6" is
     * rounded to "1,501". Non-numeric input makes Double.valueOf throw a NumberFormatException,
     * which is not caught here.
     */
    public static String formatPrice(String s) {
        String result = "";
        if (s != null && !s.isEmpty()) {
            // With only the integer pattern "#,###,###", the last grouping size of 3 applies to
            // every group and no fraction digits are shown. The default HALF_EVEN rounding means
            // "2.5" gives "2" and "3.5" gives "4". The separator symbol comes from the default
            // locale, so it is not always a comma.
            DecimalFormat myFormatter = new DecimalFormat("#,###,###");
            result = myFormatter.format(Double.valueOf(s));
        }
        return result;
    }

    // Rebuilds the endpoint URLs from the current WEB_SERVER and API_KEY.
    public static void setConstants() {
        // Each line here must stay character-for-character in step with the matching initializer
        // above. A new endpoint field needs a line in both places, or it will keep the old server
        // and key after this method runs.
        GROUPS_LINK = WEB_SERVER + "/api/groups.ashx?apikey=" + API_KEY + "&count=200&do=get&order=asc";
        HOME_SLIDER = WEB_SERVER + "/api/groups.ashx?apikey=" + API_KEY + "&do=slides";
        HOME_BANNER = WEB_SERVER + "/api/groups.ashx?apikey=" + API_KEY + "&do=slides&groupId=-2";
        HOME_TOP_ITEMS = WEB_SERVER + "/api/products.ashx?apikey=" + API_KEY;
        HOME_NEW_ITEMS = WEB_SERVER + "/api/products.ashx?apikey=" + API_KEY;
        HOME_SPECIAL_OFFER = WEB_SERVER + "/api/products.ashx?apikey=" + API_KEY + "&do=specialoffer";
        HOME_ARTICLES = WEB_SERVER + "/api/documents.ashx";
        HOME_NEWS = WEB_SERVER + "/api/news.ashx";
        MAIN_MENU_PAGES = WEB_SERVER + "/api/pages.ashx?do=get&apikey=" + API_KEY;
        LOGIN_LINK = WEB_SERVER + "/api/authentication.ashx?apikey=" + API_KEY + "&do=login";
        SIGNUP_LINK = WEB_SERVER + "/api/authentication.ashx?apikey=" + API_KEY + "&do=register";
        // Reassigned to the same relative path; no server or key is taken into account for this
        // field.
        PRODUCTS_LINK = "/api/products.ashx";
        SHIPPING_METHOD_LINK = WEB_SERVER + "/api/shop.ashx?apikey=" + API_KEY + "&do=shippingmethods";
        SHIPPING_AREAS_LINK = WEB_SERVER + "/api/shop.ashx?apikey=" + API_KEY + "&do=getshippingarea";
        SHIPPING_METHOD_WITH_TIMES_LINK = WEB_SERVER + "/api/shop.ashx?apikey=" + API_KEY + "&do=shippingmethodtimes";
        ORDER_LINK = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=neworder&media=2&source=direct";
        PAYMENT_METHODS = WEB_SERVER + "/api/shop.ashx?apikey=" + API_KEY + "&do=paymentmethods";
        CHECK_PAYMENT_STATUS_LINK = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=trackpayment";
        CHECK_NOTIFICATION_LINK = WEB_SERVER + "/api/notifications.ashx?apikey=" + API_KEY;
        PRODUCT_COMMENT_LIST_LINK = WEB_SERVER + "/api/comments.ashx?apikey=" + API_KEY + "&do=get&type=1";
        ADD_COMMENT_LINK = WEB_SERVER + "/api/comments.ashx?apikey=" + API_KEY + "&do=addcomment";
        USER_REGISTER_LINK = WEB_SERVER + "/api/users.ashx?apikey=" + API_KEY + "&do=adddevice";
        HOME_LISTS_LINK = WEB_SERVER + "/api/groups.ashx?apikey=" + API_KEY + "&do=lists&count=100";
        CREDIT_LINK = WEB_SERVER + "/api/authentication.ashx?apikey=" + API_KEY + "&do=credit";
        CHANGE_PASSWORD = WEB_SERVER + "/api/users.ashx?apikey=" + API_KEY + "&do=changepassword";
        EDIT_PROFILE = WEB_SERVER + "/api/users.ashx?apikey=" + API_KEY + "&do=edit";
        USER_ORDERS = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=userorders";
        ORDER_ITEM = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=orderdetails";
        ADDRESSES = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=addresses";
        CHANGE_ADDRESS = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=addnewaddress";
        CUSTOM_PAYMENT = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=custompay";
        TECHNICAL_SPEC_FILTER = WEB_SERVER + "/api/products.ashx?apikey=" + API_KEY + "&do=flist";
        POST_FILTER = WEB_SERVER + "/api/products.ashx?apikey=" + API_KEY + "&do=filter&gid=";
        PACKAGE_METHODS = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=package&membershipId=";
        DISCOUNT = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=discountnew";
        CHECK_TYPE_COUNT = WEB_SERVER + "/api/products.ashx?apikey=" + API_KEY + "&do=checkqty";
        DO_CREDIT_PAY = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=credit";
        DO_LOGIN_WITH_SMS = WEB_SERVER + "/api/authentication.ashx?apikey=" + API_KEY + "&do=sendcode&phonenumber=";
        RETRY_LOGIN_WITH_SMS = WEB_SERVER + "/api/authentication.ashx?apikey=" + API_KEY + "&do=userretry&phonenumber=";
        VERIFY_LOGIN_WITH_SMS = WEB_SERVER + "/api/authentication.ashx?apikey=" + API_KEY + "&do=verfiylogin&phonenumber=";
        GET_ARTICLE_GALLEY = WEB_SERVER + "/api/galleries.ashx?apikey=" + API_KEY + "&count=10&order=desc&group=";
        FAST_LOGIN_LINK = WEB_SERVER + "/api/authentication.ashx?apikey=" + API_KEY + "&do=fastlogin";
        FAST_REGISTER_LINK = WEB_SERVER + "/api/authentication.ashx?apikey=" + API_KEY + "&do=fastregister";
        FAST_VERIFY_LOGIN_WITH_SMS = WEB_SERVER + "/api/authentication.ashx?apikey=" + API_KEY + "&do=fastverify&phonenumber=";
        GET_SETTING_APP = WEB_SERVER + "/api/shop.ashx?apikey=" + API_KEY + "&do=getsettingapp";
        GET_CHANGE_PRICE = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=changeprice&orderid=";
        CHECK_COUNT_PRICE = WEB_SERVER + "/api/products.ashx?apikey=" + API_KEY + "&do=checkupdate";
        GET_PRODUCT_LIST_WITH_TECH_SPEC = WEB_SERVER + "/api/products.ashx?apikey=" + API_KEY + "&do=getgroupkalainfo&gid=";
        GET_SUB_GROUP_WITH_PRODUCT_LIST = WEB_SERVER + "/api/products.ashx?apikey=" + API_KEY + "&do=getsubgroup&gid=";
        CHECk_TAKHFIF = WEB_SERVER + "/api/orders.ashx?apikey=" + API_KEY + "&do=codetakhfif&orderid=";
        CALL_ME_ON_AVAILABLE = WEB_SERVER + "/api/kalarequest?apikey=" + API_KEY;
        GET_BRANCH = WEB_SERVER + "/api/shop.ashx?apikey=" + API_KEY + "&do=getbranch";

        // SETTING is rebuilt like the other URLs, and SETTING_STYLE on the next line is reset to
        // its initial value every time this method runs.
        SETTING = WEB_SERVER + "/api/shop.ashx?apikey=" + API_KEY + "&do=settings";
        SETTING_STYLE = "second";
    }
}
