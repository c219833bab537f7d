/*
 * Stand-in for the app's API server, which cannot be had. It serves the API that the app calls
 * (see API.md) from the catalog file beside it (stubs/apiserver/catalog.json: shows with their
 * episodes, stars and who is in which show, category filters, hot keywords) and keeps favourites,
 * history and feedback in memory per "sn". Every answer is computed from the catalog, the request
 * and what was saved before. Any path ending in .png or .jpg answers with a small PNG.
 *
 * It listens on a loopback port. The app reaches it only through the JVM proxy setting
 * (http.proxyHost/http.proxyPort); requests arrive in absolute form and are routed by path.
 * Requests by https go through a second port (https.proxyHost/https.proxyPort, see startTls) to
 * an HTTPS server that answers the same way.
 */
package apiserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer {

	public static final String CATALOG = "stubs/apiserver/catalog.json";
	/** The HTTPS side's key and certificate, for the hosts the app reaches by https; the tests' trust store. */
	private static final String KEYSTORE = "stubs/apiserver/standin.p12";
	private static final String KEYSTORE_PASSWORD = "standin";
	static final int DONE = 10000;
	static final int REFUSED = 10001;

	static class Type {
		int type;
		String name;
		String title;
		List<String> genres;
	}

	static class Star {
		int id;
		String name;
		boolean male;
		int born;
	}

	static class Show {
		int id;
		String name;
		int type;
		int genre;
		int year;
		int eps;
		boolean end;
		String up;
		String dir;
		List<Integer> stars;
	}

	static class Catalog {
		String img;
		String play;
		List<Type> types;
		List<Integer> focus;
		List<Integer> suggest;
		List<String> hotkeys;
		List<Star> stars;
		List<Show> shows;
	}

	static class Viewed {
		int programId;
		int dramaId;
		int porder;
		int playTime;
		int duration;
	}

	private static final Gson GSON = new Gson();
	private static HttpServer server;
	private static ServerSocket tunnel;
	private static Catalog catalog;
	private static final Map<String, List<Integer>> favourites = new HashMap<>();
	private static final Map<String, List<Viewed>> history = new HashMap<>();
	private static final Map<String, List<String[]>> feedback = new HashMap<>();
	private static final Map<String, Map<String, String>> devices = new HashMap<>();

	private ApiServer() {
	}

	/** Starts the server once (port 0: any free port) and returns the port it listens on. */
	public static synchronized int start(int port) {
		if (server == null) {
			try (Reader r = Files.newBufferedReader(Paths.get(CATALOG), StandardCharsets.UTF_8)) {
				catalog = GSON.fromJson(r, Catalog.class);
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server.createContext("/", ApiServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "api-stand-in");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
		return server.getAddress().getPort();
	}

	/**
	 * Starts the TLS side once, after start, and returns the port for https.proxyPort: each
	 * connection there is a CONNECT, answered with 200 and then joined to an HTTPS server that
	 * answers as the plain one does.
	 */
	public static synchronized int startTls() {
		if (tunnel == null) {
			try (InputStream in = Files.newInputStream(Paths.get(KEYSTORE))) {
				KeyStore keys = KeyStore.getInstance("PKCS12");
				keys.load(in, KEYSTORE_PASSWORD.toCharArray());
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(keys, KEYSTORE_PASSWORD.toCharArray());
				SSLContext tls = SSLContext.getInstance("TLS");
				tls.init(kmf.getKeyManagers(), null, null);
				HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(tls));
				https.createContext("/", ApiServer::handle);
				https.setExecutor(server.getExecutor());
				https.start();
				tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
				server.getExecutor().execute(() -> accept(https.getAddress().getPort()));
			} catch (IOException | GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}
		return tunnel.getLocalPort();
	}

	private static void accept(int httpsPort) {
		while (true) {
			try {
				Socket client = tunnel.accept();
				server.getExecutor().execute(() -> join(client, httpsPort));
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Reads the CONNECT request to its empty line, answers 200, then copies both ways until either side closes. */
	private static void join(Socket client, int httpsPort) {
		try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), httpsPort)) {
			InputStream in = c.getInputStream();
			for (int last = 0; last != 0x0d0a0d0a; ) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				last = last << 8 | b;
			}
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			server.getExecutor().execute(() -> {
				try {
					in.transferTo(s.getOutputStream());
					s.shutdownOutput();
				} catch (IOException e) {
					// the other direction closes both sockets
				}
			});
			s.getInputStream().transferTo(c.getOutputStream());
		} catch (IOException e) {
			// a connection that ends early ends its tunnel
		}
	}

	/** Forgets what was saved: favourites, history, feedback, devices. */
	public static synchronized void clearSaved() {
		favourites.clear();
		history.clear();
		feedback.clear();
		devices.clear();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith(".png") || path.endsWith(".jpg")) {
				send(ex, 200, "image/png", png(path));
				return;
			}
			Map<String, String> p = params(ex);
			Object answer;
			synchronized (ApiServer.class) {
				answer = answer(path.replaceAll("^/+|/+$", ""), p);
			}
			if (answer == null) {
				send(ex, 404, "application/json; charset=utf-8", "{\"status\":404}".getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Object answer(String path, Map<String, String> p) {
		String sn = p.getOrDefault("sn", "");
		switch (path) {
		case "activeuser":
			devices.put(p.getOrDefault("serialno", sn), p);
			return status(DONE);
		case "navigate":
			return navigate();
		case "recommend/focus":
			return catalog.focus.stream().map(id -> program(show(id))).collect(Collectors.toList());
		case "recommend/dayup": {
			List<Object> list = latest(1, 3);
			list.addAll(latest(2, 3));
			return list;
		}
		case "recommend/index":
			return index();
		case "recommend/navlist":
			return navlist(p);
		case "recommend/hotkey":
			return hotkey();
		case "starlist":
			return starlist();
		case "starlist/starDetail":
			return star(star(num(p.get("person_id"))), true);
		case "plotrelated/pagerelate":
			return pagerelate(p);
		case "plotrelated/starrelate":
			return starrelate(p);
		case "recommend/proglist":
			return proglist(sn, p);
		case "recommend/binfolist":
			return binfolist(showOf(p));
		case "recommend/prelated":
			return prelated(showOf(p));
		case "plotrelated/selectperson": {
			Show s = showOf(p);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("category", "相关明星");
			m.put("contents", s == null ? new ArrayList<>()
					: s.stars.stream().map(id -> star(star(id), false)).collect(Collectors.toList()));
			return m;
		}
		case "usercollect/save": {
			List<Integer> favs = favourites.computeIfAbsent(sn, k -> new ArrayList<>());
			Show s = show(num(p.get("drama_id")));
			if (s == null) {
				return status(REFUSED);
			}
			favs.remove(Integer.valueOf(s.id));
			favs.add(0, s.id);
			return status(DONE);
		}
		case "usercollect/cancel":
			for (String id : p.getOrDefault("drama_id", "").split(",")) {
				favourites.getOrDefault(sn, new ArrayList<>()).remove(Integer.valueOf(num(id)));
			}
			return status(DONE);
		case "usercollect/myFav":
			return myFav(sn);
		case "viewhistory/save":
			return saveHistory(sn, p);
		case "viewhistory/myHistory":
			return myHistory(sn);
		case "viewhistory/delete": {
			int programId = num(p.get("program_id"));
			history.getOrDefault(sn, new ArrayList<>()).removeIf(v -> v.programId == programId);
			return status(DONE);
		}
		case "feedback/save": {
			String content = p.getOrDefault("content", "");
			if (content.trim().isEmpty()) {
				return status(REFUSED);
			}
			feedback.computeIfAbsent(sn, k -> new ArrayList<>()).add(new String[] {content, p.get("connect")});
			return status(DONE);
		}
		default:
			return null;
		}
	}

	// ---- catalog answers ----

	private static List<Object> navigate() {
		List<Object> list = new ArrayList<>();
		for (Type t : catalog.types) {
			if (t.type != 1 && t.type != 2) {
				continue;
			}
			List<Object> genres = new ArrayList<>();
			genres.add(para(0, "全部"));
			for (int i = 0; i < t.genres.size(); i++) {
				genres.add(para(i + 1, t.genres.get(i)));
			}
			List<Object> years = new ArrayList<>();
			years.add(para(0, "全部"));
			catalog.shows.stream().filter(s -> s.type == t.type).map(s -> s.year).distinct()
					.sorted(Comparator.reverseOrder()).forEach(y -> years.add(para(y, String.valueOf(y))));
			List<Object> attribute = new ArrayList<>();
			attribute.add(attrib("类型", genres));
			attribute.add(attrib("年份", years));
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("name", t.name);
			m.put("type", t.type);
			m.put("attribute", attribute);
			list.add(m);
		}
		return list;
	}

	private static List<Object> index() {
		List<Object> list = new ArrayList<>();
		for (Type t : catalog.types) {
			if (t.title == null) {
				continue;
			}
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("title", t.title);
			m.put("index_type", t.type);
			m.put("contents", latest(t.type, 8));
			m.put("more_contents_url", "http://api.video-service.example/recommend/navlist");
			list.add(m);
		}
		return list;
	}

	private static Map<String, Object> navlist(Map<String, String> p) {
		String type = p.getOrDefault("type", "1");
		String keyword = p.get("keyword");
		String[] attri = p.getOrDefault("attri", "0,0").split(",");
		int genre = num(attri[0]);
		int year = attri.length > 1 ? num(attri[1]) : 0;
		List<Show> found = catalog.shows.stream()
				.filter(s -> "0".equals(type) ? s.type != 1 && s.type != 2 : s.type == num(type))
				.filter(s -> keyword == null || keyword.isEmpty() || s.name.contains(keyword))
				.filter(s -> genre == 0 || s.genre == genre)
				.filter(s -> year == 0 || s.year == year)
				.sorted(NEWEST).collect(Collectors.toList());
		List<Object> page = new ArrayList<>();
		for (Show s : page(found, p.get("page"), p.get("pagenum"))) {
			Map<String, Object> m = program(s);
			m.put("introduction", introduction(s));
			page.add(m);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("count", found.size());
		m.put("mySearchResultsList", page);
		return m;
	}

	private static Map<String, Object> hotkey() {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("suggest_pic", catalog.suggest.stream().map(id -> program(show(id))).collect(Collectors.toList()));
		m.put("suggest_keyword", catalog.hotkeys.stream().map(k -> {
			Map<String, Object> w = new LinkedHashMap<>();
			w.put("keyword", k);
			return w;
		}).collect(Collectors.toList()));
		m.put("resent_update", latest(0, 6));
		return m;
	}

	private static List<Object> starlist() {
		List<Object> groups = new ArrayList<>();
		groups.add(starGroup("男明星", catalog.stars.stream().filter(s -> s.male).collect(Collectors.toList())));
		groups.add(starGroup("女明星", catalog.stars.stream().filter(s -> !s.male).collect(Collectors.toList())));
		groups.add(starGroup("全部", catalog.stars));
		return groups;
	}

	private static Map<String, Object> pagerelate(Map<String, String> p) {
		int id = num(p.get("id"));
		List<Show> shows = catalog.shows.stream().filter(s -> s.stars.contains(id)).sorted(NEWEST)
				.collect(Collectors.toList());
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("count", shows.size());
		m.put("contents", page(shows, p.get("page"), p.get("numbers")).stream().map(ApiServer::program)
				.collect(Collectors.toList()));
		return m;
	}

	private static Map<String, Object> starrelate(Map<String, String> p) {
		int id = num(p.get("id"));
		Map<Integer, Integer> shared = new HashMap<>();
		for (Show s : catalog.shows) {
			if (s.stars.contains(id)) {
				s.stars.stream().filter(o -> o != id).forEach(o -> shared.merge(o, 1, Integer::sum));
			}
		}
		List<Star> stars = catalog.stars.stream().filter(s -> shared.containsKey(s.id))
				.sorted(Comparator.comparing((Star s) -> -shared.get(s.id)).thenComparing(s -> s.id))
				.collect(Collectors.toList());
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("count", stars.size());
		m.put("contents", page(stars, p.get("page"), p.get("numbers")).stream().map(s -> star(s, false))
				.collect(Collectors.toList()));
		return m;
	}

	private static Map<String, Object> proglist(String sn, Map<String, String> p) {
		Show s = showOf(p);
		Map<String, Object> m = new LinkedHashMap<>();
		List<Map<String, Object>> episodes = s == null ? new ArrayList<>() : episodes(s);
		m.put("type", s == null ? 0 : s.type);
		m.put("is_fav", s != null && favourites.getOrDefault(sn, new ArrayList<>()).contains(s.id));
		if (s != null && s.type == 2) {
			LinkedHashSet<String> months = new LinkedHashSet<>();
			for (int i = episodes.size() - 1; i >= 0; i--) {
				months.add(month(s, (Integer) episodes.get(i).get("porder")));
			}
			String asked = p.get("month");
			String shown = asked != null && months.contains(asked) ? asked : months.iterator().next();
			episodes.removeIf(e -> !month(s, (Integer) e.get("porder")).equals(shown));
			m.put("month", String.join(",", months));
		}
		Map<String, Object> contents = new LinkedHashMap<>();
		contents.put("content", episodes);
		m.put("contents", contents);
		return m;
	}

	private static Map<String, Object> binfolist(Show s) {
		Map<String, Object> m = new LinkedHashMap<>();
		if (s == null) {
			return m;
		}
		List<String> names = s.stars.stream().map(id -> star(id).name).collect(Collectors.toList());
		m.put("img_url", img(s));
		m.put("name", s.name);
		m.put("director", s.dir);
		m.put("main_performer", String.join("、", names.subList(0, Math.min(2, names.size()))));
		m.put("actor", String.join("、", names));
		m.put("introduction", introduction(s));
		m.put("now_num", String.valueOf(s.eps));
		m.put("is_all", s.end);
		return m;
	}

	private static List<Object> prelated(Show s) {
		List<Object> list = new ArrayList<>();
		if (s == null) {
			return list;
		}
		List<Show> same = catalog.shows.stream().filter(o -> o.type == s.type && o.id != s.id)
				.sorted(Comparator.comparing((Show o) -> o.genre == s.genre ? 0 : 1).thenComparing(NEWEST))
				.limit(6).collect(Collectors.toList());
		List<Show> newest = catalog.shows.stream().filter(o -> o.id != s.id).sorted(NEWEST).limit(6)
				.collect(Collectors.toList());
		list.add(related("相关推荐", same));
		list.add(related("最近更新", newest));
		return list;
	}

	private static Map<String, Object> myFav(String sn) {
		List<Object> list = new ArrayList<>();
		for (int id : favourites.getOrDefault(sn, new ArrayList<>())) {
			Show s = show(id);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("drama_id", String.valueOf(s.id));
			m.put("category_id", String.valueOf(s.type));
			m.put("name", s.name);
			m.put("img_url", img(s));
			list.add(m);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("myCollectionList", list);
		return m;
	}

	private static Map<String, Object> saveHistory(String sn, Map<String, String> p) {
		Show s = show(num(p.get("drama_id")));
		if (s == null) {
			return status(REFUSED);
		}
		Viewed v = new Viewed();
		v.programId = num(p.get("program_id"));
		v.dramaId = s.id;
		v.porder = num(p.get("porder"));
		v.playTime = num(p.get("play_time"));
		v.duration = num(p.get("duration"));
		List<Viewed> list = history.computeIfAbsent(sn, k -> new ArrayList<>());
		list.removeIf(o -> o.dramaId == s.id);
		list.add(0, v);
		return status(DONE);
	}

	private static Map<String, Object> myHistory(String sn) {
		List<Object> list = new ArrayList<>();
		for (Viewed v : history.getOrDefault(sn, new ArrayList<>())) {
			Show s = show(v.dramaId);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("program_id", String.valueOf(v.programId));
			m.put("drama_id", String.valueOf(s.id));
			m.put("category_id", String.valueOf(s.type));
			m.put("name", s.name);
			m.put("img_url", img(s));
			m.put("play_time", v.playTime);
			m.put("duration", v.duration);
			m.put("porder", v.porder);
			m.put("total_num", s.eps);
			list.add(m);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("myHistoryRecordsList", list);
		return m;
	}

	// ---- building blocks ----

	private static final Comparator<Show> NEWEST = Comparator.comparing((Show s) -> s.up).reversed()
			.thenComparing(s -> s.id);

	private static List<Object> latest(int type, int n) {
		return catalog.shows.stream().filter(s -> type == 0 || s.type == type).sorted(NEWEST).limit(n)
				.map(ApiServer::program).collect(Collectors.toList());
	}

	private static <T> List<T> page(List<T> all, String offset, String size) {
		int from = Math.min(Math.max(num(offset), 0), all.size());
		int n = size == null ? all.size() : Math.max(num(size), 0);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
	}

	/** A show as list entries give it: it names its latest episode. */
	private static Map<String, Object> program(Show s) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("program_id", programId(s, s.eps));
		m.put("drama_id", s.id);
		m.put("name", s.name);
		m.put("img_url", img(s));
		m.put("type", s.type);
		m.put("update", update(s));
		m.put("porder", s.eps);
		return m;
	}

	private static List<Map<String, Object>> episodes(Show s) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (int k = 1; k <= s.eps; k++) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("program_id", programId(s, k));
			m.put("drama_id", s.id);
			m.put("name", s.type == 2 ? date(s, k) + "期" : s.type == 1 ? s.name + " 第" + k + "集" : s.name);
			m.put("porder", k);
			m.put("play_url", catalog.play + programId(s, k) + ".mp4");
			m.put("img_url", img(s));
			m.put("type", s.type);
			list.add(m);
		}
		return list;
	}

	private static int programId(Show s, int porder) {
		return s.id * 1000 + porder;
	}

	/** A variety show's episodes are weekly, the last one on the show's update day. */
	private static LocalDate date(Show s, int porder) {
		return LocalDate.parse(s.up).minusWeeks(s.eps - porder);
	}

	private static String month(Show s, int porder) {
		return date(s, porder).toString().substring(0, 7);
	}

	private static String update(Show s) {
		if (s.type == 2) {
			return "更新至" + s.up.substring(5) + "期";
		}
		if (s.type == 1) {
			return s.end ? "全" + s.eps + "集" : "更新至" + s.eps + "集";
		}
		return s.year + "年";
	}

	private static String introduction(Show s) {
		String typeName = catalog.types.stream().filter(t -> t.type == s.type).map(t -> t.name).findFirst().orElse("");
		String genre = catalog.types.stream().filter(t -> t.type == s.type && s.genre > 0 && s.genre <= t.genres.size())
				.map(t -> t.genres.get(s.genre - 1)).findFirst().orElse("");
		String cast = s.stars.stream().map(id -> star(id).name).collect(Collectors.joining("、"));
		return "《" + s.name + "》是" + s.year + "年的" + genre + typeName + "，由" + s.dir + "执导，" + cast + "主演"
				+ (s.type == 3 ? "" : "，" + (s.end ? "共" : "已播") + s.eps + (s.type == 2 ? "期" : "集")) + "。";
	}

	private static Map<String, Object> star(Star s, boolean detail) {
		if (s == null) {
			return new LinkedHashMap<>();
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("person_id", String.valueOf(s.id));
		m.put("name", s.name);
		m.put("tx_pic", catalog.img + "star/" + s.id + "_tx.png");
		m.put("bg_pic", catalog.img + "star/" + s.id + "_bg.png");
		if (detail) {
			List<String> works = catalog.shows.stream().filter(o -> o.stars.contains(s.id)).sorted(NEWEST)
					.map(o -> "《" + o.name + "》").collect(Collectors.toList());
			m.put("intro", s.name + "，" + (s.male ? "男" : "女") + "演员，生于" + s.born + "年，参演作品" + works.size() + "部。");
			m.put("biz_intro", "主要作品：" + String.join("、", works));
		}
		return m;
	}

	private static Map<String, Object> starGroup(String name, List<Star> stars) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("name", name);
		m.put("lists", stars.stream().map(s -> star(s, false)).collect(Collectors.toList()));
		return m;
	}

	private static Map<String, Object> related(String category, List<Show> shows) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("category", category);
		m.put("contents", shows.stream().map(ApiServer::program).collect(Collectors.toList()));
		return m;
	}

	private static Map<String, Object> para(int id, String name) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", id);
		m.put("name", name);
		return m;
	}

	private static Map<String, Object> attrib(String name, List<Object> values) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("name", name);
		m.put("attrib_value", values);
		return m;
	}

	private static Map<String, Object> status(int status) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", status);
		return m;
	}

	private static String img(Show s) {
		return catalog.img + "show/" + s.id + ".png";
	}

	private static Show show(int id) {
		return catalog.shows.stream().filter(s -> s.id == id).findFirst().orElse(null);
	}

	/** The show a request names by drama_id, else by the program_id of one of its episodes. */
	private static Show showOf(Map<String, String> p) {
		Show s = show(num(p.get("drama_id")));
		return s != null ? s : show(num(p.get("program_id")) / 1000);
	}

	private static Star star(int id) {
		return catalog.stars.stream().filter(s -> s.id == id).findFirst().orElse(null);
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	// ---- HTTP ----

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		String body;
		try (InputStream in = ex.getRequestBody()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A 120x90 PNG of one colour, taken from the path, so that different images tell apart. */
	static byte[] png(String path) throws IOException {
		int w = 120;
		int h = 90;
		int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16 & 0xff);
				raw.write(rgb >> 8 & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
			z.write(raw.toByteArray());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		writeInt(out, data.length);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}
}
