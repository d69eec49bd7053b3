/*
 * Serializable record of seven strings that NetPersonBean collects in its fr list. Its gln and glt
 * have the same names as fields in CarListBean and FrSOS. There is no toString and no validation,
 * so null or any text is kept as given.
 */
package com.torvirex.chinaonekey.bean;

import java.io.Serializable;

public class FrPerson implements Serializable{
		private String n;
		private String dp;
        private String s;
        private String lmhiu;
        private String gln;
        private String glt;
        private String lmt;
        
		public String getLmt() {
			return lmt;
		}
		public void setLmt(String lmt) {
			this.lmt = lmt;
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
		public String getLmhiu() {
			return lmhiu;
		}
		public void setLmhiu(String lmhiu) {
			this.lmhiu = lmhiu;
		}
		public String getS() {
			return s;
		}
		public void setS(String s) {
			this.s = s;
		}
		public String getN() {
			return n;
		}
		public void setN(String n) {
			this.n = n;
		}
		public String getDp() {
			return dp;
		}
		public void setDp(String dp) {
			this.dp = dp;
		}
        
}
