/*
 * Keeps the user session, app flags, location, search history and serialized objects in one
 * private SharedPreferences file. String values go through get and put, so a missing string reads
 * back as "". Every write is applied asynchronously but is visible to reads at once.
 * saveUserLoginInfo writes the login fields together and userLogoutApp removes them through
 * LOGIN_KEYS, so a new login key has to be added in both places. Objects are stored as Base64
 * text.
 */
package com.norridor.huibase.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** The app's stored settings. Each value is read back under the key it was saved with. */
public class CommonPreferences {

    private static final String USER_ID = "userId";
    private static final String USER_LOGIN_NAME = "userLoginName";
    private static final String USER_NICK_NAME = "userNickName";
    private static final String INVITE_CODE = "inviteCode";
    private static final String USER_HEADER_IMG = "userHeaderImg";
    private static final String USER_GENDER = "userGender";
    private static final String SHOP_ID = "shopId";
    private static final String USER_BIRTHDAY = "userBirthday";
    private static final String USER_CARD_ID = "userCardId";
    private static final String USER_OPEN_ID = "userOpenId";
    private static final String USER_TYPE = "userType";
    private static final String ANDROID_DEVICE_ID = "androidDeviceId";
    private static final String IS_AGREEMENT = "isAgreement";
    private static final String FIRST_LOGIN = "firstLogin";
    private static final String IS_OTHER_DEVICE_LOGIN = "isOtherDeviceLogin";
    /**
     * This prefix gets the search type number appended, so type 2 lives under "historySearch_2"
     * and each type keeps its own history.
     */
    private static final String HISTORY_SEARCH = "historySearch_";
    /**
     * This prefix is joined with the caller's key, so the key "cart" is stored as
     * "commonBean_cart".
     */
    private static final String COMMON_BEAN = "commonBean_";
    private static final String MAP_PROVINCE_NAME = "mapProvinceName";
    private static final String MAP_CITY_NAME = "mapCityName";
    private static final String MAP_AREA_NAME = "mapAreaName";
    private static final String MAP_LONGITUDE = "mapLongitude";
    private static final String MAP_LATITUDE = "mapLatitude";
    private static final String MAP_AOI_NAME = "mapAoiName";

    /** What saveUserLoginInfo stores, in its parameter order, plus the user type. */
    private static final String[] LOGIN_KEYS = {USER_ID, USER_LOGIN_NAME, USER_NICK_NAME, INVITE_CODE,
            USER_HEADER_IMG, USER_GENDER, SHOP_ID, USER_BIRTHDAY, USER_CARD_ID, USER_OPEN_ID, USER_TYPE};

    /**
     * All instances use the file "huibase_common", so instances created from any context read and
     * write the same data.
     */
    private final SharedPreferences sp;

    public CommonPreferences(Context context) {
        sp = context.getSharedPreferences("huibase_common", Context.MODE_PRIVATE);
    }

    /**
     * Missing keys read as "", so callers cannot tell an unset value from a saved empty string.
     */
    private String get(String key) {
        return sp.getString(key, "");
    }

    private void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void saveUserLoginInfo(String userId, String loginName, String nickName, String inviteCode,
                                  String headerImg, String gender, String shopId, String birthday,
                                  String cardId, String openId) {
        // Uses one editor and one apply, so the ten values land as a single change. The user type
        // is not part of this and is saved by saveUserType.
        sp.edit()
                .putString(USER_ID, userId)
                .putString(USER_LOGIN_NAME, loginName)
                .putString(USER_NICK_NAME, nickName)
                .putString(INVITE_CODE, inviteCode)
                .putString(USER_HEADER_IMG, headerImg)
                .putString(USER_GENDER, gender)
                .putString(SHOP_ID, shopId)
                .putString(USER_BIRTHDAY, birthday)
                .putString(USER_CARD_ID, cardId)
                .putString(USER_OPEN_ID, openId)
                .apply();
    }

