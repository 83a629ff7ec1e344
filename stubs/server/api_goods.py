"""Mall goods: categories, goods lists, the goods detail with its collect, reminder, share and
coupon calls, the bargain start, addresses and a shop's goods (issue "Mall goods")."""
import time
from urllib.parse import quote

from server import ApiError, Reply, api, next_id, page

LIST_FIELDS = ("product_id", "title", "photo", "huodong_type", "true_type", "min_price", "max_price",
               "huodong_price", "commission")
DETAIL_FIELDS = ("title", "pei_type", "intro", "end_time", "label_list", "rules", "huodong_type", "huodong",
                 "huodong_stime", "min_price", "max_price", "attrgroups", "stock_items", "buy_number", "photo")
LINK_TYPES = {"2": "bProduct", "3": "tProduct"}


def find(items, key, value, message):
    item = next((i for i in items if i[key] == str(value)), None)
    if item is None:
        raise ApiError(message)
    return item


def product(req, product_id):
    return find(req.db["goods_products"], "product_id", product_id, "商品不存在")


def uid(req):
    return req.user["uid"] if req.user else None


def list_item(p):
    return {k: p[k] for k in LIST_FIELDS}


def product_link(p):
    return "willing/%s?id=%s" % (LINK_TYPES.get(p["true_type"], "product"), p["product_id"])


@api("mall/cate/items")
def cate_items(req):
    return {"items": req.db["goods_cates"]}


@api("mall/product/items")
def product_items(req):
    cate_id = req.get("cate_id")
    return page([list_item(p) for p in req.db["goods_products"]
                 if cate_id is None or p["cate_id"] == str(cate_id)], req)


@api("mall/shop/product_items")
def shop_product_items(req):
    shop_id, = req.require("shop_id")
    cate_id = req.get("cate_id")
    return page([list_item(p) for p in req.db["goods_products"] if p["shop_id"] == str(shop_id)
                 and (cate_id is None or p["cate_id"] == str(cate_id))], req)


@api("mall/product/detail")
def product_detail(req):
    p = product(req, req.require("product_id")[0])
    db, user, h5 = req.db, uid(req), req.db["goods_h5"]
    shop = find(db["goods_shops"], "shop_id", p["shop_id"], "店铺不存在")
    shop_products = [i["product_id"] for i in db["goods_products"] if i["shop_id"] == shop["shop_id"]]
    comments = sorted((c for c in db["goods_comments"] if c["product_id"] == p["product_id"]),
                      key=lambda c: int(c["dateline"]), reverse=True)
    claimed = {c["coupon_id"] for c in db["goods_coupon_claims"] if c["uid"] == user}
    detail = {k: p[k] for k in DETAIL_FIELDS}
    detail.update(
        photos=[{"photo": photo} for photo in p["photos"]],
        shopinfo=dict(shop, products=str(len(shop_products)), collects=str(sum(
            1 for c in db["goods_collects"] if c["type"] == "mall_product" and c["can_id"] in shop_products))),
        is_collect="1" if any(c["uid"] == user and c["can_id"] == p["product_id"] and c["type"] == "mall_product"
                              for c in db["goods_collects"]) else "0",
        is_warn="1" if any(w["uid"] == user and w["product_id"] == p["product_id"] for w in db["goods_warns"]) else "0",
        cut_info={"ltime": str(max(0, int(p["end_time"]) - int(time.time()))),
                  "number": str(len({log["uid"] for log in db["goods_cut_logs"] if log["product_id"] == p["product_id"]}))},
        coupons=[dict(c, receive_status="1" if c["coupon_id"] in claimed else "0")
                 for c in db["goods_coupons"] if c["shop_id"] == p["shop_id"]],
        comment=comments[0] if comments else None,
        comments=str(len(comments)),
        commenturl=h5 + "comment?product_id=" + p["product_id"] if comments else None,
        length=str(len(p["attrgroups"])),
    )
    return detail


