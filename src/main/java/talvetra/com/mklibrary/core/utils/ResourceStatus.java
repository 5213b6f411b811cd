package talvetra.com.mklibrary.core.utils;

/**
 * Status checks for a resource switch; isSupported is asked per bid.
 */
public interface ResourceStatus {


	/**
	 * 开关是否生效
	 *
	 * @return 开关状态
	 */
	boolean isEnabled();


	/**
	 * 是否需要离线校验
	 *
	 * @return 是否需要离线校验
	 */
	boolean isNeedOfflineCheck();

	/**
	 * 是否处于激活状态
	 *
	 * @return 是否激活
	 */
	boolean isActive();

	/**
	 * 是否已就绪
	 * @return 是否就绪
	 */
	boolean isReady();

	/**
	 * 是否支持指定资源包
	 * @return 是否支持
	 */
	boolean isSupported(String bid);
}
