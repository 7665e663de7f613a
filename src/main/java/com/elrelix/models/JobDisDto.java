/*
 * Gson model of one job with owner, location and viewer flags, mapping short JSON keys to fields.
 * Every non-string field is boxed, so a missing key leaves null rather than 0 or false.
 * JobListItem reads several of the same keys into primitives instead.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class JobDisDto {
    /**
     * The id key must hold standard UUID text to parse.
     */
    @SerializedName("id")
    public UUID guidId;

    @SerializedName("jid")
    public Integer jobId;

    @SerializedName("jointid")
    public Integer jOintid;

    @SerializedName("ispc")
    public Integer iSpc;

    @SerializedName("iscc")
    public Integer iScc;

    @SerializedName("jt")
    public String jobTitle;

    @SerializedName("jd")
    public String jobDescription;

    @SerializedName("jexp")
    public String jobExp;

    @SerializedName("jop")
    public String jOp;

    @SerializedName("joid")
    public String joId;

    @SerializedName("jfu")
    public String jFu;

    @SerializedName("jc")
    public Boolean jobClosed;

    @SerializedName("jurl")
    public String jobUrl;

    /**
     * The keys here are exactly X and Y, whereas JobListItem reads plx and ply.
     */
    @SerializedName("X")
    public String X;

    @SerializedName("Y")
    public String Y;

    @SerializedName("pld")
    public String pLd;

    @SerializedName("plcon")
    public String pIcon;

    @SerializedName("plcn")
    public String pLcn;

    @SerializedName("isd")
    public Boolean iSd;

    @SerializedName("iss")
    public Boolean iSs;

    @SerializedName("iscm")
    public Integer iScm;

    @SerializedName("jbow")
    public String jBow;

    @SerializedName("jot")
    public Integer jOt;

    @SerializedName("jofu")
    public String JoFu;

    @SerializedName("iscwjo")
    public Boolean isCwjo;

    @SerializedName("isimp")
    public Boolean isImported;

    @SerializedName("ispp")
    public Integer iSpp;
}
