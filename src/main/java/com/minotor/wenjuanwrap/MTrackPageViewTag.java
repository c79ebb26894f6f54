/*
 * Enumerates page-view tracking tags, each holding a name, a page_scene code and a content label.
 * The getters and setters act on the single shared enum constant, so a value set through
 * setPage_scene, setContent or setName is seen by every later user of that constant.
 */
package com.minotor.wenjuanwrap;

public enum  MTrackPageViewTag {

    tag_custom("","","" ),//自定义
    lib_details("TemplatePreviewActivity", "lib_details", "模板详情"),
    edit("EditProjectWebActivity", "edit", "编辑页"),
    share("ShareActivity", "share", "分享页"),
    project_audit("AuditStateActivity", "project_audit", "项目审核页");
    private  String page_scene;
    private  String content;

    public String getPage_scene() {
        return page_scene;
    }

    public MTrackPageViewTag setPage_scene(String page_scene) {
        this.page_scene = page_scene;
        return this;
    }

    public String getContent() {
        return content;
    }

    public MTrackPageViewTag setContent(String content) {
        this.content = content;
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;
    /**
     * Argument order is name, then page_scene, then content.
     */
    MTrackPageViewTag(String name, String page_scene, String content) {
        this.page_scene = page_scene;
        this.content = content;
        this.name = name;
    }
    MTrackPageViewTag(String name) {
        this.page_scene = page_scene;
        this.content = content;
        this.name = name;
    }

}
