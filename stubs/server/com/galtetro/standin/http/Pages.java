package com.galtetro.standin.http;

import com.galtetro.standin.trade.TradeServer;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Stand-in for the app's H5 pages (the config's URL keys and the SSO targets): plain pages that call
 * the app's JS bridge window.uiObject where the app expects it, and define the callbacks the app runs
 * in the page (callbackShare, setFaceVerifyResult, setCalender, WechatPreLogin, refreshInfoflowList).
 */
class Pages {
    private static final String SCRIPT = "<p id=\"log\"></p><script>"
            + "function log(s){document.getElementById('log').textContent=s}"
            + "function ui(m){var a=[].slice.call(arguments,1);if(!window.uiObject){log('uiObject 不可用');return null}"
            + "var r=uiObject[m].apply(uiObject,a);log(m+(r==null?'':': '+r));return r}"
            + "function callbackShare(f){log(f=='1'?'分享成功':'分享失败')}"
            + "function setFaceVerifyResult(ok,d,f){log('人脸识别: '+ok)}"
            + "function setCalender(b){log(b?'已设置提醒':'未设置提醒')}"
            + "function WechatPreLogin(o){log('微信登录失败: '+o.code)}"
            + "window.refreshInfoflowList=function(){location.reload()};"
            + "function info(){var i=JSON.parse(ui('getInfo')||'{}');document.getElementById('acc').textContent=i.account||'未登录'}"
            + "</script>";
    private final TradeServer trade;

    Pages(TradeServer trade) {
        this.trade = trade;
    }

    /** The page of a URL key (or an SSO type, or the last path segment); account is the one of the request's token. */
    byte[] page(String key, Map<String, String> q, String account) {
        String k = key.toLowerCase();
        StringBuilder b = new StringBuilder();
        if (k.startsWith("home")) {
            b.append("<p>账户: <span id=\"acc\"></span></p><script>window.onload=function(){info()}</script>")
                    .append(btn("行情", "ui('pushAppNativeController','{\"func\":\"goquote\"}')"))
                    .append(btn("登录", "ui('pushAppNativeController','{\"func\":\"login\"}')"))
                    .append(btn("开立模拟账户", "ui('pushAppNativeController','{\"func\":\"openaccount\",\"accounttype\":\"demo\"}')"))
                    .append(btn("刷新菜单", "ui('refreshHomeMenu',1)"))
                    .append(btn("开启通知", "ui('isNotificationNeedOpen')"))
                    .append(btn("分享", "ui('shareContent','" + esc(key) + "','推荐给好友',location.href,'')"));
        } else if (k.equals("video") || k.equals("newschool")) {
            String date = new SimpleDateFormat("yyyy-MM-dd 20:00:00").format(new Date(System.currentTimeMillis() + 86400000L));
            for (int i = 1; i <= 3; i++) {
                String t = ("video".equals(k) ? "直播 " : "课程 ") + i;
                b.append("<h3>").append(t).append("</h3>")
                        .append(btn("提醒我", "ui('doCalendarReminder','" + t + "','" + date + "','10')"))
                        .append(btn("分享", "ui('shareContent','" + t + "','" + t + "',location.href,'')"));
            }
        } else if (k.equals("bindmobile")) {
            b.append("<pre id=\"wx\"></pre><script>window.onload=function(){document.getElementById('wx').textContent=ui('getWeixinInfo')}</script>")
                    .append("<input id=\"a\" placeholder=\"账号\"><input id=\"p\" type=\"password\" placeholder=\"密码\"><input id=\"m\" placeholder=\"手机号\">")
                    .append(btn("绑定并登录", "ui('updateMobileNo',m.value);ui('getWechatAccPwd',a.value,p.value)"))
                    .append(btn("微信登录", "ui('wechatLogin')"))
                    .append(btn("直接登录", "ui('webLoginClick')"));
        } else if (k.startsWith("addlogin") || k.contains("openaccount")) {
            String mobile = q.get("mobile");
            if (mobile == null) {
                b.append("<form><input name=\"mobile\" placeholder=\"手机号\"><button>提交</button></form>");
            } else if (k.contains("real")) {
                b.append("<p>真实账户申请已提交: ").append(esc(mobile)).append("</p>").append(btn("返回", "ui('backAction')"));
            } else {
                Map<String, String> acc = trade.openDemoAccount(mobile);
                b.append("<p>模拟账户: ").append(esc(acc.get("accountNo"))).append("</p><p>密码: ").append(esc(acc.get("password"))).append("</p>")
                        .append("<script>ui('h5AppOpenAccount','").append(esc(acc.get("accountNo"))).append("')</script>")
                        .append(btn("去登录", "ui('pushAppNativeController','{\"func\":\"login\"}')"));
            }
        } else if (k.equals("forgetpwd")) {
            b.append(q.containsKey("mobile") ? "<p>重置密码短信已发送至 " + esc(q.get("mobile")) + "</p>"
                    : "<form><input name=\"mobile\" placeholder=\"手机号\"><button>找回密码</button></form>");
            b.append(btn("返回", "ui('backAction')"));
        } else if (k.equals("contactservice")) {
            b.append("<p>在线客服: 工作日 9:00-18:00</p>").append(btn("返回", "ui('backAction')"));
        } else {
            b.append(account != null ? "<p>账户: " + esc(account) + "</p>"
                    : q.containsKey("token") ? "<p>登录已失效，请重新登录</p>" + btn("登录", "ui('pushAppNativeController','{\"func\":\"login\"}')")
                    : "<p>账户: <span id=\"acc\"></span></p><script>window.onload=function(){info()}</script>");
            if (k.contains("upload") || k.contains("file")) {
                b.append(btn("人脸识别", "ui('megLive')"));
            }
            b.append(btn("返回", "ui('backAction')"));
        }
        String title = key.isEmpty() ? "首页" : esc(key);
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + title + "</title><style>body{font-family:sans-serif;margin:16px}button,input{display:block;margin:8px 0;padding:10px;width:100%}"
                + "</style></head><body><h1>" + title + "</h1>" + SCRIPT + b + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String btn(String label, String js) {
        return "<button onclick=\"" + js.replace("\"", "&quot;") + "\">" + label + "</button>";
    }

    private static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
