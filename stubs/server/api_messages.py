"""Messages: the user's system messages, chat messages about orders, and the summary.

`db["messages"]` holds the system messages (type "order" or "other", is_read "1" once read),
`db["chats"]` the chat messages and `db["notices"]` the platform notices; datelines are in seconds.
Lists are newest first.
"""
import time

from server import ApiError, Reply, api, page


def user_messages(req):
    items = [m for m in req.db["messages"] if m["uid"] == req.user["uid"]]
    return sorted(items, key=lambda m: int(m["dateline"]), reverse=True)


def public_message(m):
    return {k: m[k] for k in ("message_id", "title", "content", "dateline", "is_read")}


@api("client/member/msg/msg", login=True)
def msg_list(req):
    return page([public_message(m) for m in user_messages(req)], req)


@api("client/waimai/msg/getmsgstatic", login=True)
def chat_list(req):
    chats = sorted([c for c in req.db["chats"] if c["uid"] == req.user["uid"]],
                   key=lambda c: int(c["dateline"]), reverse=True)
    items = [{"order_id": c["order_id"], "shop_title": c["shop_title"], "shop_logo": c["shop_logo"],
              "content_format": c["content"], "dateline": c["dateline"],
              "dateline_label": time.strftime("%m-%d %H:%M", time.localtime(int(c["dateline"])))}
             for c in chats]
    return page(items, req)


@api("client/member/msg/readmsg", login=True)
def read_msg(req):
    messages = user_messages(req)
    if str(req.get("is_all", "0")) != "1":
        (message_id,) = req.require("message_id")
        messages = [m for m in messages if m["message_id"] == str(message_id)]
        if not messages:
            raise ApiError("消息不存在")
    for m in messages:
        m["is_read"] = "1"
    return Reply(None, "已读%d条" % len(messages))


def group(messages):
    return {"read_count": str(sum(1 for m in messages if m["is_read"] != "1")),
            "msg": [{"content": m["content"], "dateline": m["dateline"]} for m in messages]}


@api("client/member/msg/index", login=True)
def msg_index(req):
    messages = user_messages(req)
    notices = sorted(req.db["notices"], key=lambda n: int(n["dateline"]), reverse=True)
    return {"order_msg": group([m for m in messages if m["type"] == "order"]),
            "other_msg": group([m for m in messages if m["type"] == "other"]),
            "notice_msg": {"read_count": str(sum(1 for n in notices if n["is_read"] != "1")),
                           "msg": {"title": notices[0]["title"], "dateline": notices[0]["dateline"]} if notices else {}}}
