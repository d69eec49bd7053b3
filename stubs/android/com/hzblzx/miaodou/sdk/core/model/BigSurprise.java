/*
 * Stand-in for the Miaodou door-key SDK's BigSurprise (a promotion handed out after a door opens),
 * which no registry serves. The stand-in never opens a door, so none are made.
 */
package com.hzblzx.miaodou.sdk.core.model;

public class BigSurprise {
}
