package survey.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the survey service: everything it remembers, in memory. Routes read and change it
 * under the server's lock (StandInServer.dispatch synchronizes on this object).
 */
public class State {

    public static final long MINUTE = 60_000L;
    public static final long DAY = 24 * 60 * MINUTE;

    // ---------------------------------------------------------------- model

    public static class Account {
        public String id;
        public String mobile;
        public String email;
        public String username;
        public String nickname;
        public String portrait = "";
        /** MD5 of the password in lower-case hex, as Api.login sends it; null when none set. */
        public String pwdMd5;
        /** Third-party bindings by source ("weixin", "qq", "sina"): id and nickname. */
        public final Map<String, String[]> third = new LinkedHashMap<>();
        public String regType;
        public long created;
        public int logins;
        public String bannedMsg;
        /** Set after repeated wrong passwords: password login then needs a phone check. */
        public boolean stealCheck;
        public int wrongPasswords;
        public boolean closed;
        public final Map<String, String> flags = new LinkedHashMap<>();
        public String packageVersion = "free";
        public double balance;
        public int rewards;
        public int coupons;
        public String spaceType = "1";
        public String entId = "";
        public final Set<String> collectedLibs = new LinkedHashSet<>();
        public final Map<String, Long> quickAccess = new LinkedHashMap<>();
        public final Set<String> usedExchangeCodes = new LinkedHashSet<>();
        public String lastFeedbackContact;
    }

    public static class Session {
        public String sid;
        public String token;
        public String refreshToken;
        public String accountId;
        public long tokenExpires;
        public long refreshExpires;
    }

    /** A verification code the service issued (SMS or e-mail). */
    public static class Code {
        public String target;
        public String action;
        public String code;
        public long issued;
        public String token;
    }

    /** The "send us an SMS" check: the code the user must text to the channel number. */
    public static class Upstream {
        public String mobile;
        public String action;
        public String code;
        public long issued;
        public boolean received;
    }

    public static class Folder {
        public String id;
        public String ownerId;
        /** The enterprise space the folder belongs to ("" = personal space). */
        public String entId = "";
        public String name;
        public int top;
        public long created;
        public long topTime;
        public final List<Member> members = new ArrayList<>();
    }

    /** A collaborator of a project or folder. */
    public static class Member {
        public String id;
        public String accountId;
        public String roleId;
        public long added;
    }

    public static class Answer {
        public String id;
        public String accountId;
        public long submitted;
        public final Map<String, String> values = new LinkedHashMap<>();
        public double score;
    }

    public static class Project {
        public String id;
        public String shortId;
        public String ownerId;
        public String title;
        public String sceneType = "survey";
        public String pType = "1";
        public String funcId = "";
        public String folderId = "";
        public String fromLibId = "";
        public String createType = "blank";
        /** The enterprise space the project belongs to ("" = personal space). */
        public String entId = "";
        /** 0 draft / paused, 1 collecting, 2 ended, 99 in review, 100 review failed. */
        public int status;
        public boolean everPublished;
        public long created;
        public long updated;
        public long lastAnswer;
        public boolean deleted;
        public long deletedTime;
        public String beginDesc = "";
        public String endDesc = "";
        /** Pages in order; each page holds questions in the shape the app's ProjectResponseData reads. */
        public final List<Page> pages = new ArrayList<>();
        /** Answer-limit settings (anslimset) by key. */
        public final JsonObject settings = new JsonObject();
        public final JsonObject share = new JsonObject();
        public String qrcodeBg = "blue";
        public final List<Answer> answers = new ArrayList<>();
        public final List<Member> members = new ArrayList<>();
        public boolean linkSwitch;
        public String linkRoleId = "2";
        public String invitationCode;
        public final List<Bonus> bonuses = new ArrayList<>();
        public final List<JsonObject> querySettings = new ArrayList<>();
        public JsonObject assessRank;
        public JsonObject rankShare = new JsonObject();
        public JsonObject reportShare = new JsonObject();
        public JsonObject reportFilter = new JsonObject();
        public JsonObject wxAlert = new JsonObject();
        public long reviewStarted;
        /** When the owner pushed the project to manual review (0 = not yet). */
        public long reviewPushed;
        public int publishTimes;
        /** Accounts asked to fill the project in (their "answer tasks"). */
        public final Set<String> assignees = new LinkedHashSet<>();

