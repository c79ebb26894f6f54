package survey.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in for the survey service: wallet, recharge bills and WeChat red packets.
 * Payment apps are stand-ins that leave bills unpaid; /standin/pay marks a bill paid as the
 * payment provider's notice would. Red-packet states, as BonusListAdapter and WxBonusStateActivity
 * read them: 1 in review, 5 issuing, 3 ended (all picked), 6 cancelled. Types (en_type): "common"
 * a fixed amount each (l_type 2), "random" a lucky share of the total (l_type 1).
 */
class BonusRoutes extends Routes {

    BonusRoutes(StandInServer server) {
        super(server);
    }

    @Override
    void register() {
        server.user("GET", "/app_api/wallet/balance/", r -> J.ok(J.o("available_rmb", round(r.user.balance), "available_ticket", r.user.coupons)));
        server.user("POST", "/app_api/wallet/charge/", r -> {
            int fen = r.i("total_fee", 0);
            if (fen < 1) throw fail(Codes.BAD_REQUEST, "充值金额不正确");
            String channel = r.p("channel", "wechatpay");
            State.Bill b = new State.Bill();
            b.outTradeNo = "WJ" + State.date(State.now()).replace("-", "") + state.digits(10);
            b.accountId = r.user.id;
            b.fee = fen / 100.0;
            b.channel = channel;
            b.created = State.now();
            state.bills.put(b.outTradeNo, b);
            JsonObject wx = null;
            String ali = null;
            if ("alipay".equals(channel)) {
                // The order string carries only the trade number as biz_content and has no sign or
                // sign_type fields, whereas a real Alipay app-payment order string holds a JSON
                // biz_content and a signature over its parameters.
                ali = "app_id=standin&biz_content=" + b.outTradeNo + "&total_amount=" + round(b.fee);
            } else {
                String nonce = state.digits(16);
                String ts = String.valueOf(b.created / 1000);
                // The sign here is the uppercased MD5 of just the trade number, nonce and
                // timestamp, whereas WeChat Pay signs app payments by hashing all the request
                // fields as sorted key=value pairs together with the merchant key, so these values
                // could not pass a real WeChat check.
                wx = J.o("appid", "wx_standin", "noncestr", nonce, "partnerid", "1900000109", "prepayid", "wx" + b.outTradeNo,
                        "package", "Sign=WXPay", "timestamp", ts, "sign", State.md5(b.outTradeNo + nonce + ts).toUpperCase());
            }
            return J.ok(J.o("out_trade_no", b.outTradeNo, "return_msg", "OK", "wechatpay_value", wx, "alipay_value", ali));
        });
        server.user("GET", "/app_api/wallet/charge/query/", r -> {
            State.Bill b = state.bills.get(need(r, "out_trade_no"));
            if (b == null || !b.accountId.equals(r.user.id)) throw fail(Codes.NOT_FOUND, "订单不存在");
            if (!b.paid) throw fail(Codes.PAY_ORDER_NOT_SUCCESS, "订单未支付");
            return J.ok(J.o("out_trade_no", b.outTradeNo, "total_fee", round(b.fee), "balance", round(r.user.balance)));
        });
        // Stand-in only: the payment provider reports the bill paid.
        server.open("POST", "/standin/pay", r -> {
            State.Bill b = state.bills.get(need(r, "out_trade_no"));
            if (b == null) throw fail(Codes.NOT_FOUND, "订单不存在");
            if (!b.paid) {
                b.paid = true;
                state.accounts.get(b.accountId).balance += b.fee;
            }
            return J.ok(J.o("out_trade_no", b.outTradeNo, "paid", true));
        });

        server.user("POST", "/app_api/red_packet/create/", this::create);
        server.user("GET", "/app_api/red_packet/history/", r -> {
            State.Project p = state.own(r.user, need(r, "project_id"));
            JsonArray list = new JsonArray();
            for (int i = p.bonuses.size() - 1; i >= 0; i--) list.add(view(p, p.bonuses.get(i)));
            return J.ok(J.o("history", list));
        });
        server.user("GET", "/app_api/red_packet/history/detail/", r -> {
            State.Project p = state.own(r.user, need(r, "project_id"));
            State.Bonus b = bonus(p, need(r, "batch_id"));
            List<String[]> picks = b.picks;
            int page = r.i("page", 1), size = r.i("page_size", 50);
            JsonArray winners = new JsonArray();
            int seq = (page - 1) * size + 1;
            for (String[] pick : J.page(picks, page, size)) {
                winners.add(J.o("seq", seq++, "amount", Double.parseDouble(pick[1]), "status", "已发放", "create_time", pick[2],
                        "rspd_url", r.base + "/m/rspd_detail/" + p.id + "/" + pick[0] + "/"));
            }
            return J.ok(J.o("total_page", J.pages(picks.size(), size), "total_count", picks.size(), "winners", winners));
        });
        server.user("POST", "/app_api/red_packet/cancel/", r -> {
            State.Bonus b = ownBonus(r);
            if (b.status == 3 || b.status == 6) throw fail(Codes.BAD_REQUEST, "红包已结束");
            double refund = rest(b);
            b.status = 6;
            b.params.addProperty("refunded", refund);
            r.user.balance += refund;
            return J.ok(J.o("refund", round(refund)));
        });
        server.user("POST", "/app_api/red_packet/update/", r -> {
            State.Bonus b = ownBonus(r);
            double rate = r.d("rate", -1);
            if (rate < 0 || rate > 100) throw fail(Codes.BAD_REQUEST, "中奖概率应在0-100之间");
            if (b.status == 3 || b.status == 6) throw fail(Codes.BAD_REQUEST, "红包已结束");
            b.rate = rate;
            return J.ok(J.o("rate", rate));
        });
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static double picked(State.Bonus b) {
        double sum = 0;
        for (String[] p : b.picks) sum += Double.parseDouble(p[1]);
        return sum;
    }

    private static double rest(State.Bonus b) {
        return b.params.has("refunded") ? 0 : Math.max(0, b.money - picked(b));
    }

    /** A respondent's answer may win a packet of an issuing red packet, by its participation rate. */
    static void draw(State state, State.Project p, State.Answer a) {
        for (State.Bonus b : p.bonuses) {
            if (b.status == 1 && State.now() - b.created >= state.reviewMachineMs) b.status = 5;
            if (b.status != 5 || b.picks.size() >= b.count) continue;
            if ((p.answers.size() * 37) % 100 >= b.rate) continue;
            double left = b.money - picked(b);
            int packetsLeft = b.count - b.picks.size();
            double amount = b.type == 2 ? b.eachMoney : packetsLeft == 1 ? left : round(Math.max(0.3, left / packetsLeft));
            b.picks.add(new String[]{a.id, String.valueOf(round(amount)), State.time(a.submitted)});
            if (b.picks.size() >= b.count) b.status = 3;
            return;
        }
    }

    private State.Bonus bonus(State.Project p, String id) {
        for (State.Bonus b : p.bonuses) if (b.id.equals(id)) return b;
        throw fail(Codes.NOT_FOUND, "红包不存在");
    }

    private State.Bonus ownBonus(Req r) {
        String id = need(r, "batch_id");
        for (State.Project p : state.owned(r.user)) for (State.Bonus b : p.bonuses) if (b.id.equals(id)) return b;
        throw fail(Codes.NOT_FOUND, "红包不存在");
    }

    private Object create(Req r) {
        State.Project p = state.own(r.user, need(r, "project_id"));
        if (r.user.mobile == null) throw fail(Codes.PAY_PHONE_NOT_BIND, "发红包前请先绑定手机号");
        String verified = r.user.flags.get("payment_verified");
        if (verified == null || State.now() - Long.parseLong(verified) > 30 * State.MINUTE) {
            throw fail(Codes.PAYMENT_VERIFY_MOBILE, "为了资金安全，请先验证手机号");
        }
        int type = "common".equals(r.p("en_type")) ? 2 : 1;
        int count = r.i("en_count", 0);
        if (count < 1) throw fail(Codes.BAD_REQUEST, "红包个数至少为1");
        double money = type == 2 ? r.d("en_each_money", 0) * count : r.d("en_money", 0);
        if (money < 0.3 * count || money <= 0) throw fail(Codes.BAD_REQUEST, "每个红包金额不能低于0.3元");
        if (r.user.balance + 1e-9 < money) throw fail(Codes.BAD_REQUEST, "余额不足，请先充值");
        r.user.balance -= money;
        State.Bonus b = new State.Bonus();
        b.id = state.oid();
        b.projectId = p.id;
        b.type = type;
        b.money = money;
        b.eachMoney = type == 2 ? r.d("en_each_money", 0) : money / count;
        b.count = count;
        // probability "1": every respondent draws; "0": a chance of count / expected respondents.
        int expected = r.i("expected_person", 0);
        if (!"1".equals(r.p("probability")) && expected < count) throw fail(Codes.BAD_REQUEST, "预计参与人数不能少于红包个数");
        b.rate = "1".equals(r.p("probability")) ? 100 : round(count * 100.0 / expected);
        b.created = State.now();
        b.status = 1;
        for (String k : new String[]{"en_money_range", "expected_person", "weixin_only_once", "rspd_time", "score", "en_send_name"}) {
            if (r.has(k)) b.params.addProperty(k, r.p(k));
        }
        p.bonuses.add(b);
        return J.ok(J.o("status", b.status, "batch_id", b.id, "balance", round(r.user.balance)));
    }

    /** A red packet as WxBonusListResponseData.Bonus reads it; review ends after the machine-review time. */
    private JsonObject view(State.Project p, State.Bonus b) {
        if (b.status == 1 && State.now() - b.created >= state.reviewMachineMs) b.status = 5;
        if (b.status == 5 && b.picks.size() >= b.count) b.status = 3;
        String desc = b.status == 1 ? "审核中" : b.status == 5 ? "发放中" : b.status == 6 ? "已取消" : "已结束";
        return J.o("oid", b.id, "status", b.status, "status_desc", desc, "l_type", b.type, "l_type_desc", b.type == 2 ? "普通红包" : "拼手气红包",
                "amount", String.valueOf(round(b.money)), "number", String.valueOf(b.count), "rest_money", String.valueOf(round(rest(b))),
                "rest_count", b.count - b.picks.size(), "was_passed", b.status != 1, "custom_attr", J.o("rate", b.rate),
                "picked_money", String.valueOf(round(picked(b))), "picker_count", b.picks.size(), "project_id", p.id);
    }
}
