/*
 * Plain holder for one membership privilege: title, descr and iconUrl strings.
 */
package com.belvinex.shejiao.model;

public class MemberPrivilegeModel {
    public String title;
    public String descr;
    public String iconUrl;
}