        public List<JsonObject> questions() {
            List<JsonObject> all = new ArrayList<>();
            for (Page p : pages) all.addAll(p.questions);
            return all;
        }
    }

    public static class Page {
        public String id;
        public final List<JsonObject> questions = new ArrayList<>();
    }

    public static class Message {
        public String id;
        public String accountId;
        /** "sys" (system list), "push" (app push list) or "rewards" (bean list). */
        public String type;
        public String title;
        public String content;
        /** For push messages, what opening one does: "1" report, "2" editor, "4" project list, "5" article. */
        public String linkType;
        public String link;
        public String projectId;
        public long created;
        public boolean read;
        public boolean deleted;
    }

    /** A report export or download task of the download centre. */
    public static class Task {
        public String id;
        public String accountId;
        public String projectId;
        public String name;
        public long started;
        public long readyAt;
        public int display = 1;
        public long size;
    }

    public static class Bill {
        public String outTradeNo;
        public String accountId;
        public double fee;
        public String channel;
        public long created;
        public boolean paid;
        public String purpose;
    }

    public static class Bonus {
        public String id;
        public String projectId;
        public int type;
        public double money;
        public double eachMoney;
        public int count;
        public double rate;
        public int status = 1;
        public long created;
        public final List<String[]> picks = new ArrayList<>();
        public JsonObject params = new JsonObject();
    }

    /** An enterprise space: its admin and members. */
    public static class Enterprise {
        public String id;
        public String name;
        public String logo = "";
        public String adminId;
        public final List<String> memberIds = new ArrayList<>();
    }

    /** An asynchronous job (copy, import, AI result): done once its time has come. */
    public static class Job {
        public String id;
        public String accountId;
        public String projectId;
        public long readyAt;
        public String kind;
        public JsonObject extra = new JsonObject();
    }

    // ---------------------------------------------------------------- data

    public final Catalog catalog;
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final List<Code> codes = new ArrayList<>();
    public final List<Upstream> upstreams = new ArrayList<>();
    public final Map<String, Project> projects = new LinkedHashMap<>();
    public final Map<String, Folder> folders = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    public final Map<String, Task> tasks = new LinkedHashMap<>();
    public final Map<String, Bill> bills = new LinkedHashMap<>();
    public final Map<String, Job> jobs = new LinkedHashMap<>();
    public final Map<String, Enterprise> enterprises = new LinkedHashMap<>();
    /** When each account (or "device" for signed-out callers) last saw each pop-up. */
    public final Map<String, Long> popupsShown = new LinkedHashMap<>();
    public int placeholderCalls;
    /** Files handed over by uploads (Qiniu stand-in, avatars, docx), by key. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    public final List<JsonObject> events = new ArrayList<>();
    /** Devices reported by statisticsDid (channel, imei, oaid). */
    public final List<String[]> devices = new ArrayList<>();

    /** Service-side settings the stand-in routes let a test change. */
    public int agreementVersion = 1;
    public boolean agreementPopup = true;
    public int latestBuild = 118;
    public String latestVersionName = "3.2.1";
    public int latestUpdateType = 0;
    public String latestDesc = "";
    /** The number the carrier's one-key login reports for this machine. */
    public String carrierMobile = "13800138000";
    public String smsChannelNumber = "106900000001";
    /** How long the machine review and the manual review of a flagged project take. */
    public long reviewMachineMs = 5 * MINUTE;
    public long reviewManualMs = 10 * MINUTE;

    private final Random random = new Random();
    private long seq = 1;

    public State(Catalog catalog) {
        this.catalog = catalog;
    }

    // ---------------------------------------------------------------- ids, time

    public synchronized String nextId() {
        return Long.toString(seq++);
    }

    /** A Mongo-like 24-hex id, as the service's project, page and question ids look. */
    public synchronized String oid() {
        return String.format("6650%08x%012x", (System.currentTimeMillis() / 1000) & 0xffffffffL, seq++);
    }

