/*
 * Holds a collaborator's enterprise-side details: enterprise id, admin flag, member id, mobile, a
 * numeric status and a nested EntMember. Only getters exist, so these values are fixed once
 * deserialized. Under Gson's default naming each field name is its JSON key.
 */
package com.minotor.wenjuanwrap.network.data;

import com.minotor.wenjuanwrap.models.EntMember;

import java.io.Serializable;

/**
 * 文件夹协作个人信息
 */

public class FolderCoworkUser implements Serializable {
    private String enterprise_id;
    /**
     * Named is_admin so the JSON key matches under Gson's default naming; as a result the getter
     * is isIs_admin.
     */
    private boolean is_admin;
    private String member_id;
    private String mobile;
    private int status;

    private EntMember member;


    public String getEnterprise_id() {
        return enterprise_id;
    }

    public boolean isIs_admin() {
        return is_admin;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getMobile() {
        return mobile;
    }

    public int getStatus() {
        return status;
    }

    public EntMember getMember() {
        return member;
    }
}
