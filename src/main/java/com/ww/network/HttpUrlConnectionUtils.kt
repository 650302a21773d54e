/*
 * Sends JSON POST and query-string GET requests, each on its own new thread, and reports the
 * outcome to a VideoJsonInterface on the main thread. Both methods follow the same path: open an
 * HttpURLConnection, set JSON headers and the given cookie, read the body when the status is 200,
 * then post result(success, body, message) through a main-looper Handler. A 200 gives (true, body,
 * ""). A 401 gives (false, "", a fixed login-expired text). Any other status gives (false, "", the
 * code as text), and an exception gives (false, "", its message). Calls return at once, and no
 * callback is made when the interface is null.
 */
package com.ww.network

import android.os.Handler
import android.os.Looper

import com.ixbevel.utilslibrary.MLog
import com.ww.videolibrary.interfaces.VideoJsonInterface

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONArray
import org.json.JSONObject

class HttpUrlConnectionUtils {
    companion object {
        /**
         * The map is turned into one JSON object wrapped in a one-element array, so {a=1} is sent
         * as [{"a":"1"}], with every value as a JSON string.
         */
        fun post(cookie: String, url: String, map: HashMap<String, String>, videoJsonInterface: VideoJsonInterface?) {
            Thread(Runnable {
                // Disconnected in finally, so no answer or failure leaves the connection open.
                var urlConnection: HttpURLConnection? = null
                try {
                    MLog.e("TAG", "url======> " + url)
                    val httpUrl = URL(url)// 新建一个URL对象
                    //通过URL对象，创建一个HttpURLConnection对象
                    urlConnection = httpUrl.openConnection() as HttpURLConnection

                    urlConnection.requestMethod = "POST"
                    urlConnection.setRequestProperty("Accept", "application/json")
                    urlConnection.setRequestProperty("Content-type", "application/json;charset=utf-8")
                    urlConnection.setRequestProperty("cookie", cookie)

                    urlConnection.doInput = true //参数表示允许从服务器获取数据
                    urlConnection.doOutput = true //参数表示允许向服务器提交数据

                    urlConnection.connect() //若上述设置完成之后，调用connect()函数开启连接

                    val jsonObject = JSONObject()

                    // HashMap iteration order sets the order of keys in the JSON object.
                    for ((key, value) in map) {
                        jsonObject.put(key, value)
                    }

                    var jsonArray = JSONArray().put(jsonObject)
                    MLog.e("TAG", "params: ====>" + jsonArray)

                    // The body is written after connect() and the writer is closed before
                    // responseCode is read, so the full request is sent before waiting for the
                    // status.
                    val osw = OutputStreamWriter(urlConnection.outputStream, "UTF-8")
                    osw.write(jsonArray.toString())//提交数据
                    osw.flush()
                    osw.close()
                    // Reading responseCode blocks this background thread until the server answers.
                    val responseCode = urlConnection.responseCode


                    if (responseCode == 200) {//当HTTP响应码为200时，表示服务器已经响应连接
                        // Lines are appended without separators, so any line breaks in the body
                        // are dropped from the result.
                        val bufferedReader = BufferedReader(InputStreamReader(urlConnection.inputStream, "utf-8"))
                        val result = StringBuilder()
                        var line = bufferedReader.readLine()
                        while (line != null) {
                            result.append(line)
                            line = bufferedReader.readLine()
                        }
                        MLog.e("---------",result.toString())
                        // The callback is queued on the main looper so it can touch UI; result is
                        // not changed after this point.
                        Handler(Looper.getMainLooper()).post(Runnable {
                            videoJsonInterface?.result(true, result.toString(), "")
                        })
                        // The reader is closed once the callback has been queued, not after it has
                        // run.
                        bufferedReader.close()
                        urlConnection.disconnect()//使用完关闭连接
                    }else if(responseCode==401){
                        Handler(Looper.getMainLooper()).post(Runnable {
                            videoJsonInterface?.result(false, "", "登陆过期")
                        })
                    }
                    else{
                        Handler(Looper.getMainLooper()).post(Runnable {
                            videoJsonInterface?.result(false, "", responseCode.toString())
                        })
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Handler(Looper.getMainLooper()).post(Runnable {
                        videoJsonInterface?.result(false, "", e.message)
                    })
                } finally {
                    urlConnection?.disconnect()
                }
            }).start()

        }

        fun get(cookie: String, url: String, map: HashMap<String, String>, videoJsonInterface: VideoJsonInterface?) {
            Thread(Runnable {
                var urlConnection: HttpURLConnection? = null
                try {

                    var requestUrl = ""
                    for ((key, value) in map) {
                        requestUrl += "&$key=$value"
                    }

                    requestUrl = if (url.contains("?")) {
                        url + requestUrl
                    } else {
                        url + "?".plus(requestUrl)
                    }

                    val httpUrl = URL(requestUrl)// 新建一个URL对象
                    MLog.e("---------",requestUrl)
                    //通过URL对象，创建一个HttpURLConnection对象
                    urlConnection = httpUrl.openConnection() as HttpURLConnection

                    urlConnection.requestMethod = "GET"
                    urlConnection.setRequestProperty("Accept", "application/json")
                    urlConnection.setRequestProperty("Content-type", "application/json;charset=utf-8")
                    urlConnection.setRequestProperty("cookie", cookie)


                    // No body is written for GET, so the status is read right after connecting.
                    urlConnection.connect() //若上述设置完成之后，调用connect()函数开启连接


                    val responseCode = urlConnection.responseCode

                    if (responseCode == 200) {//当HTTP响应码为200时，表示服务器已经响应连接
                        val bufferedReader = BufferedReader(InputStreamReader(urlConnection.inputStream, "utf-8"))
                        val result = StringBuilder()
                        var line = bufferedReader.readLine()
                        while (line != null) {
                            result.append(line)
                            line = bufferedReader.readLine()
                        }
                        MLog.e("---------",result.toString())
                        Handler(Looper.getMainLooper()).post(Runnable {
                            videoJsonInterface?.result(true, result.toString(), "")
                        })
                        bufferedReader.close()
                        urlConnection.disconnect()//使用完关闭连接
                    }
                    else if(responseCode==401){
                        Handler(Looper.getMainLooper()).post(Runnable {
                            videoJsonInterface?.result(false, "", "登陆过期")
                        })
                    }
                    else{
                        Handler(Looper.getMainLooper()).post(Runnable {
                            videoJsonInterface?.result(false, "", responseCode.toString())
                        })
                    }
                } catch (e: Exception) {
                    // A malformed URL or an I/O failure ends here, and the exception message
                    // becomes the callback's third argument.
                    e.printStackTrace()
                    Handler(Looper.getMainLooper()).post(Runnable {
                        videoJsonInterface?.result(false, "", e.message)
                    })
                } finally {
                    urlConnection?.disconnect()
                }
            }).start()

        }
    }
}
