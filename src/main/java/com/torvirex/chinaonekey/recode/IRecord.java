/*
 * Declares open(int) returning a success flag, plus start, stop and close.
 */
package com.torvirex.chinaonekey.recode;

public interface IRecord {

	void start();
	void close();
	void stop();
	boolean open(int min);
}
