"""Core calls: the image code (captcha) and the SMS code.

`magic/verify` draws a new 4-digit image code for the client and remembers it in `db["captchas"]`.
`magic/sendsms` sends a 6-digit SMS code to `mobile` (kept in `db["sms_codes"]`, and written to
the server's log as `SMS <mobile> <code>`, as an SMS gateway logs it). A client's second send
within a minute needs the image code: without the right `img_code` the answer is `sms_code` "1".
"""
import random
import re
import struct
import time
import zlib

from server import ApiError, Raw, api

DIGITS = ["111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
          "111100111001111", "111100111101111", "111001010010010", "111101111101111", "111101111001111"]
SCALE, WIDTH, HEIGHT = 4, 80, 32


def png(rows):
    """A greyscale PNG of rows of 0..255 values."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    raw = b"".join(b"\0" + bytes(row) for row in rows)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", len(rows[0]), len(rows), 8, 0, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def draw(code):
    rows = [[random.randint(200, 255) for _ in range(WIDTH)] for _ in range(HEIGHT)]
    for n, digit in enumerate(code):
        left, top = 8 + n * 18, random.randint(4, HEIGHT - 5 * SCALE - 4)
        for i, bit in enumerate(DIGITS[int(digit)]):
            if bit == "1":
                for y in range(SCALE):
                    for x in range(SCALE):
                        rows[top + i // 3 * SCALE + y][left + i % 3 * SCALE + x] = random.randint(0, 60)
    return png(rows)


@api("magic/verify")
def verify(req):
    code = "".join(random.choice("0123456789") for _ in range(4))
    req.db["captchas"][req.client] = code
    return Raw(draw(code), "image/png")


@api("magic/sendsms")
def sendsms(req):
    (mobile,) = req.require("mobile")
    if not re.fullmatch(r"1\d{10}", mobile):
        raise ApiError("请输入正确的手机号")
    sent = req.db.setdefault("sms_sent", {})
    if time.time() - sent.get(req.client, 0) < 60:
        captcha = req.db["captchas"].pop(req.client, None)
        if captcha is None or captcha != req.get("img_code"):
            return {"sms_code": "1"}
    code = "%06d" % random.randint(0, 999999)
    req.db["sms_codes"][mobile] = code
    sent[req.client] = time.time()
    print("SMS %s %s" % (mobile, code), flush=True)
    return {"sms_code": "0"}
