"""Orders: the combined order list, the mall, group-buy and bargain lists, and the order actions.

Seed data: data/orders.json, `orders` (every kind of order, `type` waimai / paotui / dinein / mall)
and `cuts` (the user's bargains). An order's status label and its buttons follow its status.
"""
import time

from server import ApiError, Reply, api, page

WEB = "https://m.example.com/"

LABELS = {
    "waimai": {"0": "待付款", "1": "待接单", "2": "待配送", "3": "配送中", "4": "待评价", "5": "退款中",
               "6": "已完成", "-1": "已取消"},
    "paotui": {"0": "待支付", "1": "待接单", "2": "配送中", "3": "待评价", "4": "已完成", "-1": "已取消"},
    "dinein": {"1": "用餐中", "2": "已完成"},
    "mall": {"0": "待付款", "1": "待发货", "2": "待收货", "8": "待自提", "3": "待评价", "4": "已完成",
             "5": "退款中", "-1": "已取消"},
}
BUTTONS = {
    "waimai": {"0": ["waimai_CancleOrder2", "waimai_topay"], "1": ["waimai_CancleOrder", "waimai_reminder"],
               "2": ["waimai_reminder", "waimai_refundorder"], "3": ["waimai_reminder", "waimai_confirm"],
               "4": ["waimai_toevaluate", "waimai_again"], "5": ["waimai_refund_detail", "waimai_kefu"],
               "6": ["waimai_lookevaluate", "waimai_again"], "-1": ["waimai_again"]},
    "paotui": {"0": ["run_cancel", "run_pay"], "1": ["run_cancel", "run_cui"], "2": ["run_confirm"],
               "3": ["run_comment", "run_again"], "4": ["run_again"], "-1": ["run_again"]},
    "mall": {"0": ["cancel", "pay"], "1": ["refund"], "2": ["refund", "confirm"], "8": ["show_code"],
             "3": ["comment", "del"], "4": ["show_comment", "del"], "5": ["refund_rate"], "-1": ["del"]},
}
CUT_LABELS = {"1": "砍价中", "2": "砍价成功", "3": "砍价失败"}
CUT_BUTTONS = {"1": ["share"], "2": ["tijiao_order"], "3": []}
# mall order tabs: all, to pay, to ship, to receive, to rate, refunds
MALL_TABS = {1: ["0"], 2: ["1"], 3: ["2", "8"], 4: ["3"], 5: ["5"]}


def show(o):
    """The order as the app reads it, with its label, buttons and links."""
    item = dict(o)
    status, kind = o.get("order_status"), o.get("type")
    oid = o["order_id"]
    if "cut_state" in o:
        item["status_label"] = CUT_LABELS[o["cut_state"]]
        keys = CUT_BUTTONS[o["cut_state"]]
    else:
        item["status_label"] = LABELS[kind].get(status, "")
        keys = list(BUTTONS.get(kind, {}).get(status, []))
    if o.get("kefu") == "1" and "waimai_kefu" in keys:
        keys.remove("waimai_kefu")
    if o.get("from") == "pintuan" and status == "1" and int(o.get("group_diff") or 0) > 0:
        keys.append("share")
    item["button"] = {k: "1" for k in keys}
    item["time"] = time.strftime("%Y-%m-%d %H:%M", time.localtime(int(o["dateline"])))
    item["need_pay"] = o.get("amount")
    item["product_number"] = o.get("number")
    if kind == "dinein":
        item["link"] = WEB + "dinein/order?order_id=" + oid
    if kind == "waimai":
        item["refund_url"] = WEB + "waimai/refund?order_id=" + oid
    item["link_urls"] = {name: WEB + "mall/order/%s?order_id=%s" % (name, oid) for name in
                         ("order_detail", "pingjia", "cha_pingjia", "tuikuan", "tuikuan_info", "pintuan_share")}
    item["link_urls"]["cut_detail"] = WEB + "mall/cut/detail?order_id=" + oid
    return item


def mine(req, kind=None, key="orders"):
    items = [o for o in req.db[key] if o["uid"] == req.user["uid"] and (kind is None or o["type"] == kind)]
    return sorted(items, key=lambda o: -int(o["dateline"]))


def listed(items, req):
    return page([show(o) for o in items], req)


def order(req, kind):
    (oid,) = req.require("order_id")
    for o in mine(req, kind):
        if o["order_id"] == oid:
            return o
    raise ApiError("订单不存在")


