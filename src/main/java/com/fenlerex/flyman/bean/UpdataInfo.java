/*
 * Public-field update record: id, version, version code, description, download address, app and
 * client types and force flag.
 */
package com.fenlerex.flyman.bean;

public  class UpdataInfo {

    public int id;
    public String version;

   public  int code;            //版本号

    public  String description;    //版本描述

    public  String downAddress;   //下载地址

    public  int appType;

    public  int clientType;

    public  int isForce;          //是否强制更新
}
