"""Live calls: the lives by status, the lives of the shops the user follows, following a shop and a
shop's live home.

`db["live_shops"]` holds the shops that stream, `db["lives"]` their lives (status "0" live,
"1" coming, "2" replay; `startTime` in epoch ms; `endTime` the viewer count) and
`db["live_follows"]` who follows which shop. A shop's `is_subscribe` and `sub_count` are read
from the follows.
"""
from server import ApiError, api, page


def shop_of(req, shop_id):
    shop = next((s for s in req.db["live_shops"] if s["shop_id"] == str(shop_id)), None)
    if shop is None:
        raise ApiError("店铺不存在")
    follows = [f for f in req.db["live_follows"] if f["shop_id"] == shop["shop_id"]]
    followed = req.user is not None and any(f["uid"] == req.user["uid"] for f in follows)
    return dict(shop, sub_count=str(len(follows)), is_subscribe="1" if followed else "0")


def items(req, lives):
    lives = sorted(lives, key=lambda l: int(l["startTime"]), reverse=True)
    return [dict(l, shop=shop_of(req, l["shop_id"])) for l in lives]


def followed_ids(req):
    return [f["shop_id"] for f in req.db["live_follows"] if f["uid"] == req.user["uid"]]


@api("client/live/index/index")
def lives(req):
    status = str(req.get("status", "0"))
    return page(items(req, [l for l in req.db["lives"] if l["status"] == status]), req)


@api("client/live/subscribe/index", login=True)
def followed_lives(req):
    ids = followed_ids(req)
    return page(items(req, [l for l in req.db["lives"] if l["shop_id"] in ids]), req)


@api("client/live/subscribe/subscribe", login=True)
def subscribe(req):
    shop_id, status = req.require("shop_id", "status")
    shop_id = shop_of(req, shop_id)["shop_id"]
    follows = req.db["live_follows"]
    follows[:] = [f for f in follows if not (f["uid"] == req.user["uid"] and f["shop_id"] == shop_id)]
    if str(status) == "1":
        follows.append({"uid": req.user["uid"], "shop_id": shop_id})
    return {"shop_id": shop_id, "is_subscribe": "1" if str(status) == "1" else "0"}


@api("client/live/index/shop")
def shop_lives(req):
    shop = shop_of(req, req.require("shop_id")[0])
    status = req.get("status")
    lives = [l for l in req.db["lives"] if l["shop_id"] == shop["shop_id"] and (status is None or l["status"] == str(status))]
    return dict(page(items(req, lives), req), shop=shop)
