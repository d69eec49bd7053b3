package com.torvirex.chinaonekey.selectview;

import java.util.List;

/**
 * 省 - 市 - 区县 - 街道 四级地址 (选地址时逐级展开; PickAddressInterface 回传所选区县下的街道).
 */
public class AddressBean {
	private String code;
	private String name;
	/**
	 * Each level holds the list of the next one; streets are the leaves, with only code and name.
	 */
	private List<CityChildsBean> cityChilds;

	public static class CityChildsBean {
		private String code;
		private String name;
		private List<CountyChildsBean> countyChilds;

		public static class CountyChildsBean {
			private String code;
			private String name;
			private List<StreetChildsBean> streetChilds;

			public static class StreetChildsBean {
				private String code;
				private String name;
			}
		}
	}
}
