/*
 * Sends each project-editing request to the server on behalf of the editing screens. Every method
 * builds one request through Api and runs it with the Response callback the caller passes in, so
 * results and errors arrive only through that callback. The class keeps no state of its own. Many
 * calls attach the current user's id, read from Caches under CacheKey.USER_ID at the time of the
 * call, while page-level and cover calls send only the ids they are given.
 */
package com.minotor.wenjuanwrap.ui.project_edit.edit.model;

import android.text.TextUtils;

import com.minotor.wenjuanwrap.network.Api;
import com.minotor.wenjuanwrap.network.Response;
import com.minotor.wenjuanwrap.utils.CacheKey;
import com.minotor.wenjuanwrap.utils.Caches;

import java.io.File;

public class EditProjectModel {

    /**
     * An empty or null pid returns at once without sending anything, so the caller's Response is
     * never called in that case.
     */
    public void checkBeforeUpdate(String pid, Response response) {
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        Api.checkBeforeUpdate(Caches.getString(CacheKey.USER_ID), pid).execute(response);
    }

    public void getSetting(String pid, Response response) {
        Api.getProjectSet(pid).execute(response);
    }

    public void getProjectDetail(String pid, Response response) {
        Api.editProject(Caches.getString(CacheKey.USER_ID), pid).execute(response);
    }

    public void delPrepareProject(String pid, Response response) {
        Api.delPrepareProject(Caches.getString(CacheKey.USER_ID), pid).execute(response);
    }

    /**
     * Like checkBeforeUpdate, an empty pid returns silently with no callback to the caller.
     */
    public void projectArchive(String pid, Response response) {
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        Api.projectArchive(Caches.getString(CacheKey.USER_ID), pid).execute(response);
    }

    /**
     * Pausing and publishing share updateProjectStatus with an empty fourth argument; they differ
     * only in the status sent, 0 here and 1 in publishProject.
     */
    public void pauseProject(String pid, Response response) {
        Api.updateProjectStatus(Caches.getString(CacheKey.USER_ID), pid, 0, "").execute(response);
    }

    /**
     * orderarr is passed through as given, with no checks on its format or the page id.
     */
    public void orderQuestion(String pid, String pageId, String orderarr, Response response) {
        Api.orderQuestion(Caches.getString(CacheKey.USER_ID), pid, pageId, orderarr).execute(response);
    }

    /**
     * deletePage, copyPage, clearErrJump, createPage and the cover calls send no cached user id,
     * unlike the question-level calls.
     */
    public void deletePage(String pid, String pageId, Response response) {
        Api.deletePage(pid, pageId).execute(response);
    }

    public void copyPage(String pid, String pageId, Response response) {
        Api.copyPage(pid, pageId).execute(response);
    }

    public void copyQuestion(String pageId, String questionId,  Response response) {
        Api.copyQuestion(Caches.getString(CacheKey.USER_ID), pageId, questionId).execute(response);
    }

    public void deleteQuestion(String pageId, String questionId,  Response response) {
        Api.deleteQuestion(Caches.getString(CacheKey.USER_ID), pageId, questionId).execute(response);
    }

    public void clearErrJump(String pid, Response response) {
        Api.clearErrJump(pid).execute(response);
    }

    public void publishProject(String pid, Response response) {
        Api.updateProjectStatus(Caches.getString(CacheKey.USER_ID), pid, 1, "").execute(response);
    }

    /**
     * Sends the same setTheme2 request as setTheme; nothing extra is done here for the first page.
     */
    public void setThemeAndFirstPage(String projectId, String theme, Response response) {
        Api.setTheme2(Caches.getString(CacheKey.USER_ID), projectId, theme).execute(response);
    }

    public void setFirstPage(String projectId, String pic, Response response) {
        Api.setCoverUrl(projectId, pic).execute(response);
    }

    public void uploadFirstPagePic(String projectId, File file, Response response) {
        Api.uploadCover(projectId, file).execute(response);
    }

    public void setTheme(String projectId, String theme, Response response) {
        Api.setTheme2(Caches.getString(CacheKey.USER_ID), projectId, theme).execute(response);
    }

    public void createPage(String projectId, Response response) {
        Api.createPage(projectId).execute(response);
    }

    public void getEndDescList(String projectId, Response response) {
        Api.getEndDescList(projectId).execute(response);
    }

}
