/*
 * Holds one camera's recording plan in two forms: two raw schedule slots, and one merged setting
 * that callers read and write. getScheduleSetting folds the two slots into the merged object, and
 * it may set isCrossDay when the slots look like one cross-day range. setScheduleSetting writes a
 * merged setting back into the same two slot objects and splits it across them when isCrossDay is
 * true. Because that split depends on the flag, call getScheduleSetting (or setCrossDay) before
 * setScheduleSetting. When no slots were loaded, the getter fills in two disabled default slots.
 */
package com.taltavik.rvs.viewer.bean;

/**
 * 录像计划对象类
 *
 */
public class RvsAlarmRecordInfo {
	private int camIndex;
	private ScheduleSetting[] scheduleSettings;
	/**
	 * Merged view. getScheduleSetting creates it lazily, and setScheduleSetting replaces it by
	 * storing the passed reference.
	 */
	private ScheduleSetting scheduleSetting;
	/**
	 * Only getScheduleSetting sets this to true, and only setCrossDay can clear it.
	 * setScheduleSetting reads it to choose how to split the merged setting.
	 */
	private boolean isCrossDay;
	
	
	public int getCamIndex() {
		return camIndex;
	}
	public void setCamIndex(int camIndex) {
		this.camIndex = camIndex;
	}
	public ScheduleSetting[] getScheduleSettings() {
		return scheduleSettings;
	}
	public void setScheduleSettings(ScheduleSetting[] scheduleSettings) {
		this.scheduleSettings = scheduleSettings;
		
	}
	/**
	 * When there are exactly two slots, this overwrites the same merged object on each call, so
	 * earlier references see the new values. An array of any other length is left alone, and the
	 * merged object comes back unchanged.
	 */
	public ScheduleSetting getScheduleSetting() {
		if (scheduleSetting== null) {
			scheduleSetting = new ScheduleSetting();
		}
		if (scheduleSettings!= null) {
			if (scheduleSettings.length == 2) {
				ScheduleSetting motion_1 = scheduleSettings[0];	
				ScheduleSetting motion_2 = scheduleSettings[1];	
				boolean motion_1_status = motion_1.isEnable();
				boolean motion_2_status = motion_2.isEnable();
				int motion_1_Sensitivity = motion_1.getIntervalValue();
				int motion_2_Sensitivity = motion_2.getIntervalValue();
				int startTime_1 = motion_1.getStartSecond();
				int startTime_2 = motion_2.getStartSecond();
				int endTime_1 = motion_1.getEndSecond();
				int endTime_2 = motion_2.getEndSecond();
				int weekFlag1 = motion_1.getWeekFlag();
				int weekFlag2 = motion_2.getWeekFlag();
				
				
				// With both slots on, the merge keeps the lower interval value (slot 1's on a tie,
				// which is equal), slot 0's week flag and slot 0's start. The end is chosen below.
				if (motion_1_status && motion_2_status) {//motion_1和motion_2都打开
					
					// 状态
					scheduleSetting.setEnable(true);
					// 灵敏度
					if (motion_1_Sensitivity < motion_2_Sensitivity) {
						scheduleSetting.setIntervalValue(motion_1_Sensitivity);
					} else {
						scheduleSetting.setIntervalValue(motion_2_Sensitivity);
					}
					scheduleSetting.setWeekFlag(weekFlag1);
					
					// 开始时间
					scheduleSetting.setStartSecond(startTime_1);
					
					// 结束时间
					if (startTime_2 > endTime_1) {
						// Slot 1 starts after slot 0 ends, so the slots are treated as separate
						// ranges and only slot 0's end is kept.
						scheduleSetting.setEndSecond(endTime_1);
					} else if (startTime_2 <= endTime_1) {
						// Example: slot 0 runs 79200 to 86340 and slot 1 runs 0 to 21600. Here 0
						// <= 86340, slot 0 ends at 86340, slot 1 starts at 0, and 21600 < 79200.
						// So isCrossDay becomes true and the merged range is 79200 to 21600.
						if ( (endTime_1 == 86399 || endTime_1 == 86340) && startTime_2 == 0 && endTime_2 < startTime_1) {
							isCrossDay = true;
						}
						// A zero end in slot 1 falls back to slot 0's end.
						if (endTime_2 == 0) {
							scheduleSetting.setEndSecond(endTime_1);
						} else {
							scheduleSetting.setEndSecond(endTime_2);
						}
					}

				} else if (!motion_1_status && motion_2_status){// motion_2打开
					// 状态
					scheduleSetting.setEnable(true);
					
					// 开始时间
					scheduleSetting.setStartSecond(startTime_2);

					// 结束时间
					if (endTime_2 == 0) {
						// A zero end is replaced by 86340, the same end the default slots use.
						scheduleSetting.setEndSecond(86340);
					} else {
						scheduleSetting.setEndSecond(endTime_2);
					}
					// 灵敏度
					scheduleSetting.setIntervalValue(motion_2_Sensitivity);
					scheduleSetting.setWeekFlag(weekFlag2);
					
				} else if (motion_1_status && !motion_2_status) {// motion_1打开
					
					// 状态
					scheduleSetting.setEnable(true);
					
					// 开始时间
					scheduleSetting.setStartSecond(startTime_1);
					// 结束时间
					scheduleSetting.setEndSecond(endTime_1);
					
					// 灵敏度
					scheduleSetting.setIntervalValue(motion_1_Sensitivity);
					scheduleSetting.setWeekFlag(weekFlag1);
				} else {
					// With both slots off, the merged setting is disabled but still carries slot
					// 0's times, interval and week flag.
					scheduleSetting.setEnable(false);
					
					// 开始时间
					scheduleSetting.setStartSecond(startTime_1);
					// 结束时间
					scheduleSetting.setEndSecond(endTime_1);
					
					// 灵敏度
					scheduleSetting.setIntervalValue(motion_1_Sensitivity);
					scheduleSetting.setWeekFlag(weekFlag1);
				}
				
			}
		} else {
			// No slots were loaded, so two disabled defaults are created. The merged object
			// returned is the fresh one from above unless one was set earlier.
			scheduleSettings = new ScheduleSetting[2];
			for (int i =0;i<2;i++) {
				setting(scheduleSettings,i);
			}
		}
		return scheduleSetting;
	}
	/**
	 * Writes into the existing slot objects in place, so anyone holding them, such as the array
	 * given to setScheduleSettings, sees the change. Without two slots, only the reference is
	 * stored.
	 */
	public void setScheduleSetting(ScheduleSetting scheduleSetting) {
		if ( scheduleSettings != null && scheduleSettings.length == 2) {
			ScheduleSetting scheduleSetting_1 = scheduleSettings[0];
			ScheduleSetting scheduleSetting_2 = scheduleSettings[1];
			//返回的结果是否跨天
			if (isCrossDay) {
				scheduleSetting_1.setEnable(scheduleSetting.isEnable());
				scheduleSetting_1.setStartSecond(scheduleSetting.getStartSecond());
				// Cross-day split: slot 0 runs from the merged start to 86340 and slot 1 from 0 to
				// the merged end. Both get the same enable state and interval.
				scheduleSetting_1.setEndSecond(86340);
				scheduleSetting_1.setIntervalValue(scheduleSetting.getIntervalValue());
				
				scheduleSetting_2.setEnable(scheduleSetting.isEnable());
				scheduleSetting_2.setStartSecond(0);
				scheduleSetting_2.setEndSecond(scheduleSetting.getEndSecond());
				scheduleSetting_2.setIntervalValue(scheduleSetting.getIntervalValue());
				
				
				int week = scheduleSetting.getWeekFlag();
				
				// 127 (all seven low bits set) and 0 do not change under rotation, so both slots
				// copy them directly.
				if( week == 127 || week == 0) {
					scheduleSetting_1.setWeekFlag(week);
					scheduleSetting_2.setWeekFlag(week);
				} else {
					scheduleSetting_1.setWeekFlag(week);
					// Rotates the seven-bit mask left by one, with bit 6 wrapping to bit 0, so
					// slot 1 gets the bit after each of slot 0's bits. Example: 65 (bits 0 and 6)
					// gives (130 & 127) | 1 = 3 (bits 0 and 1).
					scheduleSetting_2.setWeekFlag(((week << 1) & 127) | ((week >> 6) & 1));
				}
			} else {
				//scheduleSetting_1 有效
				scheduleSetting_1.setEnable(scheduleSetting.isEnable());
				// Not cross-day: slot 0 takes the whole merged setting, and slot 1 is disabled,
				// zeroed and given interval 3.
				scheduleSetting_1.setStartSecond(scheduleSetting.getStartSecond());
				scheduleSetting_1.setEndSecond(scheduleSetting.getEndSecond());
				scheduleSetting_1.setIntervalValue(scheduleSetting.getIntervalValue());
				scheduleSetting_1.setWeekFlag(scheduleSetting.getWeekFlag());
				
				
				//scheduleSetting_2 关闭并清零
				scheduleSetting_2.setEnable(false);
				scheduleSetting_2.setStartSecond(0);
				scheduleSetting_2.setEndSecond(0);
				// 3 is the same number SensitivityType gives SENSITIVITY_LOW.
				scheduleSetting_2.setIntervalValue(3);
				scheduleSetting_2.setWeekFlag(0);
			}
			
			// These store back the same objects the array already held.
			scheduleSettings[0] = scheduleSetting_1;
			scheduleSettings[1] = scheduleSetting_2;
		}
		
		this.scheduleSetting = scheduleSetting;
		
	}
	
	public boolean isCrossDay() {
		return isCrossDay;
	}
	public void setCrossDay(boolean isCrossDay) {
		this.isCrossDay = isCrossDay;
	}
	/**
	 * Puts a new disabled slot at index with range 0 to 86340, interval 3, and week flag 127,
	 * which has all seven low bits set.
	 */
	private void setting(ScheduleSetting[] scheduleSettings,int index) {
		ScheduleSetting scheduleSetting = new ScheduleSetting();
		
		scheduleSetting.setEnable(false);
		scheduleSetting.setStartSecond(0);
		scheduleSetting.setEndSecond(86340);
		scheduleSetting.setIntervalValue(3);
		scheduleSetting.setWeekFlag(127);
		
		scheduleSettings[index] = scheduleSetting;
	}
}
