// Stands in for the app's API and media server: the routes, the seed data and the state kept in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Api {
    static final int PAGE_SIZE = 10;
    static final long CAPTCHA_MILLIS = 5 * 60 * 1000L;
    static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    static final String JSON = "application/json; charset=utf-8";
    static final String HTML = "text/html; charset=utf-8";
    static final Pattern RELATIVE_TIME = Pattern.compile("([+-]\\d+)([dhm])(?: (\\d\\d):(\\d\\d))?");
    static final Pattern DETAIL = Pattern.compile("(/api/shequfengcai/book|/api/shequfengcai|/api/huodong/questionnaires|/api/huodong"
            + "|/api/wenti|/api/travel|/api/message|/api/read/listenbook|/api/read/video)/([^/]+)");

    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static class Account {
        String phone, password, name, nickname, idcard, street, community, job, degree, salary;
        int credits;
        boolean can_comment;
        transient long signedAt;
    }

    private final File dir;
    private final SecureRandom random = new SecureRandom();
    private final JsonArray streets, slides, recommends, showcase, events, questionnaires, reading, bookTypes, books, listen, videos,
            facilities, travel, notices;
    private final JsonObject settings, apk;

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();                 // token -> phone
    private final Map<String, String> captchas = new HashMap<>();               // phone -> captcha
    private final Map<String, Long> captchaExpiry = new HashMap<>();            // phone -> expiry millis
    private final Map<String, String> lastCaptcha = new HashMap<>();
    private final Map<String, String> lastPassword = new HashMap<>();
    private final Map<String, Map<String, String>> joins = new HashMap<>();     // event id -> phone -> joined|checked
    private final Map<String, Set<String>> likes = new HashMap<>();             // event id -> phones
    private final Map<String, Set<String>> qaSent = new HashMap<>();            // event id -> phones that sent its questionnaire
    private final Map<String, String> qaPicks = new HashMap<>();                // "phone event id" -> the picks sent
    private final Map<String, Map<String, String>> answers = new HashMap<>();   // questionnaire id -> phone -> answer

    Api(File dir) throws IOException {
        this.dir = dir;
        streets = read("streets.json").getAsJsonArray();
        JsonObject s = read("slides.json").getAsJsonObject();
        slides = s.getAsJsonArray("slides");
        recommends = s.getAsJsonArray("recommends");
        showcase = read("showcase.json").getAsJsonArray();
        events = read("events.json").getAsJsonArray();
        JsonObject q = read("questions.json").getAsJsonObject();
        questionnaires = q.getAsJsonArray("questionnaires");
        reading = q.getAsJsonArray("reading");
        JsonObject b = read("books.json").getAsJsonObject();
        bookTypes = b.getAsJsonArray("types");
        books = b.getAsJsonArray("books");
        for (JsonElement book : books) {
            long size = media(str(book, "txt")).length();
            book.getAsJsonObject().addProperty("txt_size", String.format(Locale.ROOT, "%.1fKB", size / 1024.0));
        }
        listen = read("listen.json").getAsJsonArray();
        videos = read("videos.json").getAsJsonArray();
        facilities = read("facilities.json").getAsJsonArray();
        travel = read("travel.json").getAsJsonArray();
        notices = read("notices.json").getAsJsonArray();
        JsonObject set = read("settings.json").getAsJsonObject();
        settings = set.getAsJsonObject("other_settings");
        apk = set.getAsJsonObject("apk");
        apk.addProperty("size", media(str(apk, "apkfile")).length());
        for (JsonElement e : read("accounts.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Gson().fromJson(o, Account.class);
            accounts.put(a.phone, a);
            for (Map.Entry<String, JsonElement> j : o.getAsJsonObject("joined").entrySet()) {
                joinsOf(j.getKey()).put(a.phone, j.getValue().getAsString());
            }
        }
    }

    // ---- seed data ----

    private JsonElement read(String name) throws IOException {
        JsonElement e = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
        resolveTimes(e);
        return e;
    }

    /** Seed times written relative to now ("-2d 14:30", "+6d", "-2h") become "yyyy-MM-dd HH:mm:ss". */
    private static void resolveTimes(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (isRelative(a.get(i))) {
                    a.set(i, new JsonPrimitive(absolute(a.get(i).getAsString())));
                } else {
                    resolveTimes(a.get(i));
                }
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (isRelative(en.getValue())) {
                    en.setValue(new JsonPrimitive(absolute(en.getValue().getAsString())));
                } else {
                    resolveTimes(en.getValue());
                }
            }
        }
    }

    private static boolean isRelative(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && RELATIVE_TIME.matcher(e.getAsString()).matches();
    }

    private static String absolute(String rel) {
        Matcher m = RELATIVE_TIME.matcher(rel);
        m.matches();
        Calendar c = Calendar.getInstance();
        int n = Integer.parseInt(m.group(1).replace("+", ""));
        c.add(m.group(2).equals("d") ? Calendar.DATE : m.group(2).equals("h") ? Calendar.HOUR_OF_DAY : Calendar.MINUTE, n);
        if (m.group(3) != null) {
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(3)));
            c.set(Calendar.MINUTE, Integer.parseInt(m.group(4)));
        }
        c.set(Calendar.SECOND, 0);
        return format(c.getTime());
    }

    private static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    private static String now() {
        return format(new Date());
    }

    private File media(String path) {
        return new File(dir, path.substring(1));
    }

    // ---- test hooks ----

    synchronized String lastCaptcha(String phone) {
        return lastCaptcha.get(phone);
    }

    synchronized String lastPassword(String phone) {
        return lastPassword.get(phone);
    }

    synchronized String qaPicks(String phone, String huodongId) {
        return qaPicks.get(phone + " " + huodongId);
    }

    synchronized void setApkVersionCode(int code) {
        apk.addProperty("code", code);
    }

    synchronized void keep(String list, int n) {
        JsonArray a = "slides".equals(list) ? slides : "events".equals(list) ? events : recommends;
        while (a.size() > n) {
            a.remove(a.size() - 1);
        }
    }

    // ---- routing ----

    synchronized Reply handle(String method, String path, Map<String, String> p) throws IOException {
        if (path.startsWith("/media/")) {
            return file(path);
        }
        switch (path) {
            case "/api/slide":
                return json(slides);
            case "/api/recommends":
                return json(recommends);
            case "/api/street_community":
                return json(streets);
            case "/api/other_settings":
                return json(settings);
            case "/api/message":
                return notices(p.get("start_time"));
            case "/api/apk":
                return json(apk);
            case "/api/user/get_captcha":
                return captcha(p);
            case "/api/user/register":
                return register(p);
            case "/api/user/login":
                return login(p);
            case "/api/user/find_password":
                return findPassword(p);
            case "/api/user":
                return user(p);
            case "/api/user/edit":
                return edit(p);
            case "/api/user/add_credits":
                return signIn(p);
            case "/api/shequfengcai":
                return page(filter(showcase, "section", p.get("section")), p, 2001);
            case "/api/huodong":
                return events(p);
            case "/api/huodong/qas":
                return pendingQa(p);
            case "/api/huodong/questionnaires":
                return questionnaires(p);
            case "/api/huodong/questionnaire":
                return answer(p);
            case "/api/join":
                return join(p);
            case "/api/comment":
                return comment(p);
            case "/api/zan":
                return zan(p);
            case "/api/qa":
                return qaPage(p);
            case "/api/qa/success":
                return qaSent(p);
            case "/testqa":
                return readingPage();
            case "/api/wenti":
                return json(filter(facilities, "street", p.get("street")));
            case "/api/travel":
                return json(travel);
            case "/api/read/book_types":
                return json(bookTypes);
            case "/api/read/book":
                return page(filter(books, "type", p.get("type")), p, 5001);
            case "/api/read/listenbook":
                return page(filter(listen, "type", p.get("type")), p, 5001);
            case "/api/read/video":
                return page(filter(videos, "type", p.get("type")), p, 5001);
            case "/api/read/recommend":
                return recommend();
            default:
                break;
        }
        Matcher m = DETAIL.matcher(path);
        if (m.matches()) {
            JsonElement item = detail(m.group(1), m.group(2), p);
            if (item != null) {
                return json(item);
            }
        }
        return new Reply(404, JSON, status(404, "没有这个地址：" + path));
    }

    private JsonElement detail(String base, String id, Map<String, String> p) {
        switch (base) {
            case "/api/shequfengcai/book":
                return byId(books, id);
            case "/api/shequfengcai":
                return byId(showcase, id);
            case "/api/huodong/questionnaires": {
                JsonObject q = byId(questionnaires, id);
                return q == null ? null : questionView(q, auth(p));
            }
            case "/api/huodong": {
                JsonObject ev = byId(events, id);
                return ev == null ? null : eventView(ev, auth(p));
            }
            case "/api/wenti":
                return byId(facilities, id);
            case "/api/travel":
                for (JsonElement t : travel) {
                    JsonObject item = byId(t.getAsJsonObject().getAsJsonArray("list"), id);
                    if (item != null) {
                        return item;
                    }
                }
                return null;
            case "/api/message": {
                for (JsonElement n : notices) {
                    if (str(n, "pid").equals(id)) {
                        return n;
                    }
                }
                return null;
            }
            case "/api/read/listenbook":
                return byId(listen, id);
            default:
                return byId(videos, id);
        }
    }

    // ---- accounts ----

    private Reply captcha(Map<String, String> p) {
        int bad = checkRegistration(p);
        if (bad != 0) {
            return code(bad);
        }
        String phone = p.get("phone");
        String c = digits(6);
        captchas.put(phone, c);
        captchaExpiry.put(phone, System.currentTimeMillis() + CAPTCHA_MILLIS);
        lastCaptcha.put(phone, c);
        text(phone, "您的注册验证码是 " + c + "，5分钟内有效。");
        return code(1, "验证码已发送");
    }

    private Reply register(Map<String, String> p) {
        int bad = checkRegistration(p);
        if (bad != 0) {
            return code(bad);
        }
        String phone = p.get("phone");
        if (blank(p.get("captcha"))) {
            return code(1000);
        }
        Long expiry = captchaExpiry.get(phone);
        if (!p.get("captcha").equals(captchas.get(phone)) || expiry == null || expiry < System.currentTimeMillis()) {
            return code(1013);
        }
        captchas.remove(phone);
        captchaExpiry.remove(phone);
        Account a = new Account();
        a.phone = phone;
        a.password = p.get("password");
        a.name = p.get("name");
        a.nickname = p.get("nickname");
        a.idcard = p.get("idcard");
        a.street = p.get("street");
        a.community = p.get("community");
        a.job = a.degree = a.salary = "";
        a.can_comment = true;
        accounts.put(phone, a);
        System.out.println("[服务] 新用户注册：" + phone);
        return code(1, "注册成功");
    }

    /** The field rules of registration; 0 when all hold, else the code of the first broken rule. */
    private int checkRegistration(Map<String, String> p) {
        for (String k : new String[]{"name", "nickname", "phone", "street", "community", "password", "idcard"}) {
            if (blank(p.get(k))) {
                return 1000;
            }
        }
        if (!p.get("phone").matches("1\\d{10}")) {
            return 1003;
        }
        if (!p.get("name").matches("[\\u4e00-\\u9fa5]{2,6}")) {
            return 1001;
        }
        if (!p.get("nickname").matches("[\\u4e00-\\u9fa50-9a-zA-Z]{1,16}")) {
            return 1002;
        }
        if (!p.get("password").matches("[0-9a-zA-Z]{6,12}")) {
            return 1009;
        }
        if (!streetHas(p.get("street"), p.get("community"))) {
            return 1004;
        }
        if (!p.get("idcard").matches("\\d{15}|\\d{17}[0-9Xx]")) {
            return 1005;
        }
        if (accounts.containsKey(p.get("phone"))) {
            return 1007;
        }
        for (Account a : accounts.values()) {
            if (a.idcard.equalsIgnoreCase(p.get("idcard"))) {
                return 1006;
            }
        }
        return 0;
    }

    private boolean streetHas(String street, String community) {
        for (JsonElement s : streets) {
            if (str(s, "street").equals(street)) {
                for (JsonElement c : s.getAsJsonObject().getAsJsonArray("community")) {
                    if (c.getAsString().equals(community)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private Reply login(Map<String, String> p) {
        if (blank(p.get("phone")) || blank(p.get("password"))) {
            return code(1000);
        }
        Account a = accounts.get(p.get("phone"));
        if (a == null || !a.password.equals(p.get("password"))) {
            return code(1010);
        }
        String token = hex(16);
        tokens.put(token, a.phone);
        return code(1, token);
    }

    private Reply findPassword(Map<String, String> p) {
        if (blank(p.get("phone"))) {
            return code(1000);
        }
        Account a = accounts.get(p.get("phone"));
        if (a == null) {
            return code(1100);
        }
        a.password = digits(6);
        lastPassword.put(a.phone, a.password);
        text(a.phone, "您的密码已重置，新密码是 " + a.password + "，请登录后及时修改。");
        return code(1, "新密码已发送");
    }

    /** The account the request's phone and token name, or null. */
    private Account auth(Map<String, String> p) {
        String phone = p.get("phone");
        String token = p.get("token");
        if (phone == null || token == null || !phone.equals(tokens.get(token))) {
            return null;
        }
        return accounts.get(phone);
    }

    private static boolean hasLogin(Map<String, String> p) {
        return !blank(p.get("phone")) && !blank(p.get("token")) && !"null".equals(p.get("phone"));
    }

    private Reply user(Map<String, String> p) {
        if (!hasLogin(p)) {
            return code(1000);
        }
        Account a = auth(p);
        if (a == null) {
            return code(1010);
        }
        JsonObject d = new JsonObject();
        d.addProperty("phone", a.phone);
        d.addProperty("name", a.name);
        d.addProperty("nickname", a.nickname);
        d.addProperty("idcard", a.idcard);
        d.addProperty("street", a.street);
        d.addProperty("community", a.community);
        d.addProperty("job", a.job);
        d.addProperty("degree", a.degree);
        d.addProperty("salary", a.salary);
        d.addProperty("credits", a.credits);
        d.addProperty("can_comment", a.can_comment);
        JsonObject r = new JsonObject();
        r.addProperty("code", 1);
        r.add("data", d);
        return json(r);
    }

    private Reply edit(Map<String, String> p) {
        if (!hasLogin(p)) {
            return code(1000);
        }
        Account a = auth(p);
        if (a == null) {
            return code(1012);
        }
        if (p.containsKey("newpassword")) {
            String n = p.get("newpassword");
            if (!a.password.equals(p.get("password"))) {
                return code(1010);
            }
            if (n.length() < 4 || n.length() > 16) {
                return code(1012);
            }
            if (n.equals(a.password)) {
                return code(8001);
            }
            a.password = n;
        } else if (p.containsKey("nickname")) {
            String n = p.get("nickname");
            if (!n.matches("[\\u4e00-\\u9fa50-9a-zA-Z]{1,16}")) {
                return code(1002);
            }
            if (n.equals(a.nickname)) {
                return code(8001);
            }
            a.nickname = n;
        } else if (p.containsKey("street")) {
            if (!streetHas(p.get("street"), p.get("community"))) {
                return code(1004);
            }
            if (p.get("street").equals(a.street) && p.get("community").equals(a.community)) {
                return code(8001);
            }
            a.street = p.get("street");
            a.community = p.get("community");
        } else if (p.containsKey("job") || p.containsKey("degree") || p.containsKey("salary")) {
            String key = p.containsKey("job") ? "job" : p.containsKey("degree") ? "degree" : "salary";
            String v = p.get(key);
            String old = key.equals("job") ? a.job : key.equals("degree") ? a.degree : a.salary;
            if (blank(v)) {
                return code(1000);
            }
            if (v.equals(old)) {
                return code(8001);
            }
            if (key.equals("job")) {
                a.job = v;
            } else if (key.equals("degree")) {
                a.degree = v;
            } else {
                a.salary = v;
            }
        } else {
            return code(1000);
        }
        return code(1, "修改成功");
    }

    private Reply signIn(Map<String, String> p) {
        if (!hasLogin(p)) {
            return code(1000);
        }
        Account a = auth(p);
        if (a == null) {
            return code(1012);
        }
        long t = System.currentTimeMillis();
        if (t - a.signedAt < DAY_MILLIS) {
            return code(3001);
        }
        a.signedAt = t;
        a.credits += settings.get("login_add_credits").getAsInt();
        return code(1, "签到成功");
    }

    private void text(String phone, String message) {
        System.out.println("[短信] 发往 " + phone + "：" + message);
        System.out.flush();
    }

    // ---- events ----

    private Map<String, String> joinsOf(String eventId) {
        Map<String, String> m = joins.get(eventId);
        if (m == null) {
            joins.put(eventId, m = new HashMap<>());
        }
        return m;
    }

    private static Set<String> setOf(Map<String, Set<String>> map, String key) {
        Set<String> s = map.get(key);
        if (s == null) {
            map.put(key, s = new HashSet<>());
        }
        return s;
    }

    /** Events still running are in "exchange"; those that have ended are in "past". */
    private static String sectionOf(JsonObject ev) {
        return str(ev, "end_time").compareTo(now()) > 0 ? "exchange" : "past";
    }

    /**
     * "common" events belong to the evaluation block; any other type asked for means the talking
     * block's events (seeded as "train"), as the app itself only tells "common" from the rest.
     */
    private static boolean typeMatches(String asked, String type) {
        return asked == null || asked.equals(type) || (!"common".equals(asked) && !"common".equals(type));
    }

    private JsonObject eventView(JsonObject ev, Account a) {
        JsonObject v = ev.deepCopy();
        String id = str(ev, "id");
        v.addProperty("section", sectionOf(ev));
        v.addProperty("comment_count", ev.getAsJsonArray("comment").size());
        String status = a == null ? null : joinsOf(id).get(a.phone);
        v.addProperty("status", status == null ? "" : status);
        v.addProperty("zan", a != null && setOf(likes, id).contains(a.phone) ? "yes" : "no");
        v.remove("qa");
        return v;
    }

    private Reply events(Map<String, String> p) {
        Account a = auth(p);
        String section = p.get("section");
        String type = p.get("type");
        JsonArray list = new JsonArray();
        for (JsonElement e : events) {
            JsonObject ev = e.getAsJsonObject();
            if ((section == null || section.equals(sectionOf(ev))) && typeMatches(type, str(ev, "type"))) {
                list.add(eventView(ev, a));
            }
        }
        return page(list, p, 2001);
    }

    /** Events the user joined whose questionnaire the user has not sent yet. */
    private Reply pendingQa(Map<String, String> p) {
        if (!hasLogin(p)) {
            return code(1000);
        }
        Account a = auth(p);
        if (a == null) {
            return code(1012);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : events) {
            JsonObject ev = e.getAsJsonObject();
            if (pending(ev, a)) {
                JsonObject q = new JsonObject();
                q.addProperty("huodong_id", str(ev, "id"));
                q.addProperty("title", str(ev, "title"));
                list.add(q);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("code", 1);
        r.add("msg", list);
        return json(r);
    }

    private boolean pending(JsonObject ev, Account a) {
        String id = str(ev, "id");
        return ev.has("qa") && joinsOf(id).containsKey(a.phone) && !setOf(qaSent, id).contains(a.phone);
    }

    private Reply join(Map<String, String> p) {
        if (!hasLogin(p)) {
            return code(1000);
        }
        Account a = auth(p);
        if (a == null) {
            return code(1012);
        }
        JsonObject ev = byId(events, p.get("huodong_id"));
        if (ev == null || str(ev, "join_deadline").compareTo(now()) < 0) {
            return code(4002);
        }
        Map<String, String> joined = joinsOf(str(ev, "id"));
        if (joined.containsKey(a.phone)) {
            return code(4003);
        }
        String street = str(ev, "join_user_street");
        String community = str(ev, "join_user_community");
        if ((!street.isEmpty() && !street.equals(a.street)) || (!community.isEmpty() && !community.equals(a.community))) {
            return code(4004);
        }
        joined.put(a.phone, "joined");
        text(a.phone, "您已报名“" + str(ev, "title") + "”，审核结果将以短信通知。");
        return code(1, "报名成功");
    }

    private Reply comment(Map<String, String> p) {
        if (!hasLogin(p)) {
            return code(1000);
        }
        Account a = auth(p);
        if (a == null) {
            return code(1012);
        }
        JsonObject ev = byId(events, p.get("huodong_id"));
        if (blank(p.get("content"))) {
            return code(1000);
        }
        if (ev == null || !a.can_comment || !"exchange".equals(sectionOf(ev)) || pending(ev, a)) {
            return code(4001);
        }
        JsonObject c = new JsonObject();
        c.addProperty("nickname", a.nickname);
        c.addProperty("create_at", now());
        c.addProperty("content", p.get("content").trim());
        JsonArray list = ev.getAsJsonArray("comment");
        JsonArray fresh = new JsonArray();
        fresh.add(c);
        fresh.addAll(list);
        ev.add("comment", fresh);
        return code(1, "评论成功");
    }

    private Reply zan(Map<String, String> p) {
        if (!hasLogin(p)) {
            return code(1000);
        }
        Account a = auth(p);
        if (a == null) {
            return code(1012);
        }
        JsonObject ev = byId(events, p.get("huodong_id"));
        if (ev == null) {
            return code(1000);
        }
        if (!setOf(likes, str(ev, "id")).add(a.phone)) {
            return code(7001);
        }
        ev.addProperty("zan_count", ev.get("zan_count").getAsInt() + 1);
        return code(1, "点赞成功");
    }

    // ---- questionnaires ----

    private JsonObject questionView(JsonObject q, Account a) {
        JsonObject v = q.deepCopy();
        String answer = a == null ? null : answersOf(str(q, "id")).get(a.phone);
        v.addProperty("answer", answer == null ? "" : answer);
        return v;
    }

    private Map<String, String> answersOf(String id) {
        Map<String, String> m = answers.get(id);
        if (m == null) {
            answers.put(id, m = new HashMap<>());
        }
        return m;
    }

    /** The questionnaire list of a block: section names the event type ("common" or the other). */
    private Reply questionnaires(Map<String, String> p) {
        Account a = auth(p);
        JsonArray list = new JsonArray();
        for (JsonElement e : questionnaires) {
            if (typeMatches(p.get("section"), str(e, "type"))) {
                list.add(questionView(e.getAsJsonObject(), a));
            }
        }
        return page(list, p, 2001);
    }

    /** An answer to a questionnaire: phone, token, questionnaire_id and answer. */
    private Reply answer(Map<String, String> p) {
        if (!hasLogin(p)) {
            return code(1000);
        }
        Account a = auth(p);
        if (a == null) {
            return code(1012);
        }
        JsonObject q = byId(questionnaires, p.get("questionnaire_id"));
        if (q == null || blank(p.get("answer"))) {
            return code(1000);
        }
        if (answersOf(str(q, "id")).put(a.phone, p.get("answer").trim()) == null) {
            a.credits += settings.get("qa_add_credits").getAsInt();
        }
        return code(1, "提交成功");
    }

    /** The web questionnaire of an event the user joined (DialogQa); it is sent to /api/qa/success. */
    private Reply qaPage(Map<String, String> p) {
        Account a = auth(p);
        JsonObject ev = byId(events, p.get("huodong_id"));
        if (a == null) {
            return html("调查问卷", "<p>用户信息有误，请重新登录。</p>");
        }
        if (ev == null || !ev.has("qa")) {
            return html("调查问卷", "<p>没有找到这份问卷。</p>");
        }
        if (setOf(qaSent, str(ev, "id")).contains(a.phone)) {
            return html("调查问卷", "<p>您已经填写过这份问卷，谢谢！</p>");
        }
        StringBuilder b = new StringBuilder("<form method=\"post\" action=\"/api/qa/success\">");
        b.append(hidden("phone", a.phone)).append(hidden("token", p.get("token"))).append(hidden("huodong_id", str(ev, "id")));
        b.append("<p>").append(esc(str(ev, "title"))).append("</p>");
        JsonArray qa = ev.getAsJsonArray("qa");
        for (int i = 0; i < qa.size(); i++) {
            b.append("<p>").append(i + 1).append(". ").append(esc(str(qa.get(i), "q"))).append("</p>");
            JsonArray options = qa.get(i).getAsJsonObject().getAsJsonArray("options");
            for (int k = 0; k < options.size(); k++) {
                b.append("<label><input type=\"radio\" name=\"q").append(i).append("\" value=\"").append(esc(options.get(k).getAsString()))
                        .append(k == 0 ? "\" checked>" : "\">").append(esc(options.get(k).getAsString())).append("</label> ");
            }
        }
        b.append("<p><input type=\"submit\" value=\"提交\"></p></form>");
        return html("调查问卷", b.toString());
    }

    private Reply qaSent(Map<String, String> p) {
        Account a = auth(p);
        JsonObject ev = byId(events, p.get("huodong_id"));
        if (a == null || ev == null || !ev.has("qa")) {
            return html("调查问卷", "<p>提交失败，请重新登录后再试。</p>");
        }
        if (setOf(qaSent, str(ev, "id")).add(a.phone)) {
            a.credits += settings.get("qa_add_credits").getAsInt();
            StringBuilder got = new StringBuilder();
            for (int i = 0; i < ev.getAsJsonArray("qa").size(); i++) {
                got.append(' ').append(p.get("q" + i));
            }
            String picks = got.toString().trim();
            qaPicks.put(a.phone + " " + str(ev, "id"), picks);
            System.out.println("[服务] " + a.phone + " 提交了“" + str(ev, "title") + "”的问卷：" + picks);
        }
        return html("提交成功", "<p>问卷提交成功，谢谢您的参与！</p>");
    }

    private Reply readingPage() {
        StringBuilder b = new StringBuilder();
        for (JsonElement r : reading) {
            b.append("<h3>").append(esc(str(r, "title"))).append("</h3><p>").append(esc(str(r, "text"))).append("</p>");
        }
        return html("必知必会", b.toString());
    }

    // ---- notices, reading ----

    private Reply notices(String startTime) {
        String since = startTime == null ? "" : startTime.replace('+', ' ');
        JsonArray list = new JsonArray();
        for (JsonElement n : notices) {
            if (str(n, "create_at").compareTo(since) > 0) {
                list.add(n);
            }
        }
        return json(list);
    }

    private Reply recommend() {
        JsonObject msg = new JsonObject();
        msg.add("booklist", first(books, 6));
        msg.add("listenbooklist", first(listen, 6));
        msg.add("videolist", first(videos, 6));
        JsonObject r = new JsonObject();
        r.addProperty("code", 1);
        r.add("msg", msg);
        return json(r);
    }

    // ---- helpers ----

    /** Page "page" (from 1) of ten: {"code":1,"msg":[...]}, or {"code":lastCode,"msg":"..."} past the end. */
    private Reply page(JsonArray all, Map<String, String> p, int lastCode) {
        int page;
        try {
            page = Integer.parseInt(p.get("page"));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || from >= all.size()) {
            return code(lastCode, "没有更多数据了");
        }
        JsonArray msg = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) {
            msg.add(all.get(i));
        }
        JsonObject r = new JsonObject();
        r.addProperty("code", 1);
        r.add("msg", msg);
        return json(r);
    }

    private static JsonArray filter(JsonArray all, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (value == null || value.equals(str(e, key))) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonArray first(JsonArray all, int n) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < Math.min(n, all.size()); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static JsonObject byId(JsonArray all, String id) {
        for (JsonElement e : all) {
            if (str(e, "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            b.append(String.format("%02x", random.nextInt(256)));
        }
        return b.toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + esc(value == null ? "" : value) + "\">";
    }

    private static Reply json(JsonElement e) {
        return new Reply(200, JSON, new Gson().toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply code(int code) {
        return code(code, message(code));
    }

    private static Reply code(int code, String msg) {
        return new Reply(200, JSON, status(code, msg));
    }

    private static byte[] status(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return new Gson().toJson(r).getBytes(StandardCharsets.UTF_8);
    }

    private static String message(int code) {
        switch (code) {
            case 1000: return "缺少必填项";
            case 1001: return "姓名不正确";
            case 1002: return "昵称不正确";
            case 1003: return "手机号码不正确";
            case 1004: return "街道或社区不正确";
            case 1005: return "身份证号不正确";
            case 1006: return "身份证号已注册";
            case 1007: return "手机号码已注册";
            case 1009: return "注册信息有误";
            case 1010: return "手机号码或密码错误";
            case 1012: return "用户信息有误";
            case 1013: return "验证码错误或已过期";
            case 1100: return "找回密码失败，请重试";
            case 3001: return "24小时内只能签到一次";
            case 4001: return "不能评论";
            case 4002: return "报名已截止";
            case 4003: return "已经报过名了";
            case 4004: return "不在活动限定的街道社区";
            case 7001: return "已经点过赞了";
            case 8001: return "和原来的一样，无需修改";
            default: return "出错了";
        }
    }

    private static Reply html(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
        return new Reply(200, HTML, html.getBytes(StandardCharsets.UTF_8));
    }

    private Reply file(String path) throws IOException {
        // Each audio chapter and video episode has its own address; all are served from one placeholder file.
        path = path.startsWith("/media/listen/") ? "/media/chapter.mp3" : path.startsWith("/media/video/") ? "/media/film.mp4" : path;
        File f = new File(dir, path.substring(1)).getCanonicalFile();
        File root = new File(dir, "media").getCanonicalFile();
        if (!f.getPath().startsWith(root.getPath() + File.separator) || !f.isFile()) {
            return new Reply(404, JSON, status(404, "没有这个文件：" + path));
        }
        String n = f.getName();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".txt") ? "text/plain; charset=utf-8"
                : n.endsWith(".mp3") ? "audio/mpeg" : n.endsWith(".mp4") ? "video/mp4"
                : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(f.toPath()));
    }
}