@api("mall/collect/collect", login=True)
def collect(req):
    can_id, status = req.require("can_id", "status")
    kind = req.get("type", "mall_product")
    if kind == "mall_product":
        product(req, can_id)
    collects = req.db["goods_collects"]
    mine = [c for c in collects if c["uid"] == uid(req) and c["can_id"] == str(can_id) and c["type"] == kind]
    if str(status) == "1":
        if not mine:
            collects.append({"uid": uid(req), "can_id": str(can_id), "type": kind})
        return Reply(None, "收藏成功")
    for c in mine:
        collects.remove(c)
    return Reply(None, "已取消收藏")


@api("mall/product/huodong_warn", login=True)
def huodong_warn(req):
    p = product(req, req.require("product_id")[0])
    if p["huodong_type"] != "0" or not p["huodong"]:
        raise ApiError("该商品没有即将开始的活动")
    warns = req.db["goods_warns"]
    if any(w["uid"] == uid(req) and w["product_id"] == p["product_id"] for w in warns):
        raise ApiError("已设置过提醒")
    warns.append({"uid": uid(req), "product_id": p["product_id"]})
    return Reply(None, "设置成功，活动开始时提醒您")


@api("mall/product/share")
def product_share(req):
    p = product(req, req.require("product_id")[0])
    link = req.db["goods_h5"] + product_link(p)
    if req.get("type") and uid(req):
        link = link.replace("?", "?share_uid=%s&" % uid(req), 1)
    return {"items": {
        "share_info": {"title": p["title"], "description": p["rules"] or p["title"], "url": link, "logo": p["photo"]},
        "items": {"qrcode": req.db["goods_h5"] + "qrcode?text=" + quote(link, safe="")}}}


@api("mall/huodong/cut/open_huohong", login=True)
def open_cut(req):
    product_id, number, is_ziti = req.require("product_id", "number", "is_ziti")
    p = product(req, product_id)
    if p["huodong_type"] == "0":
        raise ApiError("活动尚未开始")
    addr_id = req.get("addr_id")
    if str(is_ziti) == "0" and not any(a["uid"] == uid(req) and a["addr_id"] == str(addr_id)
                                        for a in req.db["goods_addresses"]):
        raise ApiError("请选择收货地址")
    stock_id = req.get("attr_stock_id")
    if p["attrgroups"] and stock_id is None:
        raise ApiError("请选择规格")
    stock = find(p["stock_items"], "attr_stock_id", stock_id, "规格不存在") if stock_id else p["stock_items"][0]
    number = int(number)
    limit = int(p["buy_number"])
    if number < 1 or number > int(stock["stock"]):
        raise ApiError("库存不足")
    if 0 < limit < number:
        raise ApiError("超过限购数量")
    logs = req.db["goods_cut_logs"]
    log = next((l for l in logs if l["uid"] == uid(req) and l["product_id"] == p["product_id"]), None)
    if log is None:
        log = {"log_id": next_id(logs, "log_id"), "uid": uid(req), "product_id": p["product_id"],
               "attr_stock_id": stock["attr_stock_id"], "number": str(number), "is_ziti": str(is_ziti),
               "addr_id": "" if addr_id is None else str(addr_id), "price": stock["price"], "cut_price": "0.00",
               "dateline": str(int(time.time()))}
        logs.append(log)
    return {"url": req.db["goods_h5"] + "cut/detail?log_id=" + log["log_id"]}


@api("mall/huodong/cut/cutlog_detail")
def cutlog_detail(req):
    log = find(req.db["goods_cut_logs"], "log_id", req.require("log_id")[0], "砍价记录不存在")
    p = product(req, log["product_id"])
    return dict(log, title=p["title"], photo=p["photo"])


@api("mall/coupon/get_coupon", login=True)
def get_coupon(req):
    coupon = find(req.db["goods_coupons"], "coupon_id", req.require("coupon_id")[0], "优惠券不存在")
    if int(coupon["ltime"]) < time.time():
        raise ApiError("优惠券已过期")
    claims = req.db["goods_coupon_claims"]
    if any(c["uid"] == uid(req) and c["coupon_id"] == coupon["coupon_id"] for c in claims):
        raise ApiError("您已领取过该优惠券")
    claims.append({"uid": uid(req), "coupon_id": coupon["coupon_id"]})
    return Reply(None, "领取成功")


@api("client/member/addr/index", login=True)
def address_index(req):
    return page([a for a in req.db["goods_addresses"] if a["uid"] == uid(req)], req)
