/*
 * Describes one entry of a space list. It is built either by Gson from JSON or from a
 * CurrentSpaceData, and isSameSpace() compares it with the current space.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

public class SpaceData {
    public static final String SPACE_TYPE_OWN = "1";
    public static final String SPACE_TYPE_ENT = "2";

    @SerializedName("name")
    private String entName;
    @SerializedName("id")
    private String entId;
    /**
     * Stored as an int from JSON, and isAdmin() is true only for exactly 1.
     */
    @SerializedName("is_admin")
    private int admin;

    private String space_type;
    @SerializedName("status")
    private int status;
    private String logo;

    public SpaceData() {
    }

    /**
     * The current space in the form the space list holds it.
     */
    public SpaceData(CurrentSpaceData current) {
        // status is not copied from current, so it keeps the int default 0.
        entName = current.getEntName();
        entId = current.getEntId();
        // Turns the boolean back into the 1/0 form that isAdmin() reads, so isAdmin() here gives
        // the same answer as current.isAdmin().
        admin = current.isAdmin() ? 1 : 0;
        space_type = current.getSpaceType();
        logo = current.getLogo();
    }

    public String getSpace_type() {
        return space_type;
    }

    public void setSpace_type(String space_type) {
        this.space_type = space_type;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public boolean isAdmin() {
        return admin == 1;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }

    public int getStatus(){
        return status;
    }

    public void setStatus(int status){
        this.status = status;
    }

    public void setEntName(String entName){
        this.entName = entName;
    }

    public String getEntId(){
        return entId;
    }

    public String getEntName(){
        return entName;
    }

    /**
     * True only when data is non-null, data's space type ends with this space_type, and data's ent
     * id is non-null and equal to entId. For example, a current type of "2" matches a space_type
     * of "2". The names, logo and status are not compared.
     */
    public boolean isSameSpace(CurrentSpaceData data) {
        return data != null &&
                data.getSpaceType().endsWith(space_type) &&
                data.getEntId()!=null &&
                data.getEntId().equals(entId);
    }
}
