/*
 * Serializable record of four strings held in the fr list of NetAddPersonBean; its accessors
 * appear in reverse field order and store values unchanged.
 */
package com.torvirex.chinaonekey.bean;

import java.io.Serializable;

public class FrAddPerson implements Serializable{
		private String id;
		private String thiu;
        private String ts;
        private String tnn;
        
        
		public String getTnn() {
			return tnn;
		}
		public void setTnn(String tnn) {
			this.tnn = tnn;
		}
		public String getTs() {
			return ts;
		}
		public void setTs(String ts) {
			this.ts = ts;
		}
		public String getThiu() {
			return thiu;
		}
		public void setThiu(String thiu) {
			this.thiu = thiu;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
        
        
}
