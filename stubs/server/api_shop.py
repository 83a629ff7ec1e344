"""Takeaway shop calls: a shop's page, a category's goods and a goods' detail.

A shop (`waimai_shops`) has categories (`waimai_cates`: top ones have parent_id "0", each may have
sub-categories) and goods (`waimai_products`, each in one category or sub-category). A goods id
may carry a spec, "12:3", as the app's cart writes it; the goods is "12".
"""
from server import ApiError, api

GOODS_DEFAULTS = {"oldprice": "0", "package_price": "0", "unit": "份", "sales": "0", "good": "0", "intro": "",
                  "sale_sku": 99, "start_selling": "1", "is_spec": "0", "is_must": "0", "is_discount": "0",
                  "is_half": "0", "halflabel": "", "chucan_time_label": "", "photo": "", "specs": [],
                  "specification": []}


def find_shop(req):
    (shop_id,) = req.require("shop_id")
    shop = next((s for s in req.db["waimai_shops"] if s["shop_id"] == shop_id), None)
    if shop is None:
        raise ApiError("店铺不存在")
    return shop


def cates(req, shop_id, parent_id):
    return [c for c in req.db["waimai_cates"] if c["shop_id"] == shop_id and c["parent_id"] == parent_id]


def goods(req, product):
    cate = next(c for c in req.db["waimai_cates"] if c["cate_id"] == product["cate_id"])
    top = cate["cate_id"] if cate["parent_id"] == "0" else cate["parent_id"]
    return dict(GOODS_DEFAULTS, **product, cat_id=top, cate_str=cate["title"])


def cate_goods(req, cate_ids):
    return [goods(req, p) for p in req.db["waimai_products"] if p["cate_id"] in cate_ids]


def groups(req, shop_id, cate):
    """The category's sub-categories with their goods; a category without any is its own group."""
    subs = cates(req, shop_id, cate["cate_id"]) or [cate]
    return [dict(sub, products=cate_goods(req, [sub["cate_id"]])) for sub in subs]


CARD_KEYS = ("huodong", "is_reduce_pei", "freight", "reduceEd_freight", "min_amount", "pei_time", "ps_time", "delcare")


def card(req, shop):
    """The shop's card: its coupons (`shop_coupons`, "1" once the user claimed one) and the VIP red
    packet (`vip_package`, "1" once the user upgraded one for this shop), with its terms and hours."""
    uid = req.user and req.user["uid"]
    claimed = {r["coupon_id"] for r in req.db["coupon_receipts"] if r["uid"] == uid}
    coupons = [dict(c, receive_status="1" if c["coupon_id"] in claimed else "0")
               for c in req.db["shop_coupons"] if c["shop_id"] == shop["shop_id"]]
    upgraded = any(p["uid"] == uid and p["shop_id"] == shop["shop_id"] for p in req.db["vip_hongbao"])
    return dict({k: shop[k] for k in CARD_KEYS}, shop_coupon=dict(shop["shop_coupon"], items=coupons),
                member_hongbao=dict(shop["member_hongbao"], hongbao_amount=req.db["vip_package"]["hongbao"]["amount"],
                                    status="1" if upgraded else "0"))


@api("client/waimai/shop/detail")
def detail(req):
    shop = find_shop(req)
    shop_id = shop["shop_id"]
    tops = cates(req, shop_id, "0")
    items = [dict(c, products=cate_goods(req, [c["cate_id"]] + [s["cate_id"] for s in cates(req, shop_id, c["cate_id"])]))
             for c in tops]
    recommended = [goods(req, p) for p in req.db["waimai_products"] if p["product_id"] in shop["tj_product_ids"]]
    return {"shop_id": shop_id, "title": shop["title"], "logo": shop["logo"], "advs": shop["advs"],
            "tj_items": {"cate_id": "0", "shop_id": shop_id, "title": "店铺招牌", "products": recommended},
            "items": items, "firstgroup_items": groups(req, shop_id, tops[0]) if tops else [], **card(req, shop)}


@api("client/waimai/shop/loadproduct")
def loadproduct(req):
    shop = find_shop(req)
    (cate_id,) = req.require("cate_id")
    cate = next((c for c in cates(req, shop["shop_id"], "0") if c["cate_id"] == cate_id), None)
    if cate is None:
        raise ApiError("分类不存在")
    items = groups(req, shop["shop_id"], cate)
    return {"items": items, "total_count": len(items)}


@api("client/waimai/shop/product")
def product(req):
    (product_id,) = req.require("product_id")
    found = next((p for p in req.db["waimai_products"] if p["product_id"] == product_id.split(":")[0]), None)
    if found is None:
        raise ApiError("商品不存在")
    return {"detail": goods(req, found)}
