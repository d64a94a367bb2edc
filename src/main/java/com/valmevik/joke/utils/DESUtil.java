/*
 * Wraps an encrypting and a decrypting DES cipher built from one string key. Strings are encrypted
 * into lowercase hex and decrypted from it, with bytesToHex and hexToBytes doing the conversion.
 * The constructor turns the key into 8 bytes with buildKey and initialises both ciphers once, and
 * each later call reuses that instance's ciphers.
 */
package com.valmevik.joke.utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DESUtil {

    private static String defaultKey = "DES_KEY_PLACEHOLDER";

    private Cipher encryptCipher = null;

    private Cipher decryptCipher = null;

    /**
     * 将字节组转换为十六进制字符串
     */
    public static String bytesToHex(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        // 定义数字字符的数组，十六进制数字0-9，a-f是16个字符
        final char[] digitals = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        for (final byte b : bytes) {
            // 取字节中高 4 位的数字转换, >>> -- 无符号右移, 高位补充0
            hex.append(digitals[(b >>> 4) & 0X0F]);
            // 取字节中低 4 位的数字转换
            hex.append(digitals[b & 0X0F]);
        }

        return hex.toString();
    }

    /**
     * 将十六进制字符串转换为字节组
     */
    public static byte[] hexToBytes(String hexStr) throws Exception {
        // Two characters make one byte, so "a7" parses to 167 and the cast stores -89; an
        // odd-length string makes the last new String(bytes, i, 2) throw.
        byte[] bytes = hexStr.getBytes();
        byte[] decodes = new byte[bytes.length / 2];
        String item;
        for (int i = 0, len = bytes.length; i < len; i = i + 2) {
            item = new String(bytes, i, 2);
            decodes[i / 2] = (byte) Integer.parseInt(item,16);
        }
        return decodes;
    }

    /**
     * 默认构造方法，使用默认密钥
     */
    public DESUtil() throws Exception {
        this(defaultKey);
    }

    /**
     * 指定密钥构造方法
     */
    public DESUtil(String strKey) throws Exception {
        Key key = buildKey(strKey.getBytes());
        // The transformation names only the algorithm, so mode and padding are the provider's
        // defaults; both ciphers get the same defaults, which decrypt depends on.
        encryptCipher = Cipher.getInstance("DES");
        encryptCipher.init(Cipher.ENCRYPT_MODE, key);
        decryptCipher = Cipher.getInstance("DES");
        decryptCipher.init(Cipher.DECRYPT_MODE, key);
    }

    /**
     * 加密字节数组
     *
     * @param arrB 需加密的字节数组
     * @return 加密后的字节数组
     */
    public byte[] encrypt(byte[] arrB) throws Exception {
        // doFinal resets the cipher to its initialised state, so the same instance can encrypt
        // again.
        return encryptCipher.doFinal(arrB);
    }

    /**
     * 加密字符串
     *
     * @param strIn 需加密的字符串
     * @return 加密后的字符串
     */
    public String encrypt(String strIn) throws Exception {
        // The plaintext bytes use the platform default charset, and decrypt rebuilds the string
        // with the same default.
        return bytesToHex(encrypt(strIn.getBytes()));
    }

    /**
     * 解密字节数组
     *
     * @param arrB 需解密的字节数组
     * @return 解密后的字节数组
     */
    public byte[] decrypt(byte[] arrB) throws Exception {
        return decryptCipher.doFinal(arrB);
    }

    /**
     * 解密字符串
     *
     * @param strIn 需解密的字符串
     * @return 解密后的字符串
     */
    public String decrypt(String strIn) throws Exception {
        return new String(decrypt(hexToBytes(strIn)));
    }

    /**
     * 从指定字符串生成密钥,密钥所需的字节数组长度为8位 不足8位时后面补0,超出8位只取前8位
     *
     * @param arrBTmp 构成该字符串的字节数组
     * @return 生成的密钥
     */
    private Key buildKey(byte[] arrBTmp) throws Exception {
        // 创建一个空的8位字节数组（默认值为0）
        byte[] arrB = new byte[8];
        // 将原始字节数组转换为8位
        for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
            // Example: key "abc" gives the bytes a, b, c followed by five zeros, while a 12-byte
            // key keeps only its first 8 bytes.
            arrB[i] = arrBTmp[i];
        }
        return new SecretKeySpec(arrB, "DES");
    }
}
