"""Router calls: the functions of the "mine" page (`db["mine_functions"]`), each with the link it
opens (`type` "kefu" dials `phone`, "order_reminder" opens the meal reminders)."""
from server import api


@api("client/member/functions")
def functions(req):
    return {"functions": req.db["mine_functions"]}
