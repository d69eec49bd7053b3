/*
 * Stand-in for the app's servers: the in-memory data and one handler per endpoint (see StubServer).
 * Replies carry "or" ("1" = success) and "ore" (message) like the app's callers expect; the
 * camera-device API answers {code ("0" = success), message, data}. Text the app sends
 * Base64-encoded is stored decoded and sent back as plain text.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import stubs.server.StubServer.Raw;
import stubs.server.StubServer.Req;

final class Api {
	/** Where stored media (alarm photos/videos/sounds, head and ID pictures, logo, ads) are served. */
	static final String MEDIA = "http://media.example:8282";
	static final String VIHI = "/vihiManager/vihiapi/";
	static final Map<String, StubServer.Handler> ROUTES = new HashMap<>();
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** The VIP service types that addvipdetailinfo sells, by the "ct" code queryterminalviplist reports. */
	static final Map<String, String> VIP_TYPES = Map.of("1", "360全心服务");
	static final String[] UPLOAD = {"ts", "fn", "adt", "ln", "lt", "gln", "glt", "dp", "ad", "rt", "at", "ac", "pce", "pct", "atp", "dn", "ns", "tts", "os"};
	static final String[] ALARM = {"id", "ts", "tnn", "tuhui", "fn", "dp", "ad", "adt", "rt", "at", "ac", "ns", "dn", "ln", "lt", "gln", "glt",
			"dtp", "furl", "tfn", "tfurl", "ddp", "dadt", "spid"};
	static final String[] CONTACT = {"ts", "trn", "inr", "sex", "age", "nn", "prc", "cy", "ar", "st", "fm", "ml", "ste", "ad", "add1", "add2"};
	static final Set<String> CONTACT_B64 = Set.of("trn", "sex", "nn", "prc", "cy", "ar", "st", "ml", "ad", "add1", "add2");
	static final String[] ORDER = {"cid", "ac", "ad", "at", "cdt", "ct", "cte", "dp", "le", "os", "ots", "pt", "st", "pj", "da", "dcdt", "dcp", "ds", "dct", "gln", "glt"};

	/** A stored record: text fields, "" for any field never set. */
	static final class Row extends LinkedHashMap<String, String> {
		String g(String k) { String v = get(k); return v == null ? "" : v; }
		Row with(String... kv) { for (int i = 0; i < kv.length; i += 2) put(kv[i], kv[i + 1]); return this; }
		Row with(Map<String, String> m) { putAll(m); return this; }
	}

	// ---- the data ----
	static long seq;
	static Map<String, Row> users, cards, volunteers, devices, accessories, versions, sms;
	static List<Row> locations, alarms, requests, feedback, orders, vipDetails, recharges, lockCerts, contacts, controls,
			reports, ads, sos, rescue, keys, opens;
	static Set<String> links;                 // "a|b" (a < b): two users who follow each other
	static Map<String, String> kinds;         // "a|b" -> lmt of the link: 1 emergency contact, 2 follower
	static Map<String, List<Row>> care;       // user -> the care persons set with /addcare {n, s}
	static Map<String, String> tokens;        // camera-API token -> account
	static Map<String, String> vipUntil;      // "ts|ct" -> end of the VIP service
	static Set<String> payments;              // payers the payment side has confirmed, not yet applied
	static Map<String, Raw> files;            // media path -> content

	static synchronized void reset() {
		seq = 0;
		users = new LinkedHashMap<>(); cards = new LinkedHashMap<>(); volunteers = new LinkedHashMap<>();
		devices = new LinkedHashMap<>(); accessories = new LinkedHashMap<>(); versions = new LinkedHashMap<>(); sms = new HashMap<>();
		locations = new ArrayList<>(); alarms = new ArrayList<>(); requests = new ArrayList<>(); feedback = new ArrayList<>();
		orders = new ArrayList<>(); vipDetails = new ArrayList<>(); recharges = new ArrayList<>(); lockCerts = new ArrayList<>();
		contacts = new ArrayList<>(); controls = new ArrayList<>(); reports = new ArrayList<>(); ads = new ArrayList<>();
		sos = new ArrayList<>(); rescue = new ArrayList<>(); keys = new ArrayList<>(); opens = new ArrayList<>();
		links = new LinkedHashSet<>(); kinds = new HashMap<>(); care = new HashMap<>(); tokens = new HashMap<>(); vipUntil = new HashMap<>(); payments = new HashSet<>();
		files = new HashMap<>();
		// reference data the service publishes
		versions.put("1", row("vn", "1.0", "url", "http://a.app.qq.com/o/simple.jsp?pkgname=com.torvirex.chinaonekey"));
		store("/moren/logo60.png", png(60, 60, 0xD32F2F));
		int[] colours = {0xD32F2F, 0x1976D2, 0x388E3C, 0xF57C00, 0x7B1FA2, 0x00796B};
		for (int i = 0; i < 6; i++)
			ads.add(row("at", "1", "ic", String.valueOf(i), "lin", "", "pct", "", "aiu", store("/moren/ad" + (i + 1) + ".png", png(720, 300, colours[i])),
					"awu", i == 3 ? "http://www.partner-site.example/" : ""));
		String[][] numbers = {{"1", "110"}, {"2", "110"}, {"3", "12395"}, {"4", "122"}, {"5", "119"}, {"6", "119"}};
		for (String[] n : numbers) sos.add(row("rescueType", n[0], "phoneNumber", n[1], "administrativeCode", "000000"));
		String[][] teams = {{"全国", "医疗急救", "120"}, {"全国", "消防救援", "119"}, {"全国", "道路交通事故", "122"}, {"全国", "水上搜救", "12395"}};
		for (String[] t : teams) rescue.add(row("province", t[0], "rescue", t[1], "phone", t[2]));
	}

	static {
		reset();
		// accounts, location
		route("/getsms", Api::getSms);
		route("/registe", r -> register(r.s("ts"), r.s("tup"), r.s("vc"), r.s("pce"), r));
		route("/login", Api::login);
		route("/changepassword", r -> { Row u = users.get(r.s("ts")); if (u == null) return res("0", "该手机号未注册");
			if (r.s("tup").isEmpty()) return res("0", "密码不能为空"); if (!smsOk(r.s("ts"), r.s("vc"))) return res("0", "验证码错误或已过期");
			u.put("tup", r.s("tup")); return res("1", "密码已修改"); });
		route("/updatelocation", r -> { Row u = users.get(r.s("ts")); if (u == null) return res("0", "用户不存在");
			addLocation(u, r); return res("1", "上传成功"); });
		route("/personnelcertification", Api::certify);
		route("/calllockpersonnelcertification", Api::lockCertify);
		// alarms
		route("/postalarm", Api::postAlarm);
		route("/queryalarm", r -> { List<Row> a = newest(x -> x.g("id").equals(r.s("id"))); return a.isEmpty() ? res("0", "警情不存在") : list(a, ALARM); });
		route("/queryalarmlist", r -> list(after(newest(a -> a.g("ts").equals(r.s("ts")) || r.s("qtp").equals("2") && linked(r.s("ts"), a.g("ts"))), r), ALARM));
		route("/querysendpolicelist", r -> list(slice(newest(a -> a.g("ts").equals(r.s("ts"))), num(r.s("id")), r), ALARM));
		route("/queryredeployalarmlist", r -> list(slice(newest(a -> linked(r.s("ts"), a.g("ts")) && a.g("rt").equals(r.s("rte"))), num(r.s("id")) * nb(r), r), ALARM));
		route("/querycarealarmlist", r -> list(slice(newest(a -> caresFor(r.s("ts"), a.g("ts")) && a.g("rt").equals("4")), num(r.s("id")) * nb(r), r), ALARM));
		route("/queryalarmlist_volunteers", r -> list(after(newest(a -> !r.s("ac").isEmpty() && r.s("ac").equals(a.g("ac"))), r), ALARM));
		route("/queryredeployalarm_sim", r -> !users.containsKey(r.s("ts")) ? res("0", "用户不存在") : list(friends(r.s("ts")).stream().map(p -> row("ts", p)).collect(Collectors.toList()), "ts"));
		route("/QueryReport", Api::queryReport);
		// people who follow each other, care persons, appointed contacts
		route("/addcare", Api::addCare);
		route("/addlikeman", r -> { String ts = r.s("ts"), p = r.s("lms");
			if (!users.containsKey(ts)) return res("0", "用户不存在"); if (!users.containsKey(p)) return res("0", "该手机号未注册");
			if (p.equals(ts)) return res("0", "不能添加自己"); if (linked(ts, p)) return res("0", "已关联");
			invite(ts, p, r.s("lmt")); return res("1", "邀请已发送"); });
		route("/queryaddlikeman", r -> list(filter(requests, q -> q.g("to").equals(r.s("ts"))).stream().map(q -> { Row f = user(q.g("from"));
			return row("id", q.g("id"), "ts", q.g("from"), "tnn", f.g("tnn"), "thiu", f.g("head")); }).collect(Collectors.toList()), "id", "ts", "tnn", "thiu"));
		route("/agreeaddfriends", r -> { Row q = find(requests, "id", r.s("id")); if (q == null) return res("0", "邀请不存在");
			requests.remove(q); links.add(pair(q.g("from"), q.g("to"))); kinds.put(pair(q.g("from"), q.g("to")), q.g("lmt")); return res("1", "已关联"); });
		route("/deletelikeman", r -> { boolean had = links.remove(pair(r.s("ts"), r.s("lms")));
			requests.removeIf(q -> pair(q.g("from"), q.g("to")).equals(pair(r.s("ts"), r.s("lms"))));
			return had ? res("1", "已取消关联") : res("0", "未关联"); });
		route("/querylikeman", r -> list(friends(r.s("ts")).stream().map(p -> person(user(p), last(p)).with("lmt", kinds.getOrDefault(pair(r.s("ts"), p), "2")))
				.collect(Collectors.toList()),
				"s", "n", "lmhiu", "gln", "glt", "dp", "lmt", "id", "dt"));
		route("/querylocationbysim", r -> { Row u = users.get(r.s("ts")); if (u == null) return res("0", "用户不存在");
			String today = now().substring(0, 10);
			return list(filter(locations, l -> shared(u) && l.g("ts").equals(u.g("ts")) && l.g("dt").startsWith(today)).stream().map(l -> person(u, l))
					.collect(Collectors.toList()), "s", "n", "lmhiu", "gln", "glt", "dp", "id", "dt"); });
		route("/querylocationbydatetime", r -> { Row u = users.get(r.s("ts")); if (u == null) return res("0", "用户不存在");
			String from = time(r.s("sdt")), to = time(r.s("edt"));
			return list(filter(locations, l -> from != null && to != null && shared(u) && l.g("ts").equals(u.g("ts")) && l.g("dt").compareTo(from) >= 0
					&& l.g("dt").compareTo(to) <= 0).stream().map(l -> person(u, l)).collect(Collectors.toList()), "s", "n", "lmhiu", "gln", "glt", "dp", "id", "dt"); });
		route("/querycontrlcare", r -> { if (!users.containsKey(r.s("cts"))) return res("2", "添加用户不存在");
			controls.add(row("id", id(), "ts", r.s("ts"), "cts", r.s("cts"), "ct", r.s("ct"), "dt", now())); return res("1", "成功"); });
		route("/addcontactperson", Api::addContact);
		route("/querycontactperson", r -> list(filter(contacts, c -> c.g("tsid").equals(r.s("tsid"))), CONTACT));
		// locksmith orders
		route("/calllock", Api::callLock);
		route("/querycalllocklist", r -> orderList(filter(orders, o -> o.g("os").equals("0") && !o.g("ts").equals(r.s("ts"))
				&& (r.s("ac").isEmpty() || o.g("ac").isEmpty() || o.g("ac").equals(r.s("ac")))), r, false));
		route("/querycalllocklist_me", r -> orderList(filter(orders, o -> o.g("1".equals(r.s("clt")) ? "ots" : "ts").equals(r.s("ts"))), r, true));
		route("/answerlockstatus", Api::answerLock);
		route("/giveevaluation", Api::evaluate);
		// VIP service, member cards
		route("/addvipdetailinfo", Api::addVip);
		route("/queryterminalviplist", r -> list(VIP_TYPES.keySet().stream().map(ct -> row("ct", ct,
				"st", until(r.s("ts"), ct).compareTo(now()) > 0 ? "1" : "0", "et", until(r.s("ts"), ct))).collect(Collectors.toList()), "ct", "st", "et"));
		route("/queryvipcardby5", r -> list(filter(new ArrayList<>(devices.values()), d -> d.g("owner").equals(r.s("ts"))).stream()
				.map(d -> row("safecard_no", d.g("devid"))).collect(Collectors.toList()), "safecard_no"));
		route("/memberrecharge", Api::recharge);
		route("/alipaycallback", Api::payCallback);
		route("/queryvipdetailinfo", r -> list(filter(vipDetails, v -> v.g("terminalSim").equals(r.s("terminalSim"))),
				"vid", "terminalSim", "otherAccount", "otherAccountName", "serviceType", "serviceTime", "paid"));
		route("/querymemberrecharge", r -> { Row u = users.get(r.s("ts")); if (u == null || !u.g("tup").equals(r.s("tup"))) return res("0", "帐号或密码错误");
			return list(filter(recharges, c -> c.g("ts").equals(r.s("ts"))), "carddatetime", "cardtype", "cardnumber"); });
		// app content, feedback, volunteers
		route("/getad", r -> list(filter(ads, a -> a.g("pct").isEmpty() || a.g("pct").equals(r.s("pct"))), "at", "ic", "lin", "aiu", "awu"));
		route("/queryversion", r -> { Row v = versions.get(r.s("vt")); if (v == null) return res("0", "无版本信息");
			JSONObject o = res("1", "成功"); o.put("vn", v.g("vn")); o.put("url", v.g("url")); return o; });
		route("/uploadfeedback", r -> { if (r.b64("ct").isEmpty()) return res("0", "反馈内容不能为空");
			feedback.add(row("id", id(), "ts", r.s("ts"), "ct", r.b64("ct"), "dt", now())); return res("1", "反馈成功"); });
		route("/addvolunteers", r -> { if (!users.containsKey(r.s("ts"))) return res("0", "用户不存在");
			if (r.s("tnn").isEmpty() || r.s("tel").isEmpty() || r.s("in").isEmpty()) return res("0", "姓名、联系方式和身份证号不能为空");
			Row v = new Row(); r.p.forEach((k, x) -> v.put(k, String.valueOf(x))); volunteers.put(r.s("ts"), v.with("st", "0", "dt", now()));
			return res("1", "申请已提交，请等待审核"); });
		route("/queryvolunteers", r -> list(filter(new ArrayList<>(volunteers.values()), v -> v.g("ts").equals(r.s("ts"))), "ts", "tel", "nn", "tnn", "sx", "ae", "in", "ads", "edu", "egd",
				"pe", "pn", "cs", "wp", "de", "ve", "hmh", "vte", "ms", "st", "rk", "hiu"));
		route("/queryvolunteersishave", r -> volunteers.getOrDefault(r.s("ts"), new Row()).g("st").equals("1") ? res("1", "是志愿者") : res("0", "不是志愿者"));
		// property (door keys), welfare rescue, promotion pages, report centre
		route("/WebMine/applykey.do", r -> { JSONObject o = new JSONObject(true);
			List<Row> mine = filter(keys, k -> k.g("userId").equals(r.s("tel")));
			o.put("or", mine.isEmpty() ? "0" : "1"); o.put("listKey", arr(mine, "userId", "keyName", "community", "keyId", "pid")); return o; });
		route("/WebMine/open.do", r -> { Row k = find(keys, "pid", r.s("pid")); if (k == null || !k.g("userId").equals(r.s("tel"))) return res("0", "钥匙不存在");
			opens.add(row("pid", r.s("pid"), "tel", r.s("tel"), "opentime", r.s("opentime"))); return res("1", "已记录"); });
		route("/WebMine/rescue.do", r -> arr(rescue, "province", "rescue", "phone"));
		route("/AlarmWeb/mypro", Api::myPromotion);
		route("/AlarmWeb/applypro", Api::applyPromoter);
		route("/AlarmWeb/reg", Api::regPage);
		route("/AlarmWeb/login", Api::loginPage);
		route("/ylt-v2/message/add", Api::report);
		// camera-device API
		route(VIHI + "user/login", Api::vihiLogin);
		route(VIHI + "device/add", Api::deviceAdd);
		route(VIHI + "device/delete", r -> { Row d = myDevice(r, r.s("devid")); if (d == null) return vres("1", "设备不存在");
			devices.remove(d.g("devid")); accessories.values().forEach(a -> { if (a.g("devid").equals(d.g("devid"))) a.put("devid", ""); });
			return vres("0", "删除成功"); });
		route(VIHI + "devaccessory/initbyid", r -> { if (account(r) == null) return vres("401", "请先登录");
			Row a = accessories.get(r.s("id")); if (a == null) return vres("1", "配件不存在");
			JSONObject o = vres("0", "获取成功"); o.put("data", pick(a, "type", "aid", "name", "action", "devid")); return o; });
		route(VIHI + "devaccessory/bindcam", r -> { if (myDevice(r, r.s("newDevid")) == null) return vres("1", "设备不存在");
			Row a = accessories.get(r.s("aid")); if (a == null) return vres("1", "配件不存在");
			a.with("devid", r.s("newDevid"), "type", r.s("type"), "action", r.s("action"), "name", r.s("name")); return vres("0", "绑定成功"); });
		route(VIHI + "devaccessory/delete", r -> { Row a = accessories.get(r.s("aid"));
			if (myDevice(r, r.s("devid")) == null || a == null || !a.g("devid").equals(r.s("devid"))) return vres("1", "配件不存在");
			a.put("devid", ""); return vres("0", "删除成功"); });
		route(VIHI + "devparam/basicinfo", r -> { Row d = myDevice(r, r.s("devid")); if (d == null) return vres("1", "设备不存在");
			JSONObject o = vres("0", "获取成功"); JSONObject data = pick(d, d.keySet().toArray(new String[0]));
			data.put("accessories", arr(filter(new ArrayList<>(accessories.values()), a -> a.g("devid").equals(d.g("devid"))), "aid", "type", "name", "action"));
			o.put("data", data); return o; });
		route(VIHI + "devparam/remotecontrol", r -> { Row d = myDevice(r, r.s("devid")); if (d == null) return vres("1", "设备不存在");
			r.p.forEach((k, v) -> { if (!k.equals("devid")) d.put(k, String.valueOf(v)); }); return vres("0", "设置成功"); });
	}

	static void route(String path, StubServer.Handler h) { ROUTES.put(path, h); }

	// ---- accounts ----

	/** {ts}: sends a 6-digit code to the phone (the SMS gateway stand-in prints it; tests read it with StubServer.lastSms). */
	static Object getSms(Req r) {
		if (!r.s("ts").matches("\\d{11}")) return res("0", "请输入正确的手机号");
		String code = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
		sms.put(r.s("ts"), row("code", code, "until", LocalDateTime.now().plusMinutes(10).format(TIME)));
		System.out.println("[stub-server] SMS to " + r.s("ts") + ": 验证码 " + code);
		return res("1", "验证码已发送");
	}

	/** The code last sent to ts, used up by a right answer. */
	static boolean smsOk(String ts, String vc) {
		Row c = sms.get(ts);
		if (c == null || vc.isEmpty() || !c.g("code").equals(vc) || c.g("until").compareTo(now()) < 0) return false;
		sms.remove(ts);
		return true;
	}

	static JSONObject register(String ts, String tup, String vc, String ref, Req r) {
		if (!ts.matches("\\d{11}")) return res("0", "请输入正确的手机号");
		if (tup.isEmpty()) return res("0", "密码不能为空");
		if (users.containsKey(ts)) return res("0", "该手机号已注册");
		if (!smsOk(ts, vc)) return res("0", "验证码错误或已过期");
		Row u = row("ts", ts, "tup", tup, "tnn", "", "cr", "0", "tut", "1", "tul", "1", "pct", "1", "pce", String.valueOf(100000 + users.size() + 1),
				"ref", ref, "created", now());
		users.put(ts, u);
		if (r != null) {
			u.with("an", r.s("an"), "rid", r.s("rid"), "tdt", r.s("tdt"), "at", r.s("at"));
		}
		JSONObject o = res("1", "注册成功");
		for (String k : new String[] {"tul", "tut", "pct", "pce"}) o.put(k, u.g(k));
		return o;
	}

	static Object login(Req r) {
		Row u = users.get(r.s("ts"));
		if (u == null) return res("0", "该手机号未注册");
		if (!u.g("tup").equals(r.s("tup"))) return res("0", "帐号或密码错误");
		u.with("an", r.s("an"), "rid", r.s("rid"));
		JSONObject o = res("1", "登录成功");
		for (String k : new String[] {"tnn", "pct", "pce", "cr", "rat", "pp", "pc", "tut", "tul"}) o.put(k, u.g(k));
		o.put("tuhiu", u.g("head"));
		o.put("vn", versions.get("1").g("vn"));
		o.put("fr", arr(sos, "rescueType", "phoneNumber", "administrativeCode"));
		return o;
	}

	static void addLocation(Row u, Req r) {
		if (!r.s("she").isEmpty()) u.put("she", r.s("she"));
		if (!r.s("ac").isEmpty()) u.with("ac", r.s("ac"), "cc", r.s("cc"));
		locations.add(row("id", id(), "ts", u.g("ts"), "ln", r.s("ln"), "lt", r.s("lt"), "gln", r.s("gln"), "glt", r.s("glt"),
				"dp", r.b64("dp"), "ac", r.s("ac"), "cc", r.s("cc"), "dt", now()));
	}

	/** Real-name check: stores name, ID number and pictures; the status ("cr") is 1 = under review until a reviewer (a test) sets it. */
	static Object certify(Req r) {
		Row u = users.get(r.s("ts"));
		if (u == null) return res("0", "用户不存在");
		if (r.b64("tnn").isEmpty() || r.s("in").isEmpty()) return res("0", "姓名和身份证号不能为空");
		String dir = "/" + u.g("ts") + "/cert/";
		if (!r.s("tuhi").isEmpty()) u.put("head", store(dir + name(r.s("tuhifn"), "head.jpg"), bytes(r.s("tuhi"))));
		if (!r.s("ini").isEmpty()) u.put("idpic", store(dir + name(r.s("inifn"), "id.jpg"), bytes(r.s("ini"))));
		u.with("tnn", r.b64("tnn"), "in", r.s("in"), "pc", r.s("pc"), "pp", r.b64("pp"), "rat", r.s("rat"), "cr", "1");
		JSONObject o = res("1", "提交成功，等待审核");
		o.put("cr", "1");
		return o;
	}

	static Object lockCertify(Req r) {
		Row u = users.get(r.s("ts"));
		if (u == null) return res("0", "用户不存在");
		if (r.b64("tnn").isEmpty() || r.s("in").isEmpty()) return res("0", "姓名和身份证号不能为空");
		Row c = row("id", id(), "ts", u.g("ts"), "tnn", r.b64("tnn"), "in", r.s("in"), "bl", r.s("bl"), "cn", r.b64("cn"), "st", "1", "dt", now());
		String dir = "/" + u.g("ts") + "/lockcert/";
		String[][] pics = {{"tuhi", "tuhifn"}, {"ini1", "inifn1"}, {"ini2", "inifn2"}, {"ini3", "inifn3"}, {"bli", "blifn"}};
		for (String[] p : pics) if (!r.s(p[0]).isEmpty()) c.put(p[0], store(dir + name(r.s(p[1]), p[0] + ".jpg"), bytes(r.s(p[0]))));
		lockCerts.removeIf(x -> x.g("ts").equals(u.g("ts")));
		lockCerts.add(c);
		return res("1", "提交成功，等待审核");
	}

	// ---- alarms ----

	static Object postAlarm(Req r) {
		Row u = users.get(r.s("ts"));
		if (u == null) return res("0", "用户不存在");
		Row a = row("id", id());
		for (String k : UPLOAD) a.put(k, r.s(k));
		a.with("dp", r.b64("dp"), "ad", r.b64("ad"), "dtp", r.s("atp"), "spid", a.g("id"), "sdt", now());
		if (a.g("adt").isEmpty()) a.put("adt", now());
		byte[] data = bytes(r.s("ads"));
		if (!r.s("fn").isEmpty() && data.length > 0) {
			String dir = "/" + u.g("ts") + "/" + LocalDateTime.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "/";
			String fn = name(r.s("fn"), "alarm.dat");
			a.with("fn", fn, "furl", store(dir + fn, data));
			String t = thumb(dir + "t_" + fn.replaceAll("\\.\\w+$", "") + ".jpg", data);
			if (!t.isEmpty()) a.with("tfn", "t_" + fn, "tfurl", t);
		}
		alarms.add(a);
		JSONObject o = res("1", "上传成功");
		o.put("id", a.g("id"));
		return o;
	}

	/** The alarms, newest first, that pass the filter; the owner's current name and head picture go in as tnn/tuhui. */
	static List<Row> newest(Predicate<Row> f) {
		List<Row> l = new ArrayList<>();
		for (Row a : filter(alarms, f)) { Row u = user(a.g("ts")); l.add(0, new Row().with(a).with("tnn", u.g("tnn"), "tuhui", u.g("head"))); }
		return l;
	}

	/** From a position ("id" = offset, or page * nb) take nb. */
	static List<Row> slice(List<Row> l, int from, Req r) { return l.subList(Math.min(from, l.size()), Math.min(from + nb(r), l.size())); }

	/** Those older than the last id the caller has ("id"; "0" = from the newest), nb of them. */
	static List<Row> after(List<Row> l, Req r) {
		long last = num(r.s("id"));
		return slice(filter(l, a -> last <= 0 || Long.parseLong(a.g("id")) < last), 0, r);
	}

	static int nb(Req r) { int n = num(r.s("nb")); return n > 0 ? n : 10; }

	/** The report centre's alarm types (1 可疑, 2 盗抢, 3 伤害, 4 事故, 5 涉恐, 6 其他) by the type screens' at. */
	static final Map<String, String> CENTRE_TYPES = Map.of("2", "1", "4", "2", "8", "3", "16", "4", "32", "5");

	/** Form {sim}: the alarms of everyone who named sim as a contact person, as {result, report[]}. */
	static Object queryReport(Req r) {
		String sim = r.s("sim");
		JSONObject o = new JSONObject(true);
		o.put("result", sim.isEmpty() ? "0" : "1");
		JSONArray list = new JSONArray();
		for (Row a : newest(a -> !filter(contacts, c -> c.g("tsid").equals(a.g("ts")) && c.g("ts").equals(sim)).isEmpty())) {
			JSONObject x = new JSONObject(true);
			String[][] m = {{"sim", "ts"}, {"reportType", "rt"}, {"data", "furl"}, {"dataType", "dtp"}, {"dt", "adt"},
					{"fileName", "fn"}, {"lon", "gln"}, {"lat", "glt"}, {"ms", "dp"}, {"addressMs", "ad"}};
			for (String[] k : m) x.put(k[0], a.g(k[1]));
			x.put("alarmType", CENTRE_TYPES.getOrDefault(a.g("at"), "6"));
			x.put("dealPerson", ""); x.put("dealReport", "0"); x.put("dealResult", ""); x.put("contactpersonSim", sim);
			list.add(x);
		}
		o.put("report", list);
		return o;
	}

	// ---- people ----

	/** {ts, ctsn1-3 (names), cts1-3 (phones)}: keeps them as ts's care persons and asks each to follow ts. */
	static Object addCare(Req r) {
		String ts = r.s("ts");
		if (!users.containsKey(ts)) return res("0", "用户不存在");
		List<Row> list = new ArrayList<>();
		for (int i = 1; i <= 3; i++) {
			String p = r.s("cts" + i);
			if (p.isEmpty()) continue;
			if (!users.containsKey(p)) return res("2", "添加用户不存在");
			list.add(row("n", r.b64("ctsn" + i), "s", p));
		}
		care.put(ts, list);
		for (Row c : list) if (!c.g("s").equals(ts) && !linked(ts, c.g("s"))) invite(ts, c.g("s"), "2");
		return res("1", "添加成功");
	}

	/** A request from "from" that "to" follow each other (one pending at a time). */
	static void invite(String from, String to, String lmt) {
		if (filter(requests, q -> q.g("from").equals(from) && q.g("to").equals(to)).isEmpty())
			requests.add(row("id", id(), "from", from, "to", to, "lmt", "1".equals(lmt) ? "1" : "2", "dt", now()));
	}

	/** A time the app sends unpadded (the calendar gives "2016-3-5 00:00:00") in the stored form, null where it is none. */
	static String time(String s) {
		try { return LocalDateTime.parse(s.trim(), DateTimeFormatter.ofPattern("y-M-d H:m:s")).format(TIME); } catch (Exception e) { return null; }
	}

	static Object addContact(Req r) {
		if (!users.containsKey(r.s("tsid"))) return res("0", "用户不存在");
		if (r.s("ts").isEmpty()) return res("0", "手机号不能为空");
		Row c = row("tsid", r.s("tsid"));
		for (String k : CONTACT) c.put(k, CONTACT_B64.contains(k) ? r.b64(k) : r.s(k));
		contacts.removeIf(x -> x.g("tsid").equals(r.s("tsid")) && x.g("ts").equals(r.s("ts")));
		contacts.add(c);
		return res("1", "添加成功");
	}

	static String pair(String a, String b) { return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a; }
	static boolean linked(String a, String b) { return !a.isEmpty() && links.contains(pair(a, b)); }
	static List<String> friends(String ts) {
		List<String> l = new ArrayList<>();
		for (String k : links) { String[] p = k.split("\\|"); if (p[0].equals(ts)) l.add(p[1]); else if (p[1].equals(ts)) l.add(p[0]); }
		return l;
	}
	static boolean caresFor(String me, String owner) { return care.getOrDefault(owner, List.of()).stream().anyMatch(c -> c.g("s").equals(me)); }
	static boolean shared(Row u) { return !"0".equals(u.g("she")); }
	static Row last(String ts) { for (int i = locations.size() - 1; i >= 0; i--) if (locations.get(i).g("ts").equals(ts)) return locations.get(i); return null; }

	/** A person with a location (none when they don't share it). */
	static Row person(Row u, Row l) {
		boolean show = l != null && shared(u);
		return row("s", u.g("ts"), "n", u.g("tnn"), "lmhiu", u.g("head"), "gln", show ? l.g("gln") : "", "glt", show ? l.g("glt") : "",
				"dp", show ? l.g("dp") : "", "dt", l == null ? "" : l.g("dt"), "id", l == null ? "" : l.g("id"));
	}

	// ---- locksmith orders: os 0 placed, 1 taken, 2 under way, 3 awaiting payment, 4 done, 5 cancelled ----

	static Object callLock(Req r) {
		Row u = users.get(r.s("ts"));
		if (u == null) return res("0", "用户不存在");
		Row o = row("cid", id(), "ts", u.g("ts"), "ac", r.s("ac"), "ad", r.b64("ad"), "gln", r.s("gln"), "glt", r.s("glt"), "ln", r.s("ln"), "lt", r.s("lt"),
				"cdt", r.s("cdt").isEmpty() ? now() : r.s("cdt"), "dp", r.b64("dp"), "le", r.s("le"), "dct", r.s("dct"), "da", r.b64("da"), "ds", r.s("ds"),
				"ct", r.s("ct"), "cte", r.s("ct"), "dcdt", r.s("dcdt"), "os", "0", "pj", "0", "ots", "", "at", "", "st", "", "dcp", "", "pt", "");
		JSONArray fl = new JSONArray();
		JSONArray in = r.p.getJSONArray("fl");
		for (int i = 0; in != null && i < in.size(); i++) {
			JSONObject f = in.getJSONObject(i);
			String path = "/" + u.g("ts") + "/lock/" + o.g("cid") + "/" + name(f.getString("fn"), "file" + i);
			byte[] data = bytes(f.getString("fb") == null ? "" : f.getString("fb"));
			JSONObject x = new JSONObject(true);
			x.put("fn", path.substring(path.lastIndexOf('/') + 1)); x.put("ft", f.getString("ft") == null ? "" : f.getString("ft"));
			x.put("furl", store(path, data));
			String t = thumb(path.replaceAll("\\.\\w+$", "") + "_t.jpg", data);
			x.put("tfurl", t);
			fl.add(x);
		}
		o.put("fl", fl.toJSONString());
		orders.add(o);
		JSONObject res = res("1", "下单成功");
		res.put("cid", o.g("cid"));
		return res;
	}

	/** Orders, newest first, nb of them from row "id" (one's own orders) or page "id"; ts/tun/hiu are the other party (the customer, or for one's own orders the locksmith). */
	static Object orderList(List<Row> l, Req r, boolean mine) {
		List<Row> rev = new ArrayList<>(l);
		Collections.reverse(rev);
		JSONObject res = res("1", "成功");
		JSONArray fr = new JSONArray();
		for (Row o : slice(rev, mine ? num(r.s("id")) : num(r.s("id")) * nb(r), r)) {
			String other = mine && o.g("ts").equals(r.s("ts")) ? o.g("ots") : o.g("ts");
			JSONObject x = pick(o, ORDER);
			Row u = user(other);
			x.put("ts", other); x.put("tun", u.g("tnn")); x.put("hiu", u.g("head"));
			x.put("de", distance(r.s("gln"), r.s("glt"), o.g("gln"), o.g("glt")));
			x.put("fl", JSON.parseArray(o.g("fl")));
			fr.add(x);
		}
		res.put("fr", fr);
		return res;
	}

	/** {ts, cid, os[, dcp]}: a locksmith takes an open order (1) and moves it on (2, 3 with the price, 5); the customer pays (4) or cancels (5). */
	static Object answerLock(Req r) {
		Row o = find(orders, "cid", r.s("cid"));
		if (o == null) return res("0", "订单不存在");
		String os = r.s("os"), me = r.s("ts"), now = o.g("os");
		if (os.equals("1") && now.equals("0") && !me.equals(o.g("ts")) && users.containsKey(me)) o.with("ots", me, "at", now());
		else if (me.equals(o.g("ots")) && (os.equals("2") && now.equals("1") || os.equals("3") && now.equals("2") || os.equals("5") && now.equals("1"))) {
			if (os.equals("2")) o.put("st", now());
			if (!r.s("dcp").isEmpty()) o.put("dcp", r.s("dcp"));
		} else if (me.equals(o.g("ts")) && (os.equals("4") && now.equals("3") || os.equals("5") && (now.equals("0") || now.equals("1")))) {
			if (os.equals("4")) o.put("pt", now());
		} else return res("0", "订单状态不能改为" + os);
		o.put("os", os);
		return res("1", "成功");
	}

	static Object evaluate(Req r) {
		Row o = find(orders, "cid", r.s("cid"));
		if (o == null || !o.g("ts").equals(r.s("ts"))) return res("0", "订单不存在");
		if (!o.g("os").equals("4")) return res("0", "订单未完成");
		if (o.g("pj").equals("1")) return res("0", "已评价");
		int sc = num(r.s("sc"));
		if (sc < 1 || sc > 5) return res("0", "请选择评分");
		o.with("pj", "1", "sc", String.valueOf(sc), "cmt", r.b64("ct"), "tots", r.s("tots"));
		return res("1", "评价成功");
	}

	// ---- VIP service ----

	/** Stores the VIP form; the service counts only once paid (the payment side confirms, then /alipaycallback) or bought with a member card. */
	static Object addVip(Req r) {
		if (!users.containsKey(r.s("terminalSim"))) return res("0", "用户不存在");
		if (r.s("otherAccount").isEmpty()) return res("0", "请填写使用人手机号");
		String type = r.b64("serviceType");
		String ct = VIP_TYPES.entrySet().stream().filter(e -> e.getValue().equals(type)).map(Map.Entry::getKey).findFirst().orElse(null);
		if (ct == null) return res("0", "服务级别不存在");
		if (r.s("serviceTime").isEmpty()) return res("0", "服务时间不能为空");
		Row v = row("vid", id(), "ct", ct, "paid", "0", "dt", now());
		for (String k : new String[] {"terminalSim", "otherAccount", "serviceTime"}) v.put(k, r.s(k));
		for (String k : new String[] {"otherAccountName", "disease", "allergy", "likemanSimOne", "likemanSimTwo", "likemanSimThree", "likemanNameOne",
				"likemanNameTwo", "likemanNameThree", "houseAddress", "workAddress", "otherAddress", "receiveAdress", "referralCode"})
			v.put(k, r.b64(k));
		v.with("serviceType", r.s("serviceType"), "serviceName", type);
		if (!r.s("cardPicture").isEmpty()) v.put("cardPicture", store("/" + r.s("terminalSim") + "/vip/" + v.g("vid") + ".jpg", bytes(r.s("cardPicture"))));
		vipDetails.add(v);
		JSONObject o = res("1", "保存成功");
		o.put("vid", v.g("vid"));
		return o;
	}

	static String until(String ts, String ct) { return vipUntil.getOrDefault(ts + "|" + ct, ""); }

	/** Adds months of service ct to ts, from its end or from now. */
	static void extend(String ts, String ct, int months) {
		String from = until(ts, ct);
		LocalDateTime start = from.compareTo(now()) > 0 ? LocalDateTime.parse(from, TIME) : LocalDateTime.now();
		vipUntil.put(ts + "|" + ct, start.plusMonths(months).format(TIME));
	}

	/** {ts, number (years)}: the app reports a payment; it counts only when the payment side has confirmed one from ts. */
	static Object payCallback(Req r) {
		if (!payments.remove(r.s("ts"))) return res("0", "未收到支付");
		Row v = null;
		for (Row x : vipDetails) if (x.g("terminalSim").equals(r.s("ts")) && x.g("paid").equals("0")) v = x;
		if (v != null) v.put("paid", "1");
		extend(v != null ? v.g("otherAccount") : r.s("ts"), v != null ? v.g("ct") : "1", 12 * Math.max(1, num(r.s("number"))));
		return res("1", "VIP服务已开通");
	}

	static Object recharge(Req r) {
		if (!users.containsKey(r.s("ts"))) return res("0", "用户不存在");
		Row c = cards.get(r.s("cn"));
		if (c == null || !c.g("ce").equals(r.s("ce"))) return res("0", "卡号或密码错误");
		if (!c.g("usedBy").isEmpty()) return res("0", "该卡已使用");
		extend(r.s("ts"), c.g("ct"), num(c.g("months")));
		c.with("usedBy", r.s("ts"), "usedAt", now());
		recharges.add(row("ts", r.s("ts"), "carddatetime", now(), "cardtype", VIP_TYPES.getOrDefault(c.g("ct"), c.g("ct")), "cardnumber", c.g("cn")));
		return res("1", "充值成功");
	}

	// ---- pages ----

	static Object myPromotion(Req r) {
		StringBuilder b = new StringBuilder("<h3>我的推广</h3><p>推广码：" + esc(r.s("promotionCode")) + "</p><table>");
		List<Row> l = r.s("promotionCode").isEmpty() ? List.of() : filter(new ArrayList<>(users.values()), u -> u.g("ref").equals(r.s("promotionCode")));
		for (Row u : l) b.append("<tr><td>").append(u.g("ts"), 0, 3).append("****").append(u.g("ts").substring(7)).append("</td><td>").append(u.g("created")).append("</td></tr>");
		return page("我的推广", b.append("</table><p>共 ").append(l.size()).append(" 人</p>").toString());
	}

	/** The promoter application of tel: the form, then the application is recorded for review. */
	static Object applyPromoter(Req r) {
		Row u = users.get(r.s("tel"));
		if (u == null) return page("申请推广人员", "<p>该手机号未注册</p>");
		if (r.method.equals("POST")) u.with("proApplied", now(), "proName", r.s("name"));
		return page("申请推广人员", !u.g("proApplied").isEmpty() ? "<p>申请已提交，请等待审核</p>" : "<form method='post' action='/AlarmWeb/applypro'>"
				+ "<input type='hidden' name='tel' value='" + esc(r.s("tel")) + "'><p>姓名 <input name='name'></p><p><button>提交申请</button></p></form>");
	}

	/** Registration by a promotion link: "获取验证码" (step=sms) sends the code, "注册" registers with the referrer's code. */
	static Object regPage(Req r) {
		String msg = "";
		if (r.method.equals("POST")) {
			JSONObject o = r.s("step").equals("sms") ? (JSONObject) getSms(r) : register(r.s("ts"), r.s("tup"), r.s("vc"), r.s("promotionCode"), null);
			if (o.getString("or").equals("1") && !r.s("step").equals("sms")) return page("注册", "<p>" + esc(o.getString("ore")) + "</p>");
			msg = "<p>" + esc(o.getString("ore")) + "</p>";
		}
		return page("注册", msg + "<form method='post' action='/AlarmWeb/reg'><input type='hidden' name='promotionCode' value='" + esc(r.s("promotionCode"))
				+ "'><p>手机号 <input name='ts' value='" + esc(r.s("ts")) + "'> <button name='step' value='sms'>获取验证码</button></p><p>验证码 <input name='vc'></p>"
				+ "<p>密码 <input type='password' name='tup'></p><p><button name='step' value='reg'>注册</button></p></form>");
	}

	static Object loginPage(Req r) {
		if (r.method.equals("POST")) {
			Row u = users.get(r.s("ts"));
			boolean ok = u != null && u.g("tup").equals(r.s("tup"));
			return page("登录", ok ? "<p>登录成功：" + esc(u.g("tnn").isEmpty() ? u.g("ts") : u.g("tnn")) + "</p><p>推广码：" + esc(u.g("pce")) + "</p>" : "<p>帐号或密码错误</p>");
		}
		return page("登录", "<form method='post' action='/AlarmWeb/login'><p>手机号 <input name='ts'></p><p>密码 <input type='password' name='tup'></p><p><button>登录</button></p></form>");
	}

	static Raw page(String title, String body) {
		return Raw.html("<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body>" + body + "</body></html>");
	}

	static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;"); }

	// ---- the report centre (ylt-v2): {"request": RSA(json)} with the key pair whose public half is in utils.RSAUtils ----

	static Object report(Req r) {
		String json;
		try {
			byte[] in = Base64.getMimeDecoder().decode(r.s("request"));
			RSAPrivateKey key = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
					Base64.getMimeDecoder().decode(Files.readString(Paths.get(StubServer.DIR, "ylt-private-key.b64")))));
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, key);
			int block = (key.getModulus().bitLength() + 7) / 8;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < in.length; i += block) out.write(c.doFinal(in, i, Math.min(block, in.length - i)));
			json = out.toString(StandardCharsets.UTF_8);
		} catch (Exception e) {
			return yres("1", "请求解密失败");
		}
		JSONObject m = JSON.parseObject(json);
		if (m.getString("phone") == null || m.getString("phone").isEmpty()) return yres("1", "手机号不能为空");
		Row rep = row("id", id(), "host", r.header("Host"), "phone", m.getString("phone"), "type", String.valueOf(m.get("type")), "json", json, "dt", now());
		reports.add(rep);
		JSONObject o = yres("0", "成功");
		JSONObject data = new JSONObject(true);
		data.put("id", rep.g("id"));
		o.put("data", data);
		return o;
	}

	static JSONObject yres(String code, String msg) { JSONObject o = new JSONObject(true); o.put("code", code); o.put("msg", msg); return o; }

	// ---- camera-device API: a token from user/login in the "token" header ----

	static Object vihiLogin(Req r) {
		String acct = r.s("account").isEmpty() ? r.s("username") : r.s("account");
		Row u = users.get(acct);
		if (u == null || !u.g("tup").equals(r.s("password"))) return vres("1", "用户名或密码错误");
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, acct);
		JSONObject o = vres("0", "登录成功");
		JSONObject data = new JSONObject(true);
		data.put("token", token); data.put("account", acct);
		o.put("data", data);
		return o;
	}

	static Object deviceAdd(Req r) {
		String acct = account(r);
		if (acct == null) return vres("401", "请先登录");
		if (r.s("devid").isEmpty()) return vres("1", "设备号不能为空");
		Row d = devices.get(r.s("devid"));
		if (d != null && !d.g("owner").equals(acct)) return vres("1", "设备已被其他帐号绑定");
		devices.put(r.s("devid"), row("devid", r.s("devid"), "owner", acct, "added", now()));
		return vres("0", "添加成功");
	}

	static String account(Req r) { return tokens.get(r.header("token")); }
	static Row myDevice(Req r, String devid) { Row d = devices.get(devid); String a = account(r); return d != null && d.g("owner").equals(a) ? d : null; }
	static JSONObject vres(String code, String message) { JSONObject o = new JSONObject(true); o.put("code", code); o.put("message", message); return o; }

	// ---- what tests set (a reviewer, the payment side, the property office, the card issuer…) ----

	static synchronized List<String> reports(String phone) { return filter(reports, x -> x.g("phone").equals(phone)).stream().map(x -> x.g("json")).collect(Collectors.toList()); }
	static synchronized void confirmPayment(String ts) { payments.add(ts); }
	static synchronized String lastSms(String ts) { return sms.containsKey(ts) ? sms.get(ts).g("code") : null; }
	static synchronized void issueMemberCard(String cn, String ce, String ct, int months) {
		cards.put(cn, row("cn", cn, "ce", ce, "ct", ct, "months", String.valueOf(months)));
	}
	static synchronized void setCertification(String ts, String cr) { users.get(ts).put("cr", cr); }
	static synchronized void approveVolunteer(String ts) { volunteers.get(ts).put("st", "1"); }
	static synchronized String addPropertyKey(String tel, String community, String keyName) {
		String pid = id();
		keys.add(row("pid", pid, "userId", tel, "keyName", keyName, "community", community, "keyId", pid)); // the door-key SDK names a key's pid by its keyId
		return pid;
	}
	static synchronized int doorOpens(String pid) { return filter(opens, o -> o.g("pid").equals(pid)).size(); }
	static synchronized void addAccessory(String aid, String type, String name) {
		accessories.put(aid, row("aid", aid, "type", type, "name", name, "action", "0", "devid", ""));
	}

	// ---- media ----

	static Object media(Req r) { return files.get(r.path); }

	static String store(String path, byte[] data) {
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		Map<String, String> types = Map.of("jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "mp4", "video/mp4", "3gp", "video/3gpp",
				"amr", "audio/amr", "mp3", "audio/mpeg", "aac", "audio/aac", "wav", "audio/wav");
		files.put(path, new Raw(200, types.getOrDefault(ext, "application/octet-stream"), data));
		return MEDIA + path;
	}

	/** A 160 px wide JPEG of a picture (stored at path), or "" when the data is no picture. */
	static String thumb(String path, byte[] data) {
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
			if (img == null) return "";
			int w = 160, h = Math.max(1, img.getHeight() * w / img.getWidth());
			BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = t.createGraphics();
			g.drawImage(img, 0, 0, w, h, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(t, "jpg", out);
			return store(path, out.toByteArray());
		} catch (Exception e) {
			return "";
		}
	}

	static byte[] png(int w, int h, int rgb) {
		try {
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(rgb)); g.fillRect(0, 0, w, h);
			g.setColor(Color.WHITE); g.fillOval(w / 2 - h / 4, h / 4, h / 2, h / 2);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- helpers ----

	static Row row(String... kv) { return new Row().with(kv); }
	static Row user(String ts) { Row u = users.get(ts); return u != null ? u : new Row(); }
	static String id() { return String.valueOf(++seq); }
	static String now() { return LocalDateTime.now().format(TIME); }
	static int num(String s) { try { return (int) Double.parseDouble(s); } catch (Exception e) { return 0; } }
	static List<Row> filter(List<Row> l, Predicate<Row> f) { return l.stream().filter(f).collect(Collectors.toList()); }
	static Row find(List<Row> l, String k, String v) { for (Row x : l) if (x.g(k).equals(v) && !v.isEmpty()) return x; return null; }
	static String name(String fn, String dflt) { String n = fn == null ? "" : fn.substring(fn.lastIndexOf('/') + 1).replaceAll("[^\\w.-]", ""); return n.isEmpty() ? dflt : n; }

	static String unb64(String s) {
		if (s.isEmpty()) return "";
		try { return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8).trim(); } catch (IllegalArgumentException e) { return s; }
	}
	static byte[] bytes(String b64) { try { return Base64.getMimeDecoder().decode(b64); } catch (IllegalArgumentException e) { return new byte[0]; } }

	static String distance(String gln1, String glt1, String gln2, String glt2) {
		try {
			double la1 = Math.toRadians(Double.parseDouble(glt1)), la2 = Math.toRadians(Double.parseDouble(glt2));
			double dl = Math.toRadians(Double.parseDouble(gln2) - Double.parseDouble(gln1));
			double m = 6371000 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl)));
			return m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
		} catch (Exception e) {
			return "";
		}
	}

	static JSONObject res(String or, String ore) { JSONObject o = new JSONObject(true); o.put("or", or); o.put("ore", ore); return o; }
	static JSONObject pick(Row r, String... keys) { JSONObject o = new JSONObject(true); for (String k : keys) o.put(k, r.g(k)); return o; }
	static JSONArray arr(List<Row> rows, String... keys) { JSONArray a = new JSONArray(); for (Row r : rows) a.add(pick(r, keys)); return a; }
	/** {or: "1", ore, fr: [the rows with these fields]} */
	static JSONObject list(List<Row> rows, String... keys) { JSONObject o = res("1", "成功"); o.put("fr", arr(rows, keys)); return o; }
}
