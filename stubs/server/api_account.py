"""Account calls: protocol links, login (password, SMS code, WeChat), WeChat bind, password reset and
change, change of bound phone.

A login answers the user (`uid`, `mobile`, `nickname`, `face`, `token`); a WeChat account that no user
is bound to answers the user without a token, and the app asks for a phone to bind it to. SMS codes
are those that `magic/sendsms` issued (`db["sms_codes"]`); a code is used up when it is accepted.
Changing the bound phone ends the session (the token is dropped).
"""
import re
import uuid

from server import ApiError, api, next_id

FIELDS = ("uid", "mobile", "nickname", "face", "token")


def by_mobile(req, mobile):
    return next((u for u in req.db["users"] if u["mobile"] == mobile), None)


def take_code(req, mobile, code):
    if not code or req.db["sms_codes"].get(mobile) != code:
        raise ApiError("验证码错误")
    del req.db["sms_codes"][mobile]


def check_mobile(mobile):
    if not re.fullmatch(r"1\d{10}", mobile):
        raise ApiError("请输入正确的手机号")


def session(user):
    if not user.get("token"):
        user["token"] = "token-%s-%s" % (user["uid"], uuid.uuid4().hex[:8])
    return {k: user.get(k, "") for k in FIELDS}


def new_user(req, mobile, nickname="", face=""):
    user = {"uid": next_id(req.db["users"], "uid"), "mobile": mobile, "password": "",
            "nickname": nickname or mobile[-4:], "face": face, "token": "", "money": "0.00", "wx_openid": ""}
    req.db["users"].append(user)
    return user


@api("magic/protocol")
def protocol(req):
    return req.db["protocol"]


@api("passport/login")
def login(req):
    mobile, passwd = req.require("mobile", "passwd")
    user = by_mobile(req, mobile)
    if user is None or not user["password"] or user["password"] != passwd:
        raise ApiError("手机号或密码错误")
    return session(user)


@api("passport/smslogin")
def sms_login(req):
    mobile, code = req.require("mobile", "sms_code")
    check_mobile(mobile)
    take_code(req, mobile, code)
    return session(by_mobile(req, mobile) or new_user(req, mobile))


@api("passport/wxlogin")
def wx_login(req):
    (openid,) = req.require("openid")
    user = next((u for u in req.db["users"] if u.get("wx_openid") == openid), None)
    if user is None:
        return {k: "" for k in FIELDS}
    return session(user)


@api("passport/wxbind")
def wx_bind(req):
    openid, mobile, code = req.require("openid", "mobile", "sms_code")
    check_mobile(mobile)
    take_code(req, mobile, code)
    user = by_mobile(req, mobile) or new_user(req, mobile, req.get("nickname", ""), req.get("face", ""))
    if user.get("wx_openid") and user["wx_openid"] != openid:
        raise ApiError("该手机号已绑定其他微信")
    user["wx_openid"] = openid
    return session(user)


@api("passport/forgetpwd")
def forget_password(req):
    mobile, code, passwd = req.require("mobile", "sms_code", "passwd")
    user = by_mobile(req, mobile)
    if user is None:
        raise ApiError("该手机号未注册")
    if len(passwd) < 6:
        raise ApiError("密码至少6位")
    take_code(req, mobile, code)
    user["password"] = passwd
    return None


@api("client/member/updatepasswd", login=True)
def update_password(req):
    code, passwd = req.require("sms_code", "passwd")
    if len(passwd) < 6:
        raise ApiError("密码至少6位")
    take_code(req, req.user["mobile"], code)
    req.user["password"] = passwd
    return None


@api("client/member/updatemobile", login=True)
def update_mobile(req):
    mobile, code = req.require("mobile", "sms_code")
    check_mobile(mobile)
    if mobile == req.user["mobile"]:
        raise ApiError("新手机号不能与原手机号相同")
    if by_mobile(req, mobile) is not None:
        raise ApiError("该手机号已被使用")
    take_code(req, mobile, code)
    req.user["mobile"] = mobile
    req.user["token"] = ""
    return None
