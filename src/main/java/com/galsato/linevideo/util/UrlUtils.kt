/*
 * Builds, parses and signs query strings. signParams parses a URL's query with parseParams, adds
 * the sign key and a millisecond timestamp, hashes the case-insensitively sorted pairs with
 * Md5Utils and drops the key again. buildSignedUrl then reattaches that result to the part before
 * '?'. buildUrl joins a map in the map's own iteration order and leaves out null values and any
 * 'key' entry.
 */
package com.galsato.linevideo.util

import java.util.Date
import java.util.Locale
import java.util.TreeMap

class UrlUtils {

    /**
     * Orders keys by their lowercased form in the default locale; keys differing only in case
     * compare equal, so a TreeMap using it holds only one entry for them.
     */
    class CaseInsensitiveComparator : Comparator<String> {
        override fun compare(s1: String, s2: String): Int {
            return s1.lowercase(Locale.getDefault()).compareTo(s2.lowercase(Locale.getDefault()))
        }
    }

    companion object UrlSigner {
        fun buildUrl(baseUrl: String, params: Map<String, String?>): String {
            var signStr = ""
            for (key: String in params.keys) {
                val value = params[key]
                if (value == null || "key" == key) {
                    continue
                }
                signStr += key + "=" + value + "&"
            }
            // With no pair left, the base URL is the whole URL.
            if (signStr.isEmpty()) return baseUrl
            // Drops the trailing '&': 'a=1&b=2&' becomes 'a=1&b=2'.
            signStr = signStr.substring(0, signStr.length - 1)
            return "$baseUrl?$signStr"
        }

        fun parseParams(url: String): MutableMap<String, String> {
            // Only the text between the first and second '?' is read as the query; a URL with no
            // '?', or ending in it, gives an empty map.
            val urls = url.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }
            if (urls.size == 1) {
                return HashMap()
            }
            val map = HashMap<String, String>()
            val params = urls[1].split("&".toRegex()).dropLastWhile { it.isEmpty() }
            for (param in params) {
                // Splits at the first '=' only, so a value may hold '=' itself.
                val keyValue = param.split("=".toRegex(), 2).dropLastWhile { it.isEmpty() }
                // A bare 'flag' or 'flag=' maps to an empty value, since the empty part after '='
                // is dropped.
                if (keyValue.size == 1) {
                    map[keyValue[0]] = ""
                } else {
                    map[keyValue[0]] = keyValue[1]
                }
            }

            return map
        }

        /**
         * Adds the sign key and a timestamp, signs the case-insensitively sorted
         * parameters with an MD5 hash and returns them without the key.
         */
        fun signParams(url: String, signKey: String): MutableMap<String, String> {
            val oldParams = parseParams(url)
            // An earlier sign is removed so it never feeds into its own hash.
            oldParams.remove("sign")
            oldParams["key"] = signKey
            val now = Date().time
            oldParams["time"] = "" + now
            val treeMap = TreeMap<String, String>(
                CaseInsensitiveComparator()
            )
            treeMap.putAll(oldParams)
            var signStr = ""
            for (key: String? in treeMap.keys) {
                val value = treeMap[key] ?: continue
                signStr += "$key=$value&"
            }
            signStr = signStr.substring(0, signStr.length - 1)

            val signed = Md5Utils.md5(signStr).lowercase(Locale.getDefault())
            treeMap["sign"] = signed
            // The key takes part in the hash but is never returned; the map stays sorted
            // case-insensitively with sign included.
            treeMap.remove("key")
            return treeMap
        }

        fun buildSignedUrl(url: String, signKey: String): String {
            val urlParts = url.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }
            val baseUrl = urlParts[0]
            val params = signParams(url, signKey)
            var signStr = ""
            for (key: String? in params.keys) {
                val value = params[key] ?: continue
                if ("key" == key) {
                    continue
                }
                signStr += "$key=$value&"
            }
            signStr = signStr.substring(0, signStr.length - 1)
            return "$baseUrl?$signStr"
        }
    }
}
