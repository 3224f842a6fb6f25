package com.nq.familyguardian.util;

/**
 * Names mix camelCase and underscores. name() returns them exactly as written, and ordinals follow
 * declaration order, so keep the spelling and append new keys at the end.
 */
public enum AppSettingKey {
    antilost_sms_change_content_name,
    upload_suspect_2_server_url,
    firstUseRomManager,
    hasVirus,
    isFirstRun,
    isFirstNotificationforInstall,
    installNotificationId,
    oldversionCode,
    uid,
    usertype,
    levelname,
    isregistered,
    balance,
    score,
    increasespeed,
    expiredtime,
    issoftwareexpired,
    purchasedvirusversion,
    latestvirusversion,
    virusforecastname,
    virusforecastlevel,
    virusforecastlevelvalue,
    virusforecasttype,
    virusforecastalias,
    virusforecastdesc,
    virusforecastwapurl,
    ismember,
    next_dialycheck_time,
    softUpdateMainTitle,
    softUpdateSubTitle,
    last_dialycheck_time,
    last_freeuserinfocheck_time,//上次请求时间
    next_freeuserinfocheck_time,//下次请求时间
    last_freedatacheck_time,//上次请求时间
    next_freedatacheck_time,//下次请求时间
    next_softupdate_dialycheck_time,
    last_softupdate_dialycheck_time,
    next_period_scan_time,
    last_period_scan_time,
    first_cloud_scan_time, // 第一次进入云查的时间
    isexpired,
    notificationTitle,
    userFlow,
    softUpdateMassage,
    softForceUpdateMassage,
    NotificationIconState,
    softExitState,
    cloudscanstate,
    showfirstdialog,
    isShowFloat,    //是否显示悬浮框
    isShowFlowDialog,//是否提示流量使用监控
    softwareupdatetype,
    appsize,
    softwaredisplaytype,
    updatenextConnectTime,
    nodeletevirusnum,
    isactivated,
    guidetomember,
    neverscan,
    newinstallapk,//是否有新安装的程序
    auto_updateDB_under_wifi_time,//自动病毒库更新
    auto_backupContect_under_wifi,//自动通讯录备份
    phonenum,//手机号码
    IsSecretCallUser,
    active_time,//激活时长
    last_trafficadjust_dailycheck_time,
    next_trafficadjust_dailycheck_time,
    last_over_limit_tip_time,//上次提示时间
    last_left_limit_tip_time,
    last_month_over_tip_time,
    isNeedSecurityDownload,
    first_active_time,   //第一次激活的时间
    schedule_scan_need_retry,  //定时扫描需要重试标志
    cloud_report_apk_need_retry,
    connect_when_uninstall,
    sms_center_code,
    incoming_phonenumber_version,
    /**
     * The only key here that carries an English comment; other comments in this list are in
     * Chinese and are left unchanged.
     */
    call_start_time,        // call start time
    last_scan_time,
    account_protection_on_time, // 账号防护开启的时间
    payment_protection_on_time, // 支付防护开启的时间
    link_protection_on_time,    // 链接防护开启的时间
    is_need_cloud_detection,    // 是否需要云检测
    gcm_registration_id
}
