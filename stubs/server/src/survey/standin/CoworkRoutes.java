package survey.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in for the survey service: collaboration on projects and folders, enterprise members and
 * roles, with the permission check. Member types: "1" creator, "2" joined by invitation
 * link, "3" added enterprise member. Roles: "1" 维护者 (edit, publish, report), "2" 编辑者
 * (edit), "3" 报表维护者 (report).
 */
class CoworkRoutes extends Routes {

    static final String[][] ROLES = {{"1", "维护者"}, {"2", "编辑者"}, {"3", "报表维护者"}};
    private static final int FREE_QUOTA = 5;

    CoworkRoutes(StandInServer server) {
        super(server);
    }

    static String roleName(String id) {
        for (String[] r : ROLES) if (r[0].equals(id)) return r[1];
        return "";
    }

    /** Whether the account may edit (1), publish (2) or see the report (3) of the project. */
    static boolean may(State state, State.Project p, State.Account a, int permission) {
        if (p.ownerId.equals(a.id)) return true;
        State.Member m = State.member(p.members, a.id);
        if (m == null && !p.folderId.isEmpty() && state.folders.containsKey(p.folderId)) {
            m = State.member(state.folders.get(p.folderId).members, a.id);
        }
        if (m == null) return false;
        switch (m.roleId) {
            case "1": return true;
            case "2": return permission == 1;
            case "3": return permission == 3;
            default: return false;
        }
    }

    private static JsonArray roles(String current) {
        JsonArray a = new JsonArray();
        for (String[] r : ROLES) a.add(J.o("id", r[0], "name", r[1], "is_enabled", true, "selected", r[0].equals(current)));
        return a;
    }

