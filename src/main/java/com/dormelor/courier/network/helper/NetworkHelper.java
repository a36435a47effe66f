/*
 * Performs one blocking HTTP exchange and composes request URLs. synHandleRequest opens an
 * HttpURLConnection with 30 s timeouts and attaches the cookie held by ZCookieManager. Unless the
 * method is GET, it writes the JSON body, then reads the success or error stream into one string
 * and hands any Set-Cookie values back to ZCookieManager. It returns status, body and a
 * server-signature flag in a HandleRequestResult. Because that result is built and returned in
 * finally, a failed exchange still yields one, with statusCode -1 and empty resultData if no
 * status was read. buildFormatURL joins the configured server URL, API version 1 and a path.
 */
package com.dormelor.courier.network.helper;

import com.dormelor.courier.configure.StaticConfigure;
import com.dormelor.courier.log.ZLog;
import com.dormelor.courier.manager.cookie.ZCookieManager;
import com.dormelor.courier.network.task.HandleRequestResult;
import com.dormelor.courier.utility.StringUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class NetworkHelper {
    public static HandleRequestResult synHandleRequest(NetworkMessageType messageType, HTTPMethod method
            , String strUrl, String jsonStr, Object tag) {
        HttpURLConnection connection = null;
        String resultData = "";
        int statusCode = -1;

        try {
            URL url = new URL(strUrl);
            String parameterString = jsonStr;
            // GET requests carry no body: the JSON is dropped, so the output stream below is never
            // opened.
            if (HTTPMethod.HttpGet == method) {
                parameterString = "";
            }

            ZSSLCerts.handleCerts();
            connection = (HttpURLConnection) url.openConnection();
            // Connecting and each wait for reply data are bounded to 30 s, so a stalled server ends
            // as a network failure.
            connection.setConnectTimeout(30000); // 设置连接超时时间
            connection.setReadTimeout(30000);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json");

            { // Cookie
                String strCookie = ZCookieManager.getInstance().getCookie();
                // The stored session cookie goes out under the COOKIE header; with none stored,
                // the request is sent without it.
                if (!StringUtility.isEmpty(strCookie)) {
                    connection.setRequestProperty("COOKIE", strCookie);
                    ZLog.d("zzbTest NetworkManager get cookie");
                }
            }

            // This must come before getOutputStream, because opening the output stream connects
            // and the method can no longer be changed after that.
            connection.setRequestMethod(method.getValueString());
            connection.setDoInput(true); // 设置是否从HttpUrlConnection读入，默认情况下是true

            // setDoOutput must precede getOutputStream. An empty body is skipped entirely, so a
            // non-GET call with empty JSON sends no body.
            if (!StringUtility.isEmpty(parameterString)) {
                connection.setDoOutput(true);
                OutputStream dos = connection.getOutputStream();
                dos.write(parameterString.getBytes());
                dos.flush();
                dos.close();
            }

            // This blocks until the status line arrives, sending the request first if it has not
            // yet been sent.
            statusCode = connection.getResponseCode();
            InputStream in;
            // For non-2xx statuses the body is read from the error stream, so a server's error
            // payload still ends up in resultData.
            if (isRequestOK(statusCode)) {
                in = connection.getInputStream();
            } else {
                in = connection.getErrorStream();
            }

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            StringBuffer stringBuf = new StringBuffer();

            String inputLine;
            // readLine strips line terminators, so a multi-line body is joined without newlines;
            // for example, "{\n}" becomes "{}".
            while ((inputLine = bufferedReader.readLine()) != null) {
                stringBuf.append(inputLine);
            }
            bufferedReader.close();
            resultData = stringBuf.toString();

            // set-cookie
            List<String> cookieList = connection.getHeaderFields().get("Set-Cookie");
            // Each non-empty Set-Cookie value is passed, in header order, to the same
            // ZCookieManager that supplied the request cookie above.
            if (cookieList != null) {
                for (String cookieTemp : cookieList) {
                    ZLog.d("zzbTest get cookie");
                    if (!StringUtility.isEmpty(cookieTemp)) {
                        ZCookieManager.getInstance().setCookie(cookieTemp);
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            ZLog.e("zzbTest network MalformedURLException = " + e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            ZLog.e("zzbTest network IOException = " + e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

            ZLog.d("zzbTest network response: resultData = " + resultData
                    + " , msgType = " + messageType
                    + " , statusCode = " + statusCode);

            HandleRequestResult handleRequestResult = new HandleRequestResult();
            handleRequestResult.resultData = resultData;
            handleRequestResult.statusCode = statusCode;

            // The flag is true only when a "company" response header exactly equals the literal
            // checked below (the comparison is case-sensitive); a missing header or a null
            // connection leaves it false.
            boolean isFromQsServer = false;

            String companySignature = connection != null ? connection.getHeaderField("company") : null;
            if (!StringUtility.isEmpty(companySignature) && companySignature.equals("qusong")) {
                isFromQsServer = true;
            }

            handleRequestResult.isFromQsServer = isFromQsServer;

            return handleRequestResult;
        }
    }

    /**
     * Only 2xx counts as success: 200 and 299 pass, while 300 and the -1 sentinel fail.
     */
    public static boolean isRequestOK(int statusCode) {
        boolean isOK = false;
        if (statusCode >= HttpURLConnection.HTTP_OK && statusCode < 300) {
            isOK = true;
        }

        return isOK;
    }

    /**
     * For example, server base B and path "orders" give "B/1/orders". A path with a leading slash
     * would produce a double slash.
     */
    public static String buildFormatURL(String path) {
        return getFormatUrl() + "/" + getAPIVersion() + "/" + path;
    }

    public static String getFormatUrl() {
        return getServerUrl();
    }

    /**
     * Fixed at 1, and every URL from buildFormatURL embeds this value.
     */
    public static int getAPIVersion() {
        return 1;
    }

    /**
     * The base URL is read from StaticConfigure on every call rather than cached here.
     */
    public static String getServerUrl() {
        return StaticConfigure.getServerURL();
    }



    public static class ZSSLCerts {

        public static void handleCerts() {
            // The platform's default trust manager and hostname verifier stay in effect.
        }
    }

}
