// Stand-in for the app's server: its state and the answers of the 30 endpoints the app calls,
// written for this project from the app's call sites. Every answer is computed from the data in
// stubs/appserver/seed.json and the calls made so far.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {
    /** Base of the URLs given to uploaded files; GET on it serves them. */
    static final String FILE_URL = "http://apis.talent-app.example/apis/files/";

    private static final Pattern API = Pattern.compile("/apis/(?:(sso)|frontAppBiz|zjycFrontAppBiz|appBiz)/(.+)");

    /** Calls that need "Authorization: Bearer <access_token>". */
    private static final Set<String> USER_APIS = new HashSet<>(Arrays.asList(
            "sso/replacePhone", "sso/updatePassword", "app/user/getInfo", "app/user/update",
            "app/user/uploadAvatar", "qiniu/upload", "ideaback/createIdeaback", "app/user/createAndUpdate",
            "app/user/collect/list", "app/user/study", "app/course/collect", "app/course/signup",
            "app/home/userTap"));

    /** Seconds an access token stays valid (the login answer's expires_in); a test may shorten it. */
    public long expiresIn = 7200;

    /** An account, keyed by its phone. Course lists hold course ids, latest first. */
    public static class User {
        public String phone;
        /** Uppercase MD5 hex of the password, as the app sends it; null until one is set. */
        public String password;
        public String nickname;
        public String email;
        public String gender;
        public String birthday;
        public String avatar;
        public String wechatAvatar;
        public final List<String> collects = new ArrayList<>();
        public final List<String> signups = new ArrayList<>();
        /** Courses signed up for or watched. */
        public final List<String> learning = new ArrayList<>();
        /** Last saved position (seconds) per singleCourseId. */
        public final Map<String, Long> positions = new HashMap<>();
        public final List<Progress> progress = new ArrayList<>();
        /** The last userTap body: [{"pid":..,"tabId":..}, ...]. */
        public JsonArray targets;
    }

    /** One createAndUpdate call; studied = seconds added beyond the section's last position. */
    public static class Progress {
        public String goodsUniqueCode;
        public String singleCourseId;
        public long lastViewingTime;
        public long studied;
        public LocalDate day;
    }

    public static class Feedback {
        public String phone;
        public String description;
        public String url;
    }

    /** An HTTP answer. */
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

    private static class Token {
        User user;
        long expiresAt;
    }

    private final JsonObject seed;
    private final JsonArray courses;
    /** The course of each singleCourseId. */
    private final Map<String, JsonObject> sectionCourse = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, User> refreshTokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Reply> files = new HashMap<>();
    private final List<Feedback> feedback = new ArrayList<>();
    private final Random random = new Random();

    Store() {
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/appserver/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read stubs/appserver/seed.json", e);
        }
        courses = seed.getAsJsonArray("courses");
        for (JsonElement c : courses) {
            for (JsonElement chapter : c.getAsJsonObject().getAsJsonArray("chapters")) {
                for (JsonElement s : chapter.getAsJsonObject().getAsJsonArray("sections")) {
                    sectionCourse.put(str(s.getAsJsonObject(), "singleCourseId"), c.getAsJsonObject());
                }
            }
        }
        JsonObject u = seed.getAsJsonObject("user");
        User user = newUser(str(u, "phone"));
        user.password = md5(str(u, "password"));
        user.nickname = str(u, "nickname");
        user.email = str(u, "email");
        user.gender = str(u, "gender");
        user.birthday = str(u, "birthday");
        user.avatar = str(u, "avatar");
        user.wechatAvatar = str(u, "wechatAvatar");
    }

    // ---- accessors for tests ----

    /** The code last sent to phone for smsModuleType type, or null. */
    public synchronized String smsCode(String phone, String type) {
        return smsCodes.get(phone + "|" + type);
    }

    public synchronized User user(String phone) {
        return users.get(phone);
    }

    public synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedback);
    }

    // ---- requests ----

    synchronized Reply handle(String path, Map<String, String> query, byte[] body, String contentType,
                              String authorization) {
        if (path.startsWith("/apis/files/")) {
            Reply file = files.get(path.substring("/apis/files/".length()));
            return file == null ? notFound() : file;
        }
        Matcher m = API.matcher(path);
        if (!m.matches()) {
            return notFound();
        }
        String api = m.group(1) != null ? "sso/" + m.group(2) : m.group(2);
        JsonElement in = null;
        if (body.length > 0 && (contentType == null || !contentType.startsWith("multipart/"))) {
            try {
                in = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                return fail("请求格式错误");
            }
        }
        JsonObject p = in != null && in.isJsonObject() ? in.getAsJsonObject() : new JsonObject();
        JsonObject q = new JsonObject();
        for (Map.Entry<String, String> e : query.entrySet()) {
            q.addProperty(e.getKey(), e.getValue());
        }
        User me = signedIn(authorization);
        switch (api) {
            case "sso/userAgreement.html":
                return html("用户协议", "使用本应用即表示您同意遵守本协议。");
            case "sso/privatePolicy.html":
                return html("隐私政策", "我们仅为提供课程服务收集必要的信息。");
            case "sso/registerSms": {
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(str(p, "phone") + "|" + str(p, "smsModuleType"), code);
                System.out.println("appserver: SMS code for " + str(p, "phone") + " (type "
                        + str(p, "smsModuleType") + "): " + code);
                return ok(new JsonPrimitive("验证码已发送"));
            }
            case "sso/mobileVerifyCodeLogin": {
                String phone = str(p, "mobile");
                if (!takeCode(phone, "1", str(p, "verificationCode"))) {
                    return fail("验证码错误");
                }
                User user = users.get(phone);
                return login(user != null ? user : newUser(phone));
            }
            case "sso/mobilePassLogin": {
                User user = users.get(str(p, "mobile"));
                if (user == null || user.password == null || !user.password.equals(str(p, "password"))) {
                    return fail("手机号或密码错误");
                }
                return login(user);
            }
            case "sso/oneClickLogin": {
                String gyuid = str(p, "gyuid");
                String token = str(p, "token");
                if (gyuid == null || token == null || !gyuid.startsWith("gyuid-") || !token.startsWith("gy-")
                        || !gyuid.substring(6).equals(token.substring(3))) {
                    return fail("一键登录失败");
                }
                String phone = token.substring(3);
                User user = users.get(phone);
                return login(user != null ? user : newUser(phone));
            }
            case "sso/refresh": {
                User user = refreshTokens.remove(str(p, "refreshToken"));
                if (user == null) {
                    return fail("登录已失效，请重新登录");
                }
                return login(user);
            }
            case "app/home/homeTopTab":
                return ok(seed.get("homeTabs"));
            case "app/home/homeBanner":
                return ok(seed.get("banners"));
            case "app/home/homeHotCourse": {
                List<JsonObject> list = withTabs(p.get("tabIds"));
                list.sort(Comparator.comparingLong((JsonObject c) -> c.get("watchQuantity").getAsLong()).reversed());
                JsonArray rows = new JsonArray();
                for (JsonObject c : list.subList(0, Math.min(4, list.size()))) {
                    rows.add(row(c));
                }
                return ok(rows);
            }
            case "app/home/homeRecommendCourse":
                return ok(page(withTabs(p.get("tabIds")), p));
            case "app/home/homeSearchItems":
                return ok(seed.get("searchItems"));
            case "app/home/homeSearch":
                return ok(page(search(p), p));
            case "app/home/homeSearchFilters/top":
                return ok(tabs(seed.getAsJsonArray("subjects"), 0, false));
            case "app/home/homeSearchFilters/items":
            case "app/home/homeSearchFilters/items/subjects":
                return ok(children(seed.getAsJsonArray("subjects"), str(q, "tabId"), false));
            case "app/home/learningTarget/top":
                return ok(tabs(seed.getAsJsonArray("targets"), 0, false));
            case "app/home/learningTarget/items":
                return ok(children(seed.getAsJsonArray("targets"), str(q, "tabId"), true));
            case "app/course/detail": {
                JsonObject c = find(courses, "id", str(q, "coursePackageId"));
                if (c == null) {
                    return fail("课程不存在");
                }
                String id = str(c, "id");
                JsonObject pack = new JsonObject();
                pack.addProperty("name", str(c, "name"));
                pack.addProperty("watchQuantity", str(c, "watchQuantity"));
                pack.addProperty("isCollect", me != null && me.collects.contains(id) ? "1" : "0");
                pack.addProperty("isSignup", me != null && me.signups.contains(id) ? "1" : "0");
                pack.addProperty("goodsUniqueCode", str(c, "goodsUniqueCode"));
                pack.addProperty("introduce", str(c, "introduce"));
                JsonObject company = find(seed.getAsJsonArray("companies"), "id", str(c, "companyId")).deepCopy();
                company.remove("id");
                int count = 0;
                for (JsonElement e : courses) {
                    count += str(e.getAsJsonObject(), "companyId").equals(str(c, "companyId")) ? 1 : 0;
                }
                company.addProperty("courseQuantity", String.valueOf(count));
                JsonObject result = new JsonObject();
                result.add("appCoursePackage", pack);
                result.add("appCourseCompany", company);
                return ok(result);
            }
            case "app/course/detail/directory": {
                JsonObject c = find(courses, "id", str(q, "coursePackageId"));
                if (c == null) {
                    return fail("课程不存在");
                }
                List<JsonObject> chapters = new ArrayList<>();
                for (JsonElement e : c.getAsJsonArray("chapters")) {
                    JsonObject chapter = new JsonObject();
                    chapter.addProperty("name", str(e.getAsJsonObject(), "name"));
                    JsonArray items = new JsonArray();
                    for (JsonElement s : e.getAsJsonObject().getAsJsonArray("sections")) {
                        items.add(section(c, s.getAsJsonObject(), me));
                    }
                    chapter.add("items", items);
                    chapters.add(chapter);
                }
                return ok(page(chapters, q));
            }
            default:
                break;
        }
        if (!USER_APIS.contains(api)) {
            return notFound();
        }
        if (me == null) {
            return fail("请先登录");
        }
        User user = me;
        switch (api) {
            case "sso/replacePhone": {
                String phone = str(p, "newPhone");
                if (!takeCode(phone, "6", str(p, "newPhoneCode"))) {
                    return fail("验证码错误");
                }
                if (users.containsKey(phone)) {
                    return fail("该手机号已注册");
                }
                users.remove(user.phone);
                user.phone = phone;
                users.put(phone, user);
                JsonObject result = new JsonObject();
                result.addProperty("phone", phone);
                return ok(result);
            }
            case "sso/updatePassword":
                user.password = str(p, "password");
                return ok(true);
            case "app/user/getInfo": {
                JsonObject result = new JsonObject();
                result.addProperty("phone", user.phone);
                result.addProperty("nickname", user.nickname);
                result.addProperty("email", user.email);
                result.addProperty("gender", user.gender);
                result.addProperty("birthday", user.birthday);
                result.addProperty("avatar", user.avatar);
                result.addProperty("wechatAvatar", user.wechatAvatar);
                return ok(result);
            }
            case "app/user/update":
                user.nickname = p.has("nickname") ? str(p, "nickname") : user.nickname;
                user.email = p.has("email") ? str(p, "email") : user.email;
                user.gender = p.has("gender") ? str(p, "gender") : user.gender;
                user.birthday = p.has("birthday") ? str(p, "birthday") : user.birthday;
                user.avatar = p.has("avatar") ? str(p, "avatar") : user.avatar;
                return ok(true);
            case "app/user/uploadAvatar":
            case "qiniu/upload": {
                String[] part = AppServer.filePart(body, contentType);
                if (part == null) {
                    return fail("请选择文件");
                }
                String name = part[0];
                String id = UUID.randomUUID().toString().replace("-", "")
                        + (name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "");
                files.put(id, new Reply(200, part[1], part[2].getBytes(StandardCharsets.ISO_8859_1)));
                return ok(new JsonPrimitive(FILE_URL + id));
            }
            case "ideaback/createIdeaback": {
                Feedback f = new Feedback();
                f.phone = user.phone;
                f.description = str(p, "description");
                f.url = str(p, "url");
                feedback.add(f);
                return ok(true);
            }
            case "app/user/createAndUpdate": {
                String sectionId = str(p, "singleCourseId");
                JsonObject c = sectionCourse.get(sectionId);
                if (c == null) {
                    return fail("课程不存在");
                }
                Progress pr = new Progress();
                pr.goodsUniqueCode = str(p, "goodsUniqueCode");
                pr.singleCourseId = sectionId;
                pr.lastViewingTime = p.has("lastViewingTime") ? p.get("lastViewingTime").getAsLong() : 0;
                Long last = user.positions.get(sectionId);
                pr.studied = Math.max(0, pr.lastViewingTime - (last == null ? 0 : last));
                pr.day = LocalDate.now();
                user.progress.add(pr);
                user.positions.put(sectionId, pr.lastViewingTime);
                toFront(user.learning, str(c, "id"));
                return ok(true);
            }
            case "app/user/collect/list":
                return ok(page(courses(user.collects), q));
            case "app/user/study": {
                long today = 0;
                long total = 0;
                for (Progress pr : user.progress) {
                    total += pr.studied;
                    today += pr.day.equals(LocalDate.now()) ? pr.studied : 0;
                }
                JsonObject result = new JsonObject();
                result.addProperty("todayStudyTime", String.valueOf(today / 60));
                result.addProperty("totalStudyTime", String.valueOf(total / 60));
                result.add("dtoList", page(courses(user.learning), q));
                return ok(result);
            }
            case "app/course/collect": {
                JsonObject c = find(courses, "id", str(p, "coursePackageId"));
                if (c == null) {
                    return fail("课程不存在");
                }
                if (!user.collects.remove(str(c, "id"))) {
                    user.collects.add(0, str(c, "id"));
                }
                return ok(true);
            }
            case "app/course/signup": {
                JsonObject c = find(courses, "goodsUniqueCode", str(p, "goodsUniqueCode"));
                if (c == null) {
                    return fail("课程不存在");
                }
                if (!user.signups.contains(str(c, "id"))) {
                    user.signups.add(0, str(c, "id"));
                }
                toFront(user.learning, str(c, "id"));
                return ok(true);
            }
            default: // app/home/userTap
                user.targets = in != null && in.isJsonArray() ? in.getAsJsonArray() : new JsonArray();
                return ok(true);
        }
    }

    // ---- helpers ----

    private User newUser(String phone) {
        User user = new User();
        user.phone = phone;
        users.put(phone, user);
        return user;
    }

    private User signedIn(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        Token t = accessTokens.get(authorization.substring(7).trim());
        return t != null && t.expiresAt > System.currentTimeMillis() ? t.user : null;
    }

    private Reply login(User user) {
        Token t = new Token();
        t.user = user;
        t.expiresAt = System.currentTimeMillis() + expiresIn * 1000;
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, t);
        refreshTokens.put(refresh, user);
        JsonObject result = new JsonObject();
        result.addProperty("access_token", access);
        result.addProperty("refresh_token", refresh);
        result.addProperty("expires_in", expiresIn);
        result.addProperty("phone", user.phone);
        return ok(result);
    }

    /** Checks and uses up the code sent to phone for the given purpose. */
    private boolean takeCode(String phone, String type, String code) {
        String key = phone + "|" + type;
        if (code == null || !code.equals(smsCodes.get(key))) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    /** The first object of list whose key has the given value, or null. */
    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> courses(List<String> ids) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids) {
            list.add(find(courses, "id", id));
        }
        return list;
    }

    /** Courses carrying any of the tab ids; all of them when tabIds is missing or empty. */
    private List<JsonObject> withTabs(JsonElement tabIds) {
        Set<String> wanted = strings(tabIds);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : courses) {
            boolean match = wanted.isEmpty();
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("tabs")) {
                match |= wanted.contains(t.getAsString());
            }
            if (match) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /**
     * homeSearch: keyword in name or belongName, tabs, price ranges ("min-max" item codes, max
     * optional), course types, teaching type, then the chosen order.
     */
    private List<JsonObject> search(JsonObject p) {
        String blurry = str(p, "blurry") == null ? "" : str(p, "blurry").trim().toLowerCase();
        Set<String> types = strings(p.get("courseTypes"));
        Set<String> prices = strings(p.get("priceFilters"));
        String teachType = str(p, "teachType");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : withTabs(p.get("tabIds"))) {
            double price = c.get("salesPrice").getAsDouble();
            boolean priceMatch = prices.isEmpty();
            for (String range : prices) {
                String[] r = range.split("-", -1);
                priceMatch |= price >= Double.parseDouble(r[0]) && (r[1].isEmpty() || price <= Double.parseDouble(r[1]));
            }
            if ((str(c, "name") + " " + str(c, "belongName")).toLowerCase().contains(blurry) && priceMatch
                    && (types.isEmpty() || types.contains(str(c, "courseType")))
                    && (teachType == null || teachType.isEmpty() || teachType.equals(str(c, "teachType")))) {
                list.add(c);
            }
        }
        String order = str(p, "complexOrder");
        if ("hot".equals(order)) {
            list.sort(Comparator.comparingLong((JsonObject c) -> c.get("watchQuantity").getAsLong()).reversed());
        } else if ("new".equals(order)) {
            list.sort(Comparator.comparingLong((JsonObject c) -> c.get("id").getAsLong()).reversed());
        } else if ("priceAsc".equals(order)) {
            list.sort(Comparator.comparingDouble((JsonObject c) -> c.get("salesPrice").getAsDouble()));
        } else if ("priceDesc".equals(order)) {
            list.sort(Comparator.comparingDouble((JsonObject c) -> c.get("salesPrice").getAsDouble()).reversed());
        }
        return list;
    }

    /** A page {"records","total","current","size"}; course objects become course rows. */
    private JsonObject page(List<JsonObject> all, JsonObject params) {
        int current = Math.max(1, intParam(params, "current", 1));
        int size = Math.max(1, intParam(params, "pageSize", 10));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) {
            JsonObject o = all.get(i);
            records.add(o.has("goodsUniqueCode") ? row(o) : o);
        }
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("total", all.size());
        page.addProperty("current", current);
        page.addProperty("size", size);
        return page;
    }

    /** A course as a list row (search, collection, learning, home grids). */
    private static JsonObject row(JsonObject c) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"id", "goodsUniqueCode", "name", "cover", "salesPrice", "watchQuantity",
                "belongName", "seriesCourseQuantity"}) {
            row.addProperty(key, str(c, key));
        }
        return row;
    }

    /** A catalog section, with the user's progress in percent of its duration; no video file before one is uploaded. */
    private static JsonObject section(JsonObject course, JsonObject s, User user) {
        long duration = s.get("duration").getAsLong();
        Long position = user == null ? null : user.positions.get(str(s, "singleCourseId"));
        JsonObject video = new JsonObject();
        video.addProperty("url", str(s, "url"));
        video.addProperty("duration", duration >= 3600
                ? String.format("%d:%02d:%02d", duration / 3600, duration / 60 % 60, duration % 60)
                : String.format("%02d:%02d", duration / 60, duration % 60));
        JsonObject dto = new JsonObject();
        dto.addProperty("cover", str(course, "cover"));
        JsonObject section = new JsonObject();
        section.addProperty("name", str(s, "name"));
        section.addProperty("singleCourseId", str(s, "singleCourseId"));
        section.addProperty("studySchedule", String.valueOf(position == null || duration == 0 ? 0
                : Math.min(100, position * 100 / duration)));
        section.add("courseVideoFile", s.has("url") ? video : null);
        section.add("appSingleCourseDto", dto);
        return section;
    }

    /** The tabs of one level as CourseSearchFilterBeans, with their sub-items when deep. */
    private static JsonArray tabs(JsonArray level, int pid, boolean deep) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < level.size(); i++) {
            JsonObject t = level.get(i).getAsJsonObject();
            JsonObject bean = new JsonObject();
            bean.add("tabId", t.get("tabId"));
            bean.addProperty("pid", pid);
            bean.add("tabName", t.get("tabName"));
            bean.addProperty("tabSort", i + 1);
            if (deep && t.has("items")) {
                bean.add("items", tabs(t.getAsJsonArray("items"), t.get("tabId").getAsInt(), true));
            }
            out.add(bean);
        }
        return out;
    }

    /** The children of the tab tabId anywhere in the tree; empty when there is none. */
    private static JsonArray children(JsonArray level, String tabId, boolean deep) {
        for (JsonElement e : level) {
            JsonObject t = e.getAsJsonObject();
            if (!t.has("items")) {
                continue;
            }
            if (str(t, "tabId").equals(tabId)) {
                return tabs(t.getAsJsonArray("items"), t.get("tabId").getAsInt(), deep);
            }
            JsonArray found = children(t.getAsJsonArray("items"), tabId, deep);
            if (found.size() > 0) {
                return found;
            }
        }
        return new JsonArray();
    }

    private static void toFront(List<String> list, String id) {
        list.remove(id);
        list.add(0, id);
    }

    private static int intParam(JsonObject params, String key, int def) {
        String v = str(params, key);
        try {
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Set<String> strings(JsonElement array) {
        Set<String> set = new HashSet<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                set.add(e.getAsString());
            }
        }
        return set;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply ok(Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("msg", "操作成功");
        o.add("result", result instanceof Boolean ? new JsonPrimitive((Boolean) result)
                : result == null ? JsonNull.INSTANCE : (JsonElement) result);
        return json(200, o);
    }

    private static Reply fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("msg", msg);
        return json(200, o);
    }

    private static Reply notFound() {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("msg", "接口不存在");
        return json(404, o);
    }

    private static Reply json(int status, JsonObject o) {
        return new Reply(status, "application/json;charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String title, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
        return new Reply(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
