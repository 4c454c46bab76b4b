/*
 * Turns area codes shaped like continent_country_six characters, such as 1_156_110115, into
 * display names and child-region lists. It uses a locale-specific asset loaded into two static
 * maps. initAreaCodes picks the asset by the current app locale and fills codeToName and
 * nameToCode. formatAreaName and getCountriesByCode call it first when the map is empty or the
 * cached language or country no longer matches. A separate JSON country list is parsed with Gson
 * by loadCountryList, and findCountry matches its entries by the continent_country prefix of a
 * code.
 */
package com.zenrinex.xiaogege.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.BlueAppLocal;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.framework.R;
import com.zenrinex.xiaogege.framework.model.Country;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class AreaUtils {
    /**
     * 保存的是地区码对应地区名称,地区编码格式为 大洲(1)_国家_省_市
     */
    private static HashMap<String, String> codeToName = new HashMap<String, String>();

    /**
     * 保存的是地区名称对应的地区码
     */
    private static HashMap<String, String> nameToCode = new HashMap<String, String>();

    /**
     * 记录当前语言，用以判断当前语言是否改变
     */
    private static String cachedLanguage = "";
    /**
     * Country part of the locale last used to load the maps. It is checked together with
     * cachedLanguage to decide whether to reload.
     */
    private static String cachedCountry = "";

    /**
     * Reads the whole asset into one string, drops every brace and splits on commas, so each piece
     * must look like "key":"value". The parts before and after the first colon become the code and
     * the name. Example: "1_001_000001":"A_B" stores 1_001_000001 mapped to A_B, and the reverse.
     * The maps are not cleared first, so a reload adds to or overwrites earlier entries.
     */
    public static void initAreaCodes(){
        LogUtils.logWithTag("+_+initArea+_+","~~~~~~~~~~~~~~~");
        InputStream inputStream=null;
        BufferedReader reader = null;
        // An OutOfMemoryError is swallowed silently, which keeps whatever entries were stored so
        // far. An IOException is only printed.
        try {
            cachedLanguage = BlueAppLocal.getLocale().getLanguage();
            cachedCountry = BlueAppLocal.getLocale().getCountry();

            // Chinese with region CN uses the zh asset, and any other Chinese region uses tw. pt
            // and vi have their own files, and every other language falls back to en.
            if ("zh".equals(BlueAppLocal.getLocale().getLanguage())) {
                if("CN".equals(BlueAppLocal.getLocale().getCountry().toUpperCase())){
                    inputStream = AppInfo.getAppContext().getAssets().open("CityCode/cityCode_zh.txt");
                }else{
                    inputStream = AppInfo.getAppContext().getAssets().open("CityCode/cityCode_tw.txt");
                }
            } else {
                if(BlueAppLocal.getLocale().getLanguage().equals("pt")){
                    inputStream = AppInfo.getAppContext().getAssets().open("CityCode/cityCode_pt.txt");
                }else if(BlueAppLocal.getLocale().getLanguage().equals("vi")){//越南语
                    inputStream = AppInfo.getAppContext().getAssets().open("CityCode/cityCode_vi.txt");
                } else {
                    inputStream = AppInfo.getAppContext().getAssets().open("CityCode/cityCode_en.txt");
                }
            }
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            String contentString = stringBuilder.toString();
            contentString = contentString.replace("{", "");
            contentString = contentString.replace("}", "");
            String content[] = contentString.split(",");
            stringBuilder.delete(0,stringBuilder.length());
            stringBuilder=null;
            for(int i = 0; i < content.length; i++){
                String key = content[i].split(":")[0].replace("\"", "").trim();
                String value = content[i].split(":")[1].replace("\"", "").trim();
                // A repeated name keeps the last code seen in nameToCode, and a repeated code
                // keeps the last name in codeToName.
                codeToName.put(key, value);
                nameToCode.put(value, key);
            }
        } catch (OutOfMemoryError e) {
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (reader != null) {
                    reader.close();
                }
            }catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 根据传入的地区码返回完整的地区字符串
     *
     * @param areaCode       地区编码
     * @param locale         国家地区码
     * @param getCompleteStr 是否返回完整的地区
     * @return 地区字符串
     */

    public static String getAreaName(final String areaCode, Locale locale, boolean getCompleteStr) {
        // Passes the code itself as otherArea. For a code with no whitespace, a name with three or
        // more parts therefore takes the same-region branch of formatAreaName and shows only its
        // last two parts, and getCompleteStr has no effect there.
        return formatAreaName(areaCode, locale, areaCode, getCompleteStr);
    }

    /**
     * 根据传入的地区码返回完整或部分地区字符串，都在一个地区范围用 otherarea， 用于用户输入地区时格式化
     *
     * @param areaCode       地区编码
     * @param locale         国家地区码
     * @param otherArea      另外一个地区
     * @param getCompleteStr 是否返回完整的地区
     * @return 地区字符串
     */

    public static String formatAreaName(final String areaCode, Locale locale,
                                               String otherArea, boolean getCompleteStr) {
        // Returns the formatted name for a code that matches the pattern and the cleaned input
        // unchanged for one that does not. A blank code, or a well-formed code missing from the
        // map, gives the unknown-area string.
        String area = areaCode;

        if (!StringUtils.isBlank(area)) {
            //特殊格式处理处理
            String diffCode = "1_999_000000";
            // Any code containing 999_000000 is replaced whole by 1_999_000000, so 2_999_000000
            // becomes 1_999_000000.
            if(area.contains("999_000000")){
                area = diffCode;
            }
            // All whitespace is stripped, including newlines and inner spaces, before matching.
            area = area.replaceAll("\\s", "");
            area = area.replace("\n", "");

            //如果还没有加载缓存地区码
            if (codeToName.size() <= 0||(!locale.getLanguage().equals(cachedLanguage))||
                    (!locale.getCountry().equals(cachedCountry))) {
                // Reloads when nothing is cached or when the given locale's language or country
                // differs from the last load. The reload itself reads BlueAppLocal's locale, not
                // the locale parameter.
                initAreaCodes();
            }

            //  只有当格式为：1_001_000001 时，才转地区扁码，否则直接显示数字
            String check_regex = "^[0-9]{1}_[0-9]{3}_[a-zA-Z0-9]{6}$";
            // Requires one digit, then three digits, then six letters or digits, joined by
            // underscores. For example, 1_156_11011A matches while 1_15_110115 does not.
            if (Pattern.compile(check_regex).matcher(area).matches()) {
                String areaAlphabet = "";
                //判断地区扁码集合集合中是否有对应的扁码
                //如：1_156_110115
                if (!codeToName.containsKey(area)) {//没有就是未知
                    return AppInfo.getAppContext().getResources().getString(R.string.unknown_area);
                } else {
                    //如果地区扁码表中有
                    areaAlphabet = codeToName.get(area);
                }

                //中国的地区，加上大洲和国家前缀
                if (area.contains("1_156_")) {
                    // Codes containing 1_156_ get the Asia resource string in front. They also get
                    // the China string, unless they contain 1_156_7 or 1_156_8.
                    if (!(area.contains("1_156_7") || area.contains("1_156_8"))) {
                        areaAlphabet = AppInfo.getAppContext().getResources().getString(R.string.asia) + AppInfo.getAppContext().getResources().getString(R.string.china) + areaAlphabet;
                    } else {
                        areaAlphabet = AppInfo.getAppContext().getResources().getString(R.string.asia) + areaAlphabet;
                    }
                }

                if (areaAlphabet.contains("_")) {
                    String[] splitAreaName = areaAlphabet.split("_");
                    // The name is split on underscores. With exactly two parts only the second is
                    // kept, so A_B shows B.
                    if (splitAreaName.length == 2) {
                        areaAlphabet = splitAreaName[1];
                    } else if (splitAreaName.length >= 3) {
                        // When both codes share their first five characters, as 1_156_110115 and
                        // 1_156_440300 do, only the last two parts are shown. For A_B_C_D, English
                        // gives "D C" and other languages give "C D".
                        if (isSameRegion(area, otherArea)) {
                            if ("en".equals(BlueAppLocal.getLocale().getLanguage())) {
                                areaAlphabet = splitAreaName[splitAreaName.length - 1]
                                        + " " + splitAreaName[splitAreaName.length - 2];
                            } else {
                                areaAlphabet = splitAreaName[splitAreaName.length - 2]
                                        + " " + splitAreaName[splitAreaName.length - 1];
                            }
                        } else {
                            if ("en".equals(BlueAppLocal.getLocale().getLanguage())) {
                                // For a different region in English, the complete form lists the
                                // parts from the last down to the second, each with a leading
                                // space, so A_B_C_D gives " D C B". The short form gives "C B".
                                if (getCompleteStr) {
                                    StringBuffer areaAlphaSB = new StringBuffer();
                                    for (int i = splitAreaName.length - 1; i >= 1; i--) {
                                        areaAlphaSB.append(" " + splitAreaName[i]);
                                    }
                                    areaAlphabet = areaAlphaSB.toString();
                                } else {
                                    areaAlphabet = splitAreaName[2] + " " + splitAreaName[1];
                                }
                            } else {
                                // Other languages keep the parts in order: the complete form gives
                                // " B C D" and the short form gives "B C".
                                if (getCompleteStr) {
                                    StringBuffer areaAlphaSB = new StringBuffer();
                                    for (int i = 1; i < splitAreaName.length; i++) {
                                        areaAlphaSB.append(" " + splitAreaName[i]);
                                    }
                                    areaAlphabet = areaAlphaSB.toString();
                                } else {
                                    areaAlphabet = splitAreaName[1] + " " + splitAreaName[2];
                                }
                            }
                        }
                    } else {
                        // Reached when splitting leaves one part, for example a name such as A_
                        // (the trailing empty part is dropped), which shows A.
                        areaAlphabet = splitAreaName[0];
                    }
                }
                area = areaAlphabet;
            }
        } else {
            area = AppInfo.getAppContext().getResources().getString(R.string.unknown_area);
        }
        return area;
    }

    /**
     * 根据传入的地区的前半段，返回匹配的国家/省/市 地区名
     */
    public static List<Country> getCountriesByCode(String areacode) {
        // Returns an empty list for a blank code. Otherwise it scans every cached entry whose code
        // starts with the given prefix and builds one Country for each distinct name.
        List<Country> countries = new ArrayList<Country>();
        if (!StringUtils.isBlank(areacode)) {
            //特殊格式处理处理
            areacode = areacode.replaceAll("\\s", "");
            areacode = areacode.replace("\n", "");

            //如果还没有加载缓存地区码
            if (codeToName.isEmpty()||
                    (!BlueAppLocal.getLocale().getLanguage().equals(cachedLanguage))||
                    (!BlueAppLocal.getLocale().getCountry().equals(cachedCountry))) {
                // The reload check here compares against BlueAppLocal's locale, which is the same
                // locale initAreaCodes loads.
                initAreaCodes();
            }

            Iterator<Map.Entry<String, String>> iterator = codeToName.entrySet().iterator();
            // Holds the names already added, so entries whose display name repeats are dropped.
            // HashMap order is unspecified, so which code is kept for a repeated name is not
            // fixed.
            LinkedList<String> cachedNames = new LinkedList<>();
            Context context = AppInfo.getAppContext();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String code = entry.getKey().toString();
                String name = entry.getValue().toString();

                //中国的地区，加上大洲和国家前缀
                if (code.contains("1_156_")) {
                    name = context.getResources().getString(R.string.asia) + context.getResources().getString(R.string.china) + name;
                }

                // indexOf == 0 is a starts-with test on the raw string, so the prefix 1_15 would
                // also match 1_156_110115.
                if (code.indexOf(areacode) == 0) {
                    // A two-part prefix such as 1_156 asks for the level below a country, which is
                    // taken from the third name part. Any other prefix asks for cities, which are
                    // taken from the fourth part of four-part names.
                    if (areacode.split("_").length == 2) {
                        if (name.contains("_") && name.split("_").length >= 3) {
                            final String finalCountry = name.split("_")[2];
                            Country country = new Country(finalCountry, code, "", "", "", "",0);

                            // Codes ending in 0000 get has_child 0 and keep the full code as
                            // nation_code. Other codes get has_child 1 and the first eight
                            // characters, so 1_156_110115 gives 1_156_11.
                            if ("0000".equals(code.substring(code.length() - 4))) {
                                country.has_child = 0;
                                country.nation_code = code;
                            } else {
                                country.has_child = 1;
                                country.nation_code = code.substring(0, 8);
                            }
                            if (!cachedNames.contains(finalCountry)) {
                                if ("1_156".equals(areacode)) {
                                    // For 1_156, entries whose codes start with 1_156_7, 1_156_8
                                    // or 1_156_00 are left out.
                                    if(!(code.indexOf("1_156_7")==0||code.indexOf("1_156_8")==0||code.indexOf("1_156_00")==0)){
                                        cachedNames.add(finalCountry);
                                        countries.add(country);
                                    }
                                } else {
                                    cachedNames.add(finalCountry);
                                    countries.add(country);
                                }

                            }
                        }
                    } else {
                        if (name.contains("_") && name.split("_").length == 4) {
                            final String finalCityName = name.split("_")[3];
                            Country country = new Country(finalCityName, code, "", "", "", "",0);
                            // The city level also leaves out the three codes 1_156_820000,
                            // 1_156_810000 and 1_156_710000.
                            if (!cachedNames.contains(finalCityName)
                                    && !"1_156_820000".equals(code)
                                    && !"1_156_810000".equals(code)
                                    && !"1_156_710000".equals(code)) {
                                cachedNames.add(finalCityName);
                                countries.add(country);
                            }
                        }
                    }
                }
            }
        }
        // The list is sorted by nation_code using String.compareTo, which is character order.
        Collections.sort(countries, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareCountries((Country) o1, (Country) o2);
            }

            public int compareCountries(Country c1, Country c2) {
                return c1.nation_code.compareTo(c2.nation_code);
            }
        });
        return countries;
    }


    /**
     * 判断地区是否相同，地区格式：1_001_000001
     */
    private static boolean isSameRegion(String area1, String area2) {
        // Compares the first five characters, the continent_country prefix such as 1_156. A null,
        // empty or shorter string on either side gives false.
        return !TextUtils.isEmpty(area1)
                && !TextUtils.isEmpty(area2)
                && area1.length() >= 5
                && area2.length() >= 5
                && ((area1.substring(0, 5)).equals(area2.substring(0, 5)));
    }

    /**
     * Synchronized on the class, as findCountry is. Picks the country asset by the same locale
     * rules as initAreaCodes, with en as the default, and returns null on any read or parse
     * failure.
     */
    public synchronized static List<Country> loadCountryList() {
        List<Country> countryList = null;

        try {
            String countryFile = "CountryCode/countryCode_en.txt";
            if ("zh".equals(BlueAppLocal.getLocale().getLanguage())) {
                if ("CN".equals(BlueAppLocal.getLocale().getCountry().toUpperCase())) {
                    countryFile = "CountryCode/countryCode_zh.txt";
                } else {
                    countryFile = "CountryCode/countryCode_tw.txt";
                }
            } else {
                if(BlueAppLocal.getLocale().getLanguage().equals("pt")){
                    countryFile = "CountryCode/countryCode_pt.txt";
                }else if(BlueAppLocal.getLocale().getLanguage().equals("vi")){
                    countryFile = "CountryCode/countryCode_vi.txt";
                }
            }

            String data = AssetsUtils.readAssetText(countryFile);
            // An anonymous TypeToken subclass keeps the generic List<Country> type, so Gson builds
            // Country objects rather than plain maps.
            countryList = (List<Country>) AppInfo.getGson().fromJson(data, new TypeToken<List<Country>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
            countryList = null;
        }

        return countryList;
    }


    /**
     * 根据给定的code,从paramList集合中查询对应的国家
     *
     * @param paramList
     * @param paramCode
     * @return country 找不到时为 null
     */

    public synchronized static Country findCountry(List<Country> paramList,
                                                          String paramCode) {
        // Returns null for a null list, an empty code, or a code with fewer than two underscore
        // parts.
        if (paramList != null && !TextUtils.isEmpty(paramCode)) {
            String countryCode = "";
            // Only the continent and country parts are used, so 1_156_110115 becomes 1_156.
            String code[] = paramCode.split("_");
            if (code.length >= 2) {
                countryCode = code[0] + "_" + code[1];
            } else {
                return null;
            }
            // The map is rebuilt from the list on every call, so each lookup walks the whole list.
            LinkedHashMap<String, Country> linkedHashMap = buildCountryMap(paramList);
            Set<String> keys = linkedHashMap.keySet();
            for (String key : keys) {
                if (key.equals(countryCode)) {
                    return linkedHashMap.get(countryCode);
                }
            }
        } else {
            return null;
        }
        return null;
    }

    private static LinkedHashMap<String, Country> buildCountryMap(
            List<Country> paramList) {
        // Keys join continent and nation_code with an underscore. When two entries share a key,
        // the later one replaces the earlier value, but the key keeps its first position in
        // iteration order.
        LinkedHashMap<String, Country> linkedHashMap = new LinkedHashMap<>();
        for (int i = 0; i < paramList.size(); i++) {
            linkedHashMap.
                    put(paramList.get(i).continent + "_" + paramList.get(i).nation_code, paramList.get(i));
        }
        return linkedHashMap;
    }

}
