/*
 * Hashes a string with MD5 and renders the 16-byte digest as lowercase hexadecimal. If the runtime
 * lacks MD5, it returns the input unchanged.
 */
package com.valmevik.joke.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Description:MD5加密类
 * <p>
 */
public class MD5Util {

    public static String md5(String string) {
        try {
            //创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            //计算后获得字节数组
            byte[] bytes = messageDigest.digest(string.getBytes());

            //把数组每一字节换成16进制连成md5字符串
            StringBuilder stringBuilder = new StringBuilder();
            int temp = 0;
            for (int i = 0; i < bytes.length; i++) {
                temp = bytes[i];
                // Bytes are signed, so adding 256 maps -128..-1 onto 128..255; for example -1
                // becomes 255, printed as ff.
                if (temp < 0) {
                    temp = 256 + temp;
                }
                // Pads one-digit values, so 10 yields 0a and each byte adds two characters, giving
                // 32 in all.
                if (temp < 16) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(Integer.toHexString(temp));
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return string;
    }
}
