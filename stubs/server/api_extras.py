"""Takeaway extras: meal reminders, VIP red packets, shop coupons and pickup addresses.

`client/waimai/remind/*` keep the user's meal reminders in `db["reminds"]` (at most 5; days 0 =
Sunday to 6; status "1" on). `client/member/hongbaopackage/getShopHongbao` tells whether the user
holds the VIP package (`db["vip_members"]`) and lists the user's VIP red packets not yet upgraded
for another shop; `upgradeHb` upgrades one into the shop's packet. `client/waimai/coupon/receive`
claims a shop coupon once. `client/waimai/order/ziti_addr` lists a shop's pickup addresses.
"""
import re

from server import ApiError, Reply, api, next_id

MAX_REMINDS = 5


def user_reminds(req):
    return [r for r in req.db["reminds"] if r["uid"] == req.user["uid"]]


def find_remind(req):
    (remind_id,) = req.require("remind_id")
    remind = next((r for r in user_reminds(req) if r["remind_id"] == str(remind_id)), None)
    if remind is None:
        raise ApiError("提醒不存在")
    return remind


def public_remind(r):
    return {k: r[k] for k in ("remind_id", "remind_time", "remind_week", "status")}


@api("client/waimai/remind/items", login=True)
def remind_items(req):
    return {"items": [public_remind(r) for r in user_reminds(req)]}


@api("client/waimai/remind/create", login=True)
def remind_create(req):
    time_text, week = req.require("remind_time", "remind_week")
    match = re.fullmatch(r"(\d{1,2}):(\d{1,2})", str(time_text))
    if not match or int(match.group(1)) > 23 or int(match.group(2)) > 59:
        raise ApiError("提醒时间格式错误")
    try:
        days = sorted({int(d) for d in week}) if isinstance(week, list) else []
    except (TypeError, ValueError):
        days = []
    if not days or any(d < 0 or d > 6 for d in days):
        raise ApiError("请选择提醒日期")
    if len(user_reminds(req)) >= MAX_REMINDS:
        raise ApiError("最多添加%d个提醒" % MAX_REMINDS)
    remind = {"remind_id": next_id(req.db["reminds"], "remind_id"), "uid": req.user["uid"],
              "remind_time": "%02d:%02d" % (int(match.group(1)), int(match.group(2))),
              "remind_week": [str(d) for d in days], "status": "1"}
    req.db["reminds"].append(remind)
    return Reply(public_remind(remind), "添加成功")


@api("client/waimai/remind/del", login=True)
def remind_del(req):
    req.db["reminds"].remove(find_remind(req))
    return Reply(None, "删除成功")


@api("client/waimai/remind/changestatus", login=True)
def remind_changestatus(req):
    remind = find_remind(req)
    (status,) = req.require("status")
    if str(status) not in ("0", "1"):
        raise ApiError("状态错误")
    remind["status"] = str(status)
    return public_remind(remind)


def public_packet(p):
    return {k: p[k] for k in ("hongbao_id", "amount", "min_amount", "title", "limit_time_label", "shop_id")}


@api("client/member/hongbaopackage/getShopHongbao", login=True)
def get_shop_hongbao(req):
    (shop_id,) = req.require("shop_id")
    packets = [public_packet(p) for p in req.db["vip_hongbao"]
               if p["uid"] == req.user["uid"] and p["shop_id"] in ("0", str(shop_id))]
    return {"is_bought": "1" if req.user["uid"] in req.db["vip_members"] else "0",
            "hongbao": packets, "package": req.db["vip_package"]}


@api("client/member/hongbaopackage/upgradeHb", login=True)
def upgrade_hb(req):
    shop_id, hongbao_id = req.require("shop_id", "hongbao_id")
    if req.user["uid"] not in req.db["vip_members"]:
        raise ApiError("请先开通超级会员")
    packet = next((p for p in req.db["vip_hongbao"]
                   if p["uid"] == req.user["uid"] and p["hongbao_id"] == str(hongbao_id)), None)
    if packet is None:
        raise ApiError("红包不存在")
    if packet["shop_id"] != "0":
        raise ApiError("红包已领取")
    packet["shop_id"] = str(shop_id)
    return Reply(public_packet(packet), "领取成功")


@api("client/waimai/coupon/receive", login=True)
def coupon_receive(req):
    shop_id, coupon_id = req.require("shop_id", "coupon_id")
    coupon = next((c for c in req.db["shop_coupons"]
                   if c["coupon_id"] == str(coupon_id) and c["shop_id"] == str(shop_id)), None)
    if coupon is None:
        raise ApiError("优惠券不存在")
    receipt = {"uid": req.user["uid"], "coupon_id": coupon["coupon_id"]}
    if receipt in req.db["coupon_receipts"]:
        raise ApiError("已领取过该优惠券")
    req.db["coupon_receipts"].append(receipt)
    return Reply({"coupon_id": coupon["coupon_id"]}, "领取成功")


@api("client/waimai/order/ziti_addr")
def ziti_addr(req):
    (shop_id,) = req.require("shop_id")
    keys = ("addr_id", "contact", "mobile", "lat", "lng", "addr", "house")
    return {"items": [{k: a[k] for k in keys} for a in req.db["ziti_addrs"] if a["shop_id"] == str(shop_id)]}
