/*
 * Sends one POST with the given body and returns the full response body for a 200 reply, throwing
 * otherwise. HttpBackup calls it once per backup attempt.
 */
package subscribe.http;

import com.live.app.config.HttpConfig;
import com.live.conn.core.util.ConnUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP请求: 返回回执
 */
public class HttpPoster {

	/**
	 * 发送请求
	 *
	 * @param uri            发送到的地址
	 * @param request        请求体
	 * @return 返回回执
	 * @throws Exception 真正的异常不会处理, 直接抛出
	 */
	public static byte[] post(String uri, byte[] request) throws Exception {
		InputStream in = null;
		OutputStream out = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(uri);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "close");
			// The timeouts are configured in seconds and converted to milliseconds, so a setting
			// of 10 becomes 10000 ms.
			connection.setReadTimeout(HttpConfig.READ_TIMEOUT.get() * 1000);
			connection.setConnectTimeout(HttpConfig.CONNECT_TIMEOUT.get() * 1000);
			connection.setInstanceFollowRedirects(true);
			connection.setUseCaches(false);
			connection.setDoOutput(true);

			out = connection.getOutputStream();
			out.write(request);
			out.flush();

			// Any status other than 200 throws an exception carrying the code; the error body is
			// not read.
			final int rspCode = connection.getResponseCode();
			if (HttpURLConnection.HTTP_OK == rspCode) {
				in = connection.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream(256);
				byte[] buffer = new byte[128];
				int len;
				// Reads in 128-byte chunks until the end of the stream.
				while ((len = in.read(buffer)) != -1) {
					buf.write(buffer, 0, len);
				}
				return buf.toByteArray();
			} else {
				throw new IllegalStateException("rspCode: " + rspCode);
			}
		} finally {
			// Disconnects and closes both streams whether the call returned or threw.
			if (null != connection) {
				connection.disconnect();
			}
			ConnUtils.closeQuietly(in);
			ConnUtils.closeQuietly(out);
		}
	}
}