def change(req, kind, allowed, to, message, error):
    o = order(req, kind)
    if o["order_status"] not in allowed:
        raise ApiError(error)
    o["order_status"] = to
    return Reply(None, message)


def remind(req, kind, allowed):
    o = order(req, kind)
    if o["order_status"] not in allowed:
        raise ApiError("当前订单不能催单")
    o["remind_count"] = o.get("remind_count", 0) + 1
    return Reply(None, "催单成功")


@api("client/order/index", login=True)
def order_index(req):
    return listed(mine(req), req)


@api("mall/order/items", login=True)
def mall_order_items(req):
    tab = int(req.get("order_status", 0))
    items = [o for o in mine(req, "mall") if (tab == 0 or o["order_status"] in MALL_TABS.get(tab, []))
             and (req.get("from") is None or o.get("from") == req.get("from"))]
    return listed(items, req)


@api("mall/huodong/pintuan/order_items", login=True)
def pintuan_order_items(req):
    state = str(req.get("type", 0))
    return listed([o for o in mine(req, "mall") if o.get("from") == "pintuan"
                   and state in ("0", o.get("pintuan_state"))], req)


@api("mall/huodong/cut/cut_items", login=True)
def cut_items(req):
    state = str(req.get("state", 0))
    return listed([o for o in mine(req, key="cuts") if state in ("0", o["cut_state"])], req)


@api("mall/huodong/pintuan/share", login=True)
def pintuan_share(req):
    o = order(req, "mall")
    if o.get("from") != "pintuan":
        raise ApiError("不是拼团订单")
    link = "/pintuan/detail?order_id=" + o["order_id"]
    return {"items": {
        "share_info": {"title": o["product_name"], "description": "还差%s人成团" % o.get("group_diff", "0"),
                       "url": WEB + link[1:], "logo": o.get("product_photo", "")},
        "photo": o.get("product_photo", ""), "title": o["product_name"], "huodong_price": o["product_price"],
        "max_price": o.get("max_price", o["product_price"]), "share_link": link,
        "userinfo": {"face": req.user.get("face", ""), "nickname": req.user.get("nickname", "")}}}


@api("mall/order/cancel", login=True)
def mall_cancel(req):
    return change(req, "mall", ["0"], "-1", "订单已取消", "当前订单不能取消")


@api("mall/order/confirm", login=True)
def mall_confirm(req):
    return change(req, "mall", ["2"], "3", "已确认收货", "当前订单不能确认收货")


@api("mall/order/delete", login=True)
def mall_delete(req):
    o = order(req, "mall")
    if o["order_status"] not in ("3", "4", "-1"):
        raise ApiError("当前订单不能删除")
    req.db["orders"].remove(o)
    return Reply(None, "订单已删除")


@api("client/waimai/order/chargeback", login=True)
def waimai_cancel(req):
    return change(req, "waimai", ["0", "1"], "-1", "订单已取消", "当前订单不能取消")


@api("client/waimai/order/confirm", login=True)
def waimai_confirm(req):
    return change(req, "waimai", ["3"], "4", "已确认收货", "当前订单不能确认收货")


@api("client/waimai/order/payback", login=True)
def waimai_refund(req):
    if not req.get("reason"):
        raise ApiError("理由不能为空！")
    o = order(req, "waimai")
    reply = change(req, "waimai", ["1", "2"], "5", "退款申请已提交", "当前订单不能退款")
    o["refund_reason"] = req.get("reason")
    return reply


@api("client/waimai/order/kefu", login=True)
def waimai_kefu(req):
    o = order(req, "waimai")
    if o["order_status"] != "5" or o.get("kefu") == "1":
        raise ApiError("当前订单不能申请客服介入")
    o["kefu"] = "1"
    return Reply(None, "申请成功")


@api("client/waimai/order/remind", login=True)
def waimai_remind(req):
    return remind(req, "waimai", ["1", "2", "3"])


@api("client/paotui/order/confirm", login=True)
def paotui_confirm(req):
    return change(req, "paotui", ["2"], "3", "已确认收货", "当前订单不能确认收货")


@api("client/paotui/order/cui", login=True)
def paotui_remind(req):
    return remind(req, "paotui", ["1"])


@api("client/paotui/order/canel", login=True)
def paotui_cancel(req):
    return change(req, "paotui", ["0", "1"], "-1", "订单已取消", "当前订单不能取消")
