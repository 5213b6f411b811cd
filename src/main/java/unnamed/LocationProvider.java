/*
 * Enumerates location providers, each with a fixed integer code, and maps a code back to its
 * constant.
 */
package unnamed;

/*
 *
 * 此枚举类支持了百度、谷歌、高德地理位置信息
 */
public enum LocationProvider {
	/**
	 * Codes run 200 to 203; GOOGLE is declared third even though it has the lowest code.
	 */
	BAIDU(201), AMAP(202), GOOGLE(200), ALL(203);

	/**
	 * The initializer value 200 is always overwritten by the constructor.
	 */
	private int code = 200;
    /**
     * Package-private and not set by the constructor, so every constant starts with 10.
     */
    int priority = 10;

	/**
	 * 根据code提取对应的枚举，未知的code返回ALL
	 */
    public static LocationProvider fromCode(int code) {
        // For example, 202 gives AMAP, and any unlisted code such as 999 falls back to ALL.
        switch (code) {
            case 200:
                return LocationProvider.GOOGLE;
            case 201:
                return LocationProvider.BAIDU;
            case 202:
                return LocationProvider.AMAP;
            case 203:
                return LocationProvider.ALL;
            default:
                return LocationProvider.ALL;
        }
    }

	private LocationProvider(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
