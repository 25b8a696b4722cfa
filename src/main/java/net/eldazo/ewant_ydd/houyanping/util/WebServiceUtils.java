/*
 * Calls a SOAP web service: callWebService runs call on a new thread and hands its result to the
 * callback on the main thread. call wraps the method name and parameters in a SOAP envelope and
 * posts it. It returns the text of the first element named return in the reply, or null on any
 * error, a non-200 status, or a reply without that element.
 */
package net.eldazo.ewant_ydd.houyanping.util;

import android.os.Handler;
import android.os.Looper;

import org.w3c.dom.NodeList;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class WebServiceUtils {
	public interface WebServiceCallBack {
		void callBack(Object result);
	}

	public static void callWebService(final String url, final String methodName,
			final HashMap<String, String> params, final WebServiceCallBack callBack) {
		// Each call gets its own thread, so results can arrive in any order when several calls
		// overlap.
		new Thread() {
			@Override
			public void run() {
				final String result = call(url, methodName, params);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callBack.callBack(result);
					}
				});
			}
		}.start();
	}

	private static String call(String url, String methodName, HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns:")
				.append(methodName).append(" xmlns:ns=\"http://webservice.ewant.net\">");
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// A null value becomes an empty element. HashMap gives no fixed order, so the
				// parameter elements can appear in any order.
				String v = e.getValue() == null ? "" : e.getValue();
				// The & is replaced first; otherwise the &lt; and &gt; added afterwards would turn
				// into &amp;lt; and &amp;gt;.
				sb.append('<').append(e.getKey()).append('>')
						.append(v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
						.append("</").append(e.getKey()).append('>');
			}
		}
		sb.append("</ns:").append(methodName).append("></soap:Body></soap:Envelope>");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"\"");
			OutputStream out = conn.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed for the wildcard lookup below to find return in any
			// namespace.
			factory.setNamespaceAware(true);
			NodeList list = factory.newDocumentBuilder().parse(conn.getInputStream())
					.getElementsByTagNameNS("*", "return");
			return list.getLength() == 0 ? null : list.item(0).getTextContent();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
