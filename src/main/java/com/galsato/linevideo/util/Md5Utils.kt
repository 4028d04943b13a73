/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex, or an empty
 * string if the algorithm or charset is unavailable.
 */
package com.galsato.linevideo.util

import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Md5Utils {
    /**
     * 对字符串进行32位MD5处理
     */
    fun md5(text: String): String {
        try {
            val instance: MessageDigest = MessageDigest.getInstance("md5")
            val result = instance.digest(text.toByteArray(charset("UTF-8")))

            //转为十六进制，返回字符串
            val sb = StringBuffer();
            for (b in result) {
                // Masking stops sign extension, so byte -1 becomes 255 ("ff"), and byte 10 gives
                // "a", padded to "0a"; the 16 bytes make 32 characters.
                val num:Int = (b.toInt() and(0xff)) // 获取低八位有效值
                val str = Integer.toHexString(num);
                if (str.length == 1) {
                    sb.append("0");
                }
                sb.append(str);
            }
            return sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace();
        } catch (e: java.io.UnsupportedEncodingException) {
            e.printStackTrace();
        }
        return "";
    }

}
