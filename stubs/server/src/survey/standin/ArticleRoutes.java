package survey.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the survey service: the discovery articles: feed by channel, top
 * carousel, channels, hot words and search.
 */
class ArticleRoutes extends Routes {

    ArticleRoutes(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        server.open("GET", "/app_api/casecenter/article/", r -> {
            String channel = r.p("channel");
            if (channel != null && !channel.isEmpty() && catalog.find("article_channels", "id", channel) == null) {
                throw fail(Codes.NOT_FOUND, "频道不存在");
            }
            return page(r, catalog.filter("articles", a -> channel == null || channel.isEmpty() || channel.equals(J.s(a, "channel"))));
        });
        server.open("GET", "/app_api/casecenter/article/top/", r -> page(r, catalog.filter("articles", a -> a.has("top") && a.get("top").getAsBoolean())));
        server.open("GET", "/app_api/casecenter/channels/", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : catalog.list("article_channels")) list.add(J.o("id", J.s(c, "id"), "title", J.s(c, "title")));
            return J.ok(J.o("channels", list));
        });
        server.open("GET", "/app_api/casecenter/hot/keyword/", r -> J.ok(J.o("results", J.tree(catalog.strings("article_hot_words")))));
        server.open("GET", "/es/app_api/casecenter/search/", r -> {
            String key = r.p("search_txt", "").trim();
            if (key.isEmpty()) throw fail(Codes.BAD_REQUEST, "请输入搜索内容");
            return page(r, catalog.filter("articles", a -> Catalog.matches(a, key, "title", "description")));
        });
    }

    private Object page(Req r, List<JsonObject> list) {
        list.sort(Comparator.comparing((JsonObject a) -> J.s(a, "time")).reversed());
        int page = r.i("page", 1), size = r.i("page_size", 20);
        JsonArray rows = new JsonArray();
        for (JsonObject a : J.page(list, page, size)) {
            JsonObject channel = catalog.find("article_channels", "id", J.s(a, "channel"));
            rows.add(J.o("id", J.s(a, "id"), "title", J.s(a, "title"), "description", J.s(a, "description"),
                    "url", r.base + "/m/article/" + J.s(a, "id") + "/", "img_url", Views.abs(r.base, J.s(a, "img_url")),
                    "time", J.s(a, "time"), "channel", channel == null ? null : J.o("id", J.s(channel, "id"), "title", J.s(channel, "title"))));
        }
        return J.ok(J.o("total_page", J.pages(list.size(), size), "total_count", list.size(), "data_list", rows));
    }
}
