/*
 * Stand-in for the app's server (see StubServer): the state and every endpoint the app calls.
 */
package stubserver;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * One method per path. State: a copy of seed.json (users, goods, posts ... as JSON objects that
 * the endpoints change in place; seed ages in minutes become times in seconds at reset), plus the
 * sessions, SMS codes and uploads. Callers hold the server's lock.
 */
final class Api {

	/**
	 * Keeps an uploaded file in memory under a generated name: its content type and raw bytes.
	 * file() returns it, and reset clears all of them.
	 */
	static final class Upload {
		final String type;
		final byte[] bytes;

		Upload(String type, byte[] bytes) {
			this.type = type;
			this.bytes = bytes;
		}
	}

	/** A session cookie: the user it names (null = anonymous), and the phone an SMS code went to. */
	private static final class Session {
		String uid;
		/**
		 * The phone that profile/sendsms last sent a code to from this session. verify tries this
		 * phone first, before searching every stored code.
		 */
		String smsPhone;
		/**
		 * Set by verify once a code matches. It lets changePassword set that phone's password
		 * without the old one, and it is cleared after one such change.
		 */
		String verifiedPhone;
	}

	/** Ends an endpoint with a non-200 stat and its msg. */
	private static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		/**
		 * Replaces the usual 200 in the reply. Examples: 401 when no user is logged in, 403 for
		 * someone else's post, 404 for an unknown id.
		 */
		final int stat;

