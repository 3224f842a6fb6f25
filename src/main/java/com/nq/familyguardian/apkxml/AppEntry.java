/*
 * Holds one app's record for the cloud request. CloudRequest.writePkgs fills the id, name, package
 * name, intercept flag and certificate, and writeApk fills both version fields. Category and
 * classification come from the parsed server reply, which updateDatabase writes back. Every field
 * is a plain value except the certificate array, which is copied on the way in and on the way out.
 */
package com.nq.familyguardian.apkxml;

/**
 * 
 * 应用云查杀APP映射实体
 */
public class AppEntry {
    /**
     * ID
     */
    private long id;
    /**
     * 名称
     */
    private String name;
    /**
     * 是否拦截
     */
    private String isIntercept;
    /**
     * 类别
     */
    private String classification;
    /**
     * 包名
     */
    private String pkgName;
    /**
     * 版本号
     */
    private String versionCode;
    /**
     * 版本Name
     */
    private String versionName;
    /**
     * 分类
     */
    private String category;
    /**
     * 证书cert
     */
    private byte[] certificate;

    public String getName() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores a copy, so later changes to the caller's array do not alter the entry. Null is kept
     * as null, which writeApk reads as no certificate.
     */
    public void setCertificate(byte[] certificate) {
        if (certificate != null) {
            this.certificate = certificate.clone();
        } else {
            this.certificate = certificate;
        }
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setIsIntercept(String isIntercept) {
        this.isIntercept = isIntercept;
    }

    /**
     * Returns a fresh copy on each call, so buildBody's two calls per entry clone the array twice.
     * Null means no certificate.
     */
    public byte[] getCertificate() {
        return certificate != null ? this.certificate.clone() : certificate;
    }

    public long getId() {
        return id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIsIntercept() {
        return isIntercept;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getCategory() {
        return category;
    }

    public String getClassification() {
        return classification;
    }
}
