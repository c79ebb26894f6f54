/*
 * Reads an enterprise-member response whose "data" object carries the members under the key
 * "list", exposed as a List of EntMember.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;
import com.minotor.wenjuanwrap.models.EntMember;

import java.util.List;

/**
 * 企业成员信息 Response JSON 结果对应的类
 *
 * @see com.minotor.wenjuanwrap.models.EntMember
 */
public class EntMemberResponseData extends ResponseData {

    /**
     * Null when the response has no "data" key; getData then returns null and there is no member
     * list to read.
     */
    @SerializedName("data")
    private EntMemberData data;

    public EntMemberData getData() {
        return data;
    }

    public void setData(EntMemberData data) {
        this.data = data;
    }

    public class EntMemberData {

        @SerializedName("list")
        private List<EntMember> memberList;

        public List<EntMember> getMemberList() {
            return memberList;
        }

        public void setMemberList(List<EntMember> memberList) {
            this.memberList = memberList;
        }
    }
}