    @Override
    void register() {
        server.user("GET", "/app_api/concert/roles/", r -> J.ok(J.o("roleList", roles(null))));
        server.user("GET", "/app_api/ent/roles/", r -> J.ok(J.o("roleList", roles(null))));
        server.user("GET", "/enterprise/api/roles/list", r -> J.ok(J.o("roleList", roles(null))));

        server.user("GET", "/app_api/concert/info/", r -> J.ok(info(r, state.visible(r.user, need(r, "project_id")))));
        server.user("POST", "/app_api/concert/link_switch/", r -> {
            State.Project p = owner(r);
            p.linkSwitch = r.i("switch", 0) == 1;
            if (p.linkSwitch && p.invitationCode == null) p.invitationCode = state.shortId();
            return J.ok(info(r, p));
        });
        server.user("POST", "/app_api/concert/link_permission/", r -> {
            State.Project p = owner(r);
            p.linkRoleId = role(r);
            return J.ok(info(r, p));
        });
        server.user("POST", "/app_api/concert/update_role/", r -> {
            State.Project p = owner(r);
            member(p.members, need(r, "id")).roleId = role(r);
            return J.ok();
        });
        server.user("POST", "/app_api/concert/delete/", r -> {
            State.Project p = owner(r);
            p.members.remove(member(p.members, need(r, "id")));
            return J.ok();
        });
        server.user("POST", "/app_api/concert/quit/", r -> {
            State.Project p = state.visible(r.user, need(r, "project_id"));
            State.Member m = State.member(p.members, r.user.id);
            if (m == null) throw fail(Codes.BAD_REQUEST, "你不是该项目的协作者");
            p.members.remove(m);
            r.user.quickAccess.remove(p.id);
            return J.ok();
        });
        server.user("POST", "/app_api/ent/check_permission/", r -> {
            State.Project p = state.visible(r.user, need(r, "project_id"));
            int type = r.i("permission_type", 1);
            if (!may(state, p, r.user, type)) {
                throw fail(Codes.NO_PERMISSION, type == 2 ? "你没有发布该项目的权限" : type == 3 ? "你没有查看报告的权限" : "你没有编辑该项目的权限");
            }
            return J.ok(J.o("has_permission", true));
        });
        server.user("GET", "/app_api/ent/user/list/", r -> {
            State.Project p = state.visible(r.user, need(r, "project_id"));
            return J.ok(J.o("list", entMembers(r.user, p.members, p.ownerId)));
        });
        server.user("POST", "/app_api/ent/project_collaboration/create/", r -> {
            State.Project p = owner(r);
            State.Account target = entTarget(r);
            if (target.id.equals(p.ownerId) || State.member(p.members, target.id) != null) throw fail(Codes.BAD_REQUEST, "该成员已是协作者");
            add(p.members, target, role(r));
            return J.ok();
        });

        server.user("GET", "/enterprise/api/folder_collaboration/list", r -> {
            State.Folder f = state.folder(r.user, need(r, "folder_id"));
            JsonArray list = new JsonArray();
            list.add(folderMember(f.ownerId, null, state.accounts.get(f.ownerId)));
            for (State.Member m : f.members) list.add(folderMember(f.ownerId, m, state.accounts.get(m.accountId)));
            return J.ok(J.o("list", list));
        });
        server.user("GET", "/enterprise/api/folder_collaboration/entuser_list", r -> {
            State.Folder f = state.folder(r.user, need(r, "folder_id"));
            return J.ok(J.o("list", entMembers(r.user, f.members, f.ownerId)));
        });
        server.user("POST", "/enterprise/api/folder_collaboration/create", r -> {
            State.Folder f = ownFolder(r);
            State.Account target = entTarget(r);
            if (target.id.equals(f.ownerId) || State.member(f.members, target.id) != null) throw fail(Codes.BAD_REQUEST, "该成员已是协作者");
            add(f.members, target, role(r));
            return J.ok();
        });
        server.user("POST", "/enterprise/api/folder_collaboration/update", r -> {
            State.Folder f = folderOf(r);
            member(f.members, need(r, "collaboration_id")).roleId = role(r);
            return J.ok();
        });
        server.user("POST", "/enterprise/api/folder_collaboration/delete", r -> {
            State.Folder f = folderOf(r);
            f.members.remove(member(f.members, need(r, "collaboration_id")));
            return J.ok();
        });

        // Stand-in only: someone opens a project's invitation link and joins it.
        server.user("POST", "/standin/join_cowork", r -> {
            String code = need(r, "code");
            for (State.Project p : state.projects.values()) {
                if (!code.equals(p.invitationCode) || p.deleted) continue;
                if (!p.linkSwitch) throw fail(Codes.NO_PERMISSION, "邀请链接已关闭");
                if (p.ownerId.equals(r.user.id) || State.member(p.members, r.user.id) != null) return J.ok(J.o("project_id", p.id));
                if (quota(p) <= 0) throw fail(Codes.BAD_REQUEST, "协作人数已满");
                State.Member m = add(p.members, r.user, p.linkRoleId);
                m.id = "2:" + m.id;
                return J.ok(J.o("project_id", p.id));
            }
            throw fail(Codes.NOT_FOUND, "邀请链接无效");
        });
        // Stand-in only: an enterprise with its admin and members (by phone number).
        server.open("POST", "/standin/enterprise", r -> {
            State.Account admin = state.accountByMobile(mobile(r, "admin"));
            if (admin == null) throw fail(Codes.USER_NOT_EXIST, "管理员账号不存在");
            State.Enterprise e = new State.Enterprise();
            e.id = state.oid();
            e.name = need(r, "name");
            e.adminId = admin.id;
            for (String m : HomeRoutes.ids(r.p("members", ""))) {
                State.Account a = state.accountByMobile(m);
                if (a == null) throw fail(Codes.USER_NOT_EXIST, "成员账号不存在: " + m);
                if (!e.memberIds.contains(a.id) && a != admin) e.memberIds.add(a.id);
            }
            state.enterprises.put(e.id, e);
            return J.ok(J.o("ent_id", e.id, "name", e.name));
        });
    }

    // ---------------------------------------------------------------- helpers

    private State.Project owner(Req r) {
        return state.own(r.user, need(r, "project_id"));
    }

    private State.Folder ownFolder(Req r) {
        State.Folder f = state.folder(r.user, need(r, "folder_id"));
        if (!f.ownerId.equals(r.user.id)) throw fail(Codes.NO_PERMISSION, "只有创建者可以管理协作者");
        return f;
    }

    /** The folder owned by the caller that holds the collaboration id. */
    private State.Folder folderOf(Req r) {
        String id = need(r, "collaboration_id");
        for (State.Folder f : state.folders(r.user)) if (State.member(f.members, id) != null || memberById(f.members, id) != null) return f;
        throw fail(Codes.NOT_FOUND, "协作者不存在");
    }

    private static String role(Req r) {
        String id = need(r, "role_id");
        if (roleName(id).isEmpty()) throw fail(Codes.BAD_REQUEST, "角色不存在");
        return id;
    }

