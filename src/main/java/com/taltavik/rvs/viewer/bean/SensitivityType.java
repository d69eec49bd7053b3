/*
 * Three sensitivity levels with int codes 1 to 3, plus a lookup from a code back to its level.
 */
package com.taltavik.rvs.viewer.bean;

public enum SensitivityType {
	SENSITIVITY_HIGH(1),
	SENSITIVITY_MIDDLE(2),
	SENSITIVITY_LOW(3);
	private int value=0;  
	  
    private SensitivityType(int value) {
        this.value = value;
    }  
  
    public int intValue() {  
        return value;  
    }
    /**
     * Codes 1, 2 and 3 map to their own levels. Any other code, including 0 or a negative, falls
     * back to SENSITIVITY_LOW, so the result is never null.
     */
    public static SensitivityType vauleOfInt(int selValue) {
    	
    	SensitivityType returnValue = null;
    	switch (selValue) {
		case 0x01:
			returnValue = SENSITIVITY_HIGH;
			break;
		case 0x02:
			returnValue = SENSITIVITY_MIDDLE;
			break;
		case 0x03:
			returnValue = SENSITIVITY_LOW;
			break;
		default:
			returnValue = SENSITIVITY_LOW;
			break;
		}
    	return returnValue;
    }
}
