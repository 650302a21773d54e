package com.hjq.demo.http.bean;

/**
 * Response bean for an update check; is_force and type are integer codes, not booleans.
 */
public class AppUpdateBean {
    public String content; // 版本描述
    public int is_force;//是否强制更新:0否，1是
    public String package_name; // 外部存储 obb 目录的 apk 安装包绝对路径
    public int type; //更新类:1更新(保留当前所在页面的所有数据)，2重启(关闭所有的前台页面进行重启)
    public String url;
    public String version; //更新版本号
}
