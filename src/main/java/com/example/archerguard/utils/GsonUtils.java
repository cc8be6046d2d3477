/*
 * Wraps one Gson instance, built once in the static block, for JSON conversion both ways;
 * getObject returns Object, so callers must cast.
 */
package com.example.archerguard.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtils {
     private static Gson gson ;
        static {
            gson = new GsonBuilder().create();
        }
    public static String getJson(Object vo){
        return gson.toJson(vo) ;
    }
    public static <T>Object getObject(String json , Class<T> returnClass){
        return gson.fromJson(json, returnClass);
    }
}
