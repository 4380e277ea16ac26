/*
 * Collects theme attributes for eight screen areas as lists of single-entry maps. applyTheme
 * splits a key such as app_textColor into an area and an attribute name. buildThemeItems wraps the
 * value in a map, and addTheme appends it to the matching list. The themes map holds these same
 * list objects, so each list is also reachable by area name. Every call appends, so the lists only
 * grow.
 */
package com.jalnelix.login.theme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeConfig {

    /**
     * Maps an area name to its attribute list; the keys are the eight case labels in addTheme.
     */
    public static Map<String,List<HashMap<String,Integer>>> themes = new HashMap<>();

    public static List<HashMap<String,Integer>> loginTheme = new ArrayList<>();
    public static List<HashMap<String,Integer>> registerTheme = new ArrayList<>();
    public static List<HashMap<String,Integer>> resetTheme = new ArrayList<>();
    public static List<HashMap<String,Integer>> msgTheme = new ArrayList<>();
    public static List<HashMap<String,Integer>> toolbarTheme = new ArrayList<>();
    public static List<HashMap<String,Integer>> serviceTheme = new ArrayList<>();
    public static List<HashMap<String,Integer>> selectCountryTheme = new ArrayList<>();
    public static List<HashMap<String,Integer>> appTheme = new ArrayList<>();

    public static boolean debugMode = false;
    public static boolean darkMode = false;
    public static boolean autoFill = false;

    static {
        // Static initializers run in source order, so the lists above exist before they are put
        // here. Because the map stores those same objects, later adds show through themes.get.
        themes.put("login",loginTheme);
        themes.put("register",registerTheme);
        themes.put("reset",resetTheme);
        themes.put("msg",msgTheme);
        themes.put("toolbar",toolbarTheme);
        themes.put("service",serviceTheme);
        themes.put("selectCountry",selectCountryTheme);
        themes.put("app",appTheme);
    }

    /**
     * 通过 userCode 将 所有 theme 属性 统一设置
     * @param key  userCode ：   app_textColor   表示处理 app_ 模块的 textColor 的设置
     * @param value 设置的 颜色值 或 drawable id
     */
    public static void applyTheme(String key , int value ){
        // For app_textColor, prefix is app and suffix is textColor, so a map of textColor to value
        // is appended to appTheme. A key with no underscore makes the suffix lookup throw
        // ArrayIndexOutOfBoundsException. login_text_size yields the suffix text, which
        // buildThemeItems does not know, so nothing is added.
        addTheme(getPrefix(key), getSuffix(key), value);
    }

    private static String getSuffix(String key) {
       // split takes a regular expression, but an underscore has no special meaning there, so this
       // splits on each literal underscore.
       return  key.split("_")[1];
    }

    private static String getPrefix(String key) {
        return key.split("_")[0];

    }

    public static void addTheme(String keyName,String actionKey,int attr){
        // An area name that matches no case adds nothing and raises no error; a null name throws
        // NullPointerException from the String switch.
        switch (keyName){
            case "login":
                // Every branch repeats this pattern; calling again with the same key appends
                // another map instead of replacing the earlier one.
                ArrayList<HashMap> cacheLoginAttrs = buildThemeItems(actionKey, attr);
                for(HashMap map : cacheLoginAttrs){
                    loginTheme.add(map);
                }
                break ;
            case "register" :
                ArrayList<HashMap> cacheRegisterAttrs = buildThemeItems(actionKey, attr);
                for(HashMap map : cacheRegisterAttrs){
                    registerTheme.add(map);
                }
                break;
            case "reset" :
                ArrayList<HashMap> cacheResetAttrs = buildThemeItems(actionKey, attr);
                for(HashMap map : cacheResetAttrs){
                    resetTheme.add(map);
                }
                break;
            case "msg" :
                ArrayList<HashMap> cacheMsgAttrs = buildThemeItems(actionKey, attr);
                for(HashMap map : cacheMsgAttrs){
                    msgTheme.add(map);
                }
                break;
            case "toolbar" :
                ArrayList<HashMap> cacheToolBarAttrs = buildThemeItems(actionKey, attr);
                for(HashMap map : cacheToolBarAttrs){
                    toolbarTheme.add(map);
                }
                break;
            case  "service" :
                ArrayList<HashMap> cacheServiceAttrs = buildThemeItems(actionKey, attr);
                for(HashMap map : cacheServiceAttrs){
                    serviceTheme.add(map);
                }
                break;
            case "selectCountry" :
                ArrayList<HashMap> cacheSelectCountryAttrs = buildThemeItems(actionKey, attr);
                for(HashMap map : cacheSelectCountryAttrs){
                    selectCountryTheme.add(map);
                }
                break;
            case "app":
                ArrayList<HashMap> cacheAppAttrs = buildThemeItems(actionKey, attr);
                for(HashMap map : cacheAppAttrs){
                    appTheme.add(map);
                }
                break;
        }
    }

    /**
     * Returns a new list holding one map for a known attribute name, or an empty list for any
     * other name, so unknown names are dropped rather than rejected.
     */
    public static ArrayList<HashMap> buildThemeItems(String key, int attr) {
        ArrayList<HashMap> themeAttrs = new ArrayList<>();
        // Matching is exact and case-sensitive, and a null key throws NullPointerException here.
        if (key.equals("textColor")) {
            HashMap<String, Integer> attrs = new HashMap<>();
            attrs.put("textColor", attr);
            themeAttrs.add(attrs);
        }else if(key.equals("unableTextColor")){
            HashMap<String, Integer> attrs = new HashMap<>();
            attrs.put("unableTextColor", attr);
            themeAttrs.add(attrs);
        }else if (key.equals("backgroundColor")) {
            HashMap<String, Integer> attrs = new HashMap<>();
            attrs.put("backgroundColor", attr);
            themeAttrs.add(attrs);
        } else if (key.equals("background")) {
            HashMap<String, Integer> attrs = new HashMap<>();
            attrs.put("background", attr);
            themeAttrs.add(attrs);
        } else if (key.equals("logo")) {
            HashMap<String, Integer> attrs = new HashMap<>();
            attrs.put("logo", attr);
            themeAttrs.add(attrs);
        }else if (key.equals("selectIndexColor")) {
            HashMap<String, Integer> attrs = new HashMap<>();
            attrs.put("selectIndexColor", attr);
            themeAttrs.add(attrs);
        }else if(key.equals("textSize")){
            HashMap<String, Integer> attrs = new HashMap<>();
            attrs.put("textSize", attr);
            themeAttrs.add(attrs);
        }
        // The raw HashMap element type lets addTheme put these maps into its
        // List<HashMap<String,Integer>> with only an unchecked warning.
        return themeAttrs;
    }


}