    /** Forgets the signed-in user; agreement, first-start, location and search history stay. */
    public void userLogoutApp() {
        // The device id, the other-device flag and saved common beans are also kept, because they
        // are not in LOGIN_KEYS. Keys that were never set are simply skipped.
        SharedPreferences.Editor editor = sp.edit();
        for (String key : LOGIN_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    public String getUserId() {
        return get(USER_ID);
    }

    public String getUserLoginName() {
        return get(USER_LOGIN_NAME);
    }

    public void saveUserLoginName(String loginName) {
        put(USER_LOGIN_NAME, loginName);
    }

    public String getUserNickName() {
        return get(USER_NICK_NAME);
    }

    public void saveNickName(String nickName) {
        put(USER_NICK_NAME, nickName);
    }

    public String getInviteCode() {
        return get(INVITE_CODE);
    }

    public String getUserHeaderImg() {
        return get(USER_HEADER_IMG);
    }

    public void saveUserHeaderImg(String headerImg) {
        put(USER_HEADER_IMG, headerImg);
    }

    public void saveUserGender(String gender) {
        put(USER_GENDER, gender);
    }

    public String getShopId() {
        return get(SHOP_ID);
    }

    public String getUserCardId() {
        return get(USER_CARD_ID);
    }

    public String getUserOpenId() {
        return get(USER_OPEN_ID);
    }

    public String getUserType() {
        return get(USER_TYPE);
    }

    public void saveUserType(String userType) {
        put(USER_TYPE, userType);
    }

    public void saveAndroidDeviceId(String deviceId) {
        put(ANDROID_DEVICE_ID, deviceId);
    }

    /**
     * Defaults to false, so a user who never answered counts as not agreed.
     */
    public boolean getIsAgreement() {
        return sp.getBoolean(IS_AGREEMENT, false);
    }

    public void setIsAgreement(boolean agreed) {
        sp.edit().putBoolean(IS_AGREEMENT, agreed).apply();
    }

    /** True until setFirstLogin(false): the app has not been started before. */
    public boolean getFistLoginTag() {
        // Defaults to true, so a fresh install counts as a first start.
        return sp.getBoolean(FIRST_LOGIN, true);
    }

    public void setFirstLogin(boolean first) {
        sp.edit().putBoolean(FIRST_LOGIN, first).apply();
    }

    public boolean getIsOtherDeviceLogin() {
        return sp.getBoolean(IS_OTHER_DEVICE_LOGIN, false);
    }

    public void setIsOtherDeviceLogin(boolean other) {
        sp.edit().putBoolean(IS_OTHER_DEVICE_LOGIN, other).apply();
    }

    /**
     * Returns the stored text as it is, or "" when this type has no history; splitting it into
     * entries is left to the caller.
     */
    public String getHistorySearchTextInfo(int type) {
        return get(HISTORY_SEARCH + type);
    }

    public void saveHistorySearchTextInfo(String text, int type) {
        // Replaces the whole history text of this type.
        put(HISTORY_SEARCH + type, text);
    }

    public void saveMapLocationNames(String province, String city, String area) {
        sp.edit()
                .putString(MAP_PROVINCE_NAME, province)
                .putString(MAP_CITY_NAME, city)
                .putString(MAP_AREA_NAME, area)
                .apply();
    }

    public String getMapProvinceName() {
        return get(MAP_PROVINCE_NAME);
    }

    public String getMapCityName() {
        return get(MAP_CITY_NAME);
    }

    public String getMapAreaName() {
        return get(MAP_AREA_NAME);
    }

    public void saveMapLocationPoint(double longitude, double latitude, String aoiName) {
        // Coordinates are stored as text through String.valueOf, so 116.4 is saved as "116.4".
        sp.edit()
                .putString(MAP_LONGITUDE, String.valueOf(longitude))
                .putString(MAP_LATITUDE, String.valueOf(latitude))
                .putString(MAP_AOI_NAME, aoiName)
                .apply();
    }

    public void clearMapLocationPoint() {
        // Removes only the point and its AOI name; the province, city and area names stay.
        sp.edit().remove(MAP_LONGITUDE).remove(MAP_LATITUDE).remove(MAP_AOI_NAME).apply();
    }

    /** Stores a Serializable object (Java serialization, Base64) under key. */
    public void saveCommonBean(String key, Object bean) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The stream is closed before toByteArray is read, which flushes the bytes it still
            // buffers.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(bean);
            }
            // NO_WRAP keeps the text on one line, and getCommonBean decodes it with the same flag.
            put(COMMON_BEAN + key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // On failure, for example an object that is not Serializable, nothing is written and
            // any earlier value under the key stays.
            e.printStackTrace();
        }
    }

    /** The object saved under key, or null when there is none or it cannot be read. */
    public Object getCommonBean(String key) {
        String data = get(COMMON_BEAN + key);
        if (data.isEmpty()) {
            return null;
        }
        // Text that is not valid Base64, or a record whose class no longer matches, throws here
        // and ends in null. Callers cast the result themselves.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
