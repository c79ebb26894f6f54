/*
 * Retrofit endpoints for search lists. Each returns an Observable of BaseEntity that a
 * BaseObserver of the matching payload type can subscribe to.
 */
package com.minotor.wenjuanwrap.network.retrofit;

import com.minotor.wenjuanwrap.models.SelectedModelTypeBean;
import com.minotor.wenjuanwrap.network.retrofit.entity.BaseEntity;
import com.minotor.wenjuanwrap.network.retrofit.entity.SearchIndustryInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RetrofitService {

    /**
     * The leading "/" makes Retrofit resolve the path from the host root of Api.BASE_URL, dropping
     * any path that base URL has.
     */
    @GET("/api/project_lib/search/scene_type_desc/")
    Observable<BaseEntity<List<SelectedModelTypeBean>>> getSceneListForSearchResult(
            @Query("is_pc") int isPc
    );

    /**
     * page and page_size go out as query parameters, with the same root-relative path rule as
     * above.
     */
    @GET("/api/project_lib/lib/recommendation/")
    Observable<BaseEntity<SearchIndustryInfo>> getIndustryListForSearchResult(
            @Query("page") int page,
            @Query("page_size") int page_size
    );
}
