/*
 * Route path constants for app screens, each formed by appending a screen name to the shared TITLE
 * prefix, so START_MAIN is TITLE followed by mainactivity. As interface fields they are
 * compile-time constants, so code that uses them picks up a changed value only when it is
 * recompiled.
 */
package com.fenlerex.flyman.url;

/**
 * Editing TITLE changes every path at once, since all of them are built from it;
 * START_COMMENT_SUCCESS is the only suffix with capital letters.
 */
public interface ARouterUrl {
    // 路由前缀
    String TITLE = "/xiaofeixia/view/";
    // main
    String START_MAIN = TITLE + "mainactivity";
    // 订单
    String START_ORDER = TITLE + "orderactivity";
    // 我的
    String START_MY = TITLE + "myactivity";
    // 接单
    String START_ACCEPT_ORDER = TITLE + "acceptorderactivity";
    // 消息
    String START_MSG = TITLE + "msgactivity";
    // 启动
    String START_START = TITLE + "startactivity";
    // 交易数据
    String START_TRANSACATION_DATA = TITLE + "transacationdataactivity";
    // 费用说明
    String START_FEES_EXPLAIN = TITLE + "feesexplainactivity";
    // 设置
    String START_SETTINGS = TITLE + "settingsactivity";
    // web
    String START_WEB = TITLE + "webactivity";
    // 评价web
    String START_COMMENT_WEB = TITLE + "commentwebactivity";
    // 地图导航
    String START_MAP_NAVIGATION = TITLE + "mapnavigationactivity";
    // 提现
    String START_WITHDRAW_DEPOSIT = TITLE + "withdrawdepositactivity";
    // 提现成功 withdrawdepositsuccessactivity
    String START_WITHDRAW_DEPOSIT_SUCCESS = TITLE +  "withdrawdepositsuccessactivity";
    // 更新身份证照片
    String START_UPDATA_IDENTITY_PHOTO_CARD = TITLE +  "updatauserphotoidentitycardactivity";
    // 登陆
    String START_LOGIN = TITLE + "loginactivity";
    // 登陆分支页面
    String START_LOGIN_MIAN = TITLE + "loginmainactivity";
    // 实名认证成功
    String START_IDENTITY_COMMIT_SUCCESS = TITLE + "identitycommitsuccessactivity";
    // 评价成功
    String START_COMMENT_SUCCESS =  TITLE + "commentSuccessActivity";
    // 我的余额activity
    String START_MY_BALANCE = TITLE + "balanceactivity";
    // 更新个人信息
    String START_UPDATA_INFO = TITLE + "updatauserinfoactivity";
}
