"""Life feed and news calls of the mall home's "lifelist" / "news" modules."""
import time

from server import ApiError, Reply, api, page


def _fmt(dateline):
    return time.strftime("%Y-%m-%d %H:%M", time.localtime(dateline))


def _cate_title(db, cate_id):
    for cate in db["life_cates"]:
        for sub in cate["child"]:
            if sub["cate_id"] == cate_id:
                return sub["title"]
    return ""


def _life_item(req, post):
    user, db = req.user, req.db
    item = {k: v for k, v in post.items() if k not in ("zan_uids", "comment_list", "dateline", "cate_id")}
    item["cate_title"] = _cate_title(db, post["cate_id"])
    item["format_dateline"] = _fmt(post["dateline"])
    item["zan"] = str(len(post["zan_uids"]))
    item["is_zan"] = "1" if user is not None and user["uid"] in post["zan_uids"] else "0"
    item["is_follow"] = "1" if user is not None and any(
        f["uid"] == user["uid"] and f["can_id"] == post["uid"] for f in db["life_follows"]) else "0"
    item["comments"] = str(len(post["comment_list"]))
    if req.get("comment_type") == "last_two":
        item["comment_items"] = post["comment_list"][-2:]
    return item


@api("life/life/items")
def life_items(req):
    posts = list(req.db["life_posts"])
    if req.get("from"):
        posts = [p for p in posts if p["from"] == req.get("from")]
    if req.get("cate_id"):
        posts = [p for p in posts if p["cate_id"] == str(req.get("cate_id"))]
    if req.get("cat_id"):
        children = {s["cate_id"] for c in req.db["life_cates"] if c["cate_id"] == str(req.get("cat_id"))
                   for s in c["child"]}
        posts = [p for p in posts if p["cate_id"] in children]
    status = req.get("status")
    posts.sort(key=lambda p: p["dateline"], reverse=True)
    # Without a tab: pinned first. Tabs of life_navigators: 0 最新, 1 热门, 2 红包.
    if status is None:
        posts.sort(key=lambda p: p.get("is_top") == "1", reverse=True)
    elif int(status) == 1:
        posts.sort(key=lambda p: (len(p["zan_uids"]), int(p["views"])), reverse=True)
    elif int(status) == 2:
        posts = [p for p in posts if int((p.get("hongbao") or {}).get("hongbao_id") or 0) > 0]
    return page([_life_item(req, p) for p in posts], req)


@api("life/cate/items")
def life_cates(req):
    cates = [c for c in req.db["life_cates"] if not req.get("from") or c["from"] == req.get("from")]
    return {"items": [{"title": c["title"], "child": c["child"]} for c in cates]}


@api("life/zan/zan", login=True)
def life_zan(req):
    life_id, status = req.require("life_id", "status")
    post = next((p for p in req.db["life_posts"] if p["life_id"] == str(life_id)), None)
    if post is None:
        raise ApiError("信息不存在")
    uid = req.user["uid"]
    if str(status) == "1":
        if uid in post["zan_uids"]:
            raise ApiError("已经赞过了")
        post["zan_uids"].append(uid)
        message = "点赞成功"
    else:
        if uid not in post["zan_uids"]:
            raise ApiError("还没有赞过")
        post["zan_uids"].remove(uid)
        message = "已取消点赞"
    return Reply({"life_id": post["life_id"], "zan": str(len(post["zan_uids"]))}, message)


@api("life/collect/collect", login=True)
def life_collect(req):
    kind, can_id, status = req.require("type", "can_id", "status")
    if kind != "life_member":
        raise ApiError("不支持的关注类型")
    can_id, uid = str(can_id), req.user["uid"]
    if can_id == uid:
        raise ApiError("不能关注自己")
    if not any(p["uid"] == can_id for p in req.db["life_posts"]):
        raise ApiError("用户不存在")
    follows = req.db["life_follows"]
    followed = any(f["uid"] == uid and f["can_id"] == can_id for f in follows)
    if str(status) == "1":
        if not followed:
            follows.append({"uid": uid, "can_id": can_id})
        message = "关注成功"
    else:
        req.db["life_follows"] = [f for f in follows if not (f["uid"] == uid and f["can_id"] == can_id)]
        message = "已取消关注"
    fans = sum(1 for f in req.db["life_follows"] if f["can_id"] == can_id)
    return Reply({"uid": can_id, "fans": str(fans)}, message)


@api("news/news/getNews")
def news_items(req):
    cate_id = str(req.get("cate_id", "0"))
    news = [n for n in req.db["news"] if cate_id == "0" or n["cate_id"] == cate_id]
    news.sort(key=lambda n: n["dateline"], reverse=True)
    return page([{k: v for k, v in n.items() if k != "dateline"} for n in news], req)
