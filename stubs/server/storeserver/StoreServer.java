package storeserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the store web service: SOAP 1.1 POSTs to /webservices/storeApp (method = the Body's
 * first element, in0 = a JSON string; the answer is {"flag":N,"data":...} in ns:return) and GETs of
 * /files/NAME (the files beside this class). State comes from store-data.json and stays in memory.
 */
public class StoreServer implements HttpHandler {
	/** The loaded data, changed by the calls; a staff entry's "token" is its current login token. */
	public final JSONObject state;
	private final HttpServer http;

	private StoreServer(int port) throws IOException {
		state = JSON.parseObject(new String(read("store-data.json"), "UTF-8"));
		for (String list : new String[] { "prescriptions", "replies", "messages" }) {
			for (int i = 0; i < state.getJSONArray(list).size(); i++) {
				JSONObject o = state.getJSONArray(list).getJSONObject(i);
				Calendar c = Calendar.getInstance();
				c.add(Calendar.DAY_OF_MONTH, -o.getIntValue("daysAgo"));
				o.put("time", new SimpleDateFormat("yyyy-MM-dd ").format(c.getTime()) + o.getString("at"));
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
	}

	public static StoreServer start(int port) throws IOException {
		return new StoreServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Gives the staff member a new login token, which makes the previous one stale. */
	public synchronized String login(String loginName) {
		String token = UUID.randomUUID().toString();
		find("staff", "loginName", loginName).put("token", token);
		return token;
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).port());
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String type = "text/xml; charset=utf-8";
		byte[] body = null;
		if (ex.getRequestMethod().equals("GET") && path.startsWith("/files/")) {
			body = read("files/" + path.substring(7));
			type = "application/octet-stream";
		} else if (ex.getRequestMethod().equals("POST") && path.equals("/webservices/storeApp")) {
			body = soap(ex).getBytes("UTF-8");
		}
		if (body == null) {
			body = "not found".getBytes("UTF-8");
			type = "text/plain";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(type.equals("text/plain") ? 404 : 200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private String soap(HttpExchange ex) {
		String method = "call";
		JSONObject answer;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(ex.getRequestBody());
			Node n = doc.getElementsByTagNameNS("*", "Body").item(0).getFirstChild();
			while (n.getNodeType() != Node.ELEMENT_NODE) {
				n = n.getNextSibling();
			}
			method = n.getLocalName();
			NodeList in0 = ((Element) n).getElementsByTagNameNS("*", "in0");
			String text = in0.getLength() == 0 ? "" : in0.item(0).getTextContent().trim();
			answer = call(method, text.isEmpty() ? new JSONObject() : JSON.parseObject(text),
					"http://" + ex.getRequestHeaders().getFirst("Host") + "/files/");
		} catch (Exception e) {
			// also an unknown id: its lookup gives null
			answer = flag(-1);
		}
		String json = answer.toJSONString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns:"
				+ method + "Response xmlns:ns=\"http://webservice.ewant.net\"><ns:return>" + json + "</ns:return></ns:"
				+ method + "Response></soap:Body></soap:Envelope>";
	}

	private JSONObject call(String method, JSONObject in, String files) throws Exception {
		JSONObject data = new JSONObject();
		if (method.equals("getVersion")) {
			data.put("version", state.getJSONObject("version").getString("version"));
			data.put("url", files + state.getJSONObject("version").getString("file"));
			return ok(data);
		} else if (method.equals("getAboutMe")) {
			return ok(state.getJSONObject("aboutMe"));
		} else if (method.equals("getDrugStoreServiceAgreement")) {
			return ok(state.getJSONObject("agreement"));
		}
		JSONObject user = find("staff", "loginName", in.getString("loginName"));
		if (user == null) {
			return flag(2);
		}
		JSONObject store = state.getJSONObject("store");
		if (method.equals("login")) {
			if (!user.getString("password").equals(in.getString("password"))) {
				return flag(3);
			}
			data.put("isStoreAdm", user.getIntValue("isStoreAdm"));
			data.put("storeID", store.getString("id"));
			data.put("loginToken", login(user.getString("loginName")));
			data.put("loginName", user.getString("loginName"));
			data.put("id", user.getString("id"));
			return ok(data);
		}
		if (!String.valueOf(in.getString("loginToken")).equals(user.getString("token"))) {
			return flag(4);
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		JSONObject pre = find("prescriptions", "id", in.getString("preID"));
		JSONObject record = find("records", "id", in.getString("recodeID"));
		JSONArray list = new JSONArray();
		if (method.equals("getOtherJgTags")) {
			data.put("dataList", state.getJSONArray("otherTags"));
		} else if (method.equals("getDrugStore")) {
			data = (JSONObject) store.clone();
			data.put("logo", files + store.getString("logo"));
		} else if (method.equals("getAdMsgInfo")) {
			data = (JSONObject) find("ads", "id", in.getString("msgID")).clone();
			data.put("pic", data.getString("pic").isEmpty() ? "" : files + data.getString("pic"));
		} else if (method.equals("getPushPreList")) {
			data.put("dataList", list);
			for (JSONObject p : newest("prescriptions")) {
				if (find("replies", "preID", p.getString("id")) == null) {
					JSONObject o = new JSONObject();
					o.put("preID", p.getString("id"));
					o.put("userName", p.getString("userName"));
					o.put("time", p.getString("time"));
					o.put("address", URLEncoder.encode(p.getString("address"), "UTF-8"));
					o.put("distance", p.getString("distance"));
					list.add(o);
				}
			}
		} else if (method.equals("getPrescriptionInfo")) {
			pre.put("read", true);
			data.put("userName", pre.getString("userName"));
			data.put("upDate", pre.getString("time"));
			data.put("address", URLEncoder.encode(pre.getString("address"), "UTF-8"));
			data.put("addition", pre.getString("addition"));
			data.put("replyNums", count("replies", "preID", pre.getString("id"), ""));
			data.put("voice", pre.getString("voice").isEmpty() ? "" : files + pre.getString("voice"));
			JSONArray pics = new JSONArray();
			for (int i = 0; i < pre.getJSONArray("pics").size(); i++) {
				pics.add(files + pre.getJSONArray("pics").getString(i));
			}
			data.put("pics", pics);
		} else if (method.equals("sendPrescriptionReply")) {
			JSONObject r = new JSONObject();
			r.put("preID", pre.getString("id"));
			r.put("userID", user.getString("id"));
			r.put("content", in.getString("content"));
			r.put("disRate", in.getString("disRate"));
			r.put("time", now);
			state.getJSONArray("replies").add(r);
		} else if (method.equals("getReplyPreList")) {
			data.put("dataList", list);
			for (JSONObject r : page(newest("replies"), in)) {
				JSONObject p = find("prescriptions", "id", r.getString("preID"));
				JSONObject o = new JSONObject();
				o.put("preID", p.getString("id"));
				o.put("replyDate", r.getString("time"));
				o.put("upDate", p.getString("time"));
				o.put("disRate", r.getString("disRate"));
				o.put("userName", p.getString("userName"));
				o.put("replyContent", r.getString("content"));
				list.add(o);
			}
		} else if (method.equals("Stats")) {
			Date day = new SimpleDateFormat("yyyy-M-d").parse(in.getString("statsTime"));
			String period = new SimpleDateFormat(in.getString("statsType").equals("1") ? "yyyy-MM-dd" : "yyyy-MM").format(day);
			int total = 0;
			int read = 0;
			for (JSONObject p : newest("prescriptions")) {
				if (p.getString("time").startsWith(period)) {
					total++;
					read += p.getBooleanValue("read") ? 1 : 0;
				}
			}
			JSONArray items = new JSONArray();
			for (int i = 0; i < state.getJSONArray("staff").size(); i++) {
				JSONObject s = state.getJSONArray("staff").getJSONObject(i);
				JSONObject o = new JSONObject();
				o.put("name", s.getString("name"));
				o.put("num", count("replies", "userID", s.getString("id"), period));
				items.add(o);
			}
			data.put("total", total);
			data.put("readNum", read);
			data.put("replyItems", items);
		} else if (method.equals("getHistoryLeaveMessage")) {
			data.put("dataList", list);
			for (JSONObject m : page(newest("messages"), in)) {
				JSONObject o = new JSONObject();
				o.put("content", m.getString("content"));
				o.put("time", m.getString("time"));
				o.put("sendOffId", m.getString("sendOffId"));
				list.add(o);
			}
		} else if (method.equals("storeLeaveMessage")) {
			JSONObject m = new JSONObject();
			m.put("sendOffId", store.getString("id"));
			m.put("content", in.getString("content"));
			m.put("time", now);
			state.getJSONArray("messages").add(m);
		} else if (method.equals("getPartakeRecord")) {
			data = (JSONObject) record.clone();
			JSONObject event = (JSONObject) find("events", "id", data.remove("event")).clone();
			event.put("url", files + event.getString("url"));
			event.put("picUrl", files + event.getString("picUrl"));
			data.put("factoryActivity", event);
			JSONObject drugStore = new JSONObject();
			drugStore.put("id", store.getString("id"));
			drugStore.put("name", store.getString("name"));
			data.put("rugstore", drugStore);
		} else if (method.equals("getDrugById")) {
			int status = record.getIntValue("status");
			if (status != 1 && status != 3 && status != 4) {
				return flag(-1);
			}
			record.put("status", 5);
			record.put("getTime", System.currentTimeMillis());
			record.put("sendUser", user.getString("name"));
		} else {
			return flag(-1);
		}
		return ok(data);
	}

	private JSONObject find(String list, String key, Object value) {
		for (int i = 0; i < state.getJSONArray(list).size(); i++) {
			JSONObject o = state.getJSONArray(list).getJSONObject(i);
			if (o.getString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private int count(String list, String key, String value, String period) {
		int n = 0;
		for (int i = 0; i < state.getJSONArray(list).size(); i++) {
			JSONObject o = state.getJSONArray(list).getJSONObject(i);
			n += o.getString(key).equals(value) && o.getString("time").startsWith(period) ? 1 : 0;
		}
		return n;
	}

	private List<JSONObject> newest(String list) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < state.getJSONArray(list).size(); i++) {
			items.add(state.getJSONArray(list).getJSONObject(i));
		}
		Collections.sort(items, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.getString("time").compareTo(a.getString("time"));
			}
		});
		return items;
	}

	private List<JSONObject> page(List<JSONObject> items, JSONObject in) {
		JSONObject info = in.getJSONObject("pageInfo");
		int size = info.getIntValue("pageSize");
		int from = Math.min((info.getIntValue("currentPage") - 1) * size, items.size());
		return items.subList(from, Math.min(from + size, items.size()));
	}

	private static JSONObject ok(Object data) {
		JSONObject o = flag(0);
		o.put("data", data);
		return o;
	}

	private static JSONObject flag(int flag) {
		JSONObject o = new JSONObject();
		o.put("flag", flag);
		return o;
	}

	private static byte[] read(String name) throws IOException {
		InputStream in = StoreServer.class.getResourceAsStream(name);
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