    public synchronized String shortId() {
        String abc = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 8; i++) b.append(abc.charAt(random.nextInt(abc.length())));
        return b.toString();
    }

    public synchronized String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    public static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** "2 小时前"-style distance from now, as list cards show it. */
    public static String ago(long ms) {
        long d = Math.max(0, now() - ms);
        if (d < MINUTE) return "刚刚";
        if (d < 60 * MINUTE) return (d / MINUTE) + "分钟前";
        if (d < DAY) return (d / (60 * MINUTE)) + "小时前";
        if (d < 30 * DAY) return (d / DAY) + "天前";
        return date(ms);
    }

    // ---------------------------------------------------------------- accounts and sessions

    public Account accountByMobile(String mobile) {
        if (mobile == null) return null;
        for (Account a : accounts.values()) if (!a.closed && mobile.equals(a.mobile)) return a;
        return null;
    }

    /** By mobile, e-mail or user name, as the password login accepts any of them. */
    public Account accountByLogin(String login) {
        if (login == null || login.isEmpty()) return null;
        for (Account a : accounts.values()) {
            if (a.closed) continue;
            if (login.equals(a.mobile) || login.equalsIgnoreCase(a.email == null ? "" : a.email) || login.equals(a.username)) {
                return a;
            }
        }
        return null;
    }

    public Account accountByThird(String source, String id) {
        if (id == null) return null;
        for (Account a : accounts.values()) {
            String[] t = a.third.get(source);
            if (!a.closed && t != null && id.equals(t[0])) return a;
        }
        return null;
    }

    public Account newAccount(String regType) {
        Account a = new Account();
        a.id = String.valueOf(100000 + accounts.size() + 1);
        a.username = "wj" + a.id;
        a.nickname = "用户" + a.id;
        a.created = now();
        a.regType = regType;
        accounts.put(a.id, a);
        welcome(a);
        return a;
    }

    private void welcome(Account a) {
        Message m = new Message();
        m.id = nextId();
        m.accountId = a.id;
        m.type = "sys";
        m.title = "欢迎使用";
        m.content = "欢迎注册，快来创建你的第一个问卷吧。";
        m.link = "/m/newbie";
        m.created = now();
        messages.add(m);
    }

    public Session newSession(Account a) {
        Session s = new Session();
        s.accountId = a.id;
        s.sid = md5("sid" + a.id + now() + random.nextLong());
        s.tokenExpires = now() + DAY;
        s.refreshExpires = now() + 30 * DAY;
        s.token = jwt(a.id, s.sid, s.tokenExpires, "access");
        s.refreshToken = jwt(a.id, s.sid, s.refreshExpires, "refresh");
        sessions.put(s.sid, s);
        return s;
    }

    /** Issues a fresh access token (and refresh token) for a session. */
    public void renew(Session s) {
        s.tokenExpires = now() + DAY;
        s.refreshExpires = now() + 30 * DAY;
        s.token = jwt(s.accountId, s.sid, s.tokenExpires, "access");
        s.refreshToken = jwt(s.accountId, s.sid, s.refreshExpires, "refresh");
    }

    private String jwt(String uid, String sid, long exp, String typ) {
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        String head = enc.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = enc.encodeToString(J.o("uid", uid, "sid", sid, "exp", exp / 1000, "typ", typ,
                "nonce", random.nextInt(1 << 30)).toString().getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + md5("stand-in" + head + body);
    }

    public Session sessionByToken(String token) {
        for (Session s : sessions.values()) if (token.equals(s.token)) return s;
        return null;
    }

    public Session sessionByRefresh(String token) {
        for (Session s : sessions.values()) if (token.equals(s.refreshToken)) return s;
        return null;
    }

    /** Finds the signed-in account from the JWT header or the sessionid cookie. */
    public synchronized void identify(Req r) {
        String token = r.bearer();
        if (token != null) {
            Session s = sessionByToken(token);
            if (s == null) {
                r.authError = sessionByRefresh(token) != null ? 0 : token.split("\\.").length == 3 ? Codes.JWT_MID_ERR : Codes.JWT_ANALYSIS_ERR;
            } else if (s.tokenExpires < now()) {
                r.authError = Codes.JWT_OUT_OF_TIME_ERR;
            } else {
                use(r, s);
                return;
            }
        }
        String sid = r.cookies.get("sessionid");
        if (sid != null) {
            Session s = sessions.get(sid);
            if (s != null) use(r, s);
        }
    }

    private void use(Req r, Session s) {
        Account a = accounts.get(s.accountId);
        if (a == null || a.closed) return;
        r.session = s;
        r.user = a;
    }

    public void endSessions(Account a) {
        sessions.values().removeIf(s -> s.accountId.equals(a.id));
    }

    // ---------------------------------------------------------------- verification codes

    public Code lastCode(String target, String action) {
        for (int i = codes.size() - 1; i >= 0; i--) {
            Code c = codes.get(i);
            if (c.target.equalsIgnoreCase(target) && (action == null || action.equals(c.action))) return c;
        }
        return null;
    }

    public Code issueCode(String target, String action, String token) {
        Code c = new Code();
        c.target = target;
        c.action = action;
        c.code = digits(6);
        c.issued = now();
        c.token = token;
        codes.add(c);
        System.out.println("[stand-in] verification code for " + target + " (" + action + "): " + c.code);
        return c;
    }

    /**
     * True when the code is the last one issued to the target for one of the actions and not
     * older than 10 minutes, or it is the fixed code the app sends after a successful upstream
     * SMS check for the target.
     */
    public boolean checkCode(String target, String code, String... actions) {
        if (target == null || code == null) return false;
        for (String action : actions) {
            Code c = lastCode(target, action);
            if (c != null && c.code.equals(code.trim()) && now() - c.issued < 10 * MINUTE) return true;
            Upstream u = upstream(target, action);
            if (u != null && u.received && "666666".equals(code.trim()) && now() - u.issued < 30 * MINUTE) return true;
        }
        return false;
    }

    /** Uses the code up, so it cannot be presented again. */
    public void spendCode(String target, String... actions) {
        for (String action : actions) {
            codes.removeIf(c -> c.target.equalsIgnoreCase(target) && c.action.equals(action));
            upstreams.removeIf(u -> u.mobile.equals(target) && u.action.equals(action));
        }
    }

    public Upstream upstream(String mobile, String action) {
        for (int i = upstreams.size() - 1; i >= 0; i--) {
            Upstream u = upstreams.get(i);
            if (u.mobile.equals(mobile) && (action == null || u.action.equals(action))) return u;
        }
        return null;
    }

    // ---------------------------------------------------------------- projects

    public Project newProject(Account owner, String title, String sceneType) {
        Project p = new Project();
        p.id = oid();
        p.shortId = shortId();
        p.ownerId = owner.id;
        p.title = title;
        p.sceneType = sceneType == null || sceneType.isEmpty() ? "survey" : sceneType;
        JsonObject scene = catalog.sceneByCode(p.sceneType);
        if (scene != null) {
            p.pType = J.s(scene, "p_type");
            p.funcId = J.s(scene, "p_func_id");
        }
        p.created = p.updated = now();
        Page page = new Page();
        page.id = oid();
        p.pages.add(page);
        projects.put(p.id, p);
        return p;
    }

    /** Adds a question built from its type, title and option titles; returns it. */
    public JsonObject addQuestion(Project p, Page page, int type, String title, List<String> options, JsonObject customAttr) {
        String qid = oid();
        JsonObject q = new JsonObject();
        q.add("_id", J.o("$oid", qid));
        q.addProperty("question_id", qid);
        q.addProperty("questionpage_id", page.id);
        q.addProperty("project_id", p.id);
        q.addProperty("cid", "Q" + (p.questions().size() + 1));
        q.addProperty("title", title);
        q.addProperty("title_txt", title);
        q.addProperty("question_type", type);
        q.add("custom_attr", customAttr == null ? J.o("disp_type", defaultDisp(type), "show_seq", "on") : customAttr);
        JsonArray opts = new JsonArray();
        int n = 1;
        for (String o : options) {
            String id = oid();
            opts.add(J.o("_id", J.o("$oid", id), "id", id, "question_id", qid, "cid", "A" + n++, "title", o,
                    "is_open", false, "custom_attr", new JsonObject()));
        }
        q.add("option_list", opts);
        q.add("matrixrow_list", new JsonArray());
        q.add("jumpconstraint_id_list2", new JsonArray());
        q.add("displayconstraint_id_list2", new JsonArray());
        q.add("related_question_list", new JsonArray());
        q.addProperty("has_open_option", false);
        page.questions.add(q);
        p.updated = now();
        return q;
    }

    private static String defaultDisp(int type) {
        switch (type) {
            case 2: return "radio";
            case 3: return "checkbox";
            case 6: return "text";
            case 50: return "score";
            case 60: return "order";
            case 70: return "description";
            default: return "";
        }
    }

    /** The project's text (title, descriptions, questions, options) for word checks. */
    public static String text(Project p) {
        StringBuilder b = new StringBuilder(p.title).append(' ').append(p.beginDesc).append(' ').append(p.endDesc);
        for (JsonObject q : p.questions()) {
            b.append(' ').append(J.s(q, "title"));
            JsonArray opts = q.getAsJsonArray("option_list");
            if (opts != null) for (int i = 0; i < opts.size(); i++) b.append(' ').append(J.s(opts.get(i).getAsJsonObject(), "title"));
        }
        return b.toString();
    }

    /** The first catalogue word of the list (sensitive_words / forbidden_words) the project holds. */
    public String word(Project p, String list) {
        String text = text(p);
        for (String w : catalog.strings(list)) if (text.contains(w)) return w;
        return null;
    }

    /** Brings a project in review up to date: a pushed manual review ends after its time. */
    public void settle(Project p) {
        if (p.status == 99 && p.reviewPushed > 0 && now() - p.reviewPushed >= reviewManualMs) {
            p.status = word(p, "forbidden_words") != null ? 100 : 1;
            p.everPublished |= p.status == 1;
            Account owner = accounts.get(p.ownerId);
            if (owner != null) {
                message(owner, "push", "审核结果通知", p.status == 1 ? "您的项目《" + p.title + "》已通过审核，开始收集数据。"
                        : "您的项目《" + p.title + "》未通过审核。", "4", null, p.id);
            }
        }
    }

    /** Projects the account owns (not in the recycle bin). */
    public List<Project> owned(Account a) {
        List<Project> out = new ArrayList<>();
        for (Project p : projects.values()) if (!p.deleted && p.ownerId.equals(a.id)) out.add(p);
        return out;
    }

    /** Projects others shared with the account. */
    public List<Project> shared(Account a) {
        List<Project> out = new ArrayList<>();
        for (Project p : projects.values()) {
            if (p.deleted || p.ownerId.equals(a.id)) continue;
            if (member(p.members, a.id) != null) out.add(p);
            else if (!p.folderId.isEmpty() && folders.containsKey(p.folderId) && member(folders.get(p.folderId).members, a.id) != null) out.add(p);
        }
        return out;
    }

    public static Member member(List<Member> members, String accountId) {
        for (Member m : members) if (m.accountId.equals(accountId)) return m;
        return null;
    }

    /** A project the account may see (owner or collaborator), or a Fail. */
    public Project visible(Account a, String id) {
        Project p = id == null ? null : projects.get(id);
        if (p == null) {
            for (Project x : projects.values()) if (x.shortId.equals(id)) p = x;
        }
        if (p == null || p.deleted) throw new StandInServer.Fail(Codes.NOT_FOUND, "项目不存在");
        if (!p.ownerId.equals(a.id) && !shared(a).contains(p)) {
            throw new StandInServer.Fail(Codes.PROJECT_OWNER_NOT_MATCHED, "没有该项目的权限");
        }
        return p;
    }

    /** A project the account owns, or a Fail. */
    public Project own(Account a, String id) {
        Project p = visible(a, id);
        if (!p.ownerId.equals(a.id)) throw new StandInServer.Fail(Codes.PROJECT_OWNER_NOT_MATCHED, "只有创建者可以进行此操作");
        return p;
    }

    public Folder folder(Account a, String id) {
        Folder f = id == null ? null : folders.get(id);
        if (f == null || (!f.ownerId.equals(a.id) && member(f.members, a.id) == null)) {
            throw new StandInServer.Fail(Codes.NOT_FOUND, "文件夹不存在");
        }
        return f;
    }

    public List<Folder> folders(Account a) {
        List<Folder> out = new ArrayList<>();
        for (Folder f : folders.values()) if (f.ownerId.equals(a.id)) out.add(f);
        return out;
    }

    /** The enterprises the account belongs to. */
    public List<Enterprise> enterprises(Account a) {
        List<Enterprise> out = new ArrayList<>();
        for (Enterprise e : enterprises.values()) if (e.adminId.equals(a.id) || e.memberIds.contains(a.id)) out.add(e);
        return out;
    }

    /** The enterprise the account currently works in, or null in the personal space. */
    public Enterprise currentEnterprise(Account a) {
        if (!"2".equals(a.spaceType)) return null;
        Enterprise e = enterprises.get(a.entId);
        return e != null && enterprises(a).contains(e) ? e : null;
    }

    public Message message(Account to, String type, String title, String content, String linkType, String link, String projectId) {
        Message m = new Message();
        m.id = nextId();
        m.accountId = to.id;
        m.type = type;
        m.title = title;
        m.content = content;
        m.linkType = linkType;
        m.link = link;
        m.projectId = projectId;
        m.created = now();
        messages.add(m);
        return m;
    }
}
