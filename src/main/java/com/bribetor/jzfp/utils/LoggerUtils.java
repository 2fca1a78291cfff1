/*
 * Static pass-throughs to the orhanobut Logger library: one method per log level, pretty-printing
 * for JSON and XML text, and collection dumps, each forwarding its argument unchanged.
 */
package com.bribetor.jzfp.utils;

import java.util.List;
import java.util.Map;

public class LoggerUtils {

    private static final boolean isDebug = true;

    public static void d(String msg){
        com.orhanobut.logger.Logger.d(msg);
    }

    public static void e(String msg){
        com.orhanobut.logger.Logger.e(msg);
    }

    public static void w(String msg){
        com.orhanobut.logger.Logger.w(msg);
    }

    public static void v(String msg){
        com.orhanobut.logger.Logger.v(msg);
    }

    public static void i(String msg){
        com.orhanobut.logger.Logger.i(msg);
    }

    public static void wtf(String msg){
        com.orhanobut.logger.Logger.wtf(msg);
    }

    public static void json(String json){
        com.orhanobut.logger.Logger.json(json);
    }

    public static void xml(String xml){
        com.orhanobut.logger.Logger.xml(xml);
    }

    /**
     * Passes the exception object itself, so the library logs its stack trace along with the
     * message, unlike Logger.info.
     */
    public static void exception(Exception e,String msg){
        com.orhanobut.logger.Logger.e(e,msg);
    }

    /**
     * The collection goes to the library's debug method as an Object, and the library formats the
     * List or Map contents itself.
     */
    public static void list(List<Object> list){
        com.orhanobut.logger.Logger.d(list);
    }

    public static void map(Map<String,Object> map){
        com.orhanobut.logger.Logger.d(map);
    }

    public static void mapStr(Map<String,String> map){
        com.orhanobut.logger.Logger.d(map);
    }
}
