/*
 * Event naming one of two refresh operations, with an optional member list attached.
 */
package com.minotor.wenjuanwrap.models;

import java.util.List;

public class CoworkMessageEvent {
    public enum Operation {
        REFRESH_COWORK_INFO,
        REFRESH_MEMBER_LIST
    }

    public CoworkMessageEvent(Operation operation) {
        this.setType(operation);
    }

    private Operation type;
    /**
     * Left null by the constructor; it stays null unless setMemberList is called.
     */
    private List<CoworkMember> memberList;

    public Operation getType() {
        return type;
    }

    public void setType(Operation type) {
        this.type = type;
    }

    public List<CoworkMember> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<CoworkMember> memberList) {
        this.memberList = memberList;
    }
}
