/*
 * Serializable record of twenty-two strings that NetSosBean collects in its fr list. It has every
 * field of CarListBean under the same name, plus dp, rt, ddp, at, ns, dn and dadt. Accessors
 * follow no fixed order relative to the fields, and there is no toString, so logging shows only
 * the default class name and hash.
 */
package com.torvirex.chinaonekey.bean;

import java.io.Serializable;

public class FrSOS implements Serializable{
		private String fn;
		private String dp;
        private String ts;
        private String lt;
        private String ln;
        private String id;
        private String adt;
        private String rt;
        /**
         * ddp and dadt are fields separate from dp and adt; setting one of a pair leaves the other
         * unchanged.
         */
        private String ddp;
        private String at;
        private String ns;
        private String ad;
        private String dtp;
        private String tfn;
        private String tfurl;
        /**
         * Spelled tuhui here and in CarListBean, while LoginJsonBean uses tuhiu; each spelling is
         * its own field name.
         */
        private String tuhui;
        private String tnn;
        private String dn;
        private String furl;
        private String dadt;
        private String glt;
        private String gln;
		public String getTnn() {
			return tnn;
		}

		public void setTnn(String tnn) {
			this.tnn = tnn;
		}

		public String getTfn() {
			return tfn;
		}

		public void setTfn(String tfn) {
			this.tfn = tfn;
		}

		public String getGlt() {
			return glt;
		}

		public void setGlt(String glt) {
			this.glt = glt;
		}

		public String getGln() {
			return gln;
		}

		public void setGln(String gln) {
			this.gln = gln;
		}

		public String getDtp() {
			return dtp;
		}

		public void setDtp(String dtp) {
			this.dtp = dtp;
		}

		public String getDdp() {
			return ddp;
		}

		public void setDdp(String ddp) {
			this.ddp = ddp;
		}

		public String getAdt() {
			return adt;
		}

		public void setAdt(String adt) {
			this.adt = adt;
		}

		public String getTs() {
			return ts;
		}

		public void setTs(String ts) {
			this.ts = ts;
		}

		public String getRt() {
			return rt;
		}

		public void setRt(String rt) {
			this.rt = rt;
		}

		public String getNs() {
			return ns;
		}

		public void setNs(String ns) {
			this.ns = ns;
		}

		public String getLt() {
			return lt;
		}

		public void setLt(String lt) {
			this.lt = lt;
		}

		public String getLn() {
			return ln;
		}

		public void setLn(String ln) {
			this.ln = ln;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getFn() {
			return fn;
		}

		public void setFn(String fn) {
			this.fn = fn;
		}

		public String getDp() {
			return dp;
		}

		public void setDp(String dp) {
			this.dp = dp;
		}

		public String getDn() {
			return dn;
		}

		public void setDn(String dn) {
			this.dn = dn;
		}

		public String getAt() {
			return at;
		}

		public void setAt(String at) {
			this.at = at;
		}

		public String getAd() {
			return ad;
		}

		public void setAd(String ad) {
			this.ad = ad;
		}

		public String getTuhui() {
			return tuhui;
		}

		public void setTuhui(String tuhui) {
			this.tuhui = tuhui;
		}

		public String getTfurl() {
			return tfurl;
		}

		public void setTfurl(String tfurl) {
			this.tfurl = tfurl;
		}

		public String getFurl() {
			return furl;
		}

		public void setFurl(String furl) {
			this.furl = furl;
		}

		public String getDadt() {
			return dadt;
		}

		public void setDadt(String dadt) {
			this.dadt = dadt;
		}
        
        
        

  
}
