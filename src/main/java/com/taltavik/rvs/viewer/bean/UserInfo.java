package com.taltavik.rvs.viewer.bean;

/**
 * The logged-in user; the engine fills it in.
 */
public class UserInfo {
}
