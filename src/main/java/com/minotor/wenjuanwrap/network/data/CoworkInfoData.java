/*
 * Holds one collaboration-management payload as Gson fills it: the member list, an invitation link
 * with its on/off switch, an invitation code, a remaining quota, the viewer's role id and name, an
 * invitation id, and two mini-program descriptors. Three fields use @SerializedName to rename JSON
 * keys. The rest keep snake_case names, so under Gson's default naming the field name itself is
 * the key. Every member is a plain getter/setter pair with no checks, so absent keys leave null,
 * false or zero.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;
import com.minotor.wenjuanwrap.models.CoworkMember;
import com.minotor.wenjuanwrap.models.MiniProgram;

import java.util.List;

/**
 * 协作管理的主要信息
 */

public class CoworkInfoData {

    /**
     * Filled from the JSON key "concert_list"; it is null, not an empty list, when the key is
     * missing.
     */
    @SerializedName("concert_list")
    private List<CoworkMember> coworkMemberList;

    /**
     * Primitive boolean, so a missing key reads as false through isLink_switch.
     */
    private boolean link_switch;

    private String invitation_link;


    private String invitation_code;

    /**
     * Primitive int: an absent key yields 0, which cannot be told apart from a real quota of zero.
     */
    private int remaining_quota;

    private String role_id;

    private String role_name;

    private String concert_invitation_id;

    /**
     * The keys "wx_mini_program" and "qq_mini_program" map onto the two camelCase MiniProgram
     * fields; each is null when its key is absent.
     */
    @SerializedName("wx_mini_program")
    private MiniProgram wxMiniProgram;

    @SerializedName("qq_mini_program")
    private MiniProgram qqMiniProgram;

    public List<CoworkMember> getCoworkMemberList() {
        return coworkMemberList;
    }

    public void setCoworkMemberList(List<CoworkMember> coworkMemberList) {
        this.coworkMemberList = coworkMemberList;
    }

    public boolean isLink_switch() {
        return link_switch;
    }

    public void setLink_switch(boolean link_switch) {
        this.link_switch = link_switch;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }

    public int getRemaining_quota() {
        return remaining_quota;
    }

    public void setRemaining_quota(int remaining_quota) {
        this.remaining_quota = remaining_quota;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getConcert_invitation_id() {
        return concert_invitation_id;
    }

    public void setConcert_invitation_id(String concert_invitation_id) {
        this.concert_invitation_id = concert_invitation_id;
    }

    public MiniProgram getWxMiniProgram() {
        return wxMiniProgram;
    }

    public void setWxMiniProgram(MiniProgram wxMiniProgram) {
        this.wxMiniProgram = wxMiniProgram;
    }

    public MiniProgram getQqMiniProgram() {
        return qqMiniProgram;
    }

    public void setQqMiniProgram(MiniProgram qqMiniProgram) {
        this.qqMiniProgram = qqMiniProgram;
    }

    public String getInvitation_link() {
        return invitation_link;
    }

    public void setInvitation_link(String invitation_link) {
        this.invitation_link = invitation_link;
    }
}
