// Stand-in for the app's backend server ("facade", common/Urls.commen, property bsk.server) and the shop's order address (ui/service/BuyOnlineActivity, property bsk.shop); state in memory.
package com.example.bsksporthealth.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class FacadeServer {
	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	static final String[] PRODUCTS = { "ACMEFIT·动动智能健康手环299元", "一年私人运动指导师VIP服务365元", "ACMEFIT·动动智能健康手环+一年私人运动指导师VIP服务664元" };
	static final int[] PRICES = { 299, 365, 664 };
	static final Random random = new Random();

	static class User {
		int cid, good, bad;
		String mobile, pwd, nickName = "", head = "";
		Double lon, lat;
		// 个人信息 beside the archive: the age and step width last saved there (null: from the birthday and the latest plan)
		Integer age;
		Object stepWidth;
		Map<String, Object> archive = new LinkedHashMap<String, Object>();
		TreeMap<LocalDate, Map<String, Object>> days = new TreeMap<LocalDate, Map<String, Object>>();
		List<Plan> plans = new ArrayList<Plan>();
		Set<Integer> friends = new HashSet<Integer>(), requests = new HashSet<Integer>(), evaluatedBy = new HashSet<Integer>();
	}

	static class Plan {
		Map<String, Object> json;
		LocalDate start;
		int days;
	}

	static class Msg {
		int from, to;
		String msg, time;
	}

	static class Soft {
		String platform = "", index, content, apk, img, updateTime;
		int versionCode;
	}

	static Map<Integer, User> users;
	static Map<String, User> byMobile;
	static Map<String, String> codes;
	static Map<String, Long> codeAt;
	static List<Msg> msgs;
	static Map<String, Soft> soft;
	static Map<String, byte[]> files;
	static Map<String, Integer> downloads;
	static List<Map<String, Object>> orders;
	static Map<Integer, Deque<String>> pushes;
	static int nextCid, nextId;

	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090).getAddress().getPort();
		System.out.println("FacadeServer: -Dbsk.server=http://127.0.0.1:" + port + "/facade/ -Dbsk.shop=http://127.0.0.1:" + port + "/tuiguang/api/order.php");
		Thread.currentThread().join();
	}

	/** Starts a fresh server on 127.0.0.1 (port 0 = any free port; getAddress().getPort() tells it), its threads daemons so a test JVM can end. */
	public static synchronized HttpServer start(int port) throws IOException {
		users = new TreeMap<Integer, User>();
		byMobile = new HashMap<String, User>();
		codes = new HashMap<String, String>();
		codeAt = new HashMap<String, Long>();
		msgs = new ArrayList<Msg>();
		soft = new LinkedHashMap<String, Soft>();
		files = new HashMap<String, byte[]>();
		downloads = new HashMap<String, Integer>();
		orders = new ArrayList<Map<String, Object>>();
		pushes = new HashMap<Integer, Deque<String>>();
		nextCid = 1;
		nextId = 1;
		setSoftware("BSKSportHealth", 1, "1.0", "", null, "", null);
		setSoftware("BSK_MedicationReminders", 24, "2.4", "", null, "", null);
		setSoftware("bsk_location", 23, "2.3", "", null, "", null);
		soft.get("BSK_MedicationReminders").platform = soft.get("bsk_location").platform = "BSKYunPlateform";
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.createContext("/", FacadeServer::serve);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "FacadeServer");
			t.setDaemon(true);
			return t;
		}));
		Thread t = new Thread(s::start);
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		return s;
	}

	/** The last phone code issued for a mobile (there is no SMS). */
	public static synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	/** Takes the oldest JPush custom message (JSON) that would have been pushed to the user cid, or null. */
	public static synchronized String takePush(int cid) {
		Deque<String> q = pushes.get(cid);
		return q == null ? null : q.poll();
	}

	public static synchronized List<Map<String, Object>> orders() {
		return new ArrayList<Map<String, Object>>(orders);
	}

	/** Sets the server's version of a software (apk and img bytes are served under /facade/files/; null keeps what is there). */
	public static synchronized void setSoftware(String fileName, int versionCode, String index, String content, byte[] apk, String img, byte[] imgBytes) {
		Soft s = soft.get(fileName);
		if (s == null)
			soft.put(fileName, s = new Soft());
		s.versionCode = versionCode;
		s.index = index;
		s.content = content;
		s.updateTime = today().toString();
		s.apk = fileName + ".apk";
		if (apk != null || !files.containsKey(s.apk))
			files.put(s.apk, apk != null ? apk : ("stand-in package " + fileName + " " + index).getBytes(StandardCharsets.UTF_8));
		s.img = img == null ? "" : img;
		if (imgBytes != null && !s.img.isEmpty())
			files.put(s.img, imgBytes);
	}

	static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Object out;
		try {
			Map<String, String> p = params(ex);
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/facade/";
			synchronized (FacadeServer.class) {
				if (path.startsWith("/facade/files/")) {
					String name = path.substring(14);
					out = files.get(name);
					if (out != null)
						downloads.put(name, count(name) + 1);
				} else if (path.equals("/tuiguang/api/order.php"))
					out = order(p);
				else
					out = path.startsWith("/facade/") ? route(path.substring(8), p, base) : null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = env(-1, "服务器异常", "");
		}
		byte[] b = out == null ? "not found".getBytes(StandardCharsets.UTF_8) : out instanceof byte[] ? (byte[]) out : ((String) out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", out instanceof String ? "application/json;charset=UTF-8" : "application/octet-stream");
		ex.sendResponseHeaders(out == null ? 404 : 200, b.length == 0 ? -1 : b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
		os.close();
	}

	static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		decode(ex.getRequestURI().getRawQuery(), p);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/form-data")) {
			decode(new String(b.toByteArray(), StandardCharsets.UTF_8), p);
			return p;
		}
		// multipart/form-data: fields as UTF-8 text, a file's bytes kept one char a byte (ISO-8859-1)
		for (String part : new String(b.toByteArray(), StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (m.find()) {
				String v = part.substring(h + 4, part.length() - 2);
				p.put(m.group(1), part.substring(0, h).contains("filename=") ? v : new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	static void decode(String q, Map<String, String> p) {
		if (q == null)
			return;
		while (q.startsWith("?"))
			q = q.substring(1);
		for (String kv : q.split("&")) {
			int e = kv.indexOf('=');
			if (!kv.isEmpty())
				p.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
		}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static Object route(String r, Map<String, String> p, String base) {
		String mobile = p.get("mobile");
		User me = user(p.get("cid"), mobile);
		if (me == null && !r.startsWith("ac_") && !r.startsWith("su_"))
			return env(r.equals("location_saveLocation.do") ? -1 : 0, "用户不存在", "");
		switch (r) {
		case "ac_getPhoneCode.do":
			if (empty(mobile))
				return no("手机号不能为空");
			return byMobile.containsKey(mobile) ? no("该手机号已注册") : code(mobile);
		case "ac_sendPhoneCode.do":
			return byMobile.containsKey(mobile) ? code(mobile) : no("该手机号未注册");
		case "ac_phoneRegister.do": {
			if (empty(mobile) || empty(p.get("pwd")))
				return no("手机号或密码为空");
			if (byMobile.containsKey(mobile))
				return no("该手机号已注册");
			if (!codeValid(mobile))
				return no("请先获取验证码");
			User u = new User();
			u.cid = nextCid++;
			u.mobile = mobile;
			u.pwd = md5(p.get("pwd"));
			users.put(u.cid, u);
			byMobile.put(mobile, u);
			return ok("注册成功", obj("cid", u.cid, "mobile", mobile));
		}
		case "ac_login.do": {
			String acc = p.get("account"), pwd = p.get("pwd");
			if (empty(acc) || empty(pwd))
				return json(obj("status", "empty"));
			User u = byMobile.get(acc);
			if (u == null || !u.pwd.equalsIgnoreCase(pwd))
				return json(obj("status", "wrong"));
			return json(obj("status", "success", "cid", u.cid, "mobile", u.mobile, "nickName", u.nickName, "name", name(u), "headPortrait", u.head));
		}
		case "ac_phoneFindPwd.do": {
			User u = byMobile.get(mobile);
			if (u == null)
				return no("该手机号未注册");
			if (!codeValid(mobile))
				return no("验证码已失效，请重新获取");
			if (empty(p.get("newPwd")))
				return no("新密码不能为空");
			u.pwd = md5(p.get("newPwd"));
			codes.remove(mobile);
			return ok("密码重置成功", "");
		}
		case "ac_phoneUpdatePwd.do":
			if (me == null)
				return no("用户不存在");
			if (!me.pwd.equals(md5(text(p.get("pwd")))))
				return no("原密码错误");
			if (empty(p.get("newPwd")))
				return no("新密码不能为空");
			me.pwd = md5(p.get("newPwd"));
			return ok("密码修改成功", "");
		case "location_saveLocation.do":
			try {
				me.lon = Double.valueOf(p.get("longitude"));
				me.lat = Double.valueOf(p.get("latitude"));
			} catch (Exception e) {
				return env(-1, "位置数据错误", "");
			}
			return ok("位置保存成功", "");
		case "location_queryClientByLonLat.do":
		case "location_querySportFriend.do":
			return people(me, p, r.startsWith("location_queryClient"));
		case "location_queryAllRunSport.do":
			return ranking(me);
		case "amsport_dongDongQuerySport.do": {
			LocalDate t = today();
			return ok("查询成功", obj("location", text(me.archive.get("usualAddress")), "longitude", me.lon == null ? 0 : me.lon, "latitude", me.lat == null ? 0 : me.lat,
					"distanceTotal", round(total(me, "distance")), "calorieTotal", round(total(me, "calorie")), "stepsTotal", (long) total(me, "steps"), "days", me.days.size(),
					"liveness", me.days.subMap(t.minusDays(29), true, t, true).size(), "goodReputation", me.good, "complain", me.bad));
		}
		case "onlineChat_sportAddFriend.do": {
			User t = user(p.get("receiver"), p.get("rmobile"));
			if (t == null)
				return no("该用户不存在");
			if (t == me)
				return no("不能添加自己为动友");
			if (me.friends.contains(t.cid))
				return no("对方已经是您的动友");
			t.requests.add(me.cid);
			push(t.cid, obj("title", "添加好友", "cid", me.cid, "receiver", t.cid, "mobile", me.mobile, "rmobile", t.mobile, "name", name(me), "nickName", "", "gender", gender(me)));
			return ok("动友请求发送成功", "");
		}
		case "location_addMsportFriend.do": {
			User a = user(p.get("pid"), null);
			if (a == null || !a.requests.remove(me.cid))
				return no("没有该动友请求");
			me.requests.remove(a.cid);
			a.friends.add(me.cid);
			me.friends.add(a.cid);
			return ok("添加动友成功", "");
		}
		case "location_deleteMsportFriend.do": {
			User a = user(p.get("pid"), null);
			if (a == null || !me.friends.remove(a.cid))
				return no("对方不是您的动友");
			a.friends.remove(me.cid);
			return ok("动友删除成功", "");
		}
		case "location_evaluateByClient.do": {
			User a = user(p.get("pid"), null);
			String type = text(p.get("type"));
			if (a == null)
				return no("该用户不存在");
			if (a == me)
				return no("不能评价自己");
			if (!type.equals("0") && !type.equals("1"))
				return no("评价类型错误");
			if (!a.evaluatedBy.add(me.cid))
				return no("您已经评价过该用户");
			if (type.equals("0"))
				a.good++;
			else
				a.bad++;
			return ok("评论成功", "");
		}
		case "onlineChat_dongDongchat.do":
			return chat(me, p);
		case "onlineChat_dongDongSendToClient.do": {
			User o = user(p.get("receiver"), p.get("rmobile"));
			if (o == null)
				return no("接收用户不存在");
			if (empty(p.get("msg")))
				return no("消息不能为空");
			Msg m = new Msg();
			m.from = me.cid;
			m.to = o.cid;
			m.msg = p.get("msg");
			m.time = ZonedDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
			msgs.add(m);
			push(o.cid, obj("title", "约跑聊天", "uid", me.cid, "name", name(me), "rname", name(o), "gender", gender(me), "rgender", gender(o), "mobile", me.mobile, "nickName", "",
					"headPortrait", "", "createTime", m.time, "msg", m.msg));
			return ok("发送成功", "");
		}
		case "amsport_addMSport.do":
			return upload(me, p);
		case "amsport_querySportTotal.do":
			return report(me);
		case "amsport_querySportYesterday.do":
			return period(me, p, 1);
		case "amsport_querySportWeek.do":
			return period(me, p, 7);
		case "amsport_querySportLastMonth.do":
			return period(me, p, 30);
		case "amsport_querySportMonth.do":
			try {
				String[] f = text(p.get("testDate")).split("\\D+");
				LocalDate from = LocalDate.of(year(Integer.parseInt(f[0])), Integer.parseInt(f[1]), 1);
				return ok("查询成功", new ArrayList<Object>(me.days.subMap(from, from.plusMonths(1)).values()));
			} catch (Exception e) {
				return no("日期格式错误");
			}
		case "mplan_queryPlan.do": {
			Plan pl = planOn(me, today());
			return pl == null ? ok("没有查询到今日运动计划，请设定", "") : ok("查询成功", pl.json);
		}
		case "mplan_addMSportPlan.do": {
			Object d = parseOrNull(p.get("data"));
			if (!(d instanceof Map))
				return no("运动计划数据错误");
			Plan pl = new Plan();
			pl.json = cast(d);
			if (pl.json.containsKey("id"))
				pl.json.put("id", nextId++);
			if (pl.json.containsKey("clientId"))
				pl.json.put("clientId", me.cid);
			if (pl.json.containsKey("planDaySet") && num(pl.json.get("needCalorie")) > 0)
				pl.json.put("planDaySet", 1);
			pl.start = today();
			pl.days = (int) num(pl.json.get("planDay"));
			if (pl.days <= 0)
				pl.days = 90;
			me.plans.add(pl);
			return ok("运动计划设定成功", "");
		}
		case "mplan_sportRecentOnce.do": {
			Plan pl = planOn(me, today());
			if (pl == null && !me.plans.isEmpty())
				pl = me.plans.get(me.plans.size() - 1);
			if (pl == null)
				return no("没有运动计划");
			double steps = num(pl.json.get("steps"));
			String sbp = text(me.archive.get("sbp")), dbp = text(me.archive.get("dbp"));
			return ok("查询成功", obj("sportType", "步行", "sportIntensity", steps >= 10000 ? "中等强度" : "低强度", "sportTime", Math.round(steps / 100), "sportFrequency", "每天1次",
					"bloodPressureAverage", empty(sbp) || empty(dbp) ? "" : sbp + "/" + dbp, "heartReatAverage", ""));
		}
		case "clientArchive_findHealArchive.do":
			return ok("查询成功", me.archive);
		case "clientArchive_queryClientInfoSport.do": {
			// 个人信息: from the health archive (name, gender, birthday → age, height, weight) and the latest plan's stepWidth, unless saved here
			LocalDate birth = day(text(me.archive.get("birthday")));
			Plan pl = me.plans.isEmpty() ? null : me.plans.get(me.plans.size() - 1);
			return ok("查询成功", obj("id", me.cid, "mobile", me.mobile, "name", name(me), "nickName", me.nickName, "headPortrait", me.head, "gender", gender(me),
					"age", me.age != null ? me.age : birth == null ? 0 : java.time.Period.between(birth, today()).getYears(), "height", text(me.archive.get("height")),
					"weight", text(me.archive.get("weight")), "stepWidth", me.stepWidth != null ? me.stepWidth : pl == null ? "" : (Object) num(pl.json.get("stepWidth"))));
		}
		case "clientArchive_updateClientInfoSport.do": {
			// data: the PersonalInforBean keys; name, gender, height and weight are the archive's; a new mobile needs its phone code
			Object d = parseOrNull(p.get("data"));
			if (!(d instanceof Map))
				return no("个人信息数据错误");
			Map<String, Object> m = cast(d);
			String to = text(m.get("mobile"));
			if (!to.equals(me.mobile)) {
				if (byMobile.containsKey(to))
					return no("该手机号已注册");
				if (!codeValid(to))
					return no("请先获取验证码");
				byMobile.remove(me.mobile);
				byMobile.put(me.mobile = to, me);
			}
			for (String k : new String[] { "name", "gender", "height", "weight" })
				me.archive.put(k, m.get(k));
			me.nickName = text(m.get("nickName"));
			me.age = (int) num(m.get("age"));
			me.stepWidth = m.get("stepWidth");
			return ok("保存成功", "");
		}
		case "hpUP_headPortraitUpload.do": {
			String img = p.get("file");
			if (empty(img))
				return no("请选择头像");
			String name = "head" + me.cid + "_" + nextId++ + ".jpg";
			files.put(name, img.getBytes(StandardCharsets.ISO_8859_1));
			me.head = base + "files/" + name;
			return ok("头像上传成功", me.head);
		}
		case "clientArchive_updateHealArchive.do": {
			Object d = parseOrNull(p.get("data"));
			if (!(d instanceof Map))
				return no("健康档案数据错误");
			me.archive = cast(d);
			me.age = null;
			return ok("保存成功", "");
		}
		case "su_checkSoftwareUpdate.do": {
			Soft s = soft.get(text(p.get("fileName")));
			if (s == null)
				return no("没有该软件");
			return ok("查询成功", obj("versionCode", String.valueOf(s.versionCode), "url", base + "files/" + s.apk, "content", s.content, "img", s.img, "imgUrl",
					s.img.isEmpty() ? "" : base + "files/" + s.img));
		}
		case "su_softwareInfo.do": {
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Soft> e : soft.entrySet()) {
				Soft s = e.getValue();
				if (s.platform.equals(p.get("fileName")))
					d.put(e.getKey(), obj("index", s.index, "loadingtimes", String.valueOf(count(s.apk)), "size", size(files.get(s.apk).length), "updateTime", s.updateTime));
			}
			return d.isEmpty() ? no("没有该软件") : ok("查询成功", d);
		}
		}
		return null;
	}

	static String code(String mobile) {
		String c = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, c);
		codeAt.put(mobile, Instant.now().getEpochSecond());
		return ok("手机验证码发送成功", obj("mobile", mobile, "number", c));
	}

	static boolean codeValid(String mobile) {
		return codes.containsKey(mobile) && Instant.now().getEpochSecond() - codeAt.get(mobile) <= 300;
	}

	/** Nearby runners (paged by 10) or friends, nearest first. */
	static String people(User me, Map<String, String> p, boolean near) {
		double lon = dbl(p.get("longitude"), me.lon), lat = dbl(p.get("latitude"), me.lat), radius = dbl(p.get("distance"), 1000.0);
		List<User> list = new ArrayList<User>();
		Map<User, Double> km = new HashMap<User, Double>();
		for (User u : users.values()) {
			double d = u.lon == null ? 0 : km(lon, lat, u.lon, u.lat);
			if (near ? u != me && u.lon != null && d <= radius : me.friends.contains(u.cid)) {
				list.add(u);
				km.put(u, d);
			}
		}
		list.sort((a, b) -> Double.compare(km.get(a), km.get(b)));
		int sort = 1;
		for (User u : list)
			if (total(u, "distance") > total(me, "distance"))
				sort++;
		int page = Math.max(1, (int) dbl(p.get("pageNo"), 1.0)), from = near ? (page - 1) * 10 : 0, to = near ? Math.min(list.size(), page * 10) : list.size();
		List<Object> out = new ArrayList<Object>();
		for (int i = from; i < to; i++) {
			User u = list.get(i);
			Map<String, Object> m = person(u, me, "clientId");
			m.put("longitude", u.lon == null ? 0 : u.lon);
			m.put("latitude", u.lat == null ? 0 : u.lat);
			m.put("distance", round(km.get(u)));
			m.put("sort", sort);
			m.put("runFriendCount", list.size());
			out.add(m);
		}
		return ok("查询成功", out);
	}

	/** Everyone with sport records, and the caller, by total distance. */
	static String ranking(User me) {
		List<User> list = new ArrayList<User>();
		for (User u : users.values())
			if (!u.days.isEmpty() || u == me)
				list.add(u);
		list.sort((a, b) -> Double.compare(total(b, "distance"), total(a, "distance")));
		List<Object> out = new ArrayList<Object>();
		for (User u : list) {
			Map<String, Object> m = person(u, me, "cid");
			m.put("distance", me.lon == null || u.lon == null ? 0 : round(km(me.lon, me.lat, u.lon, u.lat)));
			m.put("sort", list.indexOf(me) + 1);
			m.put("runFriendCount", list.size());
			m.put("distanceTotal", round(total(u, "distance")));
			m.put("days", u.days.size());
			out.add(m);
		}
		return ok("查询成功", out);
	}

	static Map<String, Object> person(User u, User me, String idKey) {
		return obj(idKey, u.cid, "gender", gender(u), "mgender", gender(me), "name", name(u), "mname", name(me), "mobile", u.mobile, "location", text(u.archive.get("usualAddress")),
				"nickName", "", "mnickName", "", "headPortrait", "", "mheadPortrait", "");
	}

	/** Page of a conversation in ascending time: pageOffset counts the newest messages already shown. */
	static String chat(User me, Map<String, String> p) {
		User o = user(p.get("receiver"), null);
		List<Msg> conv = new ArrayList<Msg>();
		for (Msg m : msgs)
			if (o != null && (m.from == me.cid && m.to == o.cid || m.from == o.cid && m.to == me.cid))
				conv.add(m);
		int size = (int) dbl(p.get("pageSize"), 10.0), off = (int) dbl(p.get("pageOffset"), 0.0), end = conv.size() - off;
		if (end <= 0)
			return off == 0 ? ok("暂无聊天记录", new ArrayList<Object>()) : ok("没有更多聊天记录", "");
		List<Object> out = new ArrayList<Object>();
		for (Msg m : conv.subList(Math.max(0, end - size), end)) {
			User s = users.get(m.from);
			out.add(obj("id", s.cid, "gender", gender(s), "name", name(s), "mobile", s.mobile, "msg", m.msg, "createTime", m.time, "nickName", "", "headPortrait", ""));
		}
		return ok("查询成功", out);
	}

	/** One record per user and day of testDate; a stepPlan of 0 keeps the day's earlier plan, else the plan in effect, else 10000. */
	static String upload(User me, Map<String, String> p) {
		Object d = parseOrNull(p.get("data"));
		if (!(d instanceof List))
			return no("运动数据格式错误");
		List<Map<String, Object>> recs = new ArrayList<Map<String, Object>>();
		for (Object o : (List<?>) d) {
			if (!(o instanceof Map) || day(text(((Map<?, ?>) o).get("testDate"))) == null)
				return no("运动数据格式错误");
			recs.add(cast(o));
		}
		for (Map<String, Object> rec : recs) {
			LocalDate day = day(text(rec.get("testDate")));
			Map<String, Object> old = me.days.get(day);
			if (rec.containsKey("id"))
				rec.put("id", old != null && old.get("id") != null ? old.get("id") : nextId++);
			if (rec.containsKey("clientId"))
				rec.put("clientId", me.cid);
			if (num(rec.get("stepPlan")) == 0) {
				Plan pl = planOn(me, day);
				rec.put("stepPlan", old != null && num(old.get("stepPlan")) > 0 ? old.get("stepPlan") : pl != null ? (Object) (long) num(pl.json.get("steps")) : 10000);
			}
			me.days.put(day, rec);
		}
		return ok("数据上传成功", "");
	}

	static String report(User me) {
		if (me.days.isEmpty())
			return ok("暂无运动数据", "");
		double deep = total(me, "deepSleep"), light = total(me, "lightSleep"), lightest = total(me, "lightestSleep"), poor = total(me, "poorSleep");
		return ok("查询成功", obj("day", me.days.size(), "stepsTotal", (long) total(me, "steps"), "distanceTotal", round(total(me, "distance")), "calorieTotal",
				round(total(me, "calorie")), "planStepTotal", (long) total(me, "stepPlan"), "deepSleepTotal", round(deep), "lightSleepTotal", round(light), "lightestSleepTotal",
				round(lightest), "poorSleepTotal", round(poor), "maxTotal", round(Math.max(Math.max(deep, light), Math.max(lightest, poor)))));
	}

	/** The n days before testDate: sums, the plans' sums, and the rank by steps among all users. */
	static String period(User me, Map<String, String> p, int n) {
		LocalDate t = day(text(p.get("testDate")));
		if (t == null)
			t = today();
		LocalDate from = t.minusDays(n), to = t.minusDays(1);
		SortedMap<LocalDate, Map<String, Object>> recs = me.days.subMap(from, true, to, true);
		if (recs.isEmpty())
			return ok("没有运动数据", "");
		double planSteps = 0, planDistance = 0, planCalorie = 0;
		for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
			Plan pl = planOn(me, d);
			// a day before the first plan (or after the last one ended) is measured against the latest plan set
			if (pl == null && !me.plans.isEmpty())
				pl = me.plans.get(me.plans.size() - 1);
			double sp = recs.containsKey(d) ? num(recs.get(d).get("stepPlan")) : 0;
			planSteps += sp > 0 ? sp : pl != null ? num(pl.json.get("steps")) : 0;
			if (pl != null) {
				planDistance += num(pl.json.get("distance"));
				planCalorie += num(pl.json.get("calorie"));
			}
		}
		double steps = sum(me, from, to, "steps");
		int sort = 1;
		for (User u : users.values())
			if (sum(u, from, to, "steps") > steps)
				sort++;
		return ok("查询成功", obj("stepsTotal", (long) steps, "distanceTotal", round(sum(me, from, to, "distance") / 1000), "calorieTotal", round(sum(me, from, to, "calorie")),
				"planStepsTotal", (long) planSteps, "planDistanceTotal", round(planDistance), "planCalorieTotal", round(planCalorie), "sortInfo", sort));
	}

	static String order(Map<String, String> p) {
		int i = Arrays.asList(PRODUCTS).indexOf(p.get("product")), mun = (int) dbl(p.get("mun"), 0.0);
		if (i < 0)
			return no("产品不存在");
		if (mun < 1 || mun > 6 || !text(p.get("mun")).matches("\\d+"))
			return no("购买数量不正确");
		if (empty(p.get("name")))
			return no("请填写姓名");
		if (!text(p.get("mob")).matches("1\\d{10}"))
			return no("手机号格式不正确");
		if (empty(p.get("addess")))
			return no("请填写地址");
		if (dbl(p.get("prize"), -1.0) != PRICES[i] * mun)
			return no("订单金额不正确");
		orders.add(obj("id", orders.size() + 1, "product", PRODUCTS[i], "mun", mun, "name", p.get("name"), "mob", p.get("mob"), "addess", p.get("addess"), "guest",
				text(p.get("guest")), "prize", PRICES[i] * mun));
		return ok("订单提交成功", "");
	}

	static Plan planOn(User u, LocalDate d) {
		for (int i = u.plans.size() - 1; i >= 0; i--) {
			Plan pl = u.plans.get(i);
			if (!d.isBefore(pl.start) && d.isBefore(pl.start.plusDays(pl.days)))
				return pl;
		}
		return null;
	}

	static double sum(User u, LocalDate from, LocalDate to, String key) {
		double s = 0;
		for (Map<String, Object> r : u.days.subMap(from, true, to, true).values())
			s += num(r.get(key));
		return s;
	}

	static double total(User u, String key) {
		return sum(u, LocalDate.MIN, LocalDate.MAX, key);
	}

	static User user(String cid, String mobile) {
		try {
			User u = users.get(Integer.valueOf(cid.trim()));
			if (u != null)
				return u;
		} catch (Exception e) {
		}
		return mobile == null ? null : byMobile.get(mobile);
	}

	static String name(User u) {
		return text(u.archive.get("name"));
	}

	static int gender(User u) {
		return (int) num(u.archive.get("gender"));
	}

	static void push(int cid, Map<String, Object> msg) {
		Deque<String> q = pushes.get(cid);
		if (q == null)
			pushes.put(cid, q = new ArrayDeque<String>());
		q.add(json(msg));
	}

	static int count(String file) {
		Integer n = downloads.get(file);
		return n == null ? 0 : n;
	}

	static String size(int bytes) {
		return bytes < 1024 ? bytes + "B" : bytes < 1048576 ? String.format("%.1fK", bytes / 1024.0) : String.format("%.1fM", bytes / 1048576.0);
	}

	static LocalDate today() {
		return LocalDate.now(ZONE);
	}

	/** "y-M-d" with or without a time, not zero-padded. */
	static LocalDate day(String s) {
		try {
			String[] f = s.trim().split("\\D+");
			return LocalDate.of(year(Integer.parseInt(f[0])), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
		} catch (Exception e) {
			return null;
		}
	}

	static int year(int y) {
		return y < 100 ? y + 2000 : y;
	}

	static double km(double lon1, double lat1, double lon2, double lat2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	static double round(double d) {
		return Math.round(d * 1000) / 1000.0;
	}

	static double num(Object o) {
		try {
			return o instanceof Number ? ((Number) o).doubleValue() : o == null ? 0 : Double.parseDouble(o.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double dbl(String s, Double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return def == null ? 0 : def;
		}
	}

	static String text(Object o) {
		return o == null ? "" : o.toString();
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x & 0xff));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> cast(Object o) {
		return (Map<String, Object>) o;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String env(int code, String msg, Object data) {
		return json(obj("code", code, "msg", msg, "data", data == null ? "" : data));
	}

	static String ok(String msg, Object data) {
		return env(1, msg, data);
	}

	static String no(String msg) {
		return env(0, msg, "");
	}

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	static void write(StringBuilder b, Object o) {
		if (o instanceof String) {
			b.append('"');
			for (char c : ((String) o).toCharArray())
				if (c == '"' || c == '\\')
					b.append('\\').append(c);
				else if (c < 0x20)
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			b.append('"');
		} else if (o instanceof Double || o instanceof Float) {
			double d = ((Number) o).doubleValue();
			b.append(Double.isNaN(d) || Double.isInfinite(d) ? "0" : String.valueOf(d));
		} else if (o instanceof Map) {
			String sep = "{";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				write(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				sep = ",";
			}
			b.append(sep.equals("{") ? "{}" : "}");
		} else if (o instanceof Collection) {
			String sep = "[";
			for (Object x : (Collection<?>) o) {
				b.append(sep);
				write(b, x);
				sep = ",";
			}
			b.append(sep.equals("[") ? "[]" : "]");
		} else
			b.append(o);
	}

	static Object parseOrNull(String s) {
		try {
			Json j = new Json();
			j.s = s;
			Object o = j.value();
			j.ws();
			return j.i == s.length() ? o : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A small JSON reader: objects keep their key order, integers become Long, other numbers Double. */
	static class Json {
		String s;
		int i;

		void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}

		char next() {
			ws();
			return s.charAt(i);
		}

		Object value() {
			char c = next();
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				i++;
				if (next() == '}') {
					i++;
					return m;
				}
				do {
					ws();
					String k = string();
					if (next() != ':')
						throw new IllegalArgumentException("json");
					i++;
					m.put(k, value());
				} while (more('}'));
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				i++;
				if (next() == ']') {
					i++;
					return l;
				}
				do
					l.add(value());
				while (more(']'));
				return l;
			}
			if (c == '"')
				return string();
			for (Object w : new Object[] { true, false, null })
				if (s.startsWith(String.valueOf(w), i)) {
					i += String.valueOf(w).length();
					return w;
				}
			int b = i;
			while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0)
				i++;
			String n = s.substring(b, i);
			return n.matches("-?\\d{1,18}") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
		}

		boolean more(char end) {
			char c = next();
			i++;
			if (c != ',' && c != end)
				throw new IllegalArgumentException("json");
			return c == ',';
		}

		String string() {
			if (s.charAt(i++) != '"')
				throw new IllegalArgumentException("json");
			StringBuilder b = new StringBuilder();
			for (char c; (c = s.charAt(i++)) != '"';) {
				if (c == '\\') {
					c = s.charAt(i++);
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
					} else
						c = "\"\\/bfnrt".indexOf(c) < 0 ? c : "\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(c));
				}
				b.append(c);
			}
			return b.toString();
		}
	}
}
