/*
 * Returns one entry of a fixed array of map API keys, picked uniformly at random with a new Random
 * on each call, so repeated requests spread across the keys.
 */
package com.bribetor.jzfp.utils;

import java.util.Random;

/**
 *
 * 地图api请求api服务参数的key
 */
public class MapKey {
    private static String[] args = {"YOUR_MAP_API_KEY_1",
            "YOUR_MAP_API_KEY_2",
            "YOUR_MAP_API_KEY_3",
            "YOUR_MAP_API_KEY_4",
            "YOUR_MAP_API_KEY_5",
            "YOUR_MAP_API_KEY_6",
            "YOUR_MAP_API_KEY_7",
            "YOUR_MAP_API_KEY_8",
            "YOUR_MAP_API_KEY_9",
            "YOUR_MAP_API_KEY_10",
    };
    
    public static String getKey(){
        int length = args.length;
        Random random = new Random();
        int argsIndex = random.nextInt(length);
        return args[argsIndex];
    }
}