		Fail(int stat, String msg) {
			super(msg);
			this.stat = stat;
		}
	}

	/**
	 * Parsed once and shared by every instance. reset always works on a deep copy, so endpoints
	 * that change db never alter it.
	 */
	private static JsonObject seed;

	/**
	 * The live data that every endpoint reads and changes in place. Top-level keys hold arrays
	 * (users, goods, bask, bbs, sale ...), objects (menus, fenlei) and pageSize.
	 */
	private JsonObject db;
	/**
	 * The number of items per page that page() uses, read from the seed at each reset.
	 */
	private int pageSize;
	/**
	 * Epoch seconds at the last reset. stamp turns the seed's relative minutes into absolute times
	 * counted from it.
	 */
	private long base;
	/**
	 * The counter behind newId. It restarts at 500000 on each reset, so ids created after a reset
	 * repeat those created before it.
	 */
	private int nextId;
	/**
	 * The latest time handed out by fresh(). It starts at base, so new content is never older than
	 * the reset.
	 */
	private long lastFresh;
	/**
	 * Maps a session token (the cookie value) to its session. Tokens are 32 hex characters made by
	 * signedIn or session().
	 */
	private final Map<String, Session> sessions = new HashMap<>();
	/**
	 * Maps a phone to the six-digit code last sent to it. A new code for the same phone replaces
	 * the old one, and a code is removed once used.
	 */
	private final Map<String, String> smsCodes = new HashMap<>();
	/**
	 * Uploaded files by generated name, for example u500003.jpg. The /files/ URLs handed out by
	 * upload point to these names.
	 */
	private final Map<String, Upload> files = new HashMap<>();
	private final Random random = new Random();

	/**
	 * Order matters here. base must be set before stamp uses it, and pageSize must be read before
	 * any page() call. Sessions, codes and uploads are dropped, so every old cookie stops naming a
	 * user.
	 */
	void reset() {
		if (seed == null) {
			// Loaded on the first reset and kept for all later ones.
			seed = load();
		}
		db = seed.deepCopy();
		pageSize = db.get("pageSize").getAsInt();
		base = now();
		nextId = 500000;
		lastFresh = base;
		sessions.clear();
		smsCodes.clear();
		files.clear();
		// Turns the copy's relative times into absolute ones, so sorting and news compare real
		// epoch seconds.
		stamp(db);
	}

	/**
	 * Reads seed.json from the class path as UTF-8. Any failure, including a missing resource,
	 * becomes an IllegalStateException that names the file.
	 */
	private static JsonObject load() {
		try (Reader reader = new InputStreamReader(Api.class.getResourceAsStream("/stubserver/seed.json"),
				StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("stub server: cannot read stubserver/seed.json from the class path", e);
		}
	}

	/** Seed "ago" (minutes before the reset) → "time" (seconds); "startIn"/"length" → "start"/"end". */
	private void stamp(JsonElement element) {
		if (element.isJsonArray()) {
			for (JsonElement e : element.getAsJsonArray()) {
				stamp(e);
			}
		} else if (element.isJsonObject()) {
			JsonObject o = element.getAsJsonObject();
			if (o.has("ago")) {
				// Example: ago 90 with base 1,000,000 gives time 1,000,000 − 5,400 = 994,600.
				// remove drops the ago key, so only time is left.
				o.addProperty("time", base - o.remove("ago").getAsLong() * 60);
			}
			if (o.has("startIn")) {
				// Example: startIn 30 and length 60 give start base+1,800 and end base+5,400. time
				// equals start, so sorting and news order these entries by their start. A startIn
				// entry must also have a length key.
				long start = base + o.remove("startIn").getAsLong() * 60;
				o.addProperty("start", start);
				o.addProperty("time", start);
				o.addProperty("end", start + o.get("length").getAsLong() * 60);
			}
			// Recursion runs after the conversion, so comments and replies nested in posts are
			// converted too. The newly added time values are primitives and are left alone.
			for (Map.Entry<String, JsonElement> e : o.entrySet()) {
				stamp(e.getValue());
			}
		}
	}

	Upload file(String name) {
		// Returns null for a name that was never uploaded or was uploaded before the last reset.
		return files.get(name);
	}

	String dispatch(Req r) {
		JsonObject reply;
		try {
			// Only Fail becomes a reply here. Any other exception thrown by an endpoint passes on
			// to the caller.
			reply = route(r);
		} catch (Fail f) {
			reply = new JsonObject();
			reply.addProperty("stat", f.stat);
			reply.addProperty("msg", f.getMessage());
		}
		// Runs on success and failure replies alike, rewriting /img/ and /files/ paths into URLs
		// on the host the client used. It changes the reply in place, which is why db content
		// added to a reply is deep-copied first.
		absolutize(reply, r.host);
		return reply.toString();
	}

	private JsonObject route(Req r) {
		// The path without its leading slash. bask, bbs and sale reuse like, delete, comment,
		// replyInfo and reply, each passing its own array and the noun its messages use.
		String p = r.path;
		switch (p) {
		// The empty path is the home page: the special-sell goods.
		case "":
			return specialSell(r);
		case "index/news":
			return news();
		case "index/menu":
			return menu(r);
		case "index/fav":
			return fav(r);
		case "index/huodong":
			return activities(r, "huodong");
		case "index/groupon":
			return activities(r, "groupon");
		case "index/task":
			return task(r);
		case "index/complete":
			return complete(r);
		case "index/app":
			return appTask(r);
		case "index/duihuan":
			return exchanges(r);
		case "index/login":
			return login(r);
		case "index/reg":
			return register(r);
		case "index/oauth":
			return oauth(r);
		case "profile/modify":
			return modifyProfile(r);
		case "profile/quit":
			return quit(r);
		case "profile/pushset":
			return pushSet(r);
		case "profile/pushid":
			return pushId(r);
		case "profile/idea":
			return idea(r);
		case "profile/pwdmodify":
			return changePassword(r);
		case "profile/address":
			return exchange(r);
		case "profile/phonesms":
		case "profile/backpwd":
			return resetSms(r);
		case "profile/resetpwd":
			return resetPassword(r);
		case "profile/sendsms":
			return sendSms(r);
		case "profile/verify":
			return verify(r);
		case "seckill":
			return seckill(r, false);
		case "seckill/future":
			return seckill(r, true);
		case "seckill/warn":
			return warn(r);
		case "topics/miaosha":
			return topicSeckill(r);
		case "topics/tehui":
			return topicGoods(r);
		case "shop/shangpu":
			return shops(r);
		case "groupon":
			return groups(r);
		case "groupon/brand":
			return groupDeals(r);
		case "share":
			return experiences(r);
		case "share/detail":
			return experience(r);
		case "fav":
			return favourites(r);
		case "fav/del":
			return deleteFavourite(r);
		case "bask":
			return baskList(r, false);
		case "bask/my":
			return baskList(r, true);
		case "bask/like":
			return like(r, arr("bask"), "爆料");
		case "bask/del":
			return delete(r, arr("bask"), "爆料");
		case "bask/detail":
			return baskDetail(r);
		case "bask/comment":
			return comment(r, arr("bask"), "爆料");
		case "bask/replyinfo":
			return replyInfo(r, arr("bask"));
		case "bask/reply":
			return reply(r, arr("bask"));
		case "bask/search":
			return brands(r);
		case "bask/add":
			return addBask(r);
		case "bbs":
			return bbsList(r, false);
		case "bbs/my":
			return bbsList(r, true);
		case "bbs/plaza":
			return plaza(r);
		case "bbs/replylist":
			return replyList(r);
		case "bbs/like":
			return like(r, arr("bbs"), "帖子");
		case "bbs/detail":
			return bbsDetail(r);
		case "bbs/comment":
			return comment(r, arr("bbs"), "帖子");
		case "bbs/del":
			return delete(r, arr("bbs"), "帖子");
		case "bbs/replyinfo":
			return replyInfo(r, arr("bbs"));
		case "bbs/reply":
			return reply(r, arr("bbs"));
		case "bbs/add":
			return addBbs(r);
		case "sale":
			return saleList(r, false);
		case "sale/my":
			return saleList(r, true);
		case "sale/detail":
			return saleDetail(r);
		case "sale/comment":
			return comment(r, arr("sale"), "物品");
		case "sale/del":
			return delete(r, arr("sale"), "物品");
		case "sale/replyinfo":
			return replyInfo(r, arr("sale"));
		case "sale/reply":
			return reply(r, arr("sale"));
		case "sale/bid":
			return bid(r);
		case "sale/add":
			return addSale(r);
		case "find/bbs":
			return boards(r);
		case "find":
			return finds(r);
		case "find/detail":
			return findDetail(r);
		case "find/like":
			return like(r, arr("finds"), "文章");
		case "find/comment":
			return findComment(r);
		case "find/menu":
			return fenlei("menu");
		case "find/good":
			return fenlei("good");
		default:
			// index/menu/<n> lists all goods, newest first, and n is the page number. For example,
			// index/menu/3 gives the third page.
			if (p.startsWith("index/menu/")) {
				JsonObject reply = ok("");
				// the page is the last part of the path
				reply.add("goods", page(sorted(arr("goods")), Integer.parseInt(p.substring("index/menu/".length())), this::product));
				return reply;
			}
			// Any path ending in /upload, such as bask/upload, reaches the one upload handler. The
			// exact cases above are matched first.
			if (p.equals("upload") || p.endsWith("/upload")) {
				return upload(r);
			}
			// Unknown paths get stat 404, and the message names the path.
			throw new Fail(404, "没有这个接口: /" + p);
		}
	}

	// ---- shop: special sell, seckill, topics, groups, shops, experiences, favourites

	private JsonObject specialSell(Req r) {
		String adv = r.get("adv");
		// adv selects a goods category. Empty, or the label of the newest-deals tab, means no
		// filtering.
		boolean all = adv.isEmpty() || adv.equals("最新特惠");
		List<JsonObject> goods = filter(sorted(arr("goods")), g -> all || s(g, "cat").equals(adv));
		JsonObject reply = ok("");
		reply.add("goods", page(goods, r.page(), this::product));
		// Banners, the home menu, hot shops and topics come only with page 1.
		if (r.page() == 1) {
			reply.add("advs", map(list(arr("advs")), this::adv));
			reply.add("menu", map(list(arr("homeMenu")), this::adv));
			reply.add("hot", map(list(arr("hot")), this::dianPu));
			reply.add("topics", map(list(arr("topics")), o -> copy(o, "id", "name", "img", "url", "type")));
		}
		return reply;
	}

	private JsonObject news() {
		// Community news is the newest bask or bbs post or top-level comment. Replies under
		// comments are not counted.
		long community = Math.max(newest(arr("bask")), newest(arr("bbs")));
		for (String area : new String[] { "bask", "bbs" }) {
			for (JsonObject post : list(arr(area))) {
				for (JsonObject c : list(post.getAsJsonArray("comments"))) {
					community = Math.max(community, t(c));
				}
			}
		}
		long seckill = 0;
		for (JsonObject item : list(arr("seckill"))) {
			// Seckill items that have not started are skipped, so an upcoming item does not move
			// the seckill time. Running and ended items both count.
			if (item.get("start").getAsLong() <= now()) {
				seckill = Math.max(seckill, item.get("start").getAsLong());
			}
		}
		// The four times go out in a fixed order: goods, seckill, groups, community. Each is 0
		// when its source is empty.
		JsonArray news = new JsonArray();
		news.add(newest(arr("goods")));
		news.add(seckill);
		news.add(newest(arr("groups")));
		news.add(community);
		JsonObject reply = ok("");
		reply.add("news", news);
		return reply;
	}

	private JsonObject menu(Req r) {
		JsonObject menus = db.getAsJsonObject("menus");
		// An unknown or missing menu name falls back to the first entry of db.menus. Gson keeps
		// insertion order, so this is the first menu in the seed.
		JsonElement groups = menus.get(r.get("menu"));
		if (groups == null) {
			groups = menus.entrySet().iterator().next().getValue();
		}
		JsonObject reply = ok("");
		// A deep copy, so absolutize on the reply cannot rewrite paths inside db.
		reply.add("list", groups.deepCopy());
		return reply;
	}

	private JsonObject seckill(Req r, boolean future) {
		long now = now();
		// Current mode keeps items with start <= now < end. Future mode keeps items that have not
		// started. An item ending exactly now is already gone from both.
		List<JsonObject> items = filter(list(arr("seckill")), o -> future ? o.get("start").getAsLong() > now
				: o.get("start").getAsLong() <= now && o.get("end").getAsLong() > now);
		// Current items come soonest-ending first, future items soonest-starting first.
		items.sort(Comparator.comparingLong(o -> o.get(future ? "start" : "end").getAsLong()));
		// Login is optional here and only decides each item's warn flag.
		JsonObject user = userOrNull(r);
		JsonObject reply = ok("");
		reply.add("list", page(items, r.page(), o -> miaosha(o, user)));
		if (r.page() == 1) {
			reply.add("advs", map(list(arr("seckillAdvs")), this::adv));
		}
		return reply;
	}

	private JsonObject warn(Req r) {
		JsonObject user = user(r);
		JsonObject item = must(arr("seckill"), r.get("id"), "商品");
		JsonArray reminds = user.getAsJsonArray("reminds");
		// Removing before adding keeps at most one entry per item, even if type 1 is sent twice.
		// Any type other than 1 only cancels, and cancelling an absent reminder still answers
		// success.
		remove(reminds, s(item, "id"));
		if (r.get("type").equals("1")) {
			reminds.add(s(item, "id"));
			return ok("设置提醒成功");
		}
		return ok("取消提醒成功");
	}

	private JsonObject topicSeckill(Req r) {
		JsonObject user = userOrNull(r);
		List<JsonObject> items;
		// With no topic, every running item is listed in seed order. Unlike seckill(), this list
		// is not sorted by end.
		if (isAll(r.get("id"))) {
			long now = now();
			items = filter(list(arr("seckill")), o -> o.get("start").getAsLong() <= now && o.get("end").getAsLong() > now);
		} else {
			// With a topic, the order is that of the topic's items list. Ids with no seckill entry
			// are skipped.
			items = members(topic(r.get("id")), arr("seckill"));
		}
		JsonObject reply = ok("");
		reply.add("list", page(items, r.page(), o -> miaosha(o, user)));
		return reply;
	}

	private JsonObject topicGoods(Req r) {
		// All goods newest first, or the topic's goods in the topic's order. An unknown topic id
		// gives 404.
		List<JsonObject> goods = isAll(r.get("id")) ? sorted(arr("goods")) : members(topic(r.get("id")), arr("goods"));
		JsonObject reply = ok("");
		reply.add("goods", page(goods, r.page(), this::product));
		return reply;
	}

	private JsonObject topic(String id) {
		return must(arr("topics"), id, "专题");
	}

	private static List<JsonObject> members(JsonObject holder, JsonArray from) {
		// Resolves the holder's items ids against the given array. List order is kept, and ids not
		// found are dropped silently.
		List<JsonObject> items = new ArrayList<>();
		for (JsonElement id : holder.getAsJsonArray("items")) {
			JsonObject item = find(from, id.getAsString());
			if (item != null) {
				items.add(item);
			}
		}
		return items;
	}

	/** index/huodong (all activities) and index/groupon (all group-buy entries, or one topic's). */
	private JsonObject activities(Req r, String type) {
		String id = r.get("id");
		List<JsonObject> items;
		// An id equal to the type itself also means all. For example, index/groupon?id=groupon
		// lists every activity whose type is groupon, newest first.
		if (isAll(id) || id.equals(type)) {
			items = filter(sorted(arr("activities")), o -> s(o, "type").equals(type));
		} else {
			items = members(topic(id), arr("activities"));
		}
		JsonObject reply = ok("");
		reply.add("list", page(items, r.page(), this::dianPu));
		return reply;
	}

	private JsonObject shops(Req r) {
		JsonObject reply = ok("");
		// Shops keep seed order, while most other lists are sorted newest first.
		reply.add("list", page(list(arr("shops")), r.page(), this::dianPu));
		return reply;
	}

	private JsonObject groups(Req r) {
		long now = now();
		JsonObject reply = ok("");
		reply.add("list", page(sorted(arr("groups")), r.page(), g -> {
			JsonObject o = copy(g, "id", "icon", "name", "people", "expired_time", "discount");
			// A deep copy for the same reason as in menu: absolutize changes the reply in place.
			o.add("pics", g.get("pics").deepCopy());
			// today is 1 when the group's time falls within the last 86,400 seconds (24 hours). A
			// group stamped 25 hours ago gets 0.
			o.addProperty("today", t(g) > now - 24 * 3600 ? "1" : "0");
			return o;
		}));
		return reply;
	}

	private JsonObject groupDeals(Req r) {
		String gid = r.get("gid");
		List<JsonObject> deals = new ArrayList<>();
		// With no gid, all groups' deals are joined: groups newest first, each group's deals in
		// array order. An unknown gid gives 404.
		if (isAll(gid)) {
			for (JsonObject g : sorted(arr("groups"))) {
				deals.addAll(list(g.getAsJsonArray("deals")));
			}
		} else {
			deals = list(must(arr("groups"), gid, "品牌团").getAsJsonArray("deals"));
		}
		JsonObject reply = ok("");
		reply.add("list", page(deals, r.page(), d -> copy(d, "pic", "title", "price", "source", "url")));
		return reply;
	}

	private JsonObject experiences(Req r) {
		JsonObject reply = ok("");
		reply.add("list", page(sorted(arr("experiences")), r.page(), this::experienceOut));
		return reply;
	}

	private JsonObject experience(Req r) {
		JsonObject reply = ok("");
		reply.add("detail", experienceOut(must(arr("experiences"), r.get("id"), "经验")));
		return reply;
	}

	private JsonObject experienceOut(JsonObject e) {
		// Missing keys come out as empty strings, and author adds nickname, face and add_time.
		JsonObject o = copy(e, "id", "uid", "title", "memo", "pic", "url");
		author(o, e);
		return o;
	}

	private JsonObject fav(Req r) {
		JsonObject user = user(r);
		String id = r.get("id");
		// The id must name a goods, seckill or find entry. Otherwise the result is 404 and nothing
		// is stored.
		if (favItem(id) == null) {
			throw new Fail(404, "商品不存在");
		}
		JsonArray favs = user.getAsJsonArray("favs");
		// Favouriting the same id twice gives 400 instead of a duplicate entry.
		if (contains(favs, id)) {
			throw new Fail(400, "你已经收藏过了");
		}
		favs.add(id);
		return ok("收藏成功");
	}

	/** A favourite may be a special-sell product, a seckill item or a find article. */
	private JsonObject favItem(String id) {
		// The first area holding the id wins. If goods and seckill shared an id, the goods entry
		// would be returned.
		for (String area : new String[] { "goods", "seckill", "finds" }) {
			JsonObject item = find(arr(area), id);
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	private JsonObject favourites(Req r) {
		JsonObject user = user(r);
		List<JsonObject> items = new ArrayList<>();
		List<String> ids = strings(user.getAsJsonArray("favs"));
		// Reversed so the most recently added favourite comes first. Ids whose item no longer
		// exists are skipped but stay in favs.
		Collections.reverse(ids);
		for (String id : ids) {
			JsonObject item = favItem(id);
			if (item != null) {
				items.add(item);
			}
		}
		JsonObject reply = ok("");
		// The three kinds share one row shape, and keys an item lacks come out as empty strings.
		reply.add("list", page(items, r.page(), o -> copy(o, "id", "url", "pic", "title", "memo", "price", "money",
				"sell_total")));
		return reply;
	}

	private JsonObject deleteFavourite(Req r) {
		JsonObject user = user(r);
		// remove drops every copy of the id. The result is 404 only when none was present.
		if (!remove(user.getAsJsonArray("favs"), r.get("id"))) {
			throw new Fail(404, "没有这个收藏");
		}
		return ok("删除成功");
	}

	// ---- tasks, coins, exchanges

	private JsonObject task(Req r) {
		JsonObject user = user(r);
		JsonArray tasks = new JsonArray();
		for (JsonObject task : list(arr("tasks"))) {
			// Each task is shown with status 1 if the user has done it (for check-in, done today)
			// and 0 otherwise.
			JsonObject o = copy(task, "title", "memo", "type", "conis", "pkname", "url", "name");
			o.addProperty("status", done(user, s(task, "type")) ? "1" : "0");
			tasks.add(o);
		}
		List<JsonObject> mine = myExchanges(user);
		JsonArray goods = new JsonArray();
		for (JsonObject g : list(arr("exchangeGoods"))) {
			// Exchange goods start at status -1. When the user has exchanged one, the status of
			// the newest such exchange replaces it, because myExchanges is newest first and the
			// loop stops at the first match.
			JsonObject o = exchangeGoodsOut(g);
			for (JsonObject e : mine) {
				if (s(e, "goods").equals(s(g, "id"))) {
					o.addProperty("status", s(e, "status"));
					break;
				}
			}
			goods.add(o);
		}
		JsonObject reply = ok("");
		// Coins are stored as a number but sent as a string.
		reply.addProperty("coins", String.valueOf(user.get("coins").getAsInt()));
		// The count covers all of the user's exchanges, including repeats of the same goods.
		reply.addProperty("duihuan", "已兑换" + mine.size() + "件商品");
		reply.add("tasks", tasks);
		reply.add("goods", goods);
		return reply;
	}

	private JsonObject exchangeGoodsOut(JsonObject g) {
		JsonObject o = copy(g, "id", "pic", "name", "memo", "coins", "price", "url");
		o.addProperty("status", "-1");
		return o;
	}

	private List<JsonObject> myExchanges(JsonObject user) {
		// Only this user's exchanges, newest first, compared by uid string.
		return filter(sorted(arr("exchanges")), e -> s(e, "uid").equals(s(user, "uid")));
	}

	/** Whether the user has done the task: check-in today, any other task ever. */
	private boolean done(JsonObject user, String type) {
		if (type.equals("login")) {
			// checkin holds the date of the last check-in as yyyy-MM-dd in the default time zone,
			// so the check-in task becomes available again at local midnight.
			return s(user, "checkin").equals(date(now()));
		}
		return contains(user.getAsJsonArray("done"), type);
	}

	/** Completes a task once (check-in once a day) and adds its coins; false if it was done already. */
	private boolean completeTask(JsonObject user, JsonObject task) {
		String type = s(task, "type");
		if (done(user, type)) {
			return false;
		}
		// Check-in records today's date in place of an entry in done, so it can repeat daily while
		// other types count once.
		if (type.equals("login")) {
			user.addProperty("checkin", date(now()));
		} else {
			user.getAsJsonArray("done").add(type);
		}
		// The reward is parsed from the task's string. Example: a 5-coin task on a user with 12
		// coins leaves 17.
		user.addProperty("coins", user.get("coins").getAsInt() + Integer.parseInt(s(task, "conis")));
		return true;
	}

	/** Tasks the app leaves to the server (posting, replying, the profile) complete on the action. */
	private void completeTask(JsonObject user, String type) {
		// Types missing from the seed are ignored, so the action itself still succeeds. A task
		// already done adds nothing.
		JsonObject task = findBy(arr("tasks"), "type", type);
		if (task != null) {
			completeTask(user, task);
		}
	}

	private JsonObject complete(Req r) {
		JsonObject user = user(r);
		// The client names the task by type, for example type=login for the daily check-in. A
		// second check-in on the same day gives 400 with its own message.
		JsonObject task = findBy(arr("tasks"), "type", r.get("type"));
		if (task == null) {
			throw new Fail(404, "没有这个任务");
		}
		if (!completeTask(user, task)) {
			throw new Fail(400, s(task, "type").equals("login") ? "今天已经签到过了" : "任务已经完成过了");
		}
		return ok("获得" + s(task, "conis") + "金币");
	}

	private JsonObject appTask(Req r) {
		JsonObject user = user(r);
		// Tasks for installing an app are looked up by package name (pkname) instead of type.
		JsonObject task = findBy(arr("tasks"), "pkname", r.get("pkname"));
		if (task == null) {
			throw new Fail(404, "没有这个应用任务");
		}
		if (!completeTask(user, task)) {
			throw new Fail(400, "任务已经完成过了");
		}
		return ok("获得" + s(task, "conis") + "金币");
	}

	private JsonObject exchanges(Req r) {
		JsonObject user = user(r);
		JsonObject reply = ok("");
		// Each exchange is shown as its goods row with the exchange's own status in place of -1,
		// newest first.
		reply.add("list", page(myExchanges(user), r.page(), e -> {
			JsonObject o = exchangeGoodsOut(find(arr("exchangeGoods"), s(e, "goods")));
			o.addProperty("status", s(e, "status"));
			return o;
		}));
		return reply;
	}

	/** profile/address: the address of an exchange; takes the coins. */
	private JsonObject exchange(Req r) {
		JsonObject user = user(r);
		JsonObject goods = must(arr("exchangeGoods"), r.get("id"), "兑换商品");
		// Address, real name and phone must each be non-blank. qq and code are stored as sent.
		if (r.get("address").trim().isEmpty() || r.get("realname").trim().isEmpty() || r.get("phone").trim().isEmpty()) {
			throw new Fail(400, "请填写完整的收货信息");
		}
		int coins = Integer.parseInt(s(goods, "coins"));
		int own = user.get("coins").getAsInt();
		// Example: goods costing 300 coins fail for a user holding 250. A user holding 320 is left
		// with 20.
		if (own < coins) {
			throw new Fail(400, "你的金币不足" + coins + ",兑换失败");
		}
		user.addProperty("coins", own - coins);
		JsonObject e = new JsonObject();
		e.addProperty("id", newId("d"));
		e.addProperty("uid", s(user, "uid"));
		e.addProperty("goods", s(goods, "id"));
		e.addProperty("status", "0");
		// fresh() gives the newest time, so this exchange heads myExchanges and decides the goods'
		// status in task.
		e.addProperty("time", fresh());
		for (String key : new String[] { "address", "realname", "phone", "qq", "code" }) {
			e.addProperty(key, r.get(key));
		}
		arr("exchanges").add(e);
		return ok("兑换成功");
	}

	// ---- accounts, sessions, profile

	private JsonObject login(Req r) {
		String account = r.get("account").trim();
		// The account is matched against users' phone field. An empty account skips the lookup and
		// fails like a wrong password.
		JsonObject user = account.isEmpty() ? null : findBy(arr("users"), "phone", account);
		// Passwords compare without regard to case. register and both password changes store them
		// lowercased.
		if (user == null || !s(user, "pwd").equalsIgnoreCase(r.get("pwd"))) {
			throw new Fail(400, "帐号或密码错误");
		}
		return signedIn(r, user, "登录成功");
	}

	private JsonObject register(Req r) {
		String account = r.get("account").trim();
		if (account.isEmpty() || r.get("pwd").isEmpty()) {
			throw new Fail(400, "请输入手机号和密码");
		}
		// A phone can belong to only one account.
		if (findBy(arr("users"), "phone", account) != null) {
			throw new Fail(400, "该手机号已经注册");
		}
		// newUser already appends the user to users. The phone and password are then set on that
		// same object.
		JsonObject user = newUser();
		user.addProperty("phone", account);
		user.addProperty("pwd", r.get("pwd").toLowerCase());
		return signedIn(r, user, "注册成功");
	}

	/** Taobao sign-in: the account is the Taobao user id; a new one gets an account with its nick. */
	private JsonObject oauth(Req r) {
		// twice removes an extra layer of URL encoding when the value still holds a %XX sequence.
		// A blank account after that gives 400.
		String account = twice(r.get("account")).trim();
		if (account.isEmpty()) {
			throw new Fail(400, "授权失败");
		}
		// Existing accounts are matched by oauth id. The nickname is taken only when the account
		// is created, so a later profile change is kept.
		JsonObject user = findBy(arr("users"), "oauth", account);
		if (user == null) {
			user = newUser();
			user.addProperty("oauth", account);
			user.addProperty("nickname", twice(r.get("nickname")));
		}
		return signedIn(r, user, "登录成功");
	}

	private JsonObject newUser() {
		JsonObject user = new JsonObject();
		// User ids have no prefix, for example 500007. nick shows them after the default name
		// until a nickname is set.
		user.addProperty("uid", newId(""));
		user.addProperty("phone", "");
		user.addProperty("pwd", "");
		user.addProperty("nickname", "");
		user.addProperty("sex", 0);
		user.addProperty("birthday", "");
		user.addProperty("face", "/img/face_default.png");
		user.addProperty("coins", 0);
		user.add("done", new JsonArray());
		user.add("favs", new JsonArray());
		user.add("reminds", new JsonArray());
		// Appended at once, so a failure later in the caller still leaves the new user in db.
		arr("users").add(user);
		return user;
	}

	/** A new session naming the user, in the reply's cookie. */
	private JsonObject signedIn(Req r, JsonObject user, String msg) {
		// The request's old session is dropped, so signing in replaces it rather than adding one.
		// Any SMS state it held is lost.
		if (r.session != null) {
			sessions.remove(r.session);
		}
		// A random UUID without dashes, 32 hex characters, becomes the new cookie value.
		String token = UUID.randomUUID().toString().replace("-", "");
		Session session = new Session();
		session.uid = s(user, "uid");
		sessions.put(token, session);
		r.setCookie = Req.COOKIE + "=" + token + "; Path=/";
		JsonObject reply = ok(msg);
		reply.add("userinfo", userOut(user));
		return reply;
	}

	private JsonObject userOut(JsonObject user) {
		// device_token comes from profile/pushid. sex stays a number, while the copied keys become
		// strings.
		JsonObject o = copy(user, "uid", "nickname", "face", "device_token", "birthday");
		o.addProperty("sex", user.get("sex").getAsInt());
		return o;
	}

	private JsonObject quit(Req r) {
		if (r.session != null) {
			sessions.remove(r.session);
		}
		// Max-Age=0 asks the client to delete the cookie. This also answers success when there was
		// no session.
		r.setCookie = Req.COOKIE + "=; Max-Age=0; Path=/";
		return ok("已退出");
	}

	private JsonObject modifyProfile(Req r) {
		JsonObject user = user(r);
		// Only fields present in the request change. Each is checked just before it is stored, so
		// a bad sex or birthday still leaves an earlier nickname change in place.
		if (r.has("nickname")) {
			String nickname = r.get("nickname").trim();
			if (nickname.isEmpty()) {
				throw new Fail(400, "请输入昵称");
			}
			user.addProperty("nickname", nickname);
		}
		if (r.has("sex")) {
			try {
				user.addProperty("sex", Integer.parseInt(r.get("sex").trim()));
			} catch (NumberFormatException e) {
				throw new Fail(400, "性别不正确");
			}
		}
		if (r.has("birthday")) {
			String birthday = r.get("birthday").trim();
			// A four-digit year, then a month and day of one or two digits, such as 2013-5-20. It
			// is not checked as a real calendar date.
			if (!birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
				throw new Fail(400, "生日格式不正确");
			}
			user.addProperty("birthday", birthday);
		}
		// The profile task completes once the user has any nickname, even if this request did not
		// touch it.
		if (!s(user, "nickname").isEmpty()) {
			completeTask(user, "profile");
		}
		return ok("保存成功");
	}

	/** profile/pushset?true / ?false: push on or off. */
	private JsonObject pushSet(Req r) {
		JsonObject user = user(r);
		// Push is on when the query has a key named true, or when push equals true. Otherwise
		// false is stored.
		user.addProperty("push", r.has("true") || r.get("push").equals("true"));
		return ok("设置成功");
	}

	/** The push service's user id, tied to the logged-in user (the app's UrlHelper builds this URL). */
	private JsonObject pushId(Req r) {
		JsonObject user = user(r);
		String id = r.get("user_id").trim();
		if (id.isEmpty()) {
			throw new Fail(400, "缺少user_id");
		}
		// Stored as device_token, which userOut returns with the user.
		user.addProperty("device_token", id);
		return ok("绑定成功");
	}

	private JsonObject idea(Req r) {
		String memo = r.get("memo").trim();
		if (memo.isEmpty()) {
			throw new Fail(400, "请输入反馈内容");
		}
		JsonObject o = new JsonObject();
		JsonObject user = userOrNull(r);
		// Feedback needs no login. Anonymous feedback is stored with an empty uid.
		o.addProperty("uid", user == null ? "" : s(user, "uid"));
		o.addProperty("memo", memo);
		o.addProperty("time", now());
		// The ideas array is created on first use, because arr returns null for a key db lacks.
		if (!db.has("ideas")) {
			db.add("ideas", new JsonArray());
		}
		arr("ideas").add(o);
		return ok("感谢你的反馈");
	}

	/** The logged-in user's, with the old password; or, after profile/verify, the verified phone's. */
	private JsonObject changePassword(Req r) {
		JsonObject user = userOrNull(r);
		Session session = r.session == null ? null : sessions.get(r.session);
		boolean bySms = false;
		// The SMS-verified phone is used only when no one is logged in. A logged-in user always
		// needs the old password.
		if (user == null && session != null && session.verifiedPhone != null) {
			user = findBy(arr("users"), "phone", session.verifiedPhone);
			// bySms stays false when the verified phone has no account, which leads to the 401
			// below.
			bySms = user != null;
		}
		if (user == null) {
			throw new Fail(401, "请先登录");
		}
		if (r.get("newpwd").isEmpty()) {
			throw new Fail(400, "请输入新密码");
		}
		if (!bySms && !s(user, "pwd").equalsIgnoreCase(r.get("oldpwd"))) {
			throw new Fail(400, "原密码不正确");
		}
		user.addProperty("pwd", r.get("newpwd").toLowerCase());
		if (bySms) {
			// The verification is used up by one change, and the next change needs a new code.
			session.verifiedPhone = null;
		}
		return ok("修改成功");
	}

	/** profile/phonesms (and the unused profile/backpwd): a reset code for a registered phone. */
	private JsonObject resetSms(Req r) {
		String phone = r.get("phone").trim();
		// Only registered phones get a reset code. Unknown phones get 404 and no code is stored.
		if (findBy(arr("users"), "phone", phone) == null || phone.isEmpty()) {
			throw new Fail(404, "该手机号还没有注册");
		}
		sms(phone);
		return ok("验证码已发送");
	}

	private JsonObject resetPassword(Req r) {
		String phone = r.get("phone").trim();
		JsonObject user = phone.isEmpty() ? null : findBy(arr("users"), "phone", phone);
		if (user == null) {
			throw new Fail(404, "该手机号还没有注册");
		}
		String code = smsCodes.get(phone);
		// The code must match the one last sent to this phone. A newer code for the same phone
		// replaces older ones.
		if (code == null || !code.equals(r.get("code").trim())) {
			throw new Fail(400, "验证码错误");
		}
		if (r.get("pwd").isEmpty()) {
			throw new Fail(400, "请输入新密码");
		}
		// The code is removed only after every check passes, so a request without a password
		// leaves it usable for another try.
		smsCodes.remove(phone);
		user.addProperty("pwd", r.get("pwd").toLowerCase());
		return ok("密码重置成功");
	}

	/** profile/sendsms: a code for any phone; the session (anonymous if need be) remembers the phone. */
	private JsonObject sendSms(Req r) {
		String phone = r.get("phone").trim();
		// Five or more digits with an optional leading plus. Unlike resetSms, the phone need not
		// belong to an account.
		if (!phone.matches("\\+?\\d{5,}")) {
			throw new Fail(400, "请输入正确的手机号");
		}
		sms(phone);
		// session(r) may create an anonymous session here and set its cookie on this reply.
		session(r).smsPhone = phone;
		return ok("验证码已发送");
	}

	/** profile/verify: only the code comes; it is checked against the phone of this session's code. */
	private JsonObject verify(Req r) {
		String code = r.get("code").trim();
		Session session = r.session == null ? null : sessions.get(r.session);
		String phone = null;
		// The phone of this session's code is tried first. Otherwise any phone holding this code
		// is taken, and if codes collide, the last one met in map order wins.
		if (session != null && session.smsPhone != null && code.equals(smsCodes.get(session.smsPhone))) {
			phone = session.smsPhone;
		} else {
			for (Map.Entry<String, String> e : smsCodes.entrySet()) {
				if (e.getValue().equals(code)) {
					phone = e.getKey();
				}
			}
		}
		// An empty code or no match gives 400.
		if (code.isEmpty() || phone == null) {
			throw new Fail(400, "验证码错误");
		}
		// The code is used up, and the phone is kept on the session for changePassword.
		smsCodes.remove(phone);
		session(r).verifiedPhone = phone;
		return ok("验证成功");
	}

	private void sms(String phone) {
		// Six digits: 100000 plus 0 to 899,999 gives 100000 to 999999.
		String code = String.valueOf(100000 + random.nextInt(900000));
		smsCodes.put(phone, code);
		// The code is only printed to standard output. Nothing is sent to the phone.
		System.out.println("[stub server] SMS code for " + phone + ": " + code);
	}

	/** This request's session, made (anonymous, with a cookie) if it has none. */
	private Session session(Req r) {
		Session session = r.session == null ? null : sessions.get(r.session);
		if (session == null) {
			String token = UUID.randomUUID().toString().replace("-", "");
			session = new Session();
			sessions.put(token, session);
			// The token is stored on the request, so later calls during the same request find this
			// session instead of making another.
			r.session = token;
			r.setCookie = Req.COOKIE + "=" + token + "; Path=/";
		}
		return session;
	}

	private JsonObject userOrNull(Req r) {
		Session session = r.session == null ? null : sessions.get(r.session);
		// Null when there is no cookie, the token is unknown (for example after reset), the
		// session is anonymous, or its uid names no user.
		return session == null || session.uid == null ? null : findBy(arr("users"), "uid", session.uid);
	}

	private JsonObject user(Req r) {
		JsonObject user = userOrNull(r);
		// Endpoints that need login call this before changing anything, so a missing login fails
		// with 401 and leaves db untouched.
		if (user == null) {
			throw new Fail(401, "请先登录");
		}
		return user;
	}

	// ---- posts: bask (baoliao), bbs (forum and plaza), sale (second-hand market), find

	private JsonObject baskList(Req r, boolean mine) {
		// mine requires login and keeps only the user's posts. Otherwise login is optional and
		// only sets is_like.
		JsonObject user = mine ? user(r) : userOrNull(r);
		List<JsonObject> posts = filter(sorted(arr("bask")), o -> !mine || s(o, "uid").equals(s(user, "uid")));
		JsonObject reply = ok("");
		reply.add("list", page(posts, r.page(), o -> {
			JsonObject out = copy(o, "id", "uid", "title", "memo", "pics", "mark", "price", "channel");
			author(out, o);
			// age is the author's birthday in yyyymmdd form, or empty when unset. For example,
			// 2013-5-20 gives 20130520.
			out.addProperty("age", compact(s(userById(s(o, "uid")), "birthday"), ""));
			// The like and comment counts are sent as strings. is_like stays a boolean.
			out.addProperty("like_total", String.valueOf(o.getAsJsonArray("likes").size()));
			out.addProperty("comm_total", String.valueOf(o.getAsJsonArray("comments").size()));
			out.addProperty("is_like", user != null && contains(o.getAsJsonArray("likes"), s(user, "uid")));
			return out;
		}));
		return reply;
	}

	private JsonObject baskDetail(Req r) {
		JsonObject post = must(arr("bask"), r.get("id"), "爆料");
		JsonObject detail = copy(post, "id", "uid", "title", "memo", "pics", "price", "channel", "url");
		author(detail, post);
		JsonObject reply = ok("");
		reply.add("detail", detail);
		// All comments in the order they were added, without their replies.
		reply.add("comment", map(list(post.getAsJsonArray("comments")), this::commentOut));
		return reply;
	}

	private JsonObject brands(Req r) {
		// A case-insensitive substring match. An empty key matches every brand.
		String key = r.get("key").trim().toLowerCase();
		JsonArray list = new JsonArray();
		for (String brand : strings(arr("brands"))) {
			if (brand.toLowerCase().contains(key)) {
				list.add(brand);
			}
		}
		JsonObject reply = ok("");
		reply.add("list", list);
		return reply;
	}

	private JsonObject addBask(Req r) {
		JsonObject user = user(r);
		// With an id of the user's own post, only the fields sent are changed. time, likes and
		// comments stay as they were, and no task completes.
		JsonObject own = editable(r, arr("bask"), user, "爆料");
		if (own != null) {
			for (String key : new String[] { "title", "memo", "price", "channel", "url", "mark" }) {
				if (r.has(key)) {
					own.addProperty(key, r.get(key));
				}
			}
			if (r.has("pics")) {
				// local turns this server's picture URLs back into paths before they are stored.
				own.addProperty("pics", local(r.get("pics"), r));
			}
			return ok("修改成功");
		}
		// Only memo is required for a new post.
		if (r.get("memo").trim().isEmpty()) {
			throw new Fail(400, "请输入内容");
		}
		JsonObject post = newPost(user, "b");
		post.addProperty("title", r.get("title"));
		post.addProperty("memo", r.get("memo"));
		post.addProperty("pics", local(r.get("pics"), r));
		post.addProperty("mark", r.get("mark"));
		post.addProperty("price", r.get("price"));
		post.addProperty("channel", r.get("channel"));
		post.addProperty("url", r.get("url"));
		arr("bask").add(post);
		completeTask(user, "broke");
		return ok("发布成功");
	}

	private JsonObject newPost(JsonObject user, String prefix) {
		JsonObject post = new JsonObject();
		// The prefix marks the kind, for example b500012 for bask. The number comes from the
		// shared counter.
		post.addProperty("id", newId(prefix));
		post.addProperty("uid", s(user, "uid"));
		// fresh() makes the post the newest, so it heads every list built by sorted.
		post.addProperty("time", fresh());
		post.add("likes", new JsonArray());
		post.add("comments", new JsonArray());
		return post;
	}

	private JsonObject bbsList(Req r, boolean mine) {
		JsonObject user = mine ? user(r) : null;
		String board = r.get("id");
		// The board filter means all when the id is empty, null or 0. mine also keeps only the
		// user's posts.
		List<JsonObject> posts = filter(sorted(arr("bbs")), o -> (isAll(board) || s(o, "bid").equals(board))
				&& (!mine || s(o, "uid").equals(s(user, "uid"))));
		JsonObject reply = ok("");
		reply.add("list", page(posts, r.page(), this::bbsRow));
		return reply;
	}

	private JsonObject bbsRow(JsonObject post) {
		JsonObject o = copy(post, "id", "uid", "bid", "title", "memo", "pics");
		author(o, post);
		JsonObject user = userById(s(post, "uid"));
		// An author who cannot be found is shown with sex 0.
		o.addProperty("sex", String.valueOf(user == null ? 0 : user.get("sex").getAsInt()));
		// compact gives 0 when the birthday is unset. Note that baskList uses an empty string
		// instead.
		o.addProperty("birthday", compact(s(user, "birthday"), "0"));
		o.addProperty("comm_total", String.valueOf(post.getAsJsonArray("comments").size()));
		return o;
	}

	private JsonObject plaza(Req r) {
		JsonObject user = userOrNull(r);
		String board = r.get("id");
		List<JsonObject> posts = filter(sorted(arr("bbs")), o -> isAll(board) || s(o, "bid").equals(board));
		JsonObject reply = ok("");
		reply.add("menu", map(list(arr("boards")), b -> copy(b, "id", "name")));
		// The time of the newest reply to this user, or 0 when logged out or with no replies.
		reply.addProperty("news", String.valueOf(replyNews(user)));
		reply.add("list", page(posts, r.page(), post -> {
			JsonObject o = bbsRow(post);
			likes(o, post, user);
			o.addProperty("channel", s(post, "channel"));
			o.addProperty("price", s(post, "price"));
			List<JsonObject> comments = list(post.getAsJsonArray("comments"));
			// Only the last three comments are included. With 5 comments this is indices 2 to 4;
			// with fewer than three, all of them.
			o.add("reply", map(comments.subList(Math.max(0, comments.size() - 3), comments.size()), this::commentOut));
			return o;
		}));
		return reply;
	}

	/** like_nums, like_name (the likers' names), is_like (this user's). */
	private void likes(JsonObject out, JsonObject post, JsonObject user) {
		List<String> names = new ArrayList<>();
		for (String uid : strings(post.getAsJsonArray("likes"))) {
			// An uid whose user is gone is shown under the default name.
			names.add(nick(userById(uid)));
		}
		out.addProperty("like_nums", String.valueOf(names.size()));
		// The names are joined with the Chinese enumeration comma, so two likers give A、B.
		out.addProperty("like_name", String.join("、", names));
		out.addProperty("is_like", user != null && contains(post.getAsJsonArray("likes"), s(user, "uid")));
	}

	private JsonObject bbsDetail(Req r) {
		JsonObject user = userOrNull(r);
		JsonObject post = must(arr("bbs"), r.get("id"), "帖子");
		JsonObject detail = copy(post, "id", "uid", "bid", "title", "memo", "pics", "price", "channel", "url");
		author(detail, post);
		detail.addProperty("comm_total", String.valueOf(post.getAsJsonArray("comments").size()));
		likes(detail, post, user);
		JsonObject reply = ok("");
		reply.add("detail", detail);
		reply.add("comment", map(list(post.getAsJsonArray("comments")), this::commentOut));
		return reply;
	}

	/** Comments on the user's forum posts and replies to the user's comments, by others. */
	private List<JsonObject[]> repliesTo(JsonObject user) {
		List<JsonObject[]> found = new ArrayList<>();
		if (user == null) {
			return found;
		}
		String uid = s(user, "uid");
		for (JsonObject post : list(arr("bbs"))) {
			for (JsonObject c : list(post.getAsJsonArray("comments"))) {
				// A comment counts when it is on the user's post and written by someone else.
				if (s(post, "uid").equals(uid) && !s(c, "uid").equals(uid)) {
					found.add(new JsonObject[] { post, c });
				}
				// A reply counts when it sits under the user's comment and is written by someone
				// else, whoever owns the post. list() treats a missing replies array as empty.
				for (JsonObject reply : list(c.getAsJsonArray("replies"))) {
					if (s(c, "uid").equals(uid) && !s(reply, "uid").equals(uid)) {
						found.add(new JsonObject[] { post, reply });
					}
				}
			}
		}
		// Newest first by the time of the comment or reply. pc[0] is always the post.
		found.sort(Comparator.comparingLong((JsonObject[] pc) -> t(pc[1])).reversed());
		return found;
	}

	private long replyNews(JsonObject user) {
		List<JsonObject[]> replies = repliesTo(user);
		// The first entry is the newest, so its time is the news value.
		return replies.isEmpty() ? 0 : t(replies.get(0)[1]);
	}

	private JsonObject replyList(Req r) {
		JsonObject user = user(r);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject[] pc : repliesTo(user)) {
			JsonObject o = commentOut(pc[1]);
			// comment_id keeps the comment's or reply's own id, because id is overwritten with the
			// post's.
			o.addProperty("comment_id", s(pc[1], "id"));
			o.addProperty("id", s(pc[0], "id"));
			o.addProperty("title", s(pc[0], "title"));
			rows.add(o);
		}
		JsonObject reply = ok("");
		// Rows are already shaped, so page passes them through unchanged.
		reply.add("list", page(rows, r.page(), o -> o));
		return reply;
	}

	/** bbs/add: a forum post; bid = board ("200" = shopping share, none = no board); id of an own post edits it. */
	private JsonObject addBbs(Req r) {
		JsonObject user = user(r);
		JsonObject post = editable(r, arr("bbs"), user, "帖子");
		boolean isNew = post == null;
		if (isNew) {
			// A new post needs a title or a memo; one of them is enough.
			if (r.get("title").trim().isEmpty() && r.get("memo").trim().isEmpty()) {
				throw new Fail(400, "请输入内容");
			}
			// no board (the 二手 tile's list of all boards): stored without one
			String board = isAll(r.get("bid")) ? "" : r.get("bid");
			// A named board must exist, or the result is 404 and nothing is stored.
			if (!board.isEmpty() && find(arr("boards"), board) == null) {
				throw new Fail(404, "版块不存在");
			}
			post = newPost(user, "s");
			post.addProperty("bid", board);
			arr("bbs").add(post);
		}
		for (String key : new String[] { "title", "memo", "price", "channel", "url" }) {
			// A new post gets every field from the request. An edit changes only the fields
			// present.
			if (isNew || r.has(key)) {
				post.addProperty(key, r.get(key));
			}
		}
		if (isNew || r.has("pics")) {
			post.addProperty("pics", local(r.get("pics"), r));
		}
		// Runs on edits as well as new posts. completeTask adds coins only the first time.
		completeTask(user, "acticle");
		return ok(isNew ? "发布成功" : "修改成功");
	}

	/** The own post named by "id" (to edit), null when no id is given. */
	private JsonObject editable(Req r, JsonArray posts, JsonObject user, String what) {
		if (isAll(r.get("id"))) {
			return null;
		}
		JsonObject post = must(posts, r.get("id"), what);
		// Someone else's post gives 403. A missing post has already given 404 in must.
		if (!s(post, "uid").equals(s(user, "uid"))) {
			throw new Fail(403, "只能修改自己的" + what);
		}
		return post;
	}

	private JsonObject like(Req r, JsonArray posts, String what) {
		JsonObject user = user(r);
		JsonObject post = must(posts, r.get("id"), what);
		JsonArray likes = post.getAsJsonArray("likes");
		// Each user can like a post only once. A repeat gives 400 and the likes list is unchanged.
		if (contains(likes, s(user, "uid"))) {
			throw new Fail(400, "你已经赞过了");
		}
		likes.add(s(user, "uid"));
		return ok("点赞成功");
	}

	private JsonObject delete(Req r, JsonArray posts, String what) {
		JsonObject user = user(r);
		JsonObject post = must(posts, r.get("id"), what);
		if (!s(post, "uid").equals(s(user, "uid"))) {
			throw new Fail(403, "只能删除自己的" + what);
		}
		// Removes the post with its comments and likes. Favourites and reply lists stop finding
		// it.
		posts.remove(post);
		return ok("删除成功");
	}

	private JsonObject comment(Req r, JsonArray posts, String what) {
		JsonObject user = user(r);
		JsonObject post = must(posts, r.get("id"), what);
		// Comments on bask, bbs and sale carry a replies array and complete the reply task.
		post.getAsJsonArray("comments").add(newComment(user, r, true));
		completeTask(user, "reply");
		return ok("评论成功");
	}

	private JsonObject newComment(JsonObject user, Req r, boolean withReplies) {
		String memo = r.get("memo").trim();
		// A blank memo gives 400 before anything is added.
		if (memo.isEmpty()) {
			throw new Fail(400, "请输入内容");
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", newId("c"));
		c.addProperty("uid", s(user, "uid"));
		c.addProperty("memo", memo);
		c.addProperty("time", fresh());
		// Replies are made without a replies array, so they cannot be nested further.
		if (withReplies) {
			c.add("replies", new JsonArray());
		}
		return c;
	}

	/** The comment with this id among the posts' comments. */
	private JsonObject commentOf(JsonArray posts, String id) {
		// Only top-level comments are searched, so a reply's id gives 404.
		for (JsonObject post : list(posts)) {
			JsonObject c = find(post.getAsJsonArray("comments"), id);
			if (c != null) {
				return c;
			}
		}
		throw new Fail(404, "评论不存在");
	}

	private JsonObject replyInfo(Req r, JsonArray posts) {
		// Takes a comment id, not a post id, and returns the comment with its replies in order.
		JsonObject c = commentOf(posts, r.get("id"));
		JsonObject reply = ok("");
		reply.add("detail", commentOut(c));
		reply.add("list", map(list(c.getAsJsonArray("replies")), this::commentOut));
		return reply;
	}

	private JsonObject reply(Req r, JsonArray posts) {
		JsonObject user = user(r);
		JsonObject c = commentOf(posts, r.get("id"));
		// Replies also complete the reply task, the same task as comments.
		c.getAsJsonArray("replies").add(newComment(user, r, false));
		completeTask(user, "reply");
		return ok("回复成功");
	}

	private JsonObject commentOut(JsonObject c) {
		// The author's nickname, face and time are added by author.
		JsonObject o = copy(c, "id", "uid", "memo");
		author(o, c);
		return o;
	}

	/**
	 * The keys copied into sale replies. In addSale, every key except id and uid is also taken
	 * from the request.
	 */
	private static final String[] SALE_FIELDS = { "id", "uid", "pics", "title", "buyprice", "price", "degree",
			"subclass", "memo", "district", "area", "phone", "lat", "lon" };

	private JsonObject saleList(Req r, boolean mine) {
		JsonObject user = mine ? user(r) : null;
		String category = r.get("category").trim();
		// Defaults to 50,000 metres when the distance is missing or not an integer.
		int distance = 50000;
		try {
			distance = Integer.parseInt(r.get("distance").trim());
		} catch (NumberFormatException e) {
			// the default
		}
		double lat = number(r.get("lat"));
		double lon = number(r.get("lon"));
		// Location filtering applies only to the full list, and only when both coordinates parse
		// and are not both zero. Position 0,0 counts as no location.
		boolean located = !mine && !Double.isNaN(lat) && !Double.isNaN(lon) && (lat != 0 || lon != 0);
		final int within = distance;
		List<JsonObject> items = filter(sorted(arr("sale")), o -> {
			if (mine) {
				return s(o, "uid").equals(s(user, "uid"));
			}
			boolean inCategory = category.isEmpty() || category.equals("全部") || s(o, "subclass").equals(category);
			// Items without parsable coordinates measure as Double.MAX_VALUE and drop out whenever
			// a location is given. A category of 全部 or empty means all.
			return inCategory && (!located || metres(lat, lon, o) <= within);
		});
		JsonObject reply = ok("");
		reply.add("list", page(items, r.page(), o -> {
			JsonObject out = saleOut(o);
			if (located) {
				// Rounded to whole metres, so 1234.6 gives 1235.
				out.addProperty("distance", String.valueOf(Math.round(metres(lat, lon, o))));
			}
			return out;
		}));
		if (r.page() == 1) {
			// The filter options come only with page 1, deep-copied like other db content.
			reply.add("distance", arr("saleDistance").deepCopy());
			reply.add("category", arr("saleCategory").deepCopy());
		}
		return reply;
	}

	private JsonObject saleOut(JsonObject item) {
		JsonObject o = copy(item, SALE_FIELDS);
		author(o, item);
		// visit_total and the comment count are sent as strings.
		o.addProperty("visit_total", String.valueOf(item.get("visit_total").getAsInt()));
		o.addProperty("comm_total", String.valueOf(item.getAsJsonArray("comments").size()));
		return o;
	}

	private JsonObject saleDetail(Req r) {
		JsonObject item = must(arr("sale"), r.get("id"), "物品");
		// Each detail view adds one before the reply is built, so the count shown includes this
		// visit.
		item.addProperty("visit_total", item.get("visit_total").getAsInt() + 1);
		List<JsonObject> bids = list(item.getAsJsonArray("bids"));
		// Bids come newest first. list() builds a new list, so the stored bids keep their order.
		bids.sort(Comparator.comparingLong(Api::t).reversed());
		JsonObject reply = ok("");
		reply.add("goods", saleOut(item));
		reply.add("bid", map(bids, b -> {
			JsonObject o = copy(b, "price", "memo", "phone");
			JsonObject bidder = userById(s(b, "uid"));
			// A bidder who cannot be found gets the default name and an empty face.
			o.addProperty("name", nick(bidder));
			o.addProperty("face", s(bidder, "face"));
			o.addProperty("time", time(t(b)));
			return o;
		}));
		reply.add("category", arr("saleCategory").deepCopy());
		reply.add("comment", map(list(item.getAsJsonArray("comments")), this::commentOut));
		return reply;
	}

	/** sale/bid: a price offered for someone else's item. */
	private JsonObject bid(Req r) {
		JsonObject user = user(r);
		JsonObject item = must(arr("sale"), r.get("id"), "物品");
		if (s(item, "uid").equals(s(user, "uid"))) {
			throw new Fail(400, "不能给自己出价");
		}
		// The price must parse as a number, such as 12.5, but it is stored as the trimmed text.
		if (Double.isNaN(number(r.get("price")))) {
			throw new Fail(400, "请输入出价");
		}
		JsonObject b = new JsonObject();
		b.addProperty("uid", s(user, "uid"));
		b.addProperty("price", r.get("price").trim());
		b.addProperty("memo", r.get("memo"));
		// The contact phone defaults to the bidder's account phone.
		b.addProperty("phone", r.has("phone") ? r.get("phone") : s(user, "phone"));
		b.addProperty("time", fresh());
		item.getAsJsonArray("bids").add(b);
		return ok("出价成功");
	}

	/** sale/add: an item for sale; id of an own item edits it. */
	private JsonObject addSale(Req r) {
		JsonObject user = user(r);
		JsonObject item = editable(r, arr("sale"), user, "物品");
		boolean isNew = item == null;
		if (isNew) {
			// Only new items need a title. Edits may leave it out.
			if (r.get("title").trim().isEmpty()) {
				throw new Fail(400, "请输入标题");
			}
			item = newPost(user, "j");
			item.addProperty("visit_total", 0);
			item.add("bids", new JsonArray());
			arr("sale").add(item);
		}
		for (String key : SALE_FIELDS) {
			// id and uid are never taken from the request. pics go through local, like post
			// pictures.
			if (!key.equals("id") && !key.equals("uid") && (isNew || r.has(key))) {
				item.addProperty(key, key.equals("pics") ? local(r.get(key), r) : r.get(key));
			}
		}
		// category is accepted in place of subclass when subclass is absent, on both new items and
		// edits.
		if (r.has("category") && !r.has("subclass")) {
			item.addProperty("subclass", r.get("category"));
		}
		// A new item without a phone gets the seller's account phone.
		if (isNew && s(item, "phone").isEmpty()) {
			item.addProperty("phone", s(user, "phone"));
		}
		return ok(isNew ? "发布成功" : "修改成功");
	}

	private JsonObject boards(Req r) {
		JsonObject reply = ok("");
		reply.add("list", map(list(arr("boards")), b -> {
			JsonObject o = adv(b);
			String id = s(b, "id");
			// Each board's news is the time of its newest post, replacing the 0 from adv. A board
			// with no posts keeps 0.
			o.addProperty("news", newest(filter(list(arr("bbs")), p -> s(p, "bid").equals(id))));
			return o;
		}));
		// The top-level news is the newest reply to this user, as in plaza.
		reply.addProperty("news", String.valueOf(replyNews(userOrNull(r))));
		return reply;
	}

	private JsonObject finds(Req r) {
		JsonObject reply = ok("");
		// Articles newest first. Their comments and likes are only counted in findDetail.
		reply.add("list", page(sorted(arr("finds")), r.page(), f -> copy(f, "id", "name", "title", "pic")));
		return reply;
	}

	private JsonObject findDetail(Req r) {
		JsonObject item = must(arr("finds"), r.get("id"), "文章");
		JsonObject detail = copy(item, "id", "url", "title", "pic", "memo");
		detail.addProperty("time", time(t(item)));
		detail.addProperty("comment_total", String.valueOf(item.getAsJsonArray("comments").size()));
		detail.addProperty("like_total", String.valueOf(item.getAsJsonArray("likes").size()));
		JsonObject userinfo = new JsonObject();
		// The author's data is nested as userinfo.userinfo in the reply.
		userinfo.add("userinfo", userOut(userById(s(item, "uid"))));
		JsonObject reply = ok("");
		reply.add("detail", detail);
		reply.add("userinfo", userinfo);
		return reply;
	}

	/** find/comment: a comment on the article. */
	private JsonObject findComment(Req r) {
		JsonObject user = user(r);
		JsonObject item = must(arr("finds"), r.get("id"), "文章");
		// Unlike comments on posts, an article comment completes no task.
		item.getAsJsonArray("comments").add(newComment(user, r, true));
		return ok("评论成功");
	}

	private JsonObject fenlei(String which) {
		JsonObject reply = ok("");
		// which is menu or good, naming an array inside db.fenlei. Each entry gets the adv shape.
		reply.add("list", map(list(db.getAsJsonObject("fenlei").getAsJsonArray(which)), this::adv));
		return reply;
	}

	// ---- uploads

	private JsonObject upload(Req r) {
		// An absent or empty file gives 400, and nothing is stored.
		if (r.fileBytes == null || r.fileBytes.length == 0) {
			throw new Fail(400, "没有收到文件");
		}
		String type = r.fileType == null || r.fileType.isEmpty() ? "image/jpeg" : r.fileType;
		// The extension comes from the type (png, gif, otherwise jpg). A file name with an
		// extension after its first character replaces it, so photo.PNG gives .png, while .hidden
		// keeps the type's extension.
		String ext = type.contains("png") ? ".png" : type.contains("gif") ? ".gif" : ".jpg";
		if (r.fileName != null && r.fileName.lastIndexOf('.') > 0) {
			ext = r.fileName.substring(r.fileName.lastIndexOf('.')).toLowerCase();
		}
		// For example u500020.png, numbered by the same counter as posts.
		String name = newId("u") + ext;
		files.put(name, new Upload(type, r.fileBytes));
		// A path is returned under three keys. dispatch's absolutize then turns each into a full
		// URL on the request's host.
		String url = "/files/" + name;
		JsonObject info = new JsonObject();
		info.addProperty("url", url);
		JsonObject reply = ok("上传成功");
		reply.addProperty("url", url);
		reply.addProperty("pic", url);
		reply.add("info", info);
		return reply;
	}

	// ---- output shapes

	private JsonObject product(JsonObject g) {
		JsonObject o = copy(g, "id", "introduce", "memo", "money", "old_price", "pic", "price", "title", "url",
				"sell_total", "freeship", "channel");
		// Only the date is sent, without the time of day.
		o.addProperty("time", date(t(g)));
		return o;
	}

	private JsonObject miaosha(JsonObject item, JsonObject user) {
		JsonObject o = copy(item, "id", "introduce", "memo", "money", "old_price", "pic", "price", "title", "url",
				"sell_total", "freeship", "channel", "discount");
		// Seconds left until the end, never below 0. An item ending in 90 s gives 90, and an ended
		// one gives 0.
		o.addProperty("expired_time", String.valueOf(Math.max(0, item.get("end").getAsLong() - now())));
		// Shown without the year, in the default time zone.
		o.addProperty("start_time", format(item.get("start").getAsLong(), "MM-dd HH:mm:ss"));
		o.addProperty("warn", user != null && contains(user.getAsJsonArray("reminds"), s(item, "id")) ? "1" : "0");
		return o;
	}

	private JsonObject adv(JsonObject a) {
		JsonObject o = copy(a, "id", "name", "img", "url", "title", "memo");
		// news is 0 here. boards overrides it with each board's newest post time.
		o.addProperty("news", 0L);
		return o;
	}

	private JsonObject dianPu(JsonObject d) {
		JsonObject o = copy(d, "url", "name", "type", "img", "icon", "pic", "memo", "title", "platform", "day");
		// type1 is always 0.
		o.addProperty("type1", 0);
		return o;
	}

	/** nickname, face and add_time of an item's author. */
	private void author(JsonObject out, JsonObject item) {
		JsonObject user = userById(s(item, "uid"));
		out.addProperty("nickname", nick(user));
		// A missing author gets the default face, which absolutize later turns into a URL.
		out.addProperty("face", user == null ? "/img/face_default.png" : s(user, "face"));
		out.addProperty("add_time", time(t(item)));
	}

	private JsonObject userById(String uid) {
		return findBy(arr("users"), "uid", uid);
	}

	/** The name shown for a user: the nickname, or 宝妈 and the end of the uid while it is unset. */
	private static String nick(JsonObject user) {
		if (user == null) {
			return "宝妈";
		}
		String nickname = s(user, "nickname");
		// For example, uid 500007 with no nickname is shown as 宝妈500007.
		return nickname.isEmpty() ? "宝妈" + s(user, "uid") : nickname;
	}

	// ---- small helpers

	private JsonArray arr(String key) {
		// Null for a key db lacks. list() and findBy accept null, but most other callers would
		// fail on it.
		return db.getAsJsonArray(key);
	}

	private JsonObject ok(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("stat", 200);
		// An empty msg becomes the generic success text.
		o.addProperty("msg", msg.isEmpty() ? "成功" : msg);
		return o;
	}

	private JsonArray page(List<JsonObject> items, int page, Function<JsonObject, JsonObject> out) {
		// Pages start at 1. With pageSize 10 and 23 items, page 3 gives items 20 to 22 and page 4
		// gives an empty array, because from is clamped to the size.
		int from = Math.min(items.size(), (page - 1) * pageSize);
		return map(items.subList(from, Math.min(items.size(), from + pageSize)), out);
	}

	private static JsonArray map(List<JsonObject> items, Function<JsonObject, JsonObject> out) {
		JsonArray array = new JsonArray();
		for (JsonObject item : items) {
			array.add(out.apply(item));
		}
		return array;
	}

	private static List<JsonObject> list(JsonArray array) {
		List<JsonObject> items = new ArrayList<>();
		if (array != null) {
			for (JsonElement e : array) {
				// Each element must be a JSON object. A null array gives an empty list.
				items.add(e.getAsJsonObject());
			}
		}
		return items;
	}

	/** Newest first; equal times keep the order of the array, whose later entries are newer. */
	private static List<JsonObject> sorted(JsonArray array) {
		List<JsonObject> items = list(array);
		// Reversing before the stable sort puts later array entries first among equal times. Three
		// items with the same time come out last-added first.
		Collections.reverse(items);
		items.sort(Comparator.comparingLong(Api::t).reversed());
		return items;
	}

	private static List<JsonObject> filter(List<JsonObject> items, Predicate<JsonObject> keep) {
		List<JsonObject> kept = new ArrayList<>();
		for (JsonObject item : items) {
			if (keep.test(item)) {
				kept.add(item);
			}
		}
		return kept;
	}

	private static long newest(JsonArray array) {
		return newest(list(array));
	}

	private static long newest(List<JsonObject> items) {
		long newest = 0;
		for (JsonObject item : items) {
			// Items without a time count as 0, so an empty list gives 0.
			newest = Math.max(newest, t(item));
		}
		return newest;
	}

	private static JsonObject find(JsonArray array, String id) {
		return findBy(array, "id", id);
	}

	private static JsonObject findBy(JsonArray array, String key, String value) {
		// A null or empty value matches nothing. An unset field therefore never finds a record
		// whose field is also empty, such as a user with no phone.
		if (array == null || value == null || value.isEmpty()) {
			return null;
		}
		for (JsonObject item : list(array)) {
			// Compares string forms, so a numeric 5 in the seed matches "5".
			if (s(item, key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	private static JsonObject must(JsonArray array, String id, String what) {
		JsonObject item = find(array, id);
		if (item == null) {
			// what is the noun in the 404 message.
			throw new Fail(404, what + "不存在");
		}
		return item;
	}

	/** No id, "null" or "0": all boards, topics, groups. */
	private static boolean isAll(String id) {
		return id == null || id.isEmpty() || id.equals("null") || id.equals("0");
	}

	private static String s(JsonObject o, String key) {
		if (o == null) {
			return "";
		}
		JsonElement e = o.get(key);
		// A null object, a missing key or a JSON null all give "". Primitives give their text (12
		// gives "12"), and arrays or objects give their JSON text.
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static long t(JsonObject o) {
		JsonElement e = o.get("time");
		// 0 when there is no time key. stamp adds one for seed entries that have ago or startIn.
		return e == null ? 0 : e.getAsLong();
	}

	/** A reply object with these keys of the item as strings ("" where missing). */
	private static JsonObject copy(JsonObject item, String... keys) {
		JsonObject o = new JsonObject();
		for (String key : keys) {
			o.addProperty(key, s(item, key));
		}
		return o;
	}

	private static boolean contains(JsonArray array, String value) {
		// Gson compares a string primitive with string entries by value, so a numeric entry 5 does
		// not match "5".
		return array.contains(new JsonPrimitive(value));
	}

	private static boolean remove(JsonArray array, String value) {
		boolean removed = false;
		// Every matching entry is removed, not just the first. Each element is read with
		// getAsString.
		for (Iterator<JsonElement> it = array.iterator(); it.hasNext();) {
			if (it.next().getAsString().equals(value)) {
				it.remove();
				removed = true;
			}
		}
		return removed;
	}

	private static List<String> strings(JsonArray array) {
		List<String> values = new ArrayList<>();
		for (JsonElement e : array) {
			values.add(e.getAsString());
		}
		return values;
	}

	private String newId(String prefix) {
		// All prefixes share one counter, so ids are unique across kinds: b500000 is followed by
		// c500001.
		return prefix + (nextId++);
	}

	/** Seconds; read from Instant, as a test framework may fake System.currentTimeMillis in code it loads. */
	private static long now() {
		return Instant.now().getEpochSecond();
	}

	/** The time of new content: now, and always later than the content before, so news times move. */
	private long fresh() {
		// Two posts in the same second get now and now+1. After a burst, times run ahead of the
		// clock until it catches up.
		lastFresh = Math.max(now(), lastFresh + 1);
		return lastFresh;
	}

	private static String format(long seconds, String pattern) {
		// A new SimpleDateFormat each call, in the default time zone. Seconds are multiplied by
		// 1000 for Date.
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	private static String time(long seconds) {
		return format(seconds, "yyyy-MM-dd HH:mm");
	}

	private static String date(long seconds) {
		return format(seconds, "yyyy-MM-dd");
	}

	/** "2013-05-20" → "20130520"; the fallback when unset. */
	private static String compact(String date, String fallback) {
		String[] parts = date.split("-");
		if (parts.length != 3) {
			return fallback;
		}
		// Month and day are padded, so 2013-5-2 gives 20130502. The year is kept as written.
		return String.format("%s%02d%02d", parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
	}

	private static double number(String text) {
		try {
			// Surrounding blanks are ignored. Empty or non-numeric text gives NaN, which callers
			// test with isNaN.
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private static double metres(double lat, double lon, JsonObject item) {
		double lat2 = number(s(item, "lat"));
		double lon2 = number(s(item, "lon"));
		// An item without valid coordinates measures as Double.MAX_VALUE, farther than any limit.
		if (Double.isNaN(lat2) || Double.isNaN(lon2)) {
			return Double.MAX_VALUE;
		}
		double dLat = Math.toRadians(lat2 - lat);
		double dLon = Math.toRadians(lon2 - lon);
		// The haversine formula on a sphere of radius 6,371 km. One degree of latitude comes to
		// about 111,195 m.
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Values the app URL-encodes itself before the net layer encodes them again. */
	private static String twice(String value) {
		// Only decoded when a %XX sequence remains. Other values pass through unchanged.
		return value.matches(".*%[0-9A-Fa-f]{2}.*") ? Req.decode(value, true) : value;
	}

	/** Picture URLs on this server are kept as paths ("/files/u1.jpg"), so they follow its port. */
	private static String local(String pics, Req r) {
		String own = "http://" + r.host;
		List<String> parts = new ArrayList<>();
		for (String part : pics.split(",")) {
			String p = part.trim();
			if (p.startsWith(own + "/")) {
				p = p.substring(own.length());
			}
			if (!p.isEmpty()) {
				parts.add(p);
			}
		}
		return String.join(",", parts);
	}

	/** Picture paths of the seed and the uploads become URLs of this server, as the client reached it. */
	private static void absolutize(JsonElement element, String host) {
		if (element.isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
				JsonElement value = e.getValue();
				// A value that is a local path is rewritten whole, and any other value is searched
				// recursively. setValue replaces the entry's value in the object.
				if (isLocal(value)) {
					e.setValue(new JsonPrimitive(urls(value.getAsString(), host)));
				} else {
					absolutize(value, host);
				}
			}
		} else if (element.isJsonArray()) {
			JsonArray array = element.getAsJsonArray();
			for (int i = 0; i < array.size(); i++) {
				if (isLocal(array.get(i))) {
					array.set(i, new JsonPrimitive(urls(array.get(i).getAsString(), host)));
				} else {
					absolutize(array.get(i), host);
				}
			}
		}
	}

	private static boolean isLocal(JsonElement e) {
		if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) {
			return false;
		}
		String value = e.getAsString();
		// Decided by the first path only, so a comma list starting with /img/ counts as local.
		return value.startsWith("/img/") || value.startsWith("/files/");
	}

	private static String urls(String paths, String host) {
		List<String> parts = new ArrayList<>();
		for (String part : paths.split(",")) {
			parts.add(part.startsWith("/") ? "http://" + host + part : part);
		}
		return String.join(",", parts);
	}
}