    private static State.Member memberById(List<State.Member> list, String id) {
        for (State.Member m : list) if (m.id.equals(id)) return m;
        return null;
    }

    private static State.Member member(List<State.Member> list, String id) {
        State.Member m = memberById(list, id);
        if (m == null) m = State.member(list, id);
        if (m == null) throw fail(Codes.NOT_FOUND, "协作者不存在");
        return m;
    }

    private State.Member add(List<State.Member> list, State.Account a, String roleId) {
        State.Member m = new State.Member();
        m.id = state.nextId();
        m.accountId = a.id;
        m.roleId = roleId;
        m.added = State.now();
        list.add(m);
        return m;
    }

    private int quota(State.Project p) {
        return FREE_QUOTA - p.members.size();
    }

    /** An enterprise colleague named by target_id, or a Fail. */
    private State.Account entTarget(Req r) {
        State.Account target = state.accounts.get(need(r, "target_id"));
        State.Enterprise e = state.currentEnterprise(r.user);
        if (e == null) {
            List<State.Enterprise> mine = state.enterprises(r.user);
            e = mine.isEmpty() ? null : mine.get(0);
        }
        if (target == null || e == null || !state.enterprises(target).contains(e)) throw fail(Codes.USER_NOT_EXIST, "企业成员不存在");
        return target;
    }

    /** Colleagues of the caller's enterprises who are not yet collaborators. */
    private JsonArray entMembers(State.Account a, List<State.Member> members, String ownerId) {
        JsonArray list = new JsonArray();
        for (State.Enterprise e : state.enterprises(a)) {
            java.util.List<String> ids = new java.util.ArrayList<>(e.memberIds);
            ids.add(0, e.adminId);
            for (String id : ids) {
                State.Account m = state.accounts.get(id);
                if (m == null || m.closed || id.equals(ownerId) || State.member(members, id) != null) continue;
                list.add(entMember(m));
            }
        }
        return list;
    }

    private static JsonObject entMember(State.Account m) {
        return J.o("oid", m.id, "username", m.username, "nickname", m.nickname, "portrait", m.portrait);
    }

    private JsonObject folderMember(String ownerId, State.Member m, State.Account a) {
        State.Enterprise e = null;
        for (State.Enterprise x : state.enterprises(a)) e = x;
        return J.o("collaboration_id", m == null ? "owner" : m.id, "creator", m == null,
                "ent_user", J.o("enterprise_id", e == null ? "" : e.id, "is_admin", e != null && e.adminId.equals(a.id),
                        "member_id", a.id, "mobile", a.mobile == null ? "" : a.mobile, "status", 1, "member", entMember(a)),
                "roles", m == null ? new JsonArray() : J.a(J.o("id", m.roleId, "name", roleName(m.roleId), "is_enabled", true)));
    }

    private JsonObject info(Req r, State.Project p) {
        State.Account owner = state.accounts.get(p.ownerId);
        JsonArray list = new JsonArray();
        list.add(J.o("id", owner.id, "type", "1", "username", owner.username, "nickname", owner.nickname, "portrait", owner.portrait,
                "roles", new JsonArray()));
        for (State.Member m : p.members) {
            State.Account a = state.accounts.get(m.accountId);
            if (a == null) continue;
            list.add(J.o("id", m.id, "type", m.id.startsWith("2:") ? "2" : "3", "username", a.username, "nickname", a.nickname,
                    "portrait", a.portrait, "roles", J.a(J.o("id", m.roleId, "name", roleName(m.roleId), "is_enabled", true))));
        }
        if (p.invitationCode == null) p.invitationCode = state.shortId();
        return J.o("concert_list", list, "link_switch", p.linkSwitch,
                "invitation_link", r.base + "/concert/invite/" + p.invitationCode + "/", "invitation_code", p.invitationCode,
                "remaining_quota", quota(p), "role_id", p.linkRoleId, "role_name", roleName(p.linkRoleId),
                "concert_invitation_id", p.invitationCode,
                "wx_mini_program", J.o("appid", "gh_standin_wx", "path", "pages/concert/index?code=" + p.invitationCode, "type", 0),
                "qq_mini_program", J.o("appid", "standin_qq", "path", "pages/concert/index?code=" + p.invitationCode, "type", 0));
    }
}
