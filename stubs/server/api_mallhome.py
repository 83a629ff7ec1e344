"""Mall home: the micro page (its modules and the lists beside them) and the order barrage."""
import time

from server import HANDLERS, ApiError, Request, api


def format_time(dateline):
    """How long ago an order was placed, as the barrage shows it."""
    seconds = max(int(time.time()) - int(dateline), 0)
    if seconds < 60:
        return "刚刚"
    if seconds < 3600:
        return "%d分钟前" % (seconds // 60)
    if seconds < 86400:
        return "%d小时前" % (seconds // 3600)
    return "%d天前" % (seconds // 86400)


def barrage(db, limit=10):
    orders = sorted(db["home_barrage"], key=lambda o: int(o["dateline"]), reverse=True)[:limit]
    return {"items": [{"photo": o["photo"], "title": o["title"], "format_time": format_time(o["dateline"])}
                      for o in orders]}


def items(req, path, **params):
    """The items that another area's call answers (the life posts and the news), or none without it."""
    handler = HANDLERS.get(path)
    return handler[0](Request(params, req.user, req.client))["items"] if handler else []


def with_items(req, module):
    """A life or news module with its first items, as the life and news calls give them."""
    name, element = module.get("module"), dict(module.get("element") or {})
    num = int(element.get("num", 10))
    if name == "lifetuijian":
        element["items"] = items(req, "life/life/items", **{"from": element.get("from")})[:num]
    elif name == "newstuijian":
        element["items"] = items(req, "news/news/getNews", cate_id="0")[:num]
    elif name == "lifelist":
        element["items"] = items(req, "life/life/items", **{"from": element.get("lifefrom"),
                                                            "comment_type": element.get("comment")})
    elif name == "news":
        element["news_items"] = items(req, "news/news/getNews", cate_id="0")
    else:
        return module
    return {"module": name, "element": element}


@api("client/index/micropage")
def micropage(req):
    """The stored page with the given micropage_id, or the home page without one."""
    page_id = req.get("micropage_id")
    pages = req.db["micropages"]
    page = next((p for p in pages if p["micropage_id"] == str(page_id)), None) if page_id is not None \
        else next((p for p in pages if p.get("home")), None)
    if page is None:
        raise ApiError("页面不存在")
    data = {"modules": [with_items(req, m) for m in page["modules"]]}
    for module in page["modules"]:
        name, element = module.get("module"), module.get("element") or {}
        if name == "shop":
            data["mall"] = {"items": req.db["home_mall_shops"]}
            data["waimai"] = {"items": req.db["home_waimai_shops"]}
        elif name == "product":
            goods = [g for g in req.db["home_goods"] if element.get("huodong_type") in (None, g["huodong_type"])]
            data["product"] = {"items": goods[:int(element.get("num", len(goods)))]}
        elif name == "barrage":
            data["barrage"] = barrage(req.db)
    return data


@api("mall/index/getBarrage")
def get_barrage(req):
    """The latest orders, newest first."""
    return barrage(req.db)
